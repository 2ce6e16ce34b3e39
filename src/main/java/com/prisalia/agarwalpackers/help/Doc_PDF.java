/*
 * Screen that fetches help documents from the web service and lists them. On a live connection it
 * posts a form request. On response, it turns each result's id, document and description into a
 * User and hands the list to Help_PDF_adapter. With no connection it swaps in an offline layout
 * whose retry text starts the screen again. A non-cancelable progress dialog covers the request
 * and is hidden on both response and error; back closes this screen and opens Help_Category.
 */
package com.prisalia.agarwalpackers.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doc_PDF extends AppCompatActivity {

    private ProgressDialog pDialog;
    RecyclerView unit_list;
    /**
     * Filled only when statuscode is "1"; otherwise it keeps its earlier value, which is null on
     * first load.
     */
    ArrayList<User> myTagArrYList;
    RelativeLayout no_item;
    Help_PDF_adapter adapter;
    String language_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image__list);
        // Read once and sent with the request; if it is null, String.valueOf below sends the text
        // "null".
        language_id= UtilMethods.getPreferenceString(getApplicationContext(),"language_id");
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar bar = getSupportActionBar();
        // The title is built as a span so the action bar text uses the Lato face.
        SpannableString s = new SpannableString("Helping Documents and PDF"); s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); bar.setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot dismiss it while the request is pending; only
        // hideDialog closes it.
        pDialog.setCancelable(false);
        unit_list=(RecyclerView)findViewById(R.id.unit_list);
        no_item=(RelativeLayout)findViewById(R.id.no_item);
        // For Internet Connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        if (networkInfo != null && networkInfo.isConnected()) { RoomList();
        } else {
            // Replacing the content view removes the list layout, so unit_list and no_item refer
            // to views that are no longer shown.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
            TextView try_txt=(TextView)findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts a new instance that runs the connectivity check again; this instance
                    // stays on the back stack.
                    Intent intent=new Intent(getApplicationContext(),Doc_PDF.class);
                    startActivity(intent);
                }
            });
        }
    }
    public void RoomList(){
        RequestQueue queue = Volley.newRequestQueue(this); showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,
                "https://www.api-host.example/index.php?Api/webservice",
                new Response.Listener<String>() { @Override
                public void onResponse(String response) { hideDialog();
                    // An empty body only shows a toast. A body that fails to parse is caught and
                    // ignored, leaving myTagArrYList unchanged.
                    if (response.equals("")){ Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                    }else { try { JSONObject UnitObject = new JSONObject(response);
                        Log.e("gr8MSG",UnitObject.getString("statuscode"));
                        // statuscode "1" fills the list and "2" shows the no-items panel; any
                        // other value does neither.
                        if (UnitObject.getString("statuscode").equals("1")){ JSONArray jsonArray =UnitObject.getJSONArray("result");
                            myTagArrYList = new ArrayList<>();
                            for (int i=0; i<jsonArray.length(); i++){ User map = new User();
                                map.setId(jsonArray.getJSONObject(i).getString("id"));
                                map.setName(jsonArray.getJSONObject(i).getString("document"));
                                map.setCmt1(jsonArray.getJSONObject(i).getString("description"));
                                myTagArrYList.add(map); } } else if (UnitObject.getString("statuscode").equals("2")){
                            no_item.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {  }
                    }
                    // The RecyclerView set-up runs after every response whatever its status, using
                    // whatever myTagArrYList holds at that point.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Doc_PDF.this);
                    unit_list.setLayoutManager(mLayoutManager);
                    adapter = new Help_PDF_adapter(getApplicationContext(), myTagArrYList);
                    unit_list.setAdapter(adapter);
                    unit_list.setItemAnimator(new DefaultItemAnimator());
                    unit_list.setNestedScrollingEnabled(false);
                }
                }, new Response.ErrorListener() { @Override
            public void onErrorResponse(VolleyError error) { hideDialog();
            } }) {
            @Override
            protected Map<String, String> getParams() { Map<String, String> params = new HashMap<>();
                params.put("action", "help_data");
                params.put("language_id",String.valueOf(language_id));
                // cat is read from preferences at the moment the request body is built.
                params.put("cat", UtilMethods.getPreferenceString(getApplicationContext(),"cat"));
                Log.e("msg",params.toString());
                return params; }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError { Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded"); return params; }
        }; int socketTimeout = 30000;
        // 30 second timeout, zero retries and a backoff multiplier of 1, so the request is tried
        // once and fails if no reply comes within 30 seconds.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1);
        sr.setRetryPolicy(policy); queue.add(sr);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { switch (item.getItemId()) {
            case android.R.id.home: onBackPressed(); return true;
            default:
                return super.onOptionsItemSelected(item); }
    }

    /**
     * The isShowing checks keep show and dismiss from running twice on the same dialog.
     */
    private void showDialog() { if (!pDialog.isShowing()) pDialog.show(); }
    private void hideDialog() { if (pDialog.isShowing()) pDialog.dismiss(); }
    @Override
    public void onBackPressed() { super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(),Help_Category.class); startActivity(intent);
    } }
