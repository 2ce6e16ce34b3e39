/*
 * Shows the notifications for the stored uid in a RecyclerView, loaded once when the screen opens.
 * onCreate checks connectivity: with no connected network it swaps to an offline layout whose try
 * button starts a fresh copy of this screen, and otherwise it runs PlanOrder. PlanOrder posts the
 * uid, action notification_list and language id on a background thread and turns each entry of the
 * result array into a User. It then binds that list to a NotificationAdapter on the main thread.
 * The json and all_product_ArrayList fields carry the data from the background step to
 * onPostExecute.
 */
package com.prisalia.agarwalpackers.activity;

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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.NotificationAdapter;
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

public class MyNotification extends AppCompatActivity {
    JSONArray jsonArray;
    /**
     * Set in doInBackground and read again in onPostExecute for statuscode.
     */
    JSONObject json;
    ArrayList<User> all_product_ArrayList;
    ProgressDialog pDialog;
    /**
     * Looked up from the notifications layout; it is made visible when statuscode is 2.
     */
    LinearLayout empty_lay;
    String language_id,uid;
    RecyclerView start_list;
    NotificationAdapter all_product_adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language_id= UtilMethods.getPreferenceString(this,"language_id");
        setContentView(R.layout.activity_my_notification);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup)findViewById(android.R.id.content));
        ActionBar actionBar1 =getSupportActionBar();
        SpannableString s = new SpannableString("Notifications");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar1.setTitle(s);


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(false);
        empty_lay=(LinearLayout)findViewById(R.id.empty_lay);
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // setContentView replaces the whole notifications layout, so fonts are applied again to
        // the new views. The try button opens a new instance rather than reloading this one.
        if (netInfo == null || !netInfo.isConnected()) {
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup)findViewById(android.R.id.content));
            TextView try_txt=(TextView)findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(getApplicationContext(),MyNotification.class);
                    startActivity(intent1);
                }
            });
        }
        else{
            // AsyncTask runs doInBackground off the main thread, while onPreExecute and
            // onPostExecute run on the main thread to show and dismiss the progress dialog.
            new PlanOrder().execute();
        }


    }

    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... args) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }
            String pending_url="https://server-one.example/index.php?Api/webservice";

            JSONParser jParser = new JSONParser();
            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uid", UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            params.add(new BasicNameValuePair("action", "notification_list"));
            params.add(new BasicNameValuePair("language_id", language_id));

            // getting JSON from URL
            json = jParser.getJSONFromUrl(pending_url, params);

            // If json is null, the NullPointerException is caught below; if result is missing, the
            // JSONException is caught. In both cases all_product_ArrayList is not assigned here.
            try {
                jsonArray=json.getJSONArray("result");
                all_product_ArrayList=new ArrayList<User>();
                // Each entry maps id to id, title to name, img to img1 and description to
                // delivery_status. An entry without img throws JSONException at that point, so the
                // list keeps only the entries before it.
                for(int i=0;i<jsonArray.length();i++)
                {
                    User data5=new User();
                    data5.setId(jsonArray.getJSONObject(i).getString("id"));
                    data5.setName(jsonArray.getJSONObject(i).getString("title"));
                    data5.setImg1(jsonArray.getJSONObject(i).getString("img"));
                    data5.setDelivery_status(jsonArray.getJSONObject(i).getString("description"));
                    all_product_ArrayList.add(data5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * After completing background task Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(Void result) {
            start_list = (RecyclerView)findViewById(R.id.notic_view);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MyNotification.this);
            try {
                // A statuscode of 2 shows the empty placeholder; the adapter is still attached
                // afterwards with whatever list was built.
                if(json.getString("statuscode").equals("2"))
                {
                    empty_lay.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            start_list.setLayoutManager(mLayoutManager);
            all_product_adapter = new NotificationAdapter(getApplicationContext(),all_product_ArrayList);
            start_list.setAdapter(all_product_adapter);
            start_list.setItemAnimator(new DefaultItemAnimator());
            start_list.setNestedScrollingEnabled(false);

            // Dismissed only after the list, layout manager and adapter are set up.
            pDialog.dismiss();


        }

    }
}
