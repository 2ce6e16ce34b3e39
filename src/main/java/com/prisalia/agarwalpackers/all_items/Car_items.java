/*
 * Shows the signed-in user's four-wheeler items in a list, fetched by a form POST to the
 * webservice, and lets the user start adding a new one. onCreate checks connectivity and either
 * calls RoomList, which fills the RecyclerView with Car_list_adapter, or swaps in an offline
 * layout. The floating button calls GetCarId, which asks the server for a new car id, stores it in
 * preferences and opens CarAngle. State passes to other screens through UtilMethods preferences,
 * such as "unitid", "c_edit", "add_item" and "delete_value", rather than Intent extras.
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
import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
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

public class Car_items extends AppCompatActivity
{
    FloatingActionButton floatingActionButton1;
    RecyclerView unit_list;
    /**
     * Shared by RoomList and GetCarId through showDialog and hideDialog, so at most one spinner
     * shows even if both requests run.
     */
    private ProgressDialog pDialog;
    /**
     * Stays null until a response with statuscode "1" is parsed, and is replaced rather than
     * appended on each load.
     */
    ArrayList<User> myTagArrYList;
    Car_list_adapter adapter;
    RelativeLayout no_item;
    /**
     * Read once in onCreate and sent as "language_id" by both requests.
     */
    String language_id;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_items);
        // Car_list_adapter reads this key after a successful delete and reopens this screen when
        // it equals "delete_car".
        UtilMethods.savePreference(getApplicationContext(),"delete_value","delete_car");

        language_id= UtilMethods.getPreferenceString(this,"language_id");
        ReplaceFont fontChanger = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar= getSupportActionBar();
        SpannableString s = new SpannableString("Four Wheeler Items");
        // Spans the whole title, from index 0 to s.length(), so every character gets the Lato
        // typeface.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        pDialog =new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot dismiss the spinner; only hideDialog in a response or
        // error callback closes it.
        pDialog.setCancelable(false);
        unit_list=(RecyclerView)findViewById(R.id.unit_list);
        no_item=(RelativeLayout)findViewById(R.id.no_item);
        floatingActionButton1= (FloatingActionButton)findViewById(R.id.fab);
        floatingActionButton1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each tap sends a new "add_car" request; a repeated tap before the reply can
                // request more ids.
                GetCarId();
            }
        });
        // Only the active network is checked, and only at creation; a drop later shows up as a
        // Volley error, not as this layout.
        ConnectivityManager connectivityManager = ( ConnectivityManager )getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if( activeNetworkInfo != null && activeNetworkInfo.isConnected() )
        {
            RoomList();
        }
        else
        {
            // Replaces the whole content view, so the list, no_item and the button found above are
            // no longer on screen.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Starts a fresh instance, which repeats the connectivity check and loads the
                    // list if the network is back.
                    Intent intent = new Intent(getApplicationContext(),Car_items.class);
                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Posts action "car_list" and builds the list in the success callback, so the RecyclerView has
     * no adapter until a reply arrives.
     */
    public void RoomList()
    {

        // A new queue is created per call rather than shared, so each request runs on its own
        // queue.
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();

        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            public void onResponse(String response)
            {

                hideDialog();
                // The list is still rebuilt below after this toast, using whatever myTagArrYList
                // already holds.
                if(response.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "No Response! try again",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        JSONObject UnitObject=new JSONObject(response);
                        Log.e("gr8MSG",UnitObject.getString("statuscode"));
                        String status=UnitObject.getString("statuscode");
                        // "1" fills the list and "2" shows the empty-state view; any other status
                        // leaves both as they are.
                        if(status.equals("1"))
                        {
                            JSONArray jsonArray = UnitObject.getJSONArray("car_data");
                            myTagArrYList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                User item = new User();
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                                // The adapter shows name as the title, dockno as the subtitle,
                                // cmt1 as the price and item_check1 after "Insurance Company:", so
                                // these setters map registration, model, price and policy onto
                                // reused fields.
                                item.setName(jsonArray.getJSONObject(i).getString("RegnNo"));
                                item.setDockno(jsonArray.getJSONObject(i).getString("Model"));
                                item.setCmt1(jsonArray.getJSONObject(i).getString("CarPrice"));
                                item.setItem_check1(jsonArray.getJSONObject(i).getString("PolicyNo"));
                                item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                                // Kept as the raw JSON array; the adapter hides its accessory link
                                // when the array has length 0 and passes the JSON text on
                                // otherwise.
                                item.setComment(jsonArray.getJSONObject(i).getJSONArray("accessory_data"));
                                item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));
                                myTagArrYList.add(item);
                            }

                        }
                        else if(status.equals("2"))
                        {
                            no_item.setVisibility(View.VISIBLE);
                        }

                    }
                    catch (JSONException e)
                    {

                    }
                }
                // Runs for every successful reply, including status "2" and the empty case; a null
                // list shows zero rows because the adapter counts null as 0.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Car_items.this);
                unit_list.setLayoutManager(mLayoutManager);
                // Gets the application context, so the adapter must add FLAG_ACTIVITY_NEW_TASK to
                // each Activity it starts and borrow a view's context for dialogs.
                adapter = new Car_list_adapter(getApplicationContext(), myTagArrYList);
                unit_list.setAdapter(adapter);
                unit_list.setItemAnimator(new DefaultItemAnimator());
                unit_list.setNestedScrollingEnabled(false);


            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("action", "car_list");
                params.put("language_id", String.valueOf(language_id));
                // "agenda_id" and "uid" come from preferences saved elsewhere; if unset they are
                // sent as whatever getPreferenceString returns.
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map <String, String> params = new HashMap<>();
                // Matches the form encoding that StringRequest uses for getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // 30 000 ms timeout with 0 retries and a 1f backoff multiplier, so a slow server gets
        // exactly one 30-second attempt before onErrorResponse.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean b;
        switch (item.getItemId())
        {
            // The action-bar Up arrow goes through onBackPressed, so it gets the same choice of
            // screen as the system back key.
            case android.R.id.home:
                onBackPressed();
                b= true;
                break;

            default:
                b= super.onOptionsItemSelected(item);
        }
        return b;
    }


    /**
     * Posts action "add_car"; the server answers with the new "carid" that the add flow keys its
     * data on.
     */
    private void GetCarId()
    {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();

        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            public void onResponse(String response)
            {

                hideDialog();
                if(response.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "No Response! try again",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    try
                    {
                        JSONObject jsonObject=new JSONObject(response);
                        Log.e("gr8MSG",jsonObject.getString("statuscode"));
                        String status=jsonObject.getString("statuscode");
                        // The three preferences are written before startActivity so CarAngle can
                        // read them when it opens in add mode.
                        if(status.equals("1"))
                        {
                            Intent intent = new Intent(getApplicationContext(),CarAngle.class);
                            UtilMethods.savePreference(getApplicationContext(),"c_edit","car");
                            UtilMethods.savePreference(getApplicationContext(),"add_item","Add Item");
                            // getString throws if "carid" is absent; the catch below then skips
                            // both the save and the navigation.
                            UtilMethods.savePreference(getApplicationContext(),"unitid",jsonObject.getString("carid"));
                            startActivity(intent);

                        }
                        else if(status.equals("2"))
                        {
                            // Status "2" shows the server's own "statusmessage" text; other status
                            // values give no feedback.
                            Toast.makeText(Car_items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    }
                    catch (JSONException e)
                    {

                    }
                }


            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("action", "add_car");
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {

                Map <String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    private void showDialog()
    {
        // The isShowing check makes repeated calls harmless when two requests overlap.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog()
    {
        // Also guarded, so the error and success paths may both call it.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    @Override
    public void onBackPressed()
    {
        // Finishes this Activity first, then opens the parent screen explicitly instead of relying
        // on the back stack.
        super.onBackPressed();
        // "Items" equal to "Car_items" sends the user to All_Added_value; any other value,
        // including empty, goes to All_Item_Activyt.
        if(UtilMethods.getPreferenceString(this,"Items").equals("Car_items"))
        {
            Intent intent = new Intent(getApplicationContext(),All_Added_value.class);
            // Cleared on both branches so a later visit does not reuse the old choice.
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(getApplicationContext(),All_Item_Activyt.class);
            UtilMethods.savePreference(getApplicationContext(),"Items","");
            startActivity(intent);
        }
    }

}
