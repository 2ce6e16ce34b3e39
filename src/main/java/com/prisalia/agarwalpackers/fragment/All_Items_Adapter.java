/*
 * Lists each item with its name, type, item text and a swipeable pager of its images, and records
 * which items the user ticks for unpacking in the SQLite table addtoallitem. A row shows
 * "Unpacked" when item_unpacked is "1", otherwise "Missing" when missing is "yes", and otherwise a
 * checkbox. Ticking inserts a row for the item and unticking deletes it. On each bind the checkbox
 * is restored by counting that item's rows, so ticks survive scrolling and view reuse. SetMyButton
 * shows the shared generate_pod view while the table has rows. Its click turns every row into the
 * JSON array resultSet through composeJSONfromSQLite and posts it with SubmitUnpackItem. On
 * success the table is emptied and Unpacking_Items is started. The add-image area stores the
 * item's id and QR value in preferences and opens the image editor.
 */
package com.prisalia.agarwalpackers.fragment;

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
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivity;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.delivery_process.Unpacking_Items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Items_Adapter extends RecyclerView.Adapter<All_Items_Adapter.MyViewHolder> {

    Context context;
    /**
     * Rows now shown; filterList replaces it with a filtered list supplied by the fragment.
     */
    private ArrayList<User> moviesList;
    /**
     * Holds whichever item was bound last; each bind overwrites it.
     */
    User item;

    /**
     * Rebuilt on every bind, so each row's pager adapter keeps its own list.
     */
    ArrayList<String> imageId;
    ProgressDialog progressDialog;
    TextView generate_pod;
    /**
     * Reopened by OpenData at the start of every bind, before any query on the table.
     */
    SQLiteDatabase db;
    String productId;
    /**
     * Filled by composeJSONfromSQLite and read by getParams in SubmitUnpackItem, so it must be
     * composed before that request is sent.
     */
    JSONArray resultSet;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView order_txt,article_txt,type_txt,room_txt,item_txt,item_view;
        public LinearLayout room_lay,add_image;
        public CheckBox checkBox;
        public ViewPager image_view_pager;
        public CircleIndicator indicater;

        public MyViewHolder(View view) {
            super(view);

            // Uses the adapter's context, so the adapter must be constructed before any holder is
            // created.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            order_txt = (TextView)view.findViewById(R.id.order_txt);
            article_txt = (TextView)view.findViewById(R.id.article_txt);
            type_txt=(TextView) view.findViewById(R.id.type_txt);
            item_view=(TextView) view.findViewById(R.id.item_view);
            room_txt=(TextView) view.findViewById(R.id.room_txt);
            item_txt=(TextView) view.findViewById(R.id.item_txt);
            checkBox=(CheckBox)view.findViewById(R.id.checkBox);
            image_view_pager=(ViewPager)view.findViewById(R.id.image_view_pager);
            indicater=(CircleIndicator)view.findViewById(R.id.indicater);


            room_lay=(LinearLayout) view.findViewById(R.id.room_lay);
            add_image=(LinearLayout)view.findViewById(R.id.add_image);


        }
    }

    /**
     * generate_pod belongs to the fragment; this adapter only changes its visibility and sets its
     * click listener.
     */
    public All_Items_Adapter(Context context, ArrayList<User> moviesList,TextView generate_pod) {
        this.context = context;
        this.moviesList = moviesList;
        this.generate_pod=generate_pod;
    }

    @Override
    public All_Items_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.all_report_list, parent, false);

        return new All_Items_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(All_Items_Adapter.MyViewHolder holder, final int position) {

        item = moviesList.get(position);

        // Opens the database and makes sure the table exists before the queryNumEntries call and
        // the listeners below use db.
        OpenData();

        // The server strings are parsed as HTML, so any markup in them is rendered and not shown
        // as raw text.
        holder.article_txt.setText(Html.fromHtml(item.getName()));
        holder.type_txt.setText(Html.fromHtml(item.getCmt1()));
        holder.item_txt.setText(Html.fromHtml(item.getCft()));

        JSONArray jsonArray = moviesList.get(position).getCondition_array();
        imageId = new ArrayList<>();
        // An image entry without an "img" field is skipped after its stack trace is printed; the
        // other images are still shown.
        for (int j = 0; j < jsonArray.length(); j++) {
            try {

                String s = jsonArray.getJSONObject(j).getString("img");
                imageId.add(s);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sets generate_pod's visibility from the table, so it is correct even before any checkbox
        // changes.
        SetMyButton();
        MyReportViewPagerAdapter myViewPagerAdapter = new MyReportViewPagerAdapter(context, imageId);
        holder.image_view_pager.setAdapter(myViewPagerAdapter);
        holder.indicater.setViewPager(holder.image_view_pager);

        holder.add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditImageActivity.class);
                UtilMethods.savePreference(context,"delivery","on");
                // The position captured at bind time picks the item whose id and QR value are
                // saved before the editor is opened.
                UtilMethods.savePreference(context,"uniqid",moviesList.get(position).getId());
                UtilMethods.savePreference(context,"serialqr",moviesList.get(position).getCmt2());
                // NEW_TASK lets startActivity run from whatever Context the adapter was given, not
                // only from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        // The unpacked state is checked first, so an item with item_unpacked "1" and missing "yes"
        // shows "Unpacked".
        if (moviesList.get(position).getW().equals("1")){

            holder.checkBox.setVisibility(View.GONE);
            holder.item_view.setVisibility(View.VISIBLE);
            holder.item_view.setText("Unpacked");
            holder.item_view.setTextColor(context.getResources().getColor(R.color.green_color_picker));

        }else {

            if (moviesList.get(position).getL().equals("yes")){

                holder.checkBox.setVisibility(View.GONE);
                holder.item_view.setVisibility(View.VISIBLE);
                holder.item_view.setText("Missing");
                holder.item_view.setTextColor(context.getResources().getColor(R.color.colorPrimary));

            }else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.item_view.setVisibility(View.GONE);
            }
        }

        // Clearing the listener first stops the restore below from firing a reused row's old
        // listener, which would insert or delete rows for the wrong item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Ticked when at least one table row has this product_id; for example id "17" with one
        // stored row shows as ticked, and with none as unticked.
        holder.checkBox.setChecked(DatabaseUtils.queryNumEntries(db, "addtoallitem", "product_id=?", new String[]{moviesList.get(position).getId()}) > 0);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {

                    // One row is added per tick; the id column numbers the rows itself.
                    db.execSQL("insert into addtoallitem (product_id,serialqr) values(?,?) ",
                            new Object[]{moviesList.get(position).getId(),
                                    moviesList.get(position).getCmt2()});
                    SetMyButton();
                }else {
                    // Removes every row for this product_id, including duplicates.
                    db.execSQL("DELETE FROM addtoallitem WHERE product_id=?",
                            new Object[]{moviesList.get(position).getId()});
                    SetMyButton();
                }
            }
        });

        // The same listener is set again on every bind; each copy reads the whole table, so
        // whichever was set last behaves the same.
        generate_pod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cursor c = db.rawQuery("SELECT * FROM addtoallitem", null);

                // Only the first row is read here; it shows that something is ticked, while the
                // full set is read in composeJSONfromSQLite.
                if (c != null && c.moveToFirst()) {
                    productId = c.getString(c.getColumnIndex("product_id"));
                    if(productId !="") {
                        // The dialog must exist before SubmitUnpackItem, which shows it straight
                        // away.
                        progressDialog = new ProgressDialog(v.getRootView().getContext());
                        progressDialog.setMessage("Please Wait..");
                        progressDialog.setCancelable(false);

                        // Composing first fills resultSet with the current rows before the request
                        // reads it.
                        composeJSONfromSQLite();
                        SubmitUnpackItem();
                    }else {
                        Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(context, "Select atleast one item.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void SubmitUnpackItem() {
        RequestQueue queue = Volley.newRequestQueue(context);
        progressDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden on every response, successful or not, so the non-cancelable dialog never
                // stays on screen.
                progressDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject json = new JSONObject(response);

                        Log.e("gr8MSG", json.getString("statuscode"));

                        if (json.getString("statuscode").equals("1")) {

                            Toast toast = Toast.makeText(context, "   Item Unpack Successfully   ", Toast.LENGTH_SHORT);
                            View view = toast.getView();

                            //Gets the TextView from the Toast so it can be edited
                            TextView text = (TextView) view.findViewById(android.R.id.message);
                            text.setTextSize(18);
                            text.setTextColor(context.getResources().getColor(R.color.white));
                            text.setGravity(Gravity.CENTER);
                            text.setCompoundDrawablePadding(16);
                            view.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.login_corner  ));
                            toast.show();

                            // The ticked rows are composed again and then all deleted, so no item
                            // stays ticked after a successful submit.
                            composeJSONfromSQLite();
                            db.execSQL("DELETE FROM addtoallitem ");

                            Intent intent = new Intent(context, Unpacking_Items.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);

                        } else if (json.getString("statuscode").equals("2")) {

                            // On status "2" the server's message is shown and the table is kept,
                            // so the same items can be submitted again.
                            Toast.makeText(context, json.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {

                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A JSON array with one object per ticked row, keyed id, product_id and serialqr,
                // for example [{"id":"1","product_id":"17","serialqr":"A1"}].
                params.put("unpack_data", resultSet.toString());
                params.put("agenda", UtilMethods.getPreferenceString(context, "deliveri_agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(context, "uid"));
                params.put("action", "multiple_unpacked_items");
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
        int socketTimeout = 30000; // 30 seconds
        // A 30 second timeout with 0 retries, so a submit that times out is not sent again.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    private void SetMyButton() {
        Cursor c = db.rawQuery("SELECT * FROM addtoallitem", null);

        // Visible only when the table has at least one row; an empty table hides the button.
        if (c != null && c.moveToFirst()) {
            if(c.getString(c.getColumnIndex("product_id")) !="") {
                generate_pod.setVisibility(View.VISIBLE);
            }else {
                generate_pod.setVisibility(View.GONE);
            }
        }else {
            generate_pod.setVisibility(View.GONE);
        }
        c.close();
    }

    /**
     * Every row becomes an object keyed by column name, with values read as strings and null
     * values stored as "". The array is kept in resultSet and also returned as text.
     */
    public String composeJSONfromSQLite() {
        Cursor cur = db.rawQuery("SELECT * FROM addtoallitem", null);
        resultSet = new JSONArray();
        JSONObject jsonObj = new JSONObject();

        // On an empty table isAfterLast is true at once, so the loop is skipped and resultSet
        // becomes an empty array "[]".
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {

                        if (cur.getString(i) != null) {
                            Log.d("TAG_NAME", cur.getString(i));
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
        Log.d("TAG_NAME", resultSet.toString());
        return String.valueOf(resultSet);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void filterList(ArrayList<User> filteredList) {
        // Only the reference is swapped; the fragment keeps the full list, so a later search can
        // bring items back.
        moviesList = filteredList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list is null when the fragment builds the adapter before any successful load; the
        // list then shows 0 rows.
        if (moviesList == null) {
            return 0;
        }
        return moviesList.size();
    }

    private void OpenData() {
        // Called on every bind; CREATE TABLE IF NOT EXISTS makes the repeated calls keep existing
        // rows.
        db = context.openOrCreateDatabase("SuperDB", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addtoallitem(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,product_id INTEGER,serialqr VARCHAR(50));");
    }

    /**
     * One pager per row, with one page for each image URL of that item.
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
            // An item with no images gives a pager with 0 pages.
            return Images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View imageView = LayoutInflater.from(container.getContext()).inflate(R.layout.report_image_item, container, false);
            ImageView image = (ImageView) imageView.findViewById(R.id.imageView);

            // Picasso loads the URL into the page's ImageView in the background after the page is
            // added.
            Picasso.with(context).load(Images.get(position)).into(image);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so a page matches when it
            // is that very object.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added once the pager no longer needs it.
            container.removeView((View) object);
        }

    }
}
