/*
 * Lists the items still to be reported for the current delivery agenda and links to the unloading
 * screen. onCreate opens the local SuperDB database, makes sure the addtoarray table exists and
 * restores the remain, unload and total counters from preferences. When a network is connected,
 * PlanOrder posts to the web service in the background and binds the returned items to
 * Report_Items_Adapter, which also receives the report_items and all_items views. Offline, a
 * no-network layout replaces the screen and its retry starts this activity again. The unload
 * button saves the counters back to preferences before opening UnloadArticles.
 * composeJSONfromSQLite turns the addtoarray rows into a JSON array string.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class ReportUnloadItems extends AppCompatActivity {
    ShimmerRecyclerView recyclerView;
    ArrayList<User> all_product_ArrayList;
    Report_Items_Adapter all_product_adapter;
    JSONObject json;
    JSONArray jsonArray;
    String Sid, productId, Agenda_Id, language_id, Gc_No;
    TextView from, to, gc_no, all_items, report_items, deliveri_c_address,remain_txt,unload_txt;
    int launchTarget;
    ImageBadgeView total_item;
    LinearLayout unload_lay, empty_lay, linearLayout12;
    TextView no_match;
    AlertDialog dialogalert;
    SQLiteDatabase db;
    JSONArray resultSet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes this safe to run on every onCreate; existing rows of product_id and
        // qrValue are kept across launches.
        db.execSQL("CREATE TABLE IF NOT EXISTS addtoarray(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,qrValue VARCHAR(50));");
        setContentView(R.layout.activity_review_unload_items);
        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(this, "LAUNCH_TARGET");


        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Remain Items");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        total_item = (ImageBadgeView) findViewById(R.id.total_item);
        remain_txt = (TextView) findViewById(R.id.remain_txt);
        all_items = (TextView) findViewById(R.id.all_items);
        unload_txt = (TextView) findViewById(R.id.unload_txt);
        report_items = (TextView) findViewById(R.id.report_items);
        linearLayout12 = (LinearLayout) findViewById(R.id.linearLayout12);
        unload_lay = (LinearLayout) findViewById(R.id.unload_lay);
        empty_lay = (LinearLayout) findViewById(R.id.empty_lay);


        // The counters come from preferences that the unload button saves below, so leaving for
        // UnloadArticles and coming back shows the same values.
        remain_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(), "remain"));

        unload_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(), "unload"));

        // The "total" preference must hold integer text, since Integer.parseInt throws
        // NumberFormatException on anything else, including an empty string.
        total_item.setBadgeValue(Integer.parseInt(UtilMethods.getPreferenceString(getApplicationContext(), "total")));

        recyclerView = (ShimmerRecyclerView) findViewById(R.id.shimmer_recycler_view);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The connection state is checked only once, at creation; PlanOrder starts only when an
        // active network is connected.
        if (networkInfo != null && networkInfo.isConnected()) {
            new PlanOrder().execute();
        } else {

            // Replacing the layout detaches every view found above, so the fonts are applied again
            // to the new tree and the retry label is looked up in it.
            setContentView(R.layout.no_net_layout);

            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Retry starts a fresh instance of this activity, which repeats the whole
                    // connectivity check.
                    Intent intent = new Intent(getApplicationContext(), ReportUnloadItems.class);
                    startActivity(intent);

                }
            });
            // Returning here skips the unload listener and the header texts below, which belong to
            // the replaced layout.
            return;

        }


        unload_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UnloadArticles.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                // The counters are written back before leaving, and the badge value is stored as a
                // string so the parseInt call in onCreate can read it again.
                UtilMethods.savePreference(getApplicationContext(), "remain", remain_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unload", unload_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "total", String.valueOf(total_item.getBadgeValue()));
                // Started for a result with request code 0, and the transition animation is turned
                // off on both the intent and the pending transition.
                startActivityForResult(intent, 0);
                overridePendingTransition(0, 0);
            }
        });


        gc_no = (TextView) findViewById(R.id.gc_no);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);


        // The GC number view adds a "GC No. : " label, while from, to and the address are shown
        // exactly as stored.
        gc_no.setText("GC No. : " + UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc"));
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_from"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_to"));

        deliveri_c_address = (TextView) findViewById(R.id.deliveri_c_address);
        deliveri_c_address.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_c_address"));


    }

    /**
     * Fetches the item list for this agenda, with a shimmer placeholder shown from onPreExecute
     * until onPostExecute binds the real adapter.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.showShimmerAdapter();
        }

        @Override
        protected Void doInBackground(Integer... arg0) {

            // Above Gingerbread, the worker thread's StrictMode policy is set to permit all
            // operations before the blocking network call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://www.backend.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            // The request asks for unload and remaining items with type "0" for the stored agenda,
            // user and language.
            params.add(new BasicNameValuePair("action", "unload_items_and_remain_items"));
            params.add(new BasicNameValuePair("type", "0"));
            params.add(new BasicNameValuePair("language_id", language_id));
            params.add(new BasicNameValuePair("sid", Sid));
            params.add(new BasicNameValuePair("agenda", Agenda_Id));
            // json and the list are fields, so onPostExecute reads the values this worker thread
            // assigned.
            json = jParser.getJSONFromUrl(pending_url, params);

            try {
                // A null json or a missing result_data raises an exception that is caught and
                // printed, leaving all_product_ArrayList unchanged.
                jsonArray = json.getJSONArray("result_data");
                all_product_ArrayList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    User item = new User();
                    // Each row maps id, Name, type, item, qrcode, missing and images onto User; a
                    // missing key in row 3 stops the loop and keeps only rows 0 to 2.
                    item.setId(jsonArray.getJSONObject(i).getString("id"));
                    item.setName(jsonArray.getJSONObject(i).getString("Name"));
                    item.setCmt1(jsonArray.getJSONObject(i).getString("type"));
                    item.setCft(jsonArray.getJSONObject(i).getString("item"));
                    item.setCmt2(jsonArray.getJSONObject(i).getString("qrcode"));
                    item.setL(jsonArray.getJSONObject(i).getString("missing"));
                    item.setCondition_array(jsonArray.getJSONObject(i).getJSONArray("images"));
                    all_product_ArrayList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ReportUnloadItems.this);
            try {
                // Status "2" means no items: the empty layout replaces linearLayout12, but the
                // adapter is still created and attached below.
                if (json != null && json.getString("statuscode").equals("2")) {
                    empty_lay.setVisibility(View.VISIBLE);
                    linearLayout12.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter receives the report_items and all_items views along with the list.
            all_product_adapter = new Report_Items_Adapter(getApplicationContext(), all_product_ArrayList, report_items, all_items);
            recyclerView.setAdapter(all_product_adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.hideShimmerAdapter();
        }
    }

    /**
     * Every row of addtoarray becomes one JSON object of column names to string values, with null
     * columns stored as ""; a row (5, "AB12") gives {"product_id":"5","qrValue":"AB12"}, and an
     * empty table gives "[]".
     */
    public String composeJSONfromSQLite() {
        Cursor cur = db.rawQuery("SELECT product_id,qrValue FROM addtoarray ", null);
        // The array is also kept in the resultSet field, so it holds the last composed result
        // after this returns.
        resultSet = new JSONArray();
        new JSONObject();
        cur.moveToFirst();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        Log.e("TAG_NAME", resultSet.toString());
        return String.valueOf(resultSet);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                b = true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Unloading_Items.class);
        startActivity(intent);
    }
}
