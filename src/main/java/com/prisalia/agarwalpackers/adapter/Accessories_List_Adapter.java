/*
 * Shows a list of accessory rows, each with a name, a "QTY (...)" label and a delete icon, backed
 * by a list of User items passed in by the caller. Tapping the icon deletes the matching row from
 * a local SQLite database. It picks the bike or car table from the "unit" preference, then removes
 * the item from the displayed list and redraws all rows. The list is shared by reference, so the
 * caller sees the removal too.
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

public class Accessories_List_Adapter extends RecyclerView.Adapter<Accessories_List_Adapter.MyViewHolder> {
    String delete_show_hide;
    User item;
    SQLiteDatabase db;
    JSONObject object = new JSONObject();
    Context context;
    /**
     * Held by reference, not copied; the delete handler changes it, and getItemCount treats a null
     * list as empty.
     */
    private ArrayList<User> moviesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tag_name, qty;
        public LinearLayout tag_lay;
        public ImageView delete_img;

        public MyViewHolder(View view) {
            super(view);

            // Reads the outer adapter's context, so the constructor must set it before
            // RecyclerView asks for holders; the cast requires the inflated row's root to be a
            // ViewGroup.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            tag_name = (TextView) view.findViewById(R.id.tag_name);
            qty = (TextView) view.findViewById(R.id.qty);
            tag_lay = (LinearLayout) view.findViewById(R.id.tag_lay);
            delete_img = (ImageView) view.findViewById(R.id.delete_img);
            // Stored in an adapter-wide field, so every new holder overwrites it with the current
            // preference value.
            delete_show_hide = UtilMethods.getPreferenceString(context, "delete_img");

        }

    }


    public Accessories_List_Adapter(Context appContext, ArrayList<User> moviesList) {
        this.context = appContext;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accessories_adapter_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.tag_name.setText(Html.fromHtml(item.getName()));
        // Concatenating the Spanned result into a String keeps only its text, so any HTML styling
        // in the quantity is dropped.
        holder.qty.setText("QTY (" + Html.fromHtml(item.getCmt1()) + ")");
        holder.delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idddd = moviesList.get(position).getId();
                db = context.openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
                // Creating carList if absent lets the delete run on a database where that table
                // was never made; bikeList gets no such step here, so it must already exist when
                // the unit is bike.
                db.execSQL("CREATE TABLE IF NOT EXISTS carList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,   " +
                        "Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50));");
                // Matches on the autoincrement primary key, which is taken from the User's getId.
                // A bike being edited ("unit" bike) keeps its accessories in bikeList.
                if (UtilMethods.getPreferenceString(context, "unit").equals("bike")) {
                    db.execSQL("DELETE FROM bikeList WHERE id=?", new Object[]{idddd});
                } else {
                    db.execSQL("DELETE FROM carList WHERE id=?", new Object[]{idddd});
                }
                // Removing by object deletes the first equal element; notifyDataSetChanged then
                // rebinds every row, so later items shift down one position.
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
        return moviesList == null ? 0 : moviesList.size();
    }
}
