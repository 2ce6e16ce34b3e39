/*
 * Shows the signed-in user's completed jobs. onCreate sets up fonts, the action bar title and a
 * progress dialog, then reads the stored uid. If a network is connected it runs PlanOrder;
 * otherwise it swaps in a no-network layout whose retry text relaunches this screen. PlanOrder
 * posts the request off the main thread and turns each entry of the completed array into a User.
 * It then fills the RecyclerView on the main thread, with the fields json and
 * all_product_ArrayList carrying the result between the two steps.
 */
package com.prisalia.agarwalpackers.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.Pending_Task_Adapter;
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

public class Order_History extends AppCompatActivity {

    /**
     * json, jsonArray and all_product_ArrayList are written in doInBackground and read in
     * onPostExecute, and AsyncTask runs those two in that order.
     */
    JSONArray jsonArray;
    JSONObject json;
    RecyclerView start_list;
    LinearLayout empty_lay,demo;
    ProgressDialog pDialog;
    ArrayList<User> all_product_ArrayList;
    Pending_Task_Adapter all_product_adapter;
    AlertDialog cameraDialog;

    /**
     * Read from preferences in onCreate before PlanOrder starts, and sent as the uid request
     * field.
     */
    String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order__history);

        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Order History");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Created before the network check so PlanOrder.onPreExecute can show it. The user cannot
        // cancel it, so it stays up until onPostExecute dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        empty_lay=(LinearLayout)findViewById(R.id.empty_lay);
        uid= UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The request starts only when there is an active network that is connected. A missing or
        // still-connecting network gets the offline layout instead.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new PlanOrder().execute();

        }else{
            // Replacing the content view discards the views set up above, so fonts are applied
            // again to the new layout.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
            TextView try_txt =(TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts a fresh Order_History, which repeats the connectivity check.
                    // This instance is not finished and stays below it.
                    Intent  intent = new Intent(getApplicationContext(), Order_History.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id){
            // The action-bar Up button is handled the same way as the system Back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and Home is then started as a new screen, so leaving by
        // Back lands on Home rather than the screen underneath.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(intent);
    }

    public class PlanOrder extends AsyncTask<Integer,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.
                        Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();

            // Two form fields are sent: the stored uid, and the action value agenda_completed that
            // names the server operation.
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("uid", uid));
            params1.add(new BasicNameValuePair("action", "agenda_completed"));

            // If the parser returns null, the getJSONArray call below throws a
            // NullPointerException. It is caught, the list is never built, and onPostExecute skips
            // its status check.
            json = jParser.getJSONFromUrl(pending_url, params1);
            try {
                jsonArray = json.getJSONArray("completed");
                // The list is created only after the completed array is found. A reply without
                // that key leaves it at its previous value, which is null on the first run.
                all_product_ArrayList=new ArrayList<User>();
                for(int i =  0; i < jsonArray.length(); i++) {
                    User item=new User();

                    item.setId(jsonArray.getJSONObject(i).getString("id"));
                    item.setName(jsonArray.getJSONObject(i).getString("customer_name"));
                    item.setMobile(jsonArray.getJSONObject(i).getString("customer_mobile"));
                    item.setFromAddress(jsonArray.getJSONObject(i).getString("customer_address"));
                    item.setPlacment(jsonArray.getJSONObject(i).getString("pack_type"));
                    // getDouble accepts numbers or numeric strings. A missing or non-numeric lat
                    // or long throws and ends the loop there, so if the third of five entries
                    // lacks lat, the list keeps two users.
                    item.setLatitude(jsonArray.getJSONObject(i).getDouble("lat"));
                    item.setLongitude(jsonArray.getJSONObject(i).getDouble("long"));
                    Log.e("name",jsonArray.getJSONObject(i).getString("customer_name"));

                    all_product_ArrayList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // Views are touched here rather than in doInBackground because only the main thread
            // may change them.
            start_list = (RecyclerView) findViewById(R.id.start_list);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Order_History.this);
            try {
                // A statuscode of "2" reveals the empty-state layout, but the list is still set up
                // below with whatever rows were parsed. A reply without statuscode throws here, is
                // caught, and setup continues.
                if(json != null && json.getString("statuscode").equals("2")) {
                    empty_lay.setVisibility(View.VISIBLE);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            start_list.setLayoutManager(mLayoutManager);
            // The adapter is given the application context, not this activity.
            all_product_adapter=new Pending_Task_Adapter(getApplicationContext(),all_product_ArrayList);
            start_list.setAdapter(all_product_adapter);
            start_list.setItemAnimator(new DefaultItemAnimator());
            start_list.setNestedScrollingEnabled(false);
            // Dismissed last, so the dialog stays up until the list is bound, including when
            // parsing failed.
            pDialog.dismiss();




        }
    }
}
