/*
 * Activity that lists the user's boxes and can start adding a new one. On create it records
 * "delete_box" as the delete context and sets the fonts and title; it then calls RoomList only if
 * a network is connected, and otherwise swaps to an offline layout whose retry restarts this
 * activity. RoomList posts box_list, maps each returned box into a User and hands the list to
 * Box_list_adapter. The floating button calls GetBox, which posts add_box and, on success, saves
 * the new box id as "unitid" before opening BoxCameraInput. Both requests share one progress
 * dialog through showDialog and hideDialog.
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
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.adapter.Box_list_adapter;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.add_all_item.BoxCameraInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Box_Items extends AppCompatActivity {
    /**
     * Made visible only when box_list answers with statuscode "2".
     */
    RelativeLayout no_item;
    /**
     * Read once in onCreate and sent with both the add_box and box_list requests.
     */
    String language_id, delete_value;
    RecyclerView unit_list;
    FloatingActionButton floatingActionButton1;
    Box_list_adapter adapter;
    private ProgressDialog pDialog;
    /**
     * Rebuilt on each statuscode "1" list response; it stays null if that never happens and is
     * passed to the adapter either way.
     */
    ArrayList<User> myTagArrYList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells Bike_list_adapter-style delete handlers, which read "delete_value", that the list
        // on screen holds boxes rather than bikes.
        UtilMethods.savePreference(getApplicationContext(),"delete_value","delete_box");
        language_id = UtilMethods.getPreferenceString(Box_Items.this, "language_id");
        setContentView(R.layout.activity_box__items);

        // Must run after setContentView, because it walks the content view's children.
        ReplaceFont replaceFont=new ReplaceFont(getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        // The action bar title uses a span so it gets the same Lato typeface as the body.
        SpannableString s = new SpannableString("Box Items");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        // One dialog serves both requests, and showDialog and hideDialog check isShowing, so
        // overlapping calls never show it twice.
        pDialog = new ProgressDialog(Box_Items.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        unit_list = (RecyclerView)findViewById(R.id.unit_list);
        no_item=(RelativeLayout) findViewById(R.id.no_item);
        floatingActionButton1=(FloatingActionButton)findViewById(R.id.fab);

        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetBox();
            }
        });



        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, hence the null check before
        // isConnected.
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected())
        {
            RoomList();

        } else {

            // RoomList is not called on this path, so the list views found above stay unused.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = findViewById(R.id.try_txt);

            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts a fresh Box_Items, which repeats the connectivity check; this
                    // instance is not finished and stays on the back stack.
                    Intent intent = new Intent(getApplicationContext(),Box_Items.class);
                    startActivity(intent);
                }
            });



        }

    }



    /**
     * Asks the server to create a box. On statuscode "1" it stores "c_edit"="box", "add_item"="Add
     * Item" and "unitid"=boxid, then opens BoxCameraInput; on "2" it shows the server's message.
     */
    private void GetBox() {
        RequestQueue queue = Volley.newRequestQueue(Box_Items.this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.workforce.movers.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")){

                            // The preferences below are written before startActivity so
                            // BoxCameraInput can read them on launch.
                            Intent verificationIntent = new Intent(getApplicationContext(), BoxCameraInput.class);
                            UtilMethods.savePreference(getApplicationContext(),"c_edit","box");
                            UtilMethods.savePreference(getApplicationContext(),"add_item","Add Item");
                            UtilMethods.savePreference(getApplicationContext(),"unitid",jsonObject.getString("boxid"));

                            startActivity(verificationIntent);


                        }else if (jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(Box_Items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            // Session values come from preferences, and language_id comes from the value cached in
            // onCreate.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("action", "add_box");
                params.put("language_id", String.valueOf(language_id));

                Log.e("msg",params.toString());
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        // A 30000 ms timeout with 0 retries, so a slow add_box is never sent twice.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Fetches the box list and always rebuilds the RecyclerView after any non-error response,
     * including empty bodies and failed parses.
     */
    public void RoomList() {

        RequestQueue queue = Volley.newRequestQueue(Box_Items.this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.workforce.movers.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                Log.e("response",response);

                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject UnitObject = new JSONObject(response);

                        if (UnitObject.getString("statuscode").equals("1")){

                            JSONArray jsonArray = UnitObject.getJSONArray("boxs_data");
                            Log.e("jsonArray",String.valueOf(jsonArray));
                            myTagArrYList = new ArrayList< >();
                            // Maps the fields in order: BoxType to name, BoxSize to dockno,
                            // Tagname to cmt1 and PackerName to item_check1. A missing key throws
                            // JSONException, which leaves only the entries added before it.
                            for(int i = 0; i < jsonArray.length(); i++) {
                                User item = new User();
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                                item.setName(jsonArray.getJSONObject(i).getString("BoxType"));
                                item.setDockno(jsonArray.getJSONObject(i).getString("BoxSize"));
                                item.setCmt1(jsonArray.getJSONObject(i).getString("Tagname"));
                                item.setItem_check1(jsonArray.getJSONObject(i).getString("PackerName"));
                                item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                                item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));
                                myTagArrYList.add(item);
                            }
                        }else if (UnitObject.getString("statuscode").equals("2")){

                            no_item.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                    }
                }
                // Runs after every non-error response, so a "2" status or parse failure still sets
                // an adapter, with a null list on a first load.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Box_Items.this);
                unit_list.setLayoutManager(mLayoutManager);
                // Receives the application context, not the activity.
                adapter = new Box_list_adapter(getApplicationContext(),myTagArrYList);
                unit_list.setAdapter(adapter);
                unit_list.setItemAnimator(new DefaultItemAnimator());
                unit_list.setNestedScrollingEnabled(false);
            }
        }, new Response.ErrorListener() {
            // On a network failure the dialog is hidden and no adapter is set, so the list stays
            // empty.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "box_list");
                params.put("language_id", String.valueOf(language_id));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                Log.e("msg",params.toString());
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Used by both requests.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    /**
     * Dismisses the dialog only if it is showing, so it is harmless when no request is running.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * The action bar home button is treated like the back key; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                consumed = true;
                onBackPressed();
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }
    /**
     * Finishes through super, then opens a screen that depends on the "Items" preference:
     * "Box_Items" leads to All_Added_value and anything else to All_Item_Activyt. Both branches
     * reset "Items" to an empty string.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(UtilMethods.getPreferenceString(this,"Items").equals("Box_Items")){

            Intent verificationIntent = new Intent(getApplicationContext(), All_Added_value.class);
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(verificationIntent);
        }else {
            Intent verificationIntent = new Intent(getApplicationContext(), All_Item_Activyt.class);
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(verificationIntent);
        }
    }
}
