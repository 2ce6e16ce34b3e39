/*
 * Shows the details of one delivery agenda whose id and title were stored in preferences before
 * this activity was launched. onCreate checks connectivity: when online it runs PlanOrder, and
 * when offline it swaps in a retry layout. PlanOrder fetches agenda_detail on its worker thread
 * into the shared json and jsonArray fields, and onPostExecute fills the text views and two images
 * from the first agenda entry. The packet info and track links open Packet_Info and
 * Delivery_Track_Detail, and back returns to Delivery_pending.
 */
package com.prisalia.agarwalpackers.delivery_process;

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
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery_List_Details extends AppCompatActivity {
    /**
     * progressBar2 sits over the driver image and progressBar3 over the truck image; each is
     * hidden only when its Picasso load succeeds.
     */
    ProgressBar progressBar2, progressBar3;
    int launchTarget;
    ProgressDialog pDialog;
    TextView track_con, gcno, from_location, to_location, c_name, c_mobile, c_address, date, p_type, process_type, total_item, mar_veh, d_no, d_name, operator;
    String language_id;
    LinearLayout packet_info;
    CircleImageView truck_img, driver_img;
    /**
     * Written by PlanOrder.doInBackground and read by onPostExecute; AsyncTask runs the two in
     * that order, so no extra locking is used.
     */
    JSONArray jsonArray;
    JSONObject json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language_id = UtilMethods.getPreferenceString(Delivery_List_Details.this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(Delivery_List_Details.this, "LAUNCH_TARGET");

        setContentView(R.layout.activity_delivery__list__details);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),
                "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        // The action bar title is the agenda name stored under "deliveri_agenda" by the screen
        // that opened this one.
        SpannableString s = new SpannableString(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda"));
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        pDialog = new ProgressDialog(Delivery_List_Details.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        track_con = (TextView) findViewById(R.id.track_con);
        packet_info = (LinearLayout) findViewById(R.id.packet_info);
        truck_img = (CircleImageView) findViewById(R.id.truck_img);
        driver_img = (CircleImageView) findViewById(R.id.driver_img);
        progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
        progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);

        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected) {
            new Delivery_List_Details.PlanOrder().execute();
        } else {
            // The offline layout replaces the detail layout, and fonts are applied again because
            // these are new views.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry starts a fresh instance of this activity, which repeats the
                    // connectivity check from the start.
                    Intent intent = new Intent(getApplicationContext(), Delivery_List_Details.class);
                    startActivity(intent);
                }
            });
        }
        // packet_info and track_con were looked up from the detail layout before any swap, so
        // these listeners belong to those views.
        packet_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Packet_Info.class);
                startActivity(intent);
            }
        });
        track_con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Delivery_Track_Detail.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called; back always opens Delivery_pending instead of popping this
        // activity.
        Intent intent = new Intent(getApplicationContext(), Delivery_pending.class);
        startActivity(intent);
    }

    /**
     * Loads one agenda: it shows pDialog, fetches on a worker thread, then binds views on the UI
     * thread and dismisses the dialog in every case.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        protected Void doInBackground(Integer... integers) {

            // The thread policy is replaced with permitAll on this worker thread on every version
            // above Gingerbread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url = "https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<>();
            // The server reads the user under the key "sid" here, filled from the stored "uid".
            params.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid")));
            params.add(new BasicNameValuePair("action", "agenda_detail"));
            params.add(new BasicNameValuePair("language_id", language_id));
            // The agenda id comes from the "deliveri_agenda_id" preference, written alongside the
            // title before this screen opens.
            params.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id")));

            Log.e("params", params.toString());


            // getJSONFromUrl runs synchronously on this worker thread and may leave json null.
            json = jParser.getJSONFromUrl(pending_url, params);
            try {
                // A reply without an "agenda" array throws JSONException, and a null json throws
                // NullPointerException; both are only logged, and jsonArray keeps its earlier
                // value, which is null on the first run.
                jsonArray = json.getJSONArray("agenda");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                // json stays null when the request failed, and jsonArray when the reply has no agenda
                if (json != null && jsonArray != null && json.getString("statuscode").equals("1")) {
                    // The detail views are looked up here, after the layout from onCreate is in
                    // place, since they are needed only on success.
                    gcno = (TextView) findViewById(R.id.gcno);
                    from_location = (TextView) findViewById(R.id.from_location);
                    to_location = (TextView) findViewById(R.id.to_location);
                    c_name = (TextView) findViewById(R.id.c_name);
                    c_mobile = (TextView) findViewById(R.id.c_mobile);
                    c_address = (TextView) findViewById(R.id.c_address);
                    date = (TextView) findViewById(R.id.date);
                    p_type = (TextView) findViewById(R.id.p_type);
                    process_type = (TextView) findViewById(R.id.process_type);
                    mar_veh = (TextView) findViewById(R.id.mar_veh);
                    d_no = (TextView) findViewById(R.id.d_no);
                    d_name = (TextView) findViewById(R.id.d_name);
                    operator = (TextView) findViewById(R.id.operator);
                    total_item = (TextView) findViewById(R.id.total_item);
                    // Every field comes from index 0 of the agenda array; later entries are not
                    // read.
                    gcno.setText("Docket No. " + jsonArray.getJSONObject(0).getString("gc_no"));
                    from_location.setText(jsonArray.getJSONObject(0).getString("from_location"));
                    to_location.setText(jsonArray.getJSONObject(0).getString("to_location"));
                    c_name.setText(jsonArray.getJSONObject(0).getString("customer_name"));
                    c_mobile.setText(jsonArray.getJSONObject(0).getString("customer_mobile"));
                    c_address.setText(jsonArray.getJSONObject(0).getString("customer_address"));
                    // Date and time are joined with one space, for example "2/5 10:30" from
                    // packing_date "2/5" and packing_time "10:30".
                    date.setText(jsonArray.getJSONObject(0).getString("packing_date") + " " + jsonArray.getJSONObject(0).getString("packing_time"));
                    p_type.setText(jsonArray.getJSONObject(0).getString("pack_type"));
                    process_type.setText(jsonArray.getJSONObject(0).getString("process_type"));
                    total_item.setText(jsonArray.getJSONObject(0).getString("total_item"));
                    // Driver and vehicle fields sit in a nested vehicle_info object; a missing key
                    // throws JSONException and stops binding at that point.
                    JSONObject vehicle = jsonArray.getJSONObject(0).getJSONObject("vehicle_info");
                    mar_veh.setText(vehicle.getString("ismarketvehicle"));
                    d_no.setText(vehicle.getString("drivermobileno"));
                    d_name.setText(vehicle.getString("drivername"));
                    operator.setText(vehicle.getString("driveroperator"));

                    // An empty driver_with_truck URL loads the bundled driver drawable instead of
                    // a network image.
                    if (jsonArray.getJSONObject(0).getString("driver_with_truck").isEmpty()) {
                        Picasso.with(getApplicationContext()).load(R.drawable.driver).into(driver_img);
                    } else {
                        Picasso.with(getApplicationContext()).load(jsonArray.getJSONObject(0).getString("driver_with_truck")).into(driver_img, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar2.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    // An empty truck_with_goods URL loads the bundled goods_truck drawable;
                    // otherwise the URL is loaded and progressBar3 hides on success.
                    if (jsonArray.getJSONObject(0).getString("truck_with_goods").isEmpty()) {
                        Picasso.with(getApplicationContext()).load(R.drawable.goods_truck).into(truck_img);
                    } else {
                        Picasso.with(getApplicationContext()).load(jsonArray.getJSONObject(0).getString("truck_with_goods")).into(truck_img, new Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar3.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dismiss comes after the try, so it runs after success, after a non-"1"
            // statuscode and after any JSONException.
            pDialog.dismiss();
        }
    }
}
