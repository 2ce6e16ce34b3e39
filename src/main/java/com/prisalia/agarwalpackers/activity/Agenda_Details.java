/*
 * Shows one agenda record. On create it applies the Lato font, sets the action bar title, and
 * binds twelve text views. If a network is connected, it POSTs an agenda_detail action with the
 * uid and agenda_id stored in preferences. The Volley response listener fills the views from the
 * first element of the agenda array, but only when statuscode is "1". Without a connection it
 * shows a retry screen instead. Back, from the home button or the system key, runs the default
 * back handling and then opens All_Added_value.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.Constants;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Agenda_Details extends AppCompatActivity{
    public TextView name,agenda,addresss,to_address,mobile,type,p_type,address_cus,agrndano,date,time,status;
    public ImageView route_icon;
    public LinearLayout accepts, item_list;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda__details);
        // This must come after setContentView, because the font is applied only to views already
        // inflated under the content root.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        //root view, replaces fonts in layout/view
        replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));


        // The setTitle call below assumes the theme provides an action bar; a null result would
        // throw.
        ActionBar actionBar = getSupportActionBar();

        SpannableString s = new SpannableString("Agenda Detail");
        // The span runs from 0 to the full length, so the whole title uses the font;
        // EXCLUSIVE_EXCLUSIVE means text inserted at either end does not take the span.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Update the action bar title with the TypefaceSpan instance
        actionBar.setTitle(s);

        // The dialog cannot be cancelled, so it stays up until the response or error listener
        // hides it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        name=(TextView)findViewById(R.id.c_name);
        agenda=(TextView)findViewById(R.id.agenda);
        addresss=(TextView)findViewById(R.id.address);
        to_address=(TextView)findViewById(R.id.to_address);
        mobile=(TextView)findViewById(R.id.mobile);
        type=(TextView)findViewById(R.id.type);
        address_cus=(TextView)findViewById(R.id.address_cus);
        agrndano=(TextView)findViewById(R.id.agrndano);
        p_type=(TextView)findViewById(R.id.p_type);
        date=(TextView)findViewById(R.id.date);
        time=(TextView)findViewById(R.id.time);
        status=(TextView)findViewById(R.id.status);


        // A null active network info means there is no default network; both null and
        // not-connected lead to the retry screen.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {

            Agenda(UtilMethods.getPreferenceString(getApplicationContext(), "uid"),UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
        } else {
            // Once the layout is swapped, the twelve view fields still point at the detail layout,
            // which is no longer shown, and no request is sent.
            setContentView(R.layout.no_net_layout);
            //root view, replaces fonts in layout/view
            replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));
            TextView try_txt =(TextView) findViewById(R.id.try_txt);

            /*retry on click: restart this activity*/
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This starts a fresh instance of the screen without finishing the current
                    // one, so the new instance repeats the connectivity check.
                    Intent intent= new Intent(getApplicationContext(),Agenda_Details.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * preferenceString is sent as the sid parameter and agenda_id as agenda. A new request queue
     * is built on each call.
     */
    private void Agenda(final String preferenceString, final String agenda_id) {
        RequestQueue queue = Volley.newRequestQueue(this);
        // The dialog is shown before the request is queued. Both listeners hide it.
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();

                // An empty body only shows a toast. A non-empty body that is not valid JSON throws
                // JSONException, which the empty catch below absorbs, leaving the views unchanged.
                if (response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }
                else{
                    try {

                        JSONObject jsonObject=new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode")+"");

                        JSONArray jsonArray;

                        // statuscode is compared as text, so only the string "1" fills the views.
                        // A missing key throws JSONException, which ends in the catch below.
                        if(jsonObject.getString("statuscode").equals("1")) {

                            // Only element 0 is read, and an empty array throws JSONException.
                            // optString gives an empty string for a missing key. For example, a
                            // record without packing_time leaves the time view blank, while the
                            // other views still fill.
                            jsonArray = jsonObject.getJSONArray("agenda");
                            String agendano = jsonArray.getJSONObject(0).optString("agendano");
                            String customer_name = jsonArray.getJSONObject(0).optString("customer_name");
                            String customer_address = jsonArray.getJSONObject(0).optString("customer_address");
                            String from_location = jsonArray.getJSONObject(0).optString("from_location");
                            String to_location = jsonArray.getJSONObject(0).optString("to_location");
                            String customer_mobile = jsonArray.getJSONObject(0).optString("customer_mobile");
                            String pack_type= jsonArray.getJSONObject(0).optString("pack_type");
                            String process_type= jsonArray.getJSONObject(0).optString("process_type");
                            String packing_date= jsonArray.getJSONObject(0).optString("packing_date");
                            String packing_time= jsonArray.getJSONObject(0).optString("packing_time");
                            String status= jsonArray.getJSONObject(0).optString("status");


                                name.setText(customer_name);
                                addresss.setText(from_location);
                                to_address.setText(to_location);
                                mobile.setText(customer_mobile);
                                type.setText(pack_type);
                                address_cus.setText(customer_address);
                                agrndano.setText(agendano);
                                p_type.setText(process_type);
                                date.setText(packing_date);
                                time.setText(packing_time);
                                // The local status string shadows the field, so the outer instance
                                // is named here to reach the status TextView.
                                Agenda_Details.this.status.setText(status);

                        }

                    } catch (JSONException e) {
                    }
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error or timeout only the dialog is hidden; no message is
                        // shown and the views keep their layout text.
                        pDialog.hide();

                    }

                }
        )

        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("action","agenda_detail");
                params.put("sid",preferenceString);
                params.put("agenda",agenda_id);
                Log.e("msg",params.toString());
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }

        };
        // A 30 000 ms timeout with zero retries means the request is tried once; with no retries,
        // the backoff multiplier has no effect.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so both back routes lead to
            // All_Added_value.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling runs, All_Added_value is started as a new activity.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), All_Added_value.class);
        startActivity(i);
    }

}
