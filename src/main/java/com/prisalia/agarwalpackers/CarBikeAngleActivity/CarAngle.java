/*
 * Car version of the bike-angle screen. It checks connectivity, fetches the car angle list for the
 * agenda and unit ids stored in preferences on an AsyncTask, and fills a two-column grid through
 * CarAngle_Adapter, which also receives the submit TextView. MangleArrayList is filled on the
 * worker thread and used only after the task completes, in onPostExecute. The back key and the
 * home button open a confirmation dialog that cannot be cancelled; its yes button picks
 * All_Item_Activyt or Car_items from the "c_edit" preference.
 */
package com.prisalia.agarwalpackers.CarBikeAngleActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.all_items.Car_items;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarAngle extends AppCompatActivity {

    RecyclerView AngleRecycleView;
    /**
     * Holds null until a reply with a result array arrives. If the request fails, it is handed to
     * the adapter still null.
     */
    ArrayList<User> MangleArrayList;
    String uid;
    CarAngle_Adapter carAngle_adapter;
    /**
     * Looked up before the layout may be swapped for the offline one. The adapter receives it and
     * handles its clicks.
     */
    TextView Bsubmit;
    ProgressDialog pDialog;
    /**
     * Stored as a field so the dialog's no button can close it.
     */
    AlertDialog my_alert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_angle);

        // Sets the Lato font on the views inflated so far. It runs again after the offline layout
        // replaces them.
        ReplaceFont fontChanger = new ReplaceFont(CarAngle.this.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) CarAngle.this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        // The title text gets a font span so the action bar matches the screen font.
        SpannableString s = new SpannableString("Car Angles");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);


        // Cannot be cancelled by the user; it is dismissed at the end of onPostExecute.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);


        Bsubmit = (TextView) findViewById(R.id.submit);


        uid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");


        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The task starts only when a network is connected. Otherwise the grid is never created.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            new PlanOrder().execute();
        } else {
            // Shows the offline layout in place of the grid. The retry text launches another
            // CarAngle instance and does not close this one.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), CarAngle.class);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean return_value = false;
        switch (item.getItemId()) {

            // Up navigation is sent through onBackPressed, so it shows the same dialog.
            case android.R.id.home:
                onBackPressed();
                return_value = true;
                break;

            default:
                return_value = super.onOptionsItemSelected(item);
                break;
        }

        return return_value;
    }

    @Override
    public void onBackPressed() {
        LogOutAlert();

    }

    private void LogOutAlert() {
        Typeface mytypeface = Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf");


        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_alert, null);
        TextView myname = (TextView) dialogView.findViewById(R.id.textView11);
        TextView mymsg = (TextView) dialogView.findViewById(R.id.textView14);
        TextView myno = (TextView) dialogView.findViewById(R.id.textView16);
        TextView myyes = (TextView) dialogView.findViewById(R.id.textView17);

        myname.setTypeface(mytypeface);
        mymsg.setTypeface(mytypeface);
        myno.setTypeface(mytypeface);
        myyes.setTypeface(mytypeface);


        // No only dismisses the dialog and stays here.
        myno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_alert.dismiss();
            }
        });
        myyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Routes by the stored c_edit value: "car" opens All_Item_Activyt, and any other
                // value opens Car_items. This activity keeps running in both cases.
                if( UtilMethods.getPreferenceString(getApplicationContext(),"c_edit").equals("car")){


                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    startActivity(intent);


                }else{

                    Intent intent = new Intent(getApplicationContext(), Car_items.class);
                    startActivity(intent);

                }



            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        // The dialog ignores back presses and outside touches; only the no button dismisses it.
        alert.setCancelable(false);
        my_alert = alert.create();

        my_alert.show();
    }

    public class PlanOrder extends AsyncTask<Integer, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the main thread before the request runs.
            pDialog.show();
        }

        protected Void doInBackground(Integer... Category_num) {


            // For SDK levels above Gingerbread, all StrictMode thread checks are turned off on the
            // worker thread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }


            String pending_url = "https://api.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();

            List<NameValuePair> pending_values;
            pending_values = new ArrayList<NameValuePair>();

            // Identical to the bike request except that type is "car".
            pending_values.add(new BasicNameValuePair("action", "angle_type"));
            pending_values.add(new BasicNameValuePair("type", "car"));

            // The agenda id and the unit id, the latter sent as carid, both come from preferences.
            pending_values.add(new BasicNameValuePair("agenda_id", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id")));
            pending_values.add(new BasicNameValuePair("carid", UtilMethods.getPreferenceString(getApplicationContext(), "unitid")));

            // If the parser yields null, the getJSONArray call throws NullPointerException, which
            // the second catch absorbs.
            JSONObject json_user = jParser.getJSONFromUrl(pending_url, pending_values);

            try {
                JSONArray json_data = json_user.getJSONArray("result");
                // Created only once the result array exists, so a missing array leaves the
                // previous value in place.
                MangleArrayList = new ArrayList<User>();
                for (int i = 0; i < json_data.length(); i++) {
                    User item = new User();

                    item.setId(json_data.getJSONObject(i).getString("id"));
                    item.setName(json_data.getJSONObject(i).getString("name"));
                    // img1 receives main_img and img2 receives icon. An empty main_img marks an
                    // angle without a photo.
                    item.setImg1(json_data.getJSONObject(i).getString("main_img"));
                    item.setImg2(json_data.getJSONObject(i).getString("icon"));
                    MangleArrayList.add(item);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Runs on the main thread only after doInBackground has returned, so the list is no
            // longer being written.
            AngleRecycleView = (RecyclerView) findViewById(R.id.AngleRecycleView);
            // A span count of 2 lays five angles out in three rows, the last holding one cell.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(CarAngle.this, 2);
            AngleRecycleView.setLayoutManager(mLayoutManager);
            // The adapter receives the application context together with the rows and the submit
            // view.
            carAngle_adapter = new CarAngle_Adapter(getApplicationContext(), MangleArrayList, Bsubmit);
            AngleRecycleView.setAdapter(carAngle_adapter);
            AngleRecycleView.setItemAnimator(new DefaultItemAnimator());
            AngleRecycleView.setNestedScrollingEnabled(false);
            // Dismissed after the adapter is in place.
            pDialog.dismiss();


        }
    }
}
