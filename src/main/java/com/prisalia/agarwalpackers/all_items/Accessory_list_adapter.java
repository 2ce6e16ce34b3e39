/*
 * RecyclerView adapter that shows one row per User. It puts the name into acc, the dock number
 * into qty and cmt1 into con, and hides the con_lay row section when cmt1 is empty. Each holder is
 * inflated from accessory_item_list, and its fonts are replaced once when it is created.
 */
package com.prisalia.agarwalpackers.all_items;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class Accessory_list_adapter extends RecyclerView.Adapter<Accessory_list_adapter.MyViewHolder> {

    private ArrayList<User> moviesList;
    User item;
    private ArrayList<User> myTagArrYList;
    Context context;
    BottomSheetDialog bottomSheetDialog;

    SQLiteDatabase db;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView acc, qty, con;
        public LinearLayout con_lay;

        public MyViewHolder(View view) {
            super(view);
            // Uses the context stored by the constructor, so fonts are swapped once per created
            // holder rather than on every bind.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),
                    "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);
            acc = (TextView) view.findViewById(R.id.acc);
            qty = (TextView) view.findViewById(R.id.qty);
            con = (TextView) view.findViewById(R.id.con);
            con_lay = (LinearLayout) view.findViewById(R.id.con_lay);
        }


    }


    JSONObject object = new JSONObject ();

    public Accessory_list_adapter(Context context, ArrayList<User> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accessory_item_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The item field is overwritten on every bind and so holds whichever row was bound last.
        item = moviesList.get(position);


        // Html.fromHtml renders any markup in the stored strings instead of showing it as raw
        // text.
        holder.acc.setText(Html.fromHtml(item.getName()));
        holder.qty.setText(Html.fromHtml(item.getDockno()));

        holder.con.setText(Html.fromHtml(item.getCmt1()));
        // Only an exactly empty cmt1 hides the section; a whitespace-only value still shows it.
        if(item.getCmt1().equals("")){

            holder.con_lay.setVisibility(View.GONE);
        } else {
            // recycled holders may still be hidden from an earlier item
            holder.con_lay.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so the adapter can be attached before data exists.
        return moviesList == null ? 0 : moviesList.size();
    }



}
