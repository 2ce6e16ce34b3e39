/*
 * Binds each User into a row that shows name, type and item text, a swipeable strip of condition
 * images, and either a "Reported" label or a selection checkbox. Checking a row inserts its id and
 * QR value into the local "addtoarray" table, and unchecking deletes them. After each change,
 * SetMyButton shows report_items only while that table's first row has a non-empty product_id, and
 * shows all_items otherwise. Pressing report_items turns the table into a JSON array, posts it,
 * and on success clears the table and opens Unpacking_Items. OpenData must run before any table
 * access, which is why binding calls it first.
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

public class Report_Items_Adapter extends RecyclerView.Adapter<Report_Items_Adapter.MyViewHolder> {

    /**
     * Row currently being bound, overwritten on every bind.
     */
    User item;
    private ArrayList<User> moviesList;
    Context context;
    TextView report_items, all_items;
    /**
     * Opened by OpenData on every bind, then shared by the row listeners, SetMyButton and
     * composeJSONfromSQLite.
     */
    SQLiteDatabase db;
    String productId;
    ProgressDialog progressDialog;
    /**
     * Filled by composeJSONfromSQLite and read later in getParams, so it must be built before the
     * request is queued.
     */
    JSONArray resultSet;
    /**
     * Image URLs of the row being bound, rebuilt on each bind and handed to that row's pager
     * adapter.
     */
    ArrayList<String> imageId;

    /**
     * report_items and all_items are views outside the list, kept so the adapter can toggle their
     * visibility and wire their clicks.
     */
    public Report_Items_Adapter(Context context, ArrayList<User> data, TextView report_items, TextView all_items) {
        this.context = context;
        this.moviesList = data;
        this.report_items = report_items;
        this.all_items = all_items;

    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflating recycler item view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.delivery_report_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        item = moviesList.get(position);


        // Opens the database and ensures the table exists before queryNumEntries and SetMyButton
        // below read it.
        OpenData();

        // Html.fromHtml renders any markup inside the field values instead of showing the tags.
        holder.article_txt.setText(Html.fromHtml(item.getName()));
        holder.type_txt.setText(Html.fromHtml(item.getCmt1()));
        holder.item_txt.setText(Html.fromHtml(item.getCft()));


        JSONArray array = moviesList.get(position).getCondition_array();
        imageId = new ArrayList<String>();

        // Each condition entry must be an object with an "img" key; entries without one are logged
        // and skipped, so the pager gets only the URLs it found.
        for (int i = 0; i < array.length(); i++) {
            try {
                String images = array.getJSONObject(i).getString("img");
                imageId.add(images);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // "yes" marks a row as already reported: it shows the label and hides the checkbox, so the
        // row cannot be selected again.
        if (moviesList.get(position).getL().equals("yes")){
            holder.item_view.setVisibility(View.VISIBLE);
            holder.item_add.setVisibility(View.GONE);
            holder.item_view.setText("Reported");
            holder.item_view.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.item_view.setVisibility(View.GONE);
            holder.item_add.setVisibility(View.VISIBLE);
        }

        // Re-syncs the outside buttons with the table on every bind, not only when a checkbox
        // changes.
        SetMyButton();

        MyReportViewPagerAdapter pagerAdapter = new MyReportViewPagerAdapter(context, imageId);
        holder.image_view_pager.setAdapter(pagerAdapter);
        holder.indicater.setViewPager(holder.image_view_pager);



        // The old listener is removed first so that restoring the state on a recycled view does
        // not fire an insert or delete meant for another row.
        holder.item_add.setOnCheckedChangeListener(null);
        // The checked state comes from the table, not the view, so a selection survives scrolling;
        // for example, one stored row with product_id 12 gives a count of 1, and the box is
        // checked.
        holder.item_add.setChecked(DatabaseUtils.queryNumEntries(db, "addtoarray", "product_id=?", new String[]{String.valueOf(moviesList.get(position).getId())}) > 0);
        holder.item_add.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The QR value stored alongside the id comes from getCmt2 and is sent later as
                    // qrValue.
                    db.execSQL("insert into addtoarray (product_id,qrValue) values(?, ?) ", new Object[]{String.valueOf(moviesList.get(position).getId()), String.valueOf(moviesList.get(position).getCmt2())});
                    SetMyButton();
                } else {
                    db.execSQL("DELETE FROM addtoarray WHERE product_id=?", new Object[]{String.valueOf(moviesList.get(position).getId())});
                    SetMyButton();
                }
            }
        });

        // Both outside listeners are reassigned on every bind; they read only the table, so
        // whichever row was bound last behaves the same.
        report_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor c = db.rawQuery("SELECT * FROM addtoarray", null);
                // Only the first stored row is inspected; an empty table or an empty product_id
                // shows the same toast.
                if (c != null && c.moveToFirst()) {
                    productId = c.getString(c.getColumnIndex("product_id"));
                    if (!"".equals(productId)) {
                        // The dialog is created here and shown by SubmitUnpackItem.
                        progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please Wait..");
                        progressDialog.setCancelable(false);
                        // Must run before SubmitUnpackItem because getParams sends resultSet.
                        composeJSONfromSQLite();
                        SubmitUnpackItem();
                    } else {
                        Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();
                }


            }
        });

        all_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, Unpacking_Items.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The selections are cleared before leaving, so none carry over to the next visit.
                db.execSQL("DELETE FROM addtoarray");
                context.startActivity(intent);
            }
        });

    }

    /**
     * Reads only the first row: any stored row with a non-empty product_id shows report_items,
     * while an empty table shows all_items.
     */
    private void SetMyButton() {
        Cursor c = db.rawQuery("SELECT * FROM addtoarray", null);
        if (c != null && c.moveToFirst()) {
            String uid = c.getString(c.getColumnIndex("product_id"));
            if (!"".equals(uid)) {
                report_items.setVisibility(View.VISIBLE);
                all_items.setVisibility(View.GONE);
            } else {
                all_items.setVisibility(View.VISIBLE);
                report_items.setVisibility(View.GONE);
            }
        } else {
            all_items.setVisibility(View.VISIBLE);
            report_items.setVisibility(View.GONE);
        }
    }

    private void SubmitUnpackItem() {

        // A new request queue is created for each submission.
        RequestQueue queue = Volley.newRequestQueue(context);
        progressDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.hide();
                // An empty body shows a retry toast; statuscode "1" means success and "2" shows
                // the server's statusmessage. Any other code or unparsable JSON leaves the screen
                // as it was, with the dialog hidden.
                if (response.equals("")) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", (jsonObject.getString("statuscode")));
                        if (jsonObject.getString("statuscode").equals("1")) {

                            Toast toast = Toast.makeText(context, "   Thank You    ", Toast.LENGTH_SHORT);
                            View toastView = toast.getView();
                            TextView toastMessage = (TextView) toastView.findViewById(android.R.id.message);
                            toastMessage.setTextSize(18);
                            toastMessage.setTextColor(context.getResources().getColor(R.color.white));
                            toastMessage.setGravity(Gravity.CENTER);
                            toastMessage.setCompoundDrawablePadding(16);
                            toastView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            toast.show();


                            // On success the table is cleared and the list screen opens as a new
                            // task, because the context may not be an activity.
                            Intent intent = new Intent(context, Unpacking_Items.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            db.execSQL("DELETE FROM addtoarray");
                            context.startActivity(intent);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the dialog is hidden; the table keeps the selections, so
                // pressing report_items again resends them.
                progressDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // report_data carries the array, for example
                // [{"product_id":"12","qrValue":"..."}]; the other fields come from saved
                // preferences.
                params.put("report_data", resultSet.toString());
                params.put("agenda", UtilMethods.getPreferenceString(context, "deliveri_agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(context, "uid"));
                params.put("action", "report_items");
                params.put("language_id", UtilMethods.getPreferenceString(context, "language_id"));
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

        // 30 second timeout with zero retries, so the POST is sent once and the backoff multiplier
        // has no effect.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    private void OpenData(){
        // The same private database is reopened on each bind; CREATE TABLE IF NOT EXISTS leaves
        // existing rows untouched.
        db = context.openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addtoarray(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,qrValue VARCHAR(50));");

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != moviesList ? moviesList.size() : 0);
    }

    /**
     * View holder class
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView  order_txt, article_txt, type_txt, item_view, room_txt, item_txt;
        public CheckBox item_add, checkBox;
        public ViewPager image_view_pager;
        public LinearLayout room_lay;
        public CircleIndicator indicater;

        public MyViewHolder(View view) {
            super(view);

            // Applies the font to every view in the row once, when the holder is created, not on
            // each bind.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            order_txt = (TextView) view.findViewById(R.id.order_txt);
            article_txt = (TextView) view.findViewById(R.id.article_txt);
            type_txt = (TextView) view.findViewById(R.id.type_txt);
            item_view = (TextView) view.findViewById(R.id.item_view);
            room_txt = (TextView) view.findViewById(R.id.room_txt);
            item_txt = (TextView) view.findViewById(R.id.item_txt);
            item_add = (CheckBox) view.findViewById(R.id.item_add);
            checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            image_view_pager = (ViewPager) view.findViewById(R.id.image_view_pager);
            indicater = (CircleIndicator) view.findViewById(R.id.indicater);
            room_lay = (LinearLayout) view.findViewById(R.id.room_lay);


        }
    }


    /**
     * Each table row becomes an object keyed by column name, with values read as strings and SQL
     * NULL stored as ""; for example, the row (12, NULL) becomes {"product_id":"12","qrValue":""}.
     * The result is both stored in resultSet and returned.
     */
    public String composeJSONfromSQLite() {
        Cursor cur = db.rawQuery("SELECT product_id,qrValue FROM addtoarray ", null);
        resultSet = new JSONArray();
        JSONObject returnValue;
        returnValue = new JSONObject();
        // On an empty table moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the result is "[]".
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {

                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }

            }
            resultSet.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        Log.e("TAG_NAME", resultSet.toString());
        return resultSet.toString();
    }

    /**
     * Serves one page per image URL for a row's ViewPager.
     */
    public class MyReportViewPagerAdapter extends PagerAdapter {

        Context context;
        ArrayList<String> Images;

        public MyReportViewPagerAdapter(Context context, ArrayList<String> Images) {
            this.context = context;
            this.Images = Images;
        }

        @Override
        public int getCount() {
            return Images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.report_image_item, container, false);

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
            // Picasso loads the URL asynchronously into the page's ImageView.
            Picasso.with(context).load(Images.get(position)).into(imageView);

            container.addView(view);

            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page view from the ViewPager
            container.removeView((View) object);
        }
    }
}
