/*
 * Fragment that lists the items already unpacked for the current delivery agenda, with a name
 * search driven by local broadcasts. onCreateView opens or creates the SQLite table
 * addtounpackitem, registers mMessageReceiver for "custom-message", reads session values from
 * preferences and, if online, starts PlanOrder. PlanOrder shows a shimmer placeholder and builds
 * one User per result row in the background. It then installs Unpack_Items_Adapter with
 * generate_pod and shows the item count. Search text from a broadcast narrows the full list by
 * name; the receiver is registered in onCreateView and unregistered in onDestroyView, so both
 * follow the view's lifetime.
 */
package com.prisalia.agarwalpackers.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unpack_Items extends Fragment {

    JSONObject json;
    JSONArray jsonArray;
    String Gc_No, Agenda_Id, language_id, Sid;
    ShimmerRecyclerView recyclerView;
    TextView generate_pod,item_count;
    /**
     * The full, unfiltered result. filter always starts from this list, so each new search text
     * works on every item and not on the last subset.
     */
    ArrayList<User> all_product_ArrayList;
    Unpack_Items_Adapter all_product_adapter;
    LinearLayout empty_lay,linearLayout11;
    SQLiteDatabase db;
     int launchTarget;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver call in onCreateView, so broadcasts stop reaching a
        // fragment whose views are gone.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                // A NullPointerException caught below covers two cases: an intent with no
                // "search_txt" extra, and a search that arrives before PlanOrder has built
                // all_product_ArrayList.
                String qty = intent.getStringExtra("search_txt");
                if (qty != ""){
                    filter(qty);
                }


            }catch (NullPointerException e){
                e.printStackTrace();
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpack_items, container, false);

        db = getActivity().openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        // Creates the table only if absent: an autoincrement id, a product_id and a serialqr of up
        // to 50 characters.
        db.execSQL("CREATE TABLE IF NOT EXISTS addtounpackitem(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,serialqr VARCHAR(50));");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("custom-message"));

            ReplaceFont replaceFont = new ReplaceFont(getActivity().getAssets(),"fonts/Lato_Regular.ttf");
            replaceFont.replaceFonts((ViewGroup)view);


            Gc_No = UtilMethods.getPreferenceString(getActivity(), "deliveri_gc");
            Agenda_Id = UtilMethods.getPreferenceString(getActivity(), "deliveri_agenda_id");
            Sid = UtilMethods.getPreferenceString(getActivity(), "uid");
            language_id = UtilMethods.getPreferenceString(getActivity(),"language_id");
            launchTarget = UtilMethods.getPreferenceInt(getActivity(), "LAUNCH_TARGET");
            generate_pod = view.findViewById(R.id.generate_pod);
            item_count = view.findViewById(R.id.item_count);
            empty_lay = view.findViewById(R.id.empty_lay);
            linearLayout11 = view.findViewById(R.id.linearLayout11);
        recyclerView = (ShimmerRecyclerView)view.findViewById(R.id.shimmer_recycler_view);
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                new PlanOrder().execute();
            } else {

                // Offline, only a toast appears. PlanOrder never runs, so no adapter is set and a
                // later search is caught as a NullPointerException.
                Toast.makeText(getActivity(), "No Internet Connected!..", Toast.LENGTH_SHORT).show();

            }

        return view;
    }

    public class PlanOrder extends AsyncTask<Integer, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.showShimmerAdapter();
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url= "https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action","unload_items_and_remain_items"));
            params.add(new BasicNameValuePair("unpack","1"));
            params.add(new BasicNameValuePair("language_id",language_id));
            params.add(new BasicNameValuePair("sid",Sid));
            params.add(new BasicNameValuePair("agenda",Agenda_Id));

            json=jParser.getJSONFromUrl(pending_url,params);

            try {
                jsonArray =json.getJSONArray("result_data");
                all_product_ArrayList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Response keys map onto User setters as named: "type" to Cmt1, "item" to Cft,
                    // "qrcode" to Cmt2, and the whole "images" array to Condition_array. A missing
                    // key throws JSONException, which stops the loop but keeps the items added so
                    // far.
                    User item=new User();

                    item.setId(jsonArray.getJSONObject(i).getString("id"));
                    item.setName(jsonArray.getJSONObject(i).getString("Name"));
                    item.setCmt1(jsonArray.getJSONObject(i).getString("type"));
                    item.setCft(jsonArray.getJSONObject(i).getString("item"));
                    item.setCmt2(jsonArray.getJSONObject(i).getString("qrcode"));
                    item.setLate_immediate(jsonArray.getJSONObject(i).getString("late_immediate"));
                    item.setUnpacked_img(jsonArray.getJSONObject(i).getString("unpacked_img"));
                    item.setCondition_array(jsonArray.getJSONObject(i).getJSONArray("images"));

                    all_product_ArrayList.add((item));


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            try {
                // Status code "2" shows the empty layout and hides linearLayout11, but the adapter
                // is still installed below. A response without "statuscode" throws JSONException,
                // which is caught.
                if (json != null && json.getString("statuscode").equals("2")){
                    empty_lay.setVisibility(View.VISIBLE);
                    linearLayout11.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recyclerView.setLayoutManager(mLayoutManager);
            all_product_adapter = new Unpack_Items_Adapter(getActivity(), all_product_ArrayList, generate_pod);
            recyclerView.setAdapter(all_product_adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setNestedScrollingEnabled(false);
            try {
                // Example: three rows give "3 Item Unpacked ". If the list is null, the exception
                // is caught and the label keeps its layout text.
                item_count.setText(String.valueOf(all_product_ArrayList.size())+" Item Unpacked ");
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            // Removed only after the real adapter is in place, so the placeholder covers the whole
            // load.
            recyclerView.hideShimmerAdapter();
        }
    }

    /**
     * Case-insensitive substring match on each item's name: "sofa" and "SET" both match "Sofa
     * Set", and empty text matches every item. The result goes to the adapter's filterList, and
     * all_product_ArrayList itself is left unchanged.
     */
    private void filter(String text) {
        ArrayList<User> filteredList = new ArrayList<>();
        for (User item : all_product_ArrayList) {

            if (item.getName().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(item);
            }
        }

        all_product_adapter.filterList(filteredList);
    }
}
