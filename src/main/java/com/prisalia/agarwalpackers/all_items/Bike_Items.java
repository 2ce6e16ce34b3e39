/*
 * Lists the two-wheelers recorded for the current agenda and lets the user add one. On create it
 * stores delete_value and styles the screen. If a network is connected, it posts the bike_list
 * request, and the response fills a Bike_list_adapter. Otherwise it swaps in the no-network
 * layout, whose retry text starts this screen again. The floating button posts add_bike; on
 * success it stores c_edit, add_item and the returned bikeid as unitid, then opens BIkeAngle. The
 * back press returns to All_Added_value or All_Item_Activyt depending on the Items preference, and
 * clears that preference either way.
 */
package com.prisalia.agarwalpackers.all_items;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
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
import android.widget.RelativeLayout;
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
import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bike_Items extends AppCompatActivity {

    String language_id;
    RecyclerView unit_list;

    ArrayList<User> myTagArrYList;
    private ProgressDialog pDialog;
    Bike_list_adapter adapter;
    String delete_value;

    RelativeLayout no_item;

    FloatingActionButton floatingActionButton1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved before any other step, so the value is set even when the no-network layout is
        // shown.
        UtilMethods.savePreference(getApplicationContext(),"delete_value","delete_bike");

        language_id= UtilMethods.getPreferenceString(this, "language_id");

        setContentView(R.layout.activity_bike__items);

        ReplaceFont fontChanger = new ReplaceFont(this.getAssets(),
                "fonts/Lato_Regular.ttf");
        // replaceFonts walks the content root, so it has to run after setContentView has inflated
        // the layout.
        fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        ActionBar actionBar =getSupportActionBar();
        SpannableString s = new SpannableString("Two Wheeler Items");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // The user cannot dismiss the dialog; the request listeners close it through hideDialog.
        pDialog.setCancelable(false);

        unit_list=(RecyclerView) findViewById(R.id.unit_list);

        no_item=(RelativeLayout)findViewById(R.id.no_item);



        floatingActionButton1=(FloatingActionButton)findViewById(R.id.fab);

        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Each tap sends a fresh add_bike request; a tap while one is pending is not
                // blocked apart from the modal dialog.
                GetBikeId();

            }
        });


        //check connectivity

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo can return null when no network exists, so the null check comes
        // before isConnected.
        if (netInfo != null && netInfo.isConnected()) {
            RoomList();
        }
        else
        {
            // Replaces the whole screen; the list views looked up above are no longer shown, and
            // fonts are applied again to the new layout's views.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Starts a new instance of this activity on top of the current one, so the
                    // connectivity check runs again.
                    Intent intent = new Intent(getApplicationContext(), Bike_Items.class);
                    startActivity(intent);
                }
            });

        }
    }



    public void RoomList() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();

        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.service.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                // An empty body only raises a toast, and the list setup below still runs.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject UnitObject = new JSONObject(response);
                        Log.e("gr8MSG",UnitObject.getString("statuscode"));
                        // Status "1" carries bike_data, and status "2" means there are no bikes to
                        // show; any other code leaves the list as it was.
                        if (UnitObject.getString("statuscode").equals("1"))
                        {


                            JSONArray jsonArray = UnitObject.getJSONArray("bike_data");

                            // A new list is created before parsing, so a repeat call replaces
                            // earlier rows instead of adding to them.
                            myTagArrYList=new ArrayList<User>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                User item=new User();
                                // getString throws when a key is missing, so one incomplete entry
                                // ends the loop; the exception is caught silently and the entries
                                // added before it stay in the list.
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                                item.setName(jsonArray.getJSONObject(i).getString("RegnNo"));
                                item.setDockno(jsonArray.getJSONObject(i).getString("Model"));
                                item.setCmt1(jsonArray.getJSONObject(i).getString("BikePrice"));
                                item.setItem_check1(jsonArray.getJSONObject(i).getString("PolicyNo"));
                                item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                                // The nested accessory_data array is kept whole as the item's
                                // comment rather than flattened.
                                item.setComment(jsonArray.getJSONObject(i).getJSONArray("accessory_data"));
                                item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));

                                myTagArrYList.add(item);

                            }

                        }


                        else
                        if (UnitObject.getString("statuscode").equals("2"))
                        {
                            // This layout is only made visible; nothing in this class hides it
                            // again.
                            no_item.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {

                    }
                }



                // The layout manager, adapter and animator are rebuilt after every non-error
                // response, whatever its status code.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Bike_Items.this);
                unit_list.setLayoutManager(mLayoutManager);

                adapter = new Bike_list_adapter(getApplicationContext(),myTagArrYList);
                unit_list.setAdapter(adapter);
                unit_list.setItemAnimator(new DefaultItemAnimator());
                // With nested scrolling off, the list does not start nested scrolls with a
                // scrolling parent.
                unit_list.setNestedScrollingEnabled(false);




            }



        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();



                // bike_list is the action name, and the agenda and sid values come from stored
                // preferences.
                params.put("action","bike_list");
                params.put("language_id", String.valueOf(language_id));
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid"));

                Log.e("msg", params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                //Header

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        int socketTimeout = 30000;// 30 seconds
        // 30000 ms timeout with 0 retries and a backoff multiplier of 1, so each request is tried
        // exactly once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }


    /**
     * Asks the server to create a new bike for the current agenda; the response supplies the new
     * bikeid used by the screens that follow.
     */
    private void GetBikeId() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();


        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.service.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG",jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1"))
                        {

                            Intent intent = new Intent(getApplicationContext(),BIkeAngle.class);

                            // Image_Edit_Activity reads c_edit "bike" to return to BikeCameraEdit
                            // on back press, and it reads unitid as the id value it sends.
                            UtilMethods.savePreference(getApplicationContext(),"c_edit","bike");
                            UtilMethods.savePreference(getApplicationContext(),"add_item","Add Item");
                            // Saved before startActivity, so the next screen can already read the
                            // new id from preferences.
                            UtilMethods.savePreference(getApplicationContext(),"unitid",jsonObject.getString("bikeid"));

                            startActivity(intent);
                        }
                        else
                        if (jsonObject.getString("statuscode").equals("2"))
                        {

                            // A status "2" reply shows the server's own message and does not open
                            // a new screen.
                            Toast.makeText(Bike_Items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {

                    }
                }




            }


        },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse (VolleyError error){
                        // On a network failure only the dialog closes, with no message to the
                        // user.
                        hideDialog();
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                // add_bike is the action name; agenda and sid identify the context, as in the list
                // request.
                params.put("action","add_bike");
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());

                return params;
            }

            @Override
            public Map<String, String> getHeaders () throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                //Header

                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // The action bar's up button takes the same path as the system back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onBackPressed() {
        // super finishes this screen first; a new destination activity is then started.
        super.onBackPressed();


        // An Items value of "Bike_Items" returns to All_Added_value, and any other value returns
        // to All_Item_Activyt; both branches clear the preference, so the next back press uses the
        // default.
        if(UtilMethods.getPreferenceString(this,"Items").equals("Bike_Items"))
        {
            Intent intent = new Intent(getApplicationContext(), All_Added_value.class);
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(intent);
        }



    }


}
