/*
 * Lists items with a name and a quantity in a RecyclerView and lets the user delete a row from the
 * local SQLite table itemlist. Each holder applies the Lato font and reads the "delete_img"
 * preference to decide whether its delete icon shows. A delete tap removes the row's id from the
 * database, removes the item from the in-memory list and then redraws the whole list.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class Item_List_Adapter extends RecyclerView.Adapter<Item_List_Adapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    /**
     * Holds the last value read from the "delete_img" preference. Every holder constructor
     * overwrites it.
     */
    String delete_show_hide;
    JSONObject object = new JSONObject();
    /**
     * Holds the row bound most recently. Each onBindViewHolder call overwrites it.
     */
    User item;
    Context context;
    SQLiteDatabase db;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tag_name;
        public TextView myqty;
        public LinearLayout tag_lay;
        public ImageView delete_img;

        public MyViewHolder(View view) {
            super(view);
            // The font is replaced across the row's whole view tree before the child views are
            // looked up.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            tag_name = (TextView) view.findViewById(R.id.tag_name);
            myqty = (TextView) view.findViewById(R.id.myqty);
            tag_lay = (LinearLayout) view.findViewById(R.id.tag_lay);
            delete_img = (ImageView) view.findViewById(R.id.delete_img);

            // The preference is read once per holder. A change therefore reaches only holders
            // created after it, and recycled holders keep their earlier visibility.
            delete_show_hide = UtilMethods.getPreferenceString(context, "delete_img");


            // Only the exact string "show" makes the icon visible. Any other value hides it and
            // frees its space.
            if (delete_show_hide.equals("show")) {
                delete_img.setVisibility(View.VISIBLE);
            } else {
                delete_img.setVisibility(View.GONE);
            }
        }
    }


    public Item_List_Adapter(Context contexts, ArrayList<User> moviesList) {
        this.context = contexts;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        // The name and quantity go through Html.fromHtml, so markup in the stored strings renders
        // as styled text.
        holder.tag_name.setText(Html.fromHtml(item.getName()));
        holder.myqty.setText("Qty: " + Html.fromHtml(item.getCmt1()));
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound. Its id is what gets
                // deleted.
                String idddd=moviesList.get(position).getId();
                db = context.openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
                // Creating the table if it is absent keeps the DELETE from failing on a fresh
                // database.
                db.execSQL("CREATE TABLE IF NOT EXISTS itemlist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ItemName VARCHAR(50),ItemQty VARCHAR(50));");
                // The id is passed as a bound argument, not joined into the SQL text.
                db.execSQL("DELETE FROM itemlist WHERE id=?", new Object[]{idddd});
                // notifyDataSetChanged rebinds every row, which refreshes the positions the click
                // listeners capture after the removal.
                moviesList.remove(moviesList.get(position));
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null == moviesList ? 0 : moviesList.size());
    }

}
