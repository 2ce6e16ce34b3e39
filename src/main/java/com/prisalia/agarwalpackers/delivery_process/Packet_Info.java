/*
 * Fetches the box, unit, car and bike lists for the delivery agenda saved in preferences and shows
 * each list in its own RecyclerView section. onCreate binds the views and builds a progress
 * dialog, then checks connectivity: with a network it runs PlanOrder, and without one it swaps in
 * a retry screen. PlanOrder shows the dialog, posts the request on a worker thread and parses
 * result_data into four User lists kept in activity fields. Its onPostExecute then reads those
 * fields on the UI thread, attaches one adapter per list, reveals sections that have items and
 * dismisses the dialog. The four nested adapters are identical except for the row layout they
 * inflate.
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Packet_Info extends AppCompatActivity {

    /**
     * Response root and its result_data array; both are assigned in doInBackground and read only
     * there.
     */
    JSONArray jsonArray;
    JSONObject json;
    /**
     * Read in onCreate before the task starts, because doInBackground sends this field as the
     * language_id parameter.
     */
    String language_id;
    int launchTarget;
    RecyclerView start_list;
    ProgressDialog pDialog;

    /**
     * Four parallel groups of list, wrapper layout, raw JSON array and parsed User list, one group
     * per category; the same index pattern is repeated for box, unit, car and bike.
     */
    RecyclerView box_info,unit_info,car_info,bike_info;
    LinearLayout box_lay,unit_lay,car_lay,bike_lay;
    JSONArray box_Array,unit_Array,car_Array,bike_Array;
    /**
     * These stay null until doInBackground creates them, so if the request fails before that point
     * they are still null when onPostExecute runs, and each adapter's getItemCount reports 0.
     */
    ArrayList<User> box_ArrayList,unit_ArrayList,car_ArrayList,bike_ArrayList;
    Box_Packet_Adapter box_adapter;
    Unit_Packet_Adapter unit_adapter;
    Car_Packet_Adapter car_adapter;
    Bike_Packet_Adapter bike_adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first so the findViewById calls and the font replacement below
        // find their views.
        setContentView(R.layout.activity_packet__info);

        language_id = UtilMethods.getPreferenceString(Packet_Info.this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(Packet_Info.this, "LAUNCH_TARGET");

        // Walks the content view and applies the bundled Lato font to its text views.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar=getSupportActionBar();
        // The span covers the whole title, from 0 to the 11 characters of "Packet Info", so the
        // action bar text uses the same font as the layout.
        SpannableString s = new SpannableString("Packet Info");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        box_lay=(LinearLayout)findViewById(R.id.box_lay);
        unit_lay=(LinearLayout)findViewById(R.id.unit_lay);
        car_lay=(LinearLayout)findViewById(R.id.car_lay);
        bike_lay=(LinearLayout)findViewById(R.id.bike_lay);

        box_info=(RecyclerView)findViewById(R.id.box_info);
        unit_info=(RecyclerView)findViewById(R.id.unit_info);
        car_info=(RecyclerView)findViewById(R.id.car_info);
        bike_info=(RecyclerView)findViewById(R.id.bike_info);

        // Created before the task because onPreExecute shows it and onPostExecute dismisses it; it
        // is not cancelable, so it stays up until all four lists are bound.
        pDialog = new ProgressDialog(Packet_Info.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        // A null active network means no network at all, and a network that exists but is not
        // connected also counts as offline.
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected){
            new PlanOrder().execute();
        }
        else{
            // Replaces the whole content view; the section views bound above belong to the old
            // layout but are never used here because no task runs.
            setContentView(R.layout.no_net_layout);
            // Fonts are applied again because the new layout has its own text views.
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt=(TextView)findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a fresh Packet_Info, which repeats the connectivity check and, if
                    // online, the request.
                    Intent intent=new Intent(getApplicationContext(),Packet_Info.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Starts Delivery_List_Details instead of calling super, so the default back behavior of
        // finishing this activity does not run here.
        Intent intent = new Intent(getApplicationContext(), Delivery_List_Details.class);
        startActivity(intent);
    }
    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. Results pass between them through the activity's list fields rather than through the
     * Void result.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params1) {
            // Sets a permit-all StrictMode thread policy for this worker thread on API levels
            // above Gingerbread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            final String pending_url =  "https://api.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();

            // The request carries the session id from the "uid" preference, the fixed action name,
            // the agenda id from the "deliveri_agenda_id" preference and the language id.
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(Packet_Info.this.getApplicationContext(), "uid")));
            params.add(new BasicNameValuePair("action","unit_box_car_bike_list"));
            params.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(Packet_Info.this.getApplicationContext(),"deliveri_agenda_id")));
            params.add(new BasicNameValuePair("language_id",language_id));

            // If json comes back null, the getJSONArray call below throws NullPointerException,
            // which is caught at the end of this block before any list is created.
            json = jParser.getJSONFromUrl(pending_url, params);
            try {

                jsonArray = json.getJSONArray("result_data");

                // The lists are created before any category array is read. If, for example, the
                // car_data key is missing, the exception at the car lookup leaves all four lists
                // existing but empty, because no loop has run yet.
                unit_ArrayList=new ArrayList<User>();
                box_ArrayList=new ArrayList<User>();
                car_ArrayList=new ArrayList<User>();
                bike_ArrayList=new ArrayList<User>();

                // result_data holds the box, unit, car and bike lists at fixed positions
                box_Array=jsonArray.getJSONObject(0).getJSONArray("box_item");
                // If result_data has fewer than four entries, getJSONObject throws JSONException
                // for the first missing index, and that exception is caught below.
                unit_Array = jsonArray.getJSONObject(1).getJSONArray("units_data");
                car_Array=jsonArray.getJSONObject(2).getJSONArray("car_data");
                bike_Array=jsonArray.getJSONObject(3).getJSONArray("bike_data");

                // Logs each raw category array at error level, in bike, car, unit, box order.
                Log.e("jsonArray4",bike_Array.toString());
                Log.e("jsonArray3",car_Array.toString());
                Log.e("jsonArray2",unit_Array.toString());
                Log.e("jsonArray1",box_Array.toString());


                // Each box entry becomes a User whose name is its SerialQR and whose cft is its
                // BoxType. If entry 2 lacks BoxType, entries 0 and 1 are kept, and the unit, car
                // and bike lists stay empty.
                for (int j = 0; j < box_Array.length(); j++) {


                    User item = new User();
                    item.setName(box_Array.getJSONObject(j).getString("SerialQR"));
                    item.setCft(box_Array.getJSONObject(j).getString("BoxType"));

                        box_ArrayList.add(item);
                }
                // Unit entries use the same shape, with UnitName as the cft value.
                for (int k = 0; k < unit_Array.length(); k++) {


                    User item = new User();
                    item.setName(unit_Array.getJSONObject(k).getString("SerialQR"));
                    item.setCft(unit_Array.getJSONObject(k).getString("UnitName"));

                        unit_ArrayList.add(item);

                }

                // Car entries store the registration number (RegnNo) in cft.
                for (int l = 0; l < car_Array.length(); l++) {


                    User item = new User();
                    item.setName(car_Array.getJSONObject(l).getString("SerialQR"));
                    item.setCft(car_Array.getJSONObject(l).getString("RegnNo"));

                        car_ArrayList.add(item);
                }

                // Bike entries store RegnNo in cft, the same as cars.
                for (int m = 0; m < bike_Array.length(); m++) {


                    User item = new User();
                    item.setName(bike_Array.getJSONObject(m).getString("SerialQR"));
                    item.setCft(bike_Array.getJSONObject(m).getString("RegnNo"));

                        bike_ArrayList.add(item);
                }


            } catch (JSONException e) {
                // Both handlers only print the trace, so the task still completes and
                // onPostExecute binds whatever lists were built.
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The parsed data lives in the fields, so the task result carries nothing.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // Each RecyclerView gets its own LinearLayoutManager, because a layout manager
            // attached to one RecyclerView cannot be attached to another.
            RecyclerView.LayoutManager mLayoutManager= new LinearLayoutManager(Packet_Info.this);
            // The null check covers the failed-request case where the lists were never created.
            // Nothing here sets a section back to hidden, so an empty section keeps whatever
            // visibility the layout gives it.
            if(box_ArrayList != null && box_ArrayList.size()!=0){
                box_lay.setVisibility(View.VISIBLE);
            }
            box_info.setLayoutManager(mLayoutManager);
            // The adapter is attached even when the list is null or empty; getItemCount then
            // returns 0 and no rows are drawn.
            box_adapter = new Box_Packet_Adapter(getApplicationContext(), box_ArrayList);
            box_info.setAdapter(box_adapter);
            box_info.setItemAnimator(new DefaultItemAnimator());
            // Disabled on each list so the RecyclerView does not take part in nested scrolling
            // with its parent.
            box_info.setNestedScrollingEnabled(false);
            RecyclerView.LayoutManager mLayoutManager1= new LinearLayoutManager(Packet_Info.this);

            if(unit_ArrayList != null && unit_ArrayList.size()!=0){
                unit_lay.setVisibility(View.VISIBLE);
            }
            unit_info.setLayoutManager(mLayoutManager1);
            unit_adapter = new Unit_Packet_Adapter(getApplicationContext(), unit_ArrayList);
            unit_info.setAdapter(unit_adapter);
            unit_info.setItemAnimator(new DefaultItemAnimator());
            unit_info.setNestedScrollingEnabled(false);

            RecyclerView.LayoutManager mLayoutManager2= new LinearLayoutManager(Packet_Info.this);
            if(car_ArrayList != null && car_ArrayList.size()!=0){
                car_lay.setVisibility(View.VISIBLE);
            }
            car_info.setLayoutManager(mLayoutManager2);
            car_adapter = new Car_Packet_Adapter(getApplicationContext(), car_ArrayList);
            car_info.setAdapter(car_adapter);
            car_info.setItemAnimator(new DefaultItemAnimator());
            car_info.setNestedScrollingEnabled(false);


            RecyclerView.LayoutManager mLayoutManager3= new LinearLayoutManager(Packet_Info.this);
            if(bike_ArrayList != null && bike_ArrayList.size()!=0){
                bike_lay.setVisibility(View.VISIBLE);
            }
            bike_info.setLayoutManager(mLayoutManager3);
            bike_adapter = new Bike_Packet_Adapter(getApplicationContext(), bike_ArrayList);
            bike_info.setAdapter(bike_adapter);
            bike_info.setItemAnimator(new DefaultItemAnimator());
            bike_info.setNestedScrollingEnabled(false);

            // Dismissed only after all four lists are bound, so the non-cancelable dialog covers
            // the whole load.
            pDialog.dismiss();
        }
    }

    /**
     * Adapter for box rows. It inflates box_packet and shows each User's name in qr_name and its
     * cft in type_name, both passed through Html.fromHtml so that markup in the values is rendered
     * as styled text.
     */
    public class Box_Packet_Adapter extends RecyclerView.Adapter<Box_Packet_Adapter.MyViewHolder> {
        Context context;
        /**
         * Overwritten on every bind, so this field only holds the most recently bound User.
         */
        User item;
        private ArrayList<User> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView type_name, qr_name;

            public MyViewHolder(View view) {
                super(view);
                // The font is applied once per inflated row, and recycled holders keep it; it uses
                // the assets of the context passed to the adapter.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) view);
                type_name = (TextView) view.findViewById(R.id.type_name);
                qr_name = (TextView) view.findViewById(R.id.qr_name);

            }
        }


        public Box_Packet_Adapter(Context context, ArrayList<User> moviesList) {
            this.context = context;
            this.moviesList = moviesList;
        }

        @Override
        public Box_Packet_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.box_packet, parent, false);

            return new Box_Packet_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Box_Packet_Adapter.MyViewHolder holder, final int position) {
            item = moviesList.get(position);
            holder.qr_name.setText(Html.fromHtml(item.getName()));
            holder.type_name.setText(Html.fromHtml(item.getCft()));

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list so a failed load shows an empty section instead of
            // throwing.
            return moviesList == null ? 0 : moviesList.size();
        }


    }

    /**
     * Same as the box adapter except that it inflates unit_packet; here cft holds the unit name.
     */
    public class Unit_Packet_Adapter extends RecyclerView.Adapter<Unit_Packet_Adapter.MyViewHolder> {
        Context context;
        /**
         * Reassigned on each bind and only read within that bind.
         */
        User item;
        private ArrayList<User> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView type_name, qr_name;

            public MyViewHolder(View view) {
                super(view);
                // Runs per new holder, not per bind, so font work is limited to the rows
                // RecyclerView creates.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) view);
                type_name = (TextView) view.findViewById(R.id.type_name);
                qr_name = (TextView) view.findViewById(R.id.qr_name);

            }
        }


        public Unit_Packet_Adapter(Context context, ArrayList<User> moviesList) {
            this.context = context;
            this.moviesList = moviesList;
        }

        @Override
        public Unit_Packet_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unit_packet, parent, false);

            return new Unit_Packet_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Unit_Packet_Adapter.MyViewHolder holder, final int position) {
            item = moviesList.get(position);
            holder.qr_name.setText(Html.fromHtml(item.getName()));
            holder.type_name.setText(Html.fromHtml(item.getCft()));

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // The null guard matches the other adapters, because unit_ArrayList can still be null
            // after a failed request.
            return moviesList == null ? 0 : moviesList.size();
        }


    }

    /**
     * Same as the box adapter except that it inflates car_packet; here cft holds the car's
     * registration number.
     */
    public class Car_Packet_Adapter extends RecyclerView.Adapter<Car_Packet_Adapter.MyViewHolder> {
        Context context;
        User item;
        private ArrayList<User> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView type_name, qr_name;

            public MyViewHolder(View view) {
                super(view);
                // The context is the application context given in onPostExecute, used only for its
                // assets here.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) view);
                type_name = (TextView) view.findViewById(R.id.type_name);
                qr_name = (TextView) view.findViewById(R.id.qr_name);

            }
        }


        public Car_Packet_Adapter(Context context, ArrayList<User> moviesList) {
            this.context = context;
            this.moviesList = moviesList;
        }

        @Override
        public Car_Packet_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.car_packet, parent, false);

            return new Car_Packet_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Car_Packet_Adapter.MyViewHolder holder, final int position) {
            item = moviesList.get(position);
            holder.qr_name.setText(Html.fromHtml(item.getName()));
            holder.type_name.setText(Html.fromHtml(item.getCft()));

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the car list was never created.
            return moviesList == null ? 0 : moviesList.size();
        }


    }

    /**
     * Same as the box adapter except that it inflates bike_packet; here cft holds the bike's
     * registration number.
     */
    public class Bike_Packet_Adapter extends RecyclerView.Adapter<Bike_Packet_Adapter.MyViewHolder> {
        Context context;
        User item;
        private ArrayList<User> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView type_name, qr_name;

            public MyViewHolder(View view) {
                super(view);
                // Applies the Lato font to every text view in the newly inflated row before its
                // two text views are looked up.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) view);
                type_name = (TextView) view.findViewById(R.id.type_name);
                qr_name = (TextView) view.findViewById(R.id.qr_name);

            }
        }


        public Bike_Packet_Adapter(Context context, ArrayList<User> moviesList) {
            this.context = context;
            this.moviesList = moviesList;
        }

        @Override
        public Bike_Packet_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bike_packet, parent, false);

            return new Bike_Packet_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Bike_Packet_Adapter.MyViewHolder holder, final int position) {
            // The position comes from RecyclerView and is always below getItemCount, so it indexes
            // within the list.
            item = moviesList.get(position);
            holder.qr_name.setText(Html.fromHtml(item.getName()));
            holder.type_name.setText(Html.fromHtml(item.getCft()));

        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the bike list was never created, which keeps the section empty after
            // a failed load.
            return moviesList == null ? 0 : moviesList.size();
        }


    }
}
