/*
 * Shows the signed-in user's cancelled agendas in a list. onCreate reads the uid and language
 * preferences and styles the screen. When a network connection is active it starts PlanOrder;
 * otherwise it swaps in a retry screen. PlanOrder posts an agenda_list request with type "cancel"
 * off the main thread and turns each entry of the returned agenda array into a User. It then binds
 * that list to the RecyclerView on the main thread through adapter(). The fields json and
 * all_product_ArrayList carry the data from the background step to onPostExecute.
 */
package com.prisalia.agarwalpackers.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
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

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.Select_Language;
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

public class Cancelld_Task extends AppCompatActivity {

    // json object
    JSONObject json;
    /**
     * Filled in doInBackground from the response's agenda key and read only there.
     */
    JSONArray jsonArray;

    LinearLayout empty_lay;

    String uid, language_id;

    /**
     * Written on the worker thread in doInBackground and read in onPostExecute. On the first run
     * it stays null if the response or its agenda array is missing.
     */
    ArrayList<User> all_product_ArrayList;
    RecyclerView start_list;
    ProgressDialog pDialog;

    Cancel_Task_Adapter all_product_adapter;

    /**
     * Preference value that picks the language of loading_txt and the other texts set in onCreate.
     */
    int launchTarget;
    String action_txt, loading_txt, tast_txt;
    // The agendas of this type are listed under this title; Pending_Task and Running_Task list
    // the other types.
    String type = "cancel", title = "Cancelled Task";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language_id = UtilMethods.getPreferenceString(this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(this, "LAUNCH_TARGET");

        // Only these two launch targets set the texts. For any other value, action_txt,
        // loading_txt and tast_txt stay null, and pDialog gets a null message.
        if (launchTarget == Select_Language.LAUNCH_HINDI) {
            action_txt = "लंबित कार्य";
            loading_txt = "कृपया प्रतीक्षा करो...";
            tast_txt = "क्षमा करें! कोई कार्य असाइन नहीं";
        } else if (launchTarget == 200) {
            action_txt = "New task";
            loading_txt = "Please Wait..";
            tast_txt = "Sorry! No Task Assign";
        }

        setContentView(R.layout.activity_cancelld__task);

        // Applies the Lato font to every view under the content root. It must run after
        // setContentView so the inflated views exist, and it runs again after the no-net layout
        // replaces them.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));

// Set up the action bar.
        final ActionBar actionBar = getSupportActionBar();

        // The span runs from 0 to the title's length, so every character of the title gets the
        // Lato typeface.
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
// Update the action bar title with the TypefaceSpan instance
        actionBar.setTitle(s);

        // Not cancelable, so it stays up until onPostExecute dismisses it.
        pDialog = new ProgressDialog(Cancelld_Task.this);
        pDialog.setMessage(loading_txt);
        pDialog.setCancelable(false);

        empty_lay = (LinearLayout) findViewById(R.id.empty_lay);

        //get data from sharepreferenced
        uid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");

        //check connectivity
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // Only the connected branch loads data. The offline branch never starts PlanOrder, so
        // start_list and the adapter are never set up there.
        if (isConnected) {
            //call asyntask
            new PlanOrder().execute();

        } else {
            //no internet connection
            setContentView(R.layout.no_net_layout);

            replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));

            TextView try_txt = (TextView) findViewById(R.id.try_txt);

            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //reload the page

                    Intent my_intent = new Intent(getApplicationContext(), getClass());
                    // getClass() is this activity's own class, so the retry launches a fresh
                    // Cancelld_Task that repeats the whole connectivity check.
                    startActivity(my_intent);

                }
            });

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up arrow is routed through onBackPressed, so both ways out end on the same
        // path.
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and Home is then started explicitly, so
        // leaving this screen always starts a new Home.
        super.onBackPressed();
        Intent my_intent = new Intent(getApplicationContext(), Home.class);
        startActivity(my_intent);
    }

    /**
     * Builds the adapter with the application context, keeps it in all_product_adapter, and
     * returns it for setAdapter in onPostExecute.
     */
    RecyclerView.Adapter adapter(ArrayList<User> list) {
        all_product_adapter = new Cancel_Task_Adapter(getApplicationContext(), list);
        return all_product_adapter;
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, before and after doInBackground on a
     * worker thread. The Integer params are not read.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... ints) {

            // On every API level above Gingerbread, this replaces the worker thread's StrictMode
            // policy with one that permits all operations.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();

                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://api.example/index.php?Api/webservice";

            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The four form fields of the request. type carries "cancel", and uid and language_id
            // come from the preferences read in onCreate.
            params.add(new BasicNameValuePair("uid", uid));
            params.add(new BasicNameValuePair("action", "agenda_list"));
            params.add(new BasicNameValuePair("type", type));
            params.add(new BasicNameValuePair("language_id", language_id));


            // If the parser returns null, the next json.getJSONArray call throws
            // NullPointerException, which is caught below.
            json = jParser.getJSONFromUrl(pending_url, params);

            try {
                // A missing agenda key throws JSONException before the list is created, leaving
                // all_product_ArrayList unchanged.
                jsonArray = json.getJSONArray("agenda");
                all_product_ArrayList = new ArrayList<User>();
                // Every key read below is required. getString and getDouble throw JSONException on
                // a missing key, which ends the loop and keeps only the entries already added. For
                // example, if the third of five entries lacks cfr_no, the list holds only the
                // first two.
                for (int i = 0; i < jsonArray.length(); i++) {

                    User map = new User();
                    map.setId(jsonArray.getJSONObject(i).getString("id"));
                    map.setName(jsonArray.getJSONObject(i).getString("customer_name"));
                    map.setMobile(jsonArray.getJSONObject(i).getString("customer_mobile"));
                    map.setFromAddress(jsonArray.getJSONObject(i).getString("customer_address"));
                    map.setAltmobile(jsonArray.getJSONObject(i).getString("alternate_mobile"));
                    map.setFloor(jsonArray.getJSONObject(i).getString("hfloor"));
                    map.setT_city(jsonArray.getJSONObject(i).getString("to_address"));
                    map.setPlacment(jsonArray.getJSONObject(i).getString("pack_type"));
                    map.setCmt1(jsonArray.getJSONObject(i).getString("agendano"));
                    // getDouble also accepts a numeric string such as "28.61", and it throws
                    // JSONException for text that is not a number.
                    map.setLatitude(jsonArray.getJSONObject(i).getDouble("from_latitude"));
                    map.setLongitude(jsonArray.getJSONObject(i).getDouble("from_longitude"));
                    map.setConsinorLatitude(jsonArray.getJSONObject(i).getDouble("to_latitude"));
                    map.setConsinorLongitude(jsonArray.getJSONObject(i).getDouble("to_longitude"));
                    map.setType(jsonArray.getJSONObject(i).getString("status"));
                    map.setMapFromAddress(jsonArray.getJSONObject(i).getString("from_location"));
                    map.setMapToAddress(jsonArray.getJSONObject(i).getString("to_location"));
                    map.setP_Date(jsonArray.getJSONObject(i).getString("packing_date"));
                    map.setP_Time(jsonArray.getJSONObject(i).getString("packing_time"));
                    map.setProcess_type(jsonArray.getJSONObject(i).getString("process_type"));
                    map.setLift(jsonArray.getJSONObject(i).getString("lift"));
                    map.setAnyinstruction(jsonArray.getJSONObject(i).getString("anyinstruction"));
                    map.setInstructionNewTask(jsonArray.getJSONObject(i).getString("instruction"));
                    map.setPet(jsonArray.getJSONObject(i).getString("pet"));
                    map.setPlant(jsonArray.getJSONObject(i).getString("plant"));
                    map.setLift_open_time(jsonArray.getJSONObject(i).getString("lift_open_time"));
                    map.setLift_closed_time(jsonArray.getJSONObject(i).getString("lift_closed_time"));
                    map.setPet_cat(jsonArray.getJSONObject(i).getString("pet_cat"));
                    map.setTotal_plant(jsonArray.getJSONObject(i).getString("total_plant"));
                    map.setCfr(jsonArray.getJSONObject(i).getString("cfr_no"));

                    all_product_ArrayList.add(map);

                }

            } catch (JSONException e) {
                // Both catches only log, so the task always returns null and onPostExecute runs
                // with whatever list was built.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {

            start_list = (RecyclerView) findViewById(R.id.start_list);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Cancelld_Task.this);

            try {
                // The null check keeps a failed request from throwing here. A statuscode of "2"
                // makes empty_lay visible, while the list is still bound below.
                if (json != null && json.getString("statuscode").equals("2")) {
                    empty_lay.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            start_list.setLayoutManager(mLayoutManager);


            // all_product_ArrayList may be null or only partly filled here, depending on how
            // parsing ended in doInBackground.
            start_list.setAdapter(adapter(all_product_ArrayList));

            start_list.setItemAnimator(new DefaultItemAnimator());
            start_list.setNestedScrollingEnabled(false);
            // Dismissed last, after the list is bound, so the dialog covers the whole setup.
            pDialog.dismiss();

        }
    }
}
