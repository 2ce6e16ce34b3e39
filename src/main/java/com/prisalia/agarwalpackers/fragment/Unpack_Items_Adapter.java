/*
 * Lists unpack items in a RecyclerView. Each row shows the item's text, a swipeable pager of its
 * condition images and a checkbox whose state is kept in the local SQLite table addtounpackitem.
 * Binding a row opens the database and restores the checkbox from whether a row with that
 * product_id exists; after that, ticking inserts a row and unticking deletes it. The row's buttons
 * store the item's id and serial in preferences before opening the image editor or zoom screen,
 * and the shared POD view clears the whole table when it opens the POD screen.
 * composeJSONfromSQLite reads that table back as a JSON string through the same db handle.
 */
package com.prisalia.agarwalpackers.fragment;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivity;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.delivery_process.GeneratePod;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unpack_Items_Adapter extends RecyclerView.Adapter<Unpack_Items_Adapter.MyViewHolder> {
    /**
     * Source list for rows, replaced wholesale by filterList. The click listeners read it by
     * position at click time, so they act on whichever list is current when clicked.
     */
    private ArrayList<User> moviesList;
    Context context;
    TextView generate_pod;
    User item;
    /**
     * Set by OpenData on each bind; every insert, delete, count and query here goes through it, so
     * composeJSONfromSQLite needs a bind to have run first.
     */
    SQLiteDatabase db;
    /**
     * Rebuilt on each bind with the image URLs of the row being bound, then handed to that row's
     * pager adapter.
     */
    ArrayList<String> imageId;
    String productId;
    JSONArray resultSet;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView order_txt,article_txt,type_txt,image_count,room_txt,item_txt;
        public LinearLayout room_lay,add_image;
        public CheckBox checkBox;
        public ViewPager image_view_pager;
        public CircleIndicator indicater;
        public ImageView view_img;
        public MyViewHolder(View view) {
            super(view);
            // Applies the Lato font to the row's views before they are looked up, using the
            // adapter's context rather than the view's.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf"); fontChanger.replaceFonts((ViewGroup) view);
            order_txt=(TextView)view.findViewById(R.id.order_txt);
            article_txt=(TextView)view.findViewById(R.id.article_txt);
            type_txt=(TextView)view.findViewById(R.id.type_txt);
            image_count=(TextView)view.findViewById(R.id.image_count);
            room_txt=(TextView)view.findViewById(R.id.room_txt);
            item_txt=(TextView)view.findViewById(R.id.item_txt);
            checkBox=(CheckBox)view.findViewById(R.id.checkBox);
            image_view_pager=(ViewPager)view.findViewById(R.id.image_view_pager);
            indicater=(CircleIndicator)view.findViewById(R.id.indicater);
            room_lay=(LinearLayout)view.findViewById(R.id.room_lay);
            add_image=(LinearLayout)view.findViewById(R.id.add_image);
            view_img=(ImageView)view.findViewById(R.id.view_img);
        }
    }

    /**
     * gn_pod is a view outside the list; its click listener is set from onBindViewHolder.
     */
    public Unpack_Items_Adapter(Context mcontext, ArrayList<User> moviesList,TextView gn_pod) {
        this.context=mcontext;
        this.moviesList = moviesList;
        this.generate_pod=gn_pod;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.unpack_report_list, parent, false); return new MyViewHolder(itemView); }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // item is an adapter field, so it holds the row bound most recently, not necessarily a row
        // that is on screen.
        item = moviesList.get(position);
        // Opens or creates SuperDB and makes sure the table exists, each time any row binds.
        OpenData();
        holder.article_txt.setText(Html.fromHtml(item.getName()));
        holder.type_txt.setText(Html.fromHtml(item.getCmt1()));
        holder.item_txt.setText(Html.fromHtml(item.getCft()));
        holder.order_txt.setText(Html.fromHtml(item.getLate_immediate()));
        JSONArray array= moviesList.get(position).getCondition_array();
        // Unpacked_img is a count held as text: "0" hides the label, and any other value shows it,
        // e.g. "3" gives "3 new image added".
        if (moviesList.get(position).getUnpacked_img().equals("0")){ holder.image_count.setVisibility(View.GONE); }else {
            holder.image_count.setVisibility(View.VISIBLE); holder.image_count.setText(moviesList.get(position).getUnpacked_img()+" new image added"); }
        imageId = new ArrayList<>();
        // Takes the "img" string from each condition object. An object without "img" throws
        // JSONException, which is logged and that entry skipped, so the pager can hold fewer
        // images than the array has objects.
        for (int i=0; i<array.length(); i++){ try { String images=array.getJSONObject(i).getString("img"); imageId.add(images); } catch (JSONException e) {
            e.printStackTrace(); } }
        MyReportViewPagerAdapter pagerAdapter = new MyReportViewPagerAdapter(context,imageId);
        // The indicator is bound after the adapter is set so its dots match this row's image
        // count.
        holder.image_view_pager.setAdapter(pagerAdapter); holder.indicater.setViewPager(holder.image_view_pager);
        holder.add_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent = new Intent(context, EditImageActivity.class);
                // The item's id and serial travel to the editor through shared preferences, not
                // intent extras; "delivery" is set to "on" only on this path.
                UtilMethods.savePreference(context,"delivery","on");
                UtilMethods.savePreference(context,"uniqid",moviesList.get(position).getId());
                UtilMethods.savePreference(context,"serialqr",moviesList.get(position).getCmt2());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context handed to the
                // adapter is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); context.startActivity(intent); } });
        holder.view_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent = new Intent(context, ImageZoom.class);
                UtilMethods.savePreference(context,"uniqid",moviesList.get(position).getId());
                UtilMethods.savePreference(context,"serialqr",moviesList.get(position).getCmt2());
                UtilMethods.savePreference(context,"itemName",moviesList.get(position).getName());
                // itemName and tab_value are written only on the zoom path, not by the add-image
                // path.
                UtilMethods.savePreference(context,"tab_value","1");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); context.startActivity(intent); } });
        // Detaching the listener first stops setChecked below from firing a recycled row's old
        // listener, which would insert or delete a table row for a different item.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Checked when at least one addtounpackitem row has this product_id, so the tick survives
        // scrolling and rebinding.
        holder.checkBox.setChecked(DatabaseUtils.queryNumEntries(db, "addtounpackitem", "product_id=?", new String[]{moviesList.get(position).getId()}) > 0);
        // A ticked row hides order_txt, matching what the listener does on a tick.
        holder.order_txt.setVisibility(holder.checkBox.isChecked() ? View.GONE : View.VISIBLE);
        // add_image starts visible on every bind whatever the tick state; only a later untick
        // hides it.
        holder.add_image.setVisibility(View.VISIBLE);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){ holder.order_txt.setVisibility(View.GONE);holder.add_image.setVisibility(View.VISIBLE);
                    // Each tick adds one row. The untick delete below removes every row for that
                    // product_id, so repeated ticks are cleared by a single untick.
                    db.execSQL("insert into addtounpackitem (product_id,serialqr) values(?,?) ",
                            new Object[]{moviesList.get(position).getId(), moviesList.get(position).getCmt2()});
                } else { holder.order_txt.setVisibility(View.VISIBLE);holder.add_image.setVisibility(View.GONE);
                    db.execSQL("DELETE FROM addtounpackitem WHERE product_id=?", new Object[]{moviesList.get(position).getId()}); } } });
        // The listener on this shared view is set again on every bind, and the one set last is the
        // one that runs. It opens GeneratePod and then deletes every row from addtounpackitem,
        // clearing all ticks.
        generate_pod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { Intent intent = new Intent(context, GeneratePod.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                db.execSQL("DELETE FROM addtounpackitem");
            } }); }
    /**
     * Swaps in the given list as is and redraws every row.
     */
    public void filterList(ArrayList<User> filteredList) {
        moviesList = filteredList;
        notifyDataSetChanged();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (null != moviesList ? moviesList.size() : 0);
    }

    /**
     * CREATE TABLE IF NOT EXISTS makes repeated calls leave the existing table and its rows alone.
     */
    private void OpenData(){
        db = context.openOrCreateDatabase("SuperDB", context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS addtounpackitem"
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"product_id INTEGER," +
                "serialqr VARCHAR(50));");
    }
    /**
     * Walks every row of addtounpackitem and returns them as a JSON array string, one object per
     * row keyed by column name with each value as text. E.g. a row with id 1, product_id 42 and
     * null serialqr becomes {"id":"1","product_id":"42","serialqr":""}; an empty table gives "[]".
     */
    public String composeJSONfromSQLite(){
        Cursor cur = db.rawQuery("SELECT * FROM addtounpackitem", null);
        resultSet = new JSONArray();
        JSONObject rowObject = new JSONObject();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
            for( int i=0 ;  i< totalColumn ; i++ )
            {
                if( cur.getColumnName(i) != null )
                {
                    try
                    {
                        if( cur.getString(i) != null )
                        {
                            Log.d("TAG_NAME", cur.getString(i) );
                            rowObject.put( cur.getColumnName(i) ,  cur.getString(i) );
                        }
                        else
                        {
                            // SQL NULL is stored as an empty string so that every object has the
                            // same keys.
                            rowObject.put( cur.getColumnName(i) ,  "" );
                        }
                    }
                    catch( Exception e )
                    {
                        // A failure on one column is logged and that column left out; the row
                        // object is still added.
                        Log.d("TAG_NAME", e.getMessage()  );
                    }
                }
            }
            resultSet.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        Log.d("TAG_NAME", resultSet.toString() );

        return String.valueOf(resultSet);
    }
    /**
     * Pages one row's image URLs, each page loading its URL into an ImageView with Picasso.
     */
    public class MyReportViewPagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> Images;
        public MyReportViewPagerAdapter(Context context, ArrayList<String> number_string) {
            this.context = context;
            this.Images = number_string;
        }
        @Override
        public int getCount() { return Images.size();
        }
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View viewItem = layoutInflater.inflate(R.layout.report_image_item, container, false);
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
            Picasso.with(context).load(Images.get(position)).into(imageView);
            // The page has to be added to the container here; destroyItem removes that same view.
            container.addView(viewItem);
            return viewItem;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object);
        }
    }
}
