/*
 * Loads the items of the current agenda from a web service into a list with a shimmer loading
 * placeholder, and narrows that list by name when a search text arrives as a local broadcast.
 * onCreateView reads the session, agenda, language and filter values from preferences, creates the
 * SQLite table that the adapter uses for ticked items, and sends the request only when a network
 * is connected. A successful response is turned into User rows and handed to All_Items_Adapter
 * together with the generate_pod view, which the adapter shows and wires up. The broadcast
 * receiver is registered in onCreateView and unregistered in onDestroyView. Filtering works only
 * after a response has built both the list and the adapter.
 */
package com.prisalia.agarwalpackers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Items extends Fragment {

    /**
     * Shows placeholder rows while MyAllList's request is pending, and is hidden again on both a
     * response and an error.
     */
    ShimmerRecyclerView recyclerView;

    /**
     * Full list from the last successful response; filter always reads from it, so each search
     * starts from every item and not from the previous result.
     */
    ArrayList<User> all_product_ArrayList;
    /**
     * Replaced by a new adapter after each response, so filterList always goes to the adapter now
     * on screen.
     */
    All_Items_Adapter all_product_adapter;
    JSONObject json;
    JSONArray jsonArray;
    /**
     * Sid, Agenda_Id and language_id come from preferences in onCreateView and are sent as form
     * fields by MyAllList.
     */
    String Gc_No,Agenda_Id,Sid,search,language_id;
    /**
     * Made visible, with linearLayout11 hidden, when the server answers with status "2".
     */
    LinearLayout empty_lay;
    LinearLayout linearLayout11;
    int launchTarget;
    /**
     * Owned by this fragment's layout, but its visibility and click handling are set by
     * All_Items_Adapter.
     */
    TextView generate_pod;

    /**
     * The "0" defaults are replaced in onCreateView by the stored "Sortby", "damage" and "missing"
     * preferences.
     */
    String soryby = "0";
    String damage = "0";
    String missing = "0";

    SQLiteDatabase db;

    public All_Items() {
        // Required empty public constructor
        search="all";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_all_items, container, false);

        // Same database name and table schema as the adapter's OpenData, so both open the same
        // table of ticked items.
        db = getActivity().openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS keeps any rows already ticked when the fragment's view is created again.
        db.execSQL("CREATE TABLE IF NOT EXISTS addtoallitem(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,serialqr VARCHAR(50));");
        // Paired with the unregister in onDestroyView, so a destroyed view no longer receives
        // search text.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,new IntentFilter("custom-message"));

        ReplaceFont fontChanger = new ReplaceFont(getActivity().getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) rootView);

        Gc_No = UtilMethods.getPreferenceString(getActivity(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getActivity(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getActivity(), "uid");
        language_id = UtilMethods.getPreferenceString(getActivity(), "language_id");
        launchTarget = UtilMethods.getPreferenceInt(getActivity(), "LAUNCH_TARGET");

        generate_pod=(TextView)rootView.findViewById(R.id.generate_pod);
        empty_lay=(LinearLayout)rootView.findViewById(R.id.empty_lay);
        linearLayout11=(LinearLayout)rootView.findViewById(R.id.linearLayout11);
        recyclerView=(ShimmerRecyclerView)rootView.findViewById(R.id.shimmer_recycler_view);

        // These filters are reset to empty strings once a status "1" response has at least one
        // row, so a stored filter applies to a single load.
        soryby=UtilMethods.getPreferenceString(getActivity(), "Sortby");
        damage=UtilMethods.getPreferenceString(getActivity(), "damage");
        missing=UtilMethods.getPreferenceString(getActivity(), "missing");
        Log.e("missing",missing);
        ConnectivityManager connMgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // When offline, no request is made and only a toast is shown, so the list and adapter stay
        // null until a later view creation.
        if (networkInfo != null && networkInfo.isConnected()) {

            MyAllList(soryby,damage,missing);

        } else {
            Toast.makeText(getActivity(), "No Internet Connected!..", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from onCreateView.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    ////////// Broadcast Receiver for search text; filters the list /////////
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A search that arrives before the first response finds a null list; the
            // NullPointerException this raises in filter is caught below.
            try {
                String qty =  intent.getStringExtra("search_txt");
                if(qty!=""){
                    filter(qty);
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }

    };

    // JSon Call for list
    private void MyAllList(final String soryby, final String damage, final String missing) {
        // A new request queue is created for every call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        recyclerView.showShimmerAdapter();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                recyclerView.hideShimmerAdapter();
                // Stops here when the fragment is no longer attached, since getActivity() is
                // needed for toasts, preferences and the adapter below.
                if (getActivity() == null) {
                    return;
                }
                if (response.equals("")) {
                    Toast.makeText(getActivity(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(response);
                        Log.e("gr8MSG", json.getString("statuscode"));

                        // Status "1" carries rows in result_data; status "2" means nothing to
                        // show; any other status leaves the list as it was.
                        if (json.getString("statuscode").equals("1")) {
                            jsonArray = json.getJSONArray("result_data");
                            // A fresh list is built on each success, replacing the one that filter
                            // reads.
                            all_product_ArrayList = new ArrayList<User>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                User item = new User();
                                item.setId(jsonArray.getJSONObject(i).getString("id"));
                                item.setName(jsonArray.getJSONObject(i).getString("Name"));
                                item.setCmt1(jsonArray.getJSONObject(i).getString("type"));
                                item.setCft(jsonArray.getJSONObject(i).getString("item"));
                                item.setCmt2(jsonArray.getJSONObject(i).getString("qrcode"));
                                item.setW(jsonArray.getJSONObject(i).getString("item_unpacked"));
                                item.setL(jsonArray.getJSONObject(i).getString("missing"));
                                // The whole images array is stored; the adapter later reads the
                                // "img" field of each entry.
                                item.setCondition_array(jsonArray.getJSONObject(i).getJSONArray("images"));
                                all_product_ArrayList.add(item);

                                // These resets sit inside the loop, so they run once per row and
                                // not at all when result_data is empty.
                                UtilMethods.savePreference(getActivity(), "Sortby","");
                                UtilMethods.savePreference(getActivity(), "damage","");
                                UtilMethods.savePreference(getActivity(), "missing","");
                            }
                        }else if(json.getString("statuscode").equals("2")){
                            empty_lay.setVisibility(View.VISIBLE);
                            linearLayout11.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                    }
                    // Runs for every non-empty response, whatever the status. On a first load with
                    // status "2" the list is still null, and the adapter's getItemCount then
                    // reports 0 rows.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(mLayoutManager);
                    all_product_adapter = new All_Items_Adapter(getActivity(), all_product_ArrayList,generate_pod);
                    recyclerView.setAdapter(all_product_adapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only remove the placeholder; no message is shown and nothing is retried.
                recyclerView.hideShimmerAdapter();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid", Sid);
                params.put("agenda", Agenda_Id);
                params.put("action", "unload_items_and_remain_items");
                params.put("language_id", String.valueOf(language_id));
                // The search field is always sent as "all"; narrowing by text happens on the
                // device in filter.
                params.put("search", "all");
                params.put("service_type", soryby);
                params.put("damage", damage);
                params.put("missing", missing);

                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        int socketTimeout = 30000; // 30 seconds
        // A 30 second timeout with 0 retries, so a POST that times out is never sent again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Keeps items whose name contains the text, ignoring case; for example "tab" keeps "Dining
     * Table", and an empty text keeps every item.
     */
    private void filter(String text) {
        ArrayList<User> filteredList = new ArrayList<>();
        for (User item : all_product_ArrayList) {
            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }
        // The adapter swaps its list reference and redraws, while all_product_ArrayList itself
        // stays complete.
        all_product_adapter.filterList(filteredList);
    }

}
