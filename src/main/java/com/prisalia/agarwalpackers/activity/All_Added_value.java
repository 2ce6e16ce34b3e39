/*
 * Shows the items already added to the current agenda, in four sections: unit, box, car and bike.
 * onCreate reads saved preferences, builds the layout and, when a network connection is active,
 * runs the All_List_items task; otherwise it swaps in a no-network layout with a retry link. The
 * task sends five requests to one web service and fills four User lists and five counts held in
 * activity fields. onPostExecute binds those lists to four RecyclerViews, labels the section
 * headers and draws the count badge on the cart menu item that onCreateOptionsMenu stored. The
 * header taps, the cart item and back navigation write preferences before they start the next
 * screen.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.Box_list_adapter;
import com.prisalia.agarwalpackers.adapter.CustomScrollView;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.Unit_box_list_adapter;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.all_items.Bike_Items;
import com.prisalia.agarwalpackers.all_items.Bike_list_adapter;
import com.prisalia.agarwalpackers.all_items.Box_Items;
import com.prisalia.agarwalpackers.all_items.Car_items;
import com.prisalia.agarwalpackers.all_items.Car_list_adapter;
import com.prisalia.agarwalpackers.all_items.Unit_Items;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Added_value extends AppCompatActivity {

    /**
     * The four section lists. cat_list shows car items, because the car adapter is attached to it.
     */
    RecyclerView roomlist,boxlist,cat_list,bike_list;
    /**
     * Opened in onCreate. The only other use in this class is making sure the saveitem table
     * exists.
     */
    SQLiteDatabase db;
    Unit_box_list_adapter adapter;
    Box_list_adapter box_list_adapter;
    Car_list_adapter car_list_adapter;
    Bike_list_adapter bike_list_adapter;
    /**
     * All four are read from preferences in onCreate. action_txt becomes the action bar title, and
     * order_view decides whether the review panel is shown.
     */
    String delete_value,language_id,action_txt,order_view;
    /**
     * Raw responses, one per request. They are written on the task's worker thread and read
     * afterwards on the UI thread in onPostExecute.
     */
    JSONObject UnitObject,BoxObject,CarObject,BikeObject,allItemObject;
    private ArrayList<User> moviesList;
    TextView unit_txt,box_txt,car_txt,bike_txt;
    /**
     * A section's list is created only when its response has statuscode "1". Otherwise the field
     * keeps whatever value it had before, null on a first run.
     */
    ArrayList<User> myTagArrYList,myBoxArrYList,myCarArrYList,myBikeArrYList;
    private ProgressDialog pDialog;
    LinearLayout itel_list_lay,box_list_lay,bike_item_lay,car_items_lay;
    CustomScrollView all_list_lay;
    /**
     * Counts parsed from the total_items response. all_item_count sets the cart badge and the
     * redirect when it is zero, and the cart click saves all five to preferences.
     */
    int all_item_count,myunit,mybox,mycar,mybike;
    RelativeLayout  no_item;
    /**
     * Assigned in onCreateOptionsMenu and used by onPostExecute to show the total count.
     */
    MenuItem cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // language_id is sent as a parameter in every web-service request.
        language_id= UtilMethods.getPreferenceString(this,"language_id");
        UtilMethods.savePreference(this, "All_Items", "All_Items");

        // Stores "added" under delete_value before the value is read back two lines below.
        UtilMethods.savePreference(this, "delete_value", "added");

        delete_value= UtilMethods.getPreferenceString(getApplicationContext(),"delete_value");
        action_txt=UtilMethods.getPreferenceString(getApplicationContext(),"title");
        order_view=UtilMethods.getPreferenceString(getApplicationContext(),"view");

        db = openOrCreateDatabase("AppDb", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes this a no-op once the table is there, so it runs safely on every
        // launch.
        db.execSQL("CREATE TABLE IF NOT EXISTS saveitem(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ItemImg VARCHAR(50),ItemName VARCHAR(50),ItemSubName VARCHAR(50),ItemTags VARCHAR(50));");

        setContentView(R.layout.activity_all__added_value);
        // This must run after setContentView so the views it walks already exist. It is used again
        // below on the no-network layout.
        final ReplaceFont replaceFont = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        // The title text from the "title" preference is wrapped in a span that covers its full
        // length, so the whole title uses the custom font.
        SpannableString s = new SpannableString(action_txt);
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // The dialog is not cancelable. It is shown in onPreExecute and dismissed at the end of
        // onPostExecute, so it blocks the screen while the requests run.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        roomlist=(RecyclerView)findViewById(R.id.roomlist);
        boxlist=(RecyclerView)findViewById(R.id.boxlist);
        cat_list=(RecyclerView)findViewById(R.id.cat_list);
        bike_list=(RecyclerView)findViewById(R.id.bike_list);
        itel_list_lay=(LinearLayout)findViewById(R.id.itel_list_lay);
        box_list_lay=(LinearLayout)findViewById(R.id.box_list_lay);
        bike_item_lay=(LinearLayout)findViewById(R.id.bike_item_lay);
        car_items_lay=(LinearLayout)findViewById(R.id.car_items_lay);

        all_list_lay=(CustomScrollView)findViewById(R.id.all_list_lay);
        unit_txt=(TextView)findViewById(R.id.unit_txt);
        box_txt=(TextView)findViewById(R.id.box_txt);
        bike_txt=(TextView)findViewById(R.id.bike_txt);
        car_txt=(TextView)findViewById(R.id.car_txt);

        // Each of the four header taps saves its category under the "Items" preference and then
        // opens that category's screen.
        unit_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Unit_Items.class);
                UtilMethods.savePreference(getApplicationContext(), "Items", "Unit_Items");

                startActivity(in);
            }
        });

        box_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Box_Items.class);
                UtilMethods.savePreference(getApplicationContext(), "Items", "Box_Items");
                startActivity(in);
            }
        });

        bike_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Bike_Items.class);
                UtilMethods.savePreference(getApplicationContext(), "Items", "Bike_Items");
                startActivity(in);
            }
        });

        car_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), Car_items.class);
                UtilMethods.savePreference(getApplicationContext(), "Items", "Car_items");
                startActivity(in);
            }
        });

        // In the review the supervisor goes on to the agenda's details and to its payment.
        if (order_view.equals("review")) {
            findViewById(R.id.review_lay).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.agenda_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Agenda_Details.class));
            }
        });
        findViewById(R.id.payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), Payment_Page.class));
            }
        });

        // Connectivity is checked once, at creation. A connection lost later is not detected here.
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            new All_List_items().execute();

        } else {
            // This replaces the whole content view. The views found earlier stay in the fields but
            // are no longer displayed.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

            TextView   try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry starts a new instance of this activity, which repeats the connectivity
                    // check, without finishing the current one.
                    Intent intent = new Intent(getApplicationContext(),All_Added_value.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The home button goes through onBackPressed, so it gets the same preference reset and
     * navigation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread.
     * The fields it writes in the background must therefore be read only after it finishes.
     */
    public class All_List_items extends AsyncTask<Integer, Void, Void> {

        protected void onPreExecute() {
            super.onPreExecute();

            showDialog();
        }

        @Override
        protected Void doInBackground(Integer... params) {

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://www.service-host.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();

            // All five requests carry the same language_id, sid (the "uid" preference) and agenda
            // (the "agenda_id" preference). Only the action value differs.
            List<NameValuePair> paramsunit = new ArrayList<NameValuePair>();
            List<NameValuePair> paramsbox = new ArrayList<NameValuePair>();
            List<NameValuePair> paramsbike = new ArrayList<NameValuePair>();
            List<NameValuePair> paramscar = new ArrayList<NameValuePair>();
            List<NameValuePair> paramsallitem = new ArrayList<NameValuePair>();

            paramsunit.add(new BasicNameValuePair("action","unit_list"));
            paramsunit.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsunit.add(new BasicNameValuePair("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramsunit.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));
            Log.e("vaues",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")+" ---"+UtilMethods.getPreferenceString(getApplicationContext(),"uid"));

            paramsbox.add(new BasicNameValuePair("action","box_list"));
            paramsbox.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsbox.add(new BasicNameValuePair("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramsbox.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));

            paramscar.add(new BasicNameValuePair("action","car_list"));
            paramscar.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramscar.add(new BasicNameValuePair("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramscar.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));

            paramsbike.add(new BasicNameValuePair("action","bike_list"));
            paramsbike.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsbike.add(new BasicNameValuePair("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramsbike.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));

            paramsallitem.add(new BasicNameValuePair("action","total_items"));
            paramsallitem.add(new BasicNameValuePair("language_id", language_id));
            paramsallitem.add(new BasicNameValuePair("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramsallitem.add(new BasicNameValuePair("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));

                // The five calls run one after another on the same worker thread, so the wait is
                // the sum of all five round trips.
                UnitObject = jParser.getJSONFromUrl(pending_url, paramsunit);
                BoxObject = jParser.getJSONFromUrl(pending_url, paramsbox);
                CarObject = jParser.getJSONFromUrl(pending_url, paramscar);
                BikeObject = jParser.getJSONFromUrl(pending_url, paramsbike);
                allItemObject = jParser.getJSONFromUrl(pending_url, paramsallitem);

                // One handler covers the count parsing and all four list builds. A JSONException
                // at any step skips every step after it. For example, a missing "box" count key
                // leaves every list unbuilt.
                try {

                    // The counts arrive as strings. A "total" of "7" becomes 7. A
                    // NumberFormatException from a non-numeric value is not a JSONException, so
                    // this catch does not handle it.
                    all_item_count= Integer.parseInt(allItemObject.getString("total"));
                    myunit= Integer.parseInt(allItemObject.getString("units"));
                    mybox= Integer.parseInt(allItemObject.getString("box"));
                    mycar= Integer.parseInt(allItemObject.getString("car"));
                    mybike= Integer.parseInt(allItemObject.getString("bike"));

                    if (BoxObject.getString("statuscode").equals("1")) {

                        // The box fields go into the generic User slots: BoxType into name,
                        // BoxSize into dockno, Tagname into cmt1 and PackerName into item_check1,
                        // along with id, img and article_no.
                        JSONArray jsonArray = BoxObject.getJSONArray("boxs_data");
                        myBoxArrYList = new ArrayList<User>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            User item = new User();
                            item.setId(jsonArray.getJSONObject(i).getString("id"));
                            item.setName(jsonArray.getJSONObject(i).getString("BoxType"));
                            item.setDockno(jsonArray.getJSONObject(i).getString("BoxSize"));
                            item.setCmt1(jsonArray.getJSONObject(i).getString("Tagname"));
                            item.setItem_check1(jsonArray.getJSONObject(i).getString("PackerName"));
                            item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                            item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));

                            myBoxArrYList.add(item);
                        }
                    }

                    if (UnitObject.getString("statuscode").equals("1")) {

                        // The unit rows use the same slots as the boxes, with UnitName as the name
                        // and SubUnitName in dockno.
                        JSONArray jsonArray = UnitObject.getJSONArray("units_data");
                        myTagArrYList = new ArrayList<User>();

                       for (int i = 0; i < jsonArray.length(); i++)
                       {
                            User item = new User();
                            item.setId(jsonArray.getJSONObject(i).getString("id"));
                            item.setName(jsonArray.getJSONObject(i).getString("UnitName"));
                            item.setDockno(jsonArray.getJSONObject(i).getString("SubUnitName"));
                            item.setCmt1(jsonArray.getJSONObject(i).getString("Tagname"));
                            item.setItem_check1(jsonArray.getJSONObject(i).getString("PackerName"));
                            item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                            item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));

                            myTagArrYList.add(item);
                        }
                    }

                    if (CarObject.getString("statuscode").equals("1")) {

                        // Car rows: RegnNo goes into name, Model into dockno, CarPrice into cmt1
                        // and PolicyNo into item_check1. The accessory_data array is stored whole
                        // through setComment.
                        JSONArray jsonArray = CarObject.getJSONArray("car_data");
                        myCarArrYList = new ArrayList<User>();

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            User item = new User();
                            item.setId(jsonArray.getJSONObject(i).getString("id"));
                            item.setName(jsonArray.getJSONObject(i).getString("RegnNo"));
                            item.setDockno(jsonArray.getJSONObject(i).getString("Model"));
                            item.setCmt1(jsonArray.getJSONObject(i).getString("CarPrice"));
                            item.setItem_check1(jsonArray.getJSONObject(i).getString("PolicyNo"));
                            item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                            item.setComment(jsonArray.getJSONObject(i).getJSONArray("accessory_data"));
                            item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));

                            myCarArrYList.add(item);
                        }
                    }

                    if (BikeObject.getString("statuscode").equals("1")) {

                        // The bike rows map the same way as the cars, except that BikePrice takes
                        // the price slot.
                        JSONArray jsonArray = BikeObject.getJSONArray("bike_data");

                        myBikeArrYList = new ArrayList<User>();

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            User item = new User();
                            item.setId(jsonArray.getJSONObject(i).getString("id"));
                            item.setName(jsonArray.getJSONObject(i).getString("RegnNo"));
                            item.setDockno(jsonArray.getJSONObject(i).getString("Model"));
                            item.setCmt1(jsonArray.getJSONObject(i).getString("BikePrice"));
                            item.setItem_check1(jsonArray.getJSONObject(i).getString("PolicyNo"));
                            item.setImg1(jsonArray.getJSONObject(i).getString("img"));
                            item.setComment(jsonArray.getJSONObject(i).getJSONArray("accessory_data"));
                            item.setArticle_no(jsonArray.getJSONObject(i).getString("article_no"));

                            myBikeArrYList.add(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            return null;
        }

        /**
         * Every section is handled the same way. Its layout is hidden when the statuscode is "2";
         * otherwise its header is labelled with its count. In both cases the adapter is then bound
         * to its list.
         */
        @Override
        protected void onPostExecute(Void result) {

            RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(All_Added_value.this);

            try {
                if (BoxObject.getString("statuscode").equals("2")) {
                    box_list_lay.setVisibility(View.GONE);
                }else {

                    // A count above 1 gets an HTML label. With mybox = 3 it reads "Box Items(3)
                    // View More", and the two parts take different colors. A count of 0 or 1 gets
                    // the plain text "Box Item(1) ".
                    if (mybox > 1)
                    {

                        String left = getColoredSpanned("Box Items", "#444242");
                        String right = getColoredSpanned("View More", "#01A368");

                        box_txt.setText(Html.fromHtml(left + "(" + String.valueOf(mybox) + ") " + right));
                    }
                    else
                    {
                        box_txt.setText("Box Item(" + String.valueOf(mybox) + ") ");
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Each RecyclerView gets its own LinearLayoutManager, because one layout manager
            // cannot be attached to two RecyclerViews at once.
            boxlist.setLayoutManager(mLayoutManager1);

            box_list_adapter=new Box_list_adapter(getApplicationContext(),myBoxArrYList);
            boxlist.setAdapter(box_list_adapter);
            boxlist.setItemAnimator(new DefaultItemAnimator());
            // With nested scrolling off, the list scrolls along with the outer CustomScrollView
            // instead of taking the scroll gesture itself.
            boxlist.setNestedScrollingEnabled(false);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(All_Added_value.this);

            try {
                if (UnitObject.getString("statuscode").equals("2")) {
                    itel_list_lay.setVisibility(View.GONE);
                }else {
                    // Same label rule as the boxes. With myunit = 2 the header shows "Unit
                    // Items(2) View More".
                    if (myunit > 1)
                    {

                        String left = getColoredSpanned("Unit Items", "#444242");
                        String right = getColoredSpanned("View More", "#01A368");

                        unit_txt.setText(Html.fromHtml(left + "(" + String.valueOf(myunit) + ") " + right));
                    }
                    else
                    {
                        unit_txt.setText("Unit Item(" + String.valueOf(myunit) + ") ");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            roomlist.setLayoutManager(mLayoutManager);

            adapter=new Unit_box_list_adapter(getApplicationContext(),myTagArrYList);
            roomlist.setAdapter(adapter);
            roomlist.setItemAnimator(new DefaultItemAnimator());
            roomlist.setNestedScrollingEnabled(false);


            RecyclerView.LayoutManager bikeLayoutManager = new LinearLayoutManager(All_Added_value.this);

            try {
                if (BikeObject.getString("statuscode").equals("2")) {
                    bike_item_lay.setVisibility(View.GONE);
                }else {
                    // With mybike = 0 or 1, the plain "Bike Item(n) " label is used.
                    if (mybike > 1)
                    {

                        String left = getColoredSpanned("Bike Items", "#444242");
                        String right = getColoredSpanned("View More", "#01A368");

                        bike_txt.setText(Html.fromHtml(left + "(" + String.valueOf(mybike) + ") " + right));
                    }
                    else
                    {
                        bike_txt.setText("Bike Item(" + String.valueOf(mybike) + ") ");
                    }

                    }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            bike_list.setLayoutManager(bikeLayoutManager);

            bike_list_adapter=new Bike_list_adapter(getApplicationContext(),myBikeArrYList);
            bike_list.setAdapter(bike_list_adapter);
            bike_list.setItemAnimator(new DefaultItemAnimator());
            bike_list.setNestedScrollingEnabled(false);

            RecyclerView.LayoutManager carLayoutManager = new LinearLayoutManager(All_Added_value.this);

            try {
                if (CarObject.getString("statuscode").equals("2")) {
                    car_items_lay.setVisibility(View.GONE);
                }else {
                    // Same label rule for cars, whose list is cat_list.
                    if (mycar > 1)
                    {

                        String left = getColoredSpanned("Car Items", "#444242");
                        String right = getColoredSpanned("View More", "#01A368");

                        car_txt.setText(Html.fromHtml(left + "(" + String.valueOf(mycar) + ") " + right));
                    }
                    else
                    {
                        car_txt.setText("Car Item(" + String.valueOf(mycar) + ") ");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            cat_list.setLayoutManager(carLayoutManager);

            car_list_adapter=new Car_list_adapter(getApplicationContext(),myCarArrYList);
            cat_list.setAdapter(car_list_adapter);
            cat_list.setItemAnimator(new DefaultItemAnimator());
            cat_list.setNestedScrollingEnabled(false);

            // The badge is rebuilt from the total count on each load. A total of 0 hides the
            // number and leaves only the cart icon.
            cart.setIcon(buildCounterDrawable(all_item_count, R.drawable.ic_menu_cart));

            // With no items at all, this opens All_Item_Activyt without finishing this screen.
            if (all_item_count==0)
            {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);

                startActivity(intent);
            }
            // Dismissing the dialog last keeps it on screen until all four sections and the badge
            // are set.
            hideDialog();
        }
    }

    private void showDialog() {
        // The isShowing check avoids a second show() when the dialog is already visible.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        // dismiss() is called only while the dialog is visible, so calling hideDialog twice does
        // nothing the second time.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * The back key first lets the base class handle it, then clears "title" and "view" so a later
     * screen does not reuse the review or all-items mode, and then opens All_Item_Activyt.
     */
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
        UtilMethods.savePreference(getApplicationContext(), "title", "");
        UtilMethods.savePreference(getApplicationContext(), "view", "");
        startActivity(intent);
    }

    /**
     * Inflates the home menu and turns on the cart item. Its click reopens this activity in the
     * "all" view with the title "All Items", after saving the five counts from the last load.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Keeping the item in a field lets onPostExecute replace its icon once the total count is
        // known.
        cart = menu.findItem(R.id.cart);
        cart.setVisible(true);
        cart.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(getApplicationContext(), All_Added_value.class);

                UtilMethods.savePreference(getApplicationContext(), "title", "All Items");
                UtilMethods.savePreference(getApplicationContext(), "view", "all");
                UtilMethods.savePreference(getApplicationContext(), "all_items", all_item_count);
                UtilMethods.savePreference(getApplicationContext(), "all_unit", myunit);
                UtilMethods.savePreference(getApplicationContext(), "all_box", mybox);
                UtilMethods.savePreference(getApplicationContext(), "all_car", mycar);
                UtilMethods.savePreference(getApplicationContext(), "all_bike", mybike);
                startActivity(intent);
                return true;
            }
        });

        return true;
    }

    /**
     * Turns the count into a menu icon. It inflates counter_menuitem_layout over the given
     * background and either hides the counter panel for 0 or shows the count with a leading space
     * ("5" becomes " 5"). It then measures and lays out the view at its natural size and snapshots
     * it into a bitmap.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {

        // Converting the int to a String and back gives the same value. For count = 4, ress is 4.
        int ress = Integer.parseInt(String.valueOf(count));
        Log.e("ress", String.valueOf(ress));

        View view = LayoutInflater.from(this).inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);


        if (ress == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText(" " + ress);
        }

        // UNSPECIFIED specs let the view take its own preferred size. layout() then gives it those
        // bounds, which it needs before it can be drawn into a cache.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap is copied before caching is turned off, because turning it off releases
        // the cache the copy is taken from.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Different colors in One text
     */

    private String getColoredSpanned(String text, String color) {
        // Builds a font tag for Html.fromHtml. For ("View More", c) it returns "<font color=c>View
        // More</font>", with the color value unquoted.
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }
}
