/*
 * Lists items for an unloading step, each row showing text, a swipeable image pager built from the
 * item's condition entries, and a checkbox backed by a local SQLite table named addtounload.
 * Checking a box inserts that item's id and serial into the table, and unchecking deletes it.
 * After each change, SetMyButton shows either the host's unpack_process view or its unpack_all
 * view depending on whether the table holds a row. unpack_process turns the table into a JSON
 * array and posts it with Volley, and a success reply clears the table and opens Unpacking_Items.
 * The db handle is opened by OpenData on every bind, and resultSet must be filled by
 * composeJSONfromSQLite before SubmitUnpackItem's request reads it.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unload_Items_Adapter extends RecyclerView.Adapter<Unload_Items_Adapter.MyViewHolder> {
    Context context;
    /**
     * Views owned by the host screen; every bind replaces their click listeners and SetMyButton
     * toggles their visibility.
     */
    TextView unpack_process,unpack_all;
    private ArrayList<User> moviesList;
    User item;
    /**
     * Holds only the first table row's product_id, used to test that a selection exists.
     */
    String productId;
    /**
     * Filled by composeJSONfromSQLite and read later inside getParams when Volley sends the
     * request, so it must be built before the request is queued.
     */
    JSONArray resultSet;
    /**
     * Reassigned by OpenData on every bind; the listeners below use whatever handle is current.
     */
    SQLiteDatabase db;
    /**
     * Created in the unpack_process click handler before SubmitUnpackItem calls show on it.
     */
    ProgressDialog progressDialog;
    /**
     * Rebuilt as a new list on each bind, so every row's pager gets its own list.
     */
    ArrayList<String> imageId;

    public Unload_Items_Adapter(Context context, ArrayList<User> itemList, TextView unpack_process, TextView unpack_all) {
        this.context = context;
        this.moviesList = itemList;
        this.unpack_process = unpack_process;
        this.unpack_all = unpack_all;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public ViewPager  image_view_pager;
        public CircleIndicator indicater;
        public TextView order_txt,type_txt,article_txt,room_txt,item_txt,unloaded_items;
        public CheckBox checkBox;
        public LinearLayout room_lay;

        public MyViewHolder(View view) {
            super(view);
            // The font is applied to the whole inflated row tree once, when the holder is created.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            order_txt = (TextView)view.findViewById(R.id.order_txt);
            article_txt = (TextView)view.findViewById(R.id.article_txt);
            type_txt = (TextView)view.findViewById(R.id.type_txt);
            room_txt = (TextView)view.findViewById(R.id.room_txt);
            item_txt = (TextView)view.findViewById(R.id.item_txt);
            checkBox = (CheckBox)view.findViewById(R.id.checkBox);
            image_view_pager = (ViewPager)view.findViewById(R.id.image_view_pager);
            indicater = (CircleIndicator) view.findViewById(R.id.indicater);
            room_lay = (LinearLayout)view.findViewById(R.id.room_lay);
            unloaded_items = (TextView)view.findViewById(R.id.unloaded_items);


        }
    }

    /**
     * Pages through image URL strings, one page per entry, each loaded by Picasso into an inflated
     * ImageView.
     */
    public class MyReportViewPagerAdapter extends PagerAdapter{
        Context context;
        ArrayList<String> Images;

        public MyReportViewPagerAdapter(Context context, ArrayList<String> Images) {
            this.context = context;
            this.Images = Images;
        }

        @Override
        public int getCount() {
            // An empty list gives a pager with no pages.
            return Images.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.report_image_item,container, false);
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
            Picasso.with(context).load(Images.get(position)).into(imageView);
            // The page view must be added to the container here; the returned view is the key
            // object that isViewFromObject compares by identity and destroyItem removes.
            container.addView(viewItem);
            return viewItem;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {

            container.removeView((View) object);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.unload_report_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Stored in the shared item field, which is overwritten by every bind.
        item = moviesList.get(position);
        // Must run before the checkbox query below, which needs the db handle.
        OpenData();

        holder.article_txt.setText(Html.fromHtml(item.getName()));
        holder.type_txt.setText(Html.fromHtml(item.getCmt1()));
        holder.item_txt.setText(Html.fromHtml(item.getCft()));

        JSONArray array = moviesList.get(position).getCondition_array();

        imageId = new ArrayList<>();

        // Collects the "img" string of each condition object. A JSONException on one entry skips
        // only that entry, so three entries with the second lacking "img" give two images.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = null;
            try {
                object = array.getJSONObject(i);
                String images = object.getString("img");
                imageId.add(images);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // A W value of "1" marks the item as already unpacked: the label replaces the checkbox, so
        // it can no longer be selected.
        if (moviesList.get(position).getW().equals("1")){
            holder.unloaded_items.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            holder.unloaded_items.setText("Unpacked");
        } else {
            holder.unloaded_items.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
        }


        // Brings the two host views in line with the table each time a row is bound.
        SetMyButton();
        MyReportViewPagerAdapter pagerAdapter = new MyReportViewPagerAdapter(context,imageId);
        holder.image_view_pager.setAdapter(pagerAdapter);
        holder.indicater.setViewPager(holder.image_view_pager);

        // Clearing the listener first stops setChecked below from firing the previous binding's
        // listener on a recycled holder, which would insert or delete a row for an old position.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The checked state comes from counting table rows with this product id, so selections
        // survive scrolling and recycling.
        holder.checkBox.setChecked(DatabaseUtils.queryNumEntries(db, "addtounload", "product_id=?", new String[]{moviesList.get(position).getId()}) > 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Stores the id with getCmt2 as serialqr; these two columns are what
                    // composeJSONfromSQLite later sends.
                    db.execSQL("insert into addtounload (product_id,serialqr) values(?,?) ", new Object[]{moviesList.get(position).getId(), moviesList.get(position).getCmt2()});
                    SetMyButton();
                } else {


                    // Removes every row with this product id, then refreshes the buttons.
                    db.execSQL("DELETE FROM addtounload WHERE product_id=?", new Object[]{moviesList.get(position).getId()});
                    SetMyButton();

                }
            }
        });

        // Replaced on every bind, but the handler does not use position, so whichever row was
        // bound last sets the same behaviour.
        unpack_process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectQuery = "SELECT * FROM addtounload";

                Cursor c = db.rawQuery(selectQuery, null);
                // Only the first row is read, as a check that at least one item is selected.
                if (c != null && c.moveToFirst()) {

                    productId = c.getString(c.getColumnIndex("product_id"));
                    if(!"".equals(productId)) {
                        // The dialog is built from the clicked view's root context. The dialog is
                        // created and composeJSONfromSQLite runs before SubmitUnpackItem, which
                        // shows the dialog and sends resultSet.
                        progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please Wait..");
                        progressDialog.setCancelable(false);
                        composeJSONfromSQLite();
                        SubmitUnpackItem();
                    }
                    else {

                        Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();

                    }
                }
                else {

                    Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        unpack_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, Unpacking_Items.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Clears all selections before opening Unpacking_Items. FLAG_ACTIVITY_NEW_TASK
                // lets the start work from a context that is not an activity.
                db.execSQL("DELETE FROM addtounload");

                context.startActivity(intent);
            }
        });

    }

    /**
     * Shows unpack_process when the table's first row has a non-empty product_id, and unpack_all
     * otherwise, including when the table is empty. After it runs, exactly one of the two is
     * visible.
     */
    private void SetMyButton() {
        String selectQuery = "SELECT * FROM addtounload";

        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && c.moveToFirst()) {

            String n = c.getString(c.getColumnIndex("product_id"));

            if(!"".equals(n)) {
                unpack_process.setVisibility(View.VISIBLE);
                unpack_all.setVisibility(View.GONE);
            }
            else {
                unpack_all.setVisibility(View.VISIBLE);
                unpack_process.setVisibility(View.GONE);
            }
        }
        else {
            unpack_all.setVisibility(View.VISIBLE);
            unpack_process.setVisibility(View.GONE);
        }
    }

    private void SubmitUnpackItem() {

        // A new request queue is created for each submission.
        RequestQueue queue = Volley.newRequestQueue(context);
        progressDialog.show();
        String NEWURL = "https://www.service.example/index.php?Api/webservice";
        // Request a string response from the provided URL.
        StringRequest sr = new StringRequest(Request.Method.POST,NEWURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A statuscode of "1" means success: a styled toast appears, the table is
                        // cleared and Unpacking_Items opens. "2" shows the server's statusmessage.
                        // Any other code, or a reply that is not JSON, shows nothing further.
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));

                        String code = (jsonObject.getString("statuscode"));

                        if (code.equals("1")) {
                            Toast toast = Toast.makeText(context, "   Successfully unpack item ", Toast.LENGTH_SHORT);

                            View toastView = toast.getView();

                            // Styles the toast's default view by finding its standard message
                            // TextView.
                            TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                            toastMessage.setTextSize(18);
                            toastMessage.setTextColor(context.getResources().getColor(R.color.white));
                            toastMessage.setGravity(Gravity.CENTER);
                            toastMessage.setCompoundDrawablePadding(16);
                            toastView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                            toast.show();

                            Intent intent = new Intent(context, Unpacking_Items.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            // Cleared before the next screen starts, so it opens with no items
                            // selected.
                            db.execSQL("DELETE FROM addtounload");

                            context.startActivity(intent);

                        }
                        else if(code.equals("2")){
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e){

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog is hidden, and the selections stay in the
                // table.
                progressDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when sending. unpack_data is the JSON array of table rows,
                // each shaped like {"product_id":"...","serialqr":"..."}, and the other fields
                // come from stored preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("unpack_data", resultSet.toString());
                params.put("agenda", UtilMethods.getPreferenceString(context, "deliveri_agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(context, "uid"));
                params.put("action","multiple_unpacked_items");
                params.put("language_id", UtilMethods.getPreferenceString(context, "language_id"));
                Log.e("msg",params.toString());

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the form encoding used for the parameters above.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };

        // 30000 ms timeout with zero retries, so the POST is sent once and the backoff multiplier
        // has no effect.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void OpenData() {
        // Opened on every call; CREATE TABLE IF NOT EXISTS makes repeated calls leave existing
        // rows in place.
        db = context.openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addtounload"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "product_id INTEGER,"
                + "serialqr VARCHAR(50));");
    }

    /**
     * Walks the two selected columns of each row into a JSON object, using column names as keys
     * and putting "" for null values. An empty table yields "[]" because the cursor is already
     * past its end. Callers rely on the resultSet field, not the returned string.
     */
    public String composeJSONfromSQLite(){

        String selectQuery = "SELECT product_id,serialqr FROM addtounload ";

        Cursor cur = db.rawQuery(selectQuery, null);

        resultSet  = new JSONArray();
        JSONObject returnObj = new JSONObject();
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++)
            {
                if (cur.getColumnName(i) != null)
                {
                    try
                    {
                        if( cur.getString(i) != null ){

                            rowObject.put(cur.getColumnName(i) ,  cur.getString(i));
                        }
                        else
                        {
                            rowObject.put( cur.getColumnName(i) ,  "" );
                        }
                    }
                    catch( Exception e ) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            resultSet .put(rowObject);
            cur.moveToNext();
        }
        cur.close();

        Log.e("TAG_NAME", resultSet.toString() );

        return String.valueOf(resultSet);

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return moviesList == null ? 0 : moviesList.size();
    }
}
