/*
 * Shows a list of accessory rows that arrive as a JSON array string in the launching intent's
 * "acc_array" extra. onCreate stores the extra and starts the RoomList task, which parses it on a
 * worker thread into User items. onPostExecute then binds those items to a RecyclerView through
 * Accessory_list_adapter on the UI thread. Back navigation goes to Car_items, All_Added_value or
 * Bike_Items depending on the "c_edit" and "All_Items" preferences.
 */
package com.prisalia.agarwalpackers.all_items;

import android.content.Intent;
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
import android.view.MenuItem;
import android.view.ViewGroup;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class View_Acc_Data extends AppCompatActivity {
    /**
     * Raw JSON text from the intent. It is set in onCreate before the task starts, which is when
     * the background parse reads it.
     */
    String acc_array;
    public RecyclerView acc_list;
    Accessory_list_adapter adapter;
    /**
     * Written by doInBackground and read by onPostExecute, which runs afterwards on the UI thread.
     */
    ArrayList<User> myTagArrYList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view__acc__date);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Accessory data");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        acc_array = getIntent().getStringExtra("acc_array");
        new RoomList().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean flag = true;

        switch (item.getItemId()) {


            case android.R.id.home:
                onBackPressed();
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }

        return flag;
    }

    @Override
    public void onBackPressed() {
        // "c_edit" equal to "car" takes priority. Otherwise "All_Items" equal to "All_Items" leads
        // to All_Added_value and clears that flag, and any other value leads to Bike_Items.
        // super.onBackPressed is not called, so this method does not itself finish the activity.
        if(UtilMethods.getPreferenceString(getApplicationContext(), "c_edit").equals("car")){
            Intent intent = new Intent(getApplicationContext(), Car_items.class);

            startActivity(intent);
        }else {
            if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {

                Intent intent = new Intent(getApplicationContext(), All_Added_value.class);
                UtilMethods.savePreference(getApplicationContext(), "All_Items", "");

                startActivity(intent);

            } else {
                Intent intent = new Intent(getApplicationContext(), Bike_Items.class);

                startActivity(intent);
            }
        }
    }

    public class RoomList extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer... params1) {

            // Relaxes StrictMode for the thread that runs doInBackground, on API levels above
            // Gingerbread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            try {
                JSONArray jsonArray = new JSONArray(acc_array);
                myTagArrYList = new ArrayList<>();
                // Accessory maps to name, QTY to dockno and Condition to cmt1. A missing key
                // throws, and items parsed before the failure remain in the list.
                for (int i = 0; i < jsonArray.length(); i++) {
                    User item = new User();
                    item.setName(jsonArray.getJSONObject(i).getString("Accessory"));
                    item.setDockno(jsonArray.getJSONObject(i).getString("QTY"));
                    item.setCmt1(jsonArray.getJSONObject(i).getString("Condition"));
                  myTagArrYList.add(item);
                }


            } catch (JSONException e) {

                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The view is looked up here on the UI thread, after parsing has finished, and a new
            // adapter replaces any earlier one.
            acc_list = (RecyclerView) findViewById(R.id.acc_list);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            acc_list.setLayoutManager(mLayoutManager);
            adapter = new Accessory_list_adapter(getApplicationContext(), myTagArrYList);
            acc_list.setAdapter(adapter);
            acc_list.setItemAnimator(new DefaultItemAnimator());
            acc_list.setNestedScrollingEnabled(false);

        }
    }


}
