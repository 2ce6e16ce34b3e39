/*
 * Shows the unloaded items for the current delivery. onCreate reads the delivery details and item
 * counters saved in shared preferences and fills the header. If a network connection is active, it
 * runs PlanOrder, which posts the agenda and user id to the web service and builds User rows from
 * "result_data" on a background thread. On the main thread PlanOrder then attaches
 * Unload_Items_Adapter to the shimmer list. Tapping the remaining-items panel saves the counters
 * back to preferences and opens ReportUnloadItems; back and home open Unloading_Items.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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

public class UnloadArticles extends AppCompatActivity {

    LinearLayout remain_lay,linearLayout12;
    JSONObject json;
    String  Gc_No,Agenda_Id, Sid, language_id;
    TextView deliveri_c_address, remain_txt, unload_txt, from, to, gc_no, no_match, All_items, unpack_process;
    ImageBadgeView total_item;
    ShimmerRecyclerView recyclerView;
    ArrayList<User> all_product_ArrayList;
    JSONArray jsonArray;
    Unload_Items_Adapter all_product_adapter;
    SQLiteDatabase db;
    AlertDialog dialogalert;
    LinearLayout empty_lay;
    int launchTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Opens the private "SuperDB" database. IF NOT EXISTS lets the table creation run on every
        // launch without failing once addtounload already exists.
        db = openOrCreateDatabase("SuperDB", MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addtounload(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,serialqr VARCHAR(50));");

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_unload_articles);

        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(UnloadArticles.this, "LAUNCH_TARGET");
        // The fonts are replaced on the whole content tree, so this must come after
        // setContentView; the no-network branch repeats it for its own layout.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        ViewGroup viewGroup = (ViewGroup) findViewById(android.R.id.content);
        replaceFont.replaceFonts(viewGroup);

        //Action Bar
        ActionBar bar = getSupportActionBar();
        Spannable text = new SpannableString("Unloaded Items");
        // The span covers the whole title, from 0 to its length, so every character uses the Lato
        // typeface.
        text.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bar.setTitle(text);

        total_item = (ImageBadgeView) findViewById(R.id.total_item);
        remain_txt = (TextView) findViewById(R.id.remain_txt);
        unload_txt = (TextView) findViewById(R.id.unload_txt);
        All_items = (TextView) findViewById(R.id.report);
        unpack_process = (TextView) findViewById(R.id.unpack_process);
        remain_lay = (LinearLayout) findViewById(R.id.remain_lay);
        linearLayout12=(LinearLayout)findViewById(R.id.linearLayout12);
        empty_lay=(LinearLayout)findViewById(R.id.empty_lay);

        remain_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(), "remain"));
        unload_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(), "unload"));
        // Integer.parseInt needs the saved "total" to be a decimal integer: "12" gives a badge of
        // 12, while an empty or non-numeric value throws.
        total_item.setBadgeValue(Integer.parseInt(UtilMethods.getPreferenceString(getApplicationContext(), "total")));
        recyclerView = (ShimmerRecyclerView) findViewById(R.id.shimmer_recycler_view);
        gc_no = (TextView) findViewById(R.id.gc_no);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);

        gc_no.setText("GC No. : " + UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc"));
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_from"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_to"));
        deliveri_c_address = (TextView)findViewById(R.id.deliveri_c_address);
        deliveri_c_address.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_c_address"));

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(UnloadArticles.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // The fetch only starts when a network is both present and connected; otherwise the
        // no-network layout replaces the screen.
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            PlanOrder order_list = new PlanOrder();
            order_list.execute();
        }
        else {

            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));

            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry by starting this screen again
                    Intent intent = new Intent(getApplicationContext(), UnloadArticles.class);
                    startActivity(intent);
                }
            });

        }

        remain_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(getApplicationContext(), ReportUnloadItems.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // These three values are stored under the same keys that onCreate reads, so the
                // next screen and any later onCreate show the same counters.
                UtilMethods.savePreference(getApplicationContext(), "remain", remain_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unload", unload_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "total", String.valueOf(total_item.getBadgeValue()));
                startActivityForResult(i, 0);
                overridePendingTransition(0, 0);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Because super is not called, this screen is not finished by back; Unloading_Items is started
     * instead.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), Unloading_Items.class);
        startActivity(intent);

    }

    /**
     * Fetches the list off the main thread; its Integer parameters are not read. It fills the
     * activity fields json, jsonArray and all_product_ArrayList for onPostExecute.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shimmer placeholder stays visible until onPostExecute hides it, once the real
            // adapter is set.
            recyclerView.showShimmerAdapter();

        }

        @Override
        protected Void doInBackground(Integer... params) {

            // Relaxes the StrictMode thread policy for this worker thread on API levels above
            // Gingerbread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://www.workforce.example/index.php?Api/webservice";

            JSONParser jParser = new JSONParser();

            List<NameValuePair> param = new ArrayList<>();
            // The action and type fields select the unload/remain query, and the agenda ties it to
            // the delivery loaded from preferences.
            param.add(new BasicNameValuePair("action", "unload_items_and_remain_items"));
            param.add(new BasicNameValuePair("type", "1"));
            param.add(new BasicNameValuePair("language_id", language_id));
            param.add(new BasicNameValuePair("sid", Sid));
            param.add(new BasicNameValuePair("agenda", Agenda_Id));

            // json is null when the request yields nothing; the next getJSONArray call then throws
            // a NullPointerException, which is caught below.
            json = jParser.getJSONFromUrl(pending_url, param);

            try {
                // When json lacks "result_data", the exception is thrown before the list is
                // created, so all_product_ArrayList keeps its previous value (null on the first
                // run) and the adapter receives that.
                jsonArray = json.getJSONArray("result_data");
                all_product_ArrayList = new ArrayList<>();
                User item;
                // Each row must have every key read below; a missing key throws and ends the loop.
                // For example, with three rows where row 2 lacks "qrcode", only row 1 is kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    item = new User();
                    // Server fields map onto User setters: type to Cmt1, item to Cft,
                    // item_unpacked to W, qrcode to Cmt2 and images to the condition array.
                    item.setId(jsonArray.getJSONObject(i).getString("id"));
                    item.setName(jsonArray.getJSONObject(i).getString("Name"));
                    item.setCmt1(jsonArray.getJSONObject(i).getString("type"));
                    item.setCft(jsonArray.getJSONObject(i).getString("item"));
                    item.setW(jsonArray.getJSONObject(i).getString("item_unpacked"));
                    item.setCmt2(jsonArray.getJSONObject(i).getString("qrcode"));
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
        protected void onPostExecute(Void aVoid) {

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(UnloadArticles.this);
            try {
                // The null check stops a failed request from throwing here. Status "2" shows the
                // empty layout and hides the list section; a missing statuscode throws
                // JSONException, which is caught.
                if (json != null && json.getString("statuscode").equals("2")) {
                    empty_lay.setVisibility(View.VISIBLE);
                    linearLayout12.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            recyclerView.setLayoutManager(mLayoutManager);
            // The adapter is created even when status "2" was received. It also gets the
            // unpack_process and All_items text views.
            all_product_adapter = new Unload_Items_Adapter(getApplicationContext(),
                    all_product_ArrayList, unpack_process, All_items);
            recyclerView.setAdapter(all_product_adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            // Hiding the shimmer swaps the placeholder back for the adapter set just above.
            recyclerView.hideShimmerAdapter();

        }
    }
}
