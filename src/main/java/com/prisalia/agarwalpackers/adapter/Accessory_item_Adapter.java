/*
 * Displays a read-only list of accessories, one row per User item. Each row shows the name, a
 * second text taken from getFromAddress in the QTY column, and a condition from getImg1, or "Not
 * Added" when that value is empty. Rows get the Lato font when created, and nothing in a row
 * reacts to taps.
 */
package com.prisalia.agarwalpackers.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.delivery_process.PackingViewPagerAdapter;

import java.util.ArrayList;

public class Accessory_item_Adapter extends RecyclerView.Adapter<Accessory_item_Adapter.MyViewHolder> {
    User item;
    Accessory_item_Adapter all_product_adapter;
    ArrayList<User> all_product_ArrayList;
    AlertDialog dialogalert, imagealert;
    PackingViewPagerAdapter adapter;
    String agenda;
    ProgressDialog pDialog;
    ArrayList<String> imageId = new ArrayList<String>();
    ArrayList<String> Name = new ArrayList<String>();
    ArrayList<String> details = new ArrayList<String>();
    String language_id;
    private ArrayList<User> moviesList;
    private Activity activity;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Accessory, QTY, Conditions;

        public MyViewHolder(View view) {
            super(view);

            // Depends on the outer context, so the adapter must be constructed before any holder
            // exists; the font replacement cast needs the row's root to be a ViewGroup.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            Accessory = (TextView) view.findViewById(R.id.Accessory);
            QTY = (TextView) view.findViewById(R.id.QTY);
            Conditions = (TextView) view.findViewById(R.id.Conditions);
            // Lands in an adapter-wide field, so each new holder overwrites it with the current
            // preference value.
            language_id = UtilMethods.getPreferenceString(context, "language_id");

        }

    }


    public Accessory_item_Adapter(Context appContext, ArrayList<User> moviesList) {
        this.context = appContext;
        // The list is kept by reference; later changes by the caller appear once the adapter is
        // notified.
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.accessory_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        item = moviesList.get(position);
        holder.Accessory.setText(Html.fromHtml(item.getName()));
        // The quantity column reads the from-address field of User, not a dedicated quantity
        // field.
        holder.QTY.setText(Html.fromHtml(item.getFromAddress()));
        // getImg1 must not return null here; an empty value shows "Not Added", while any other
        // value, such as "Good", is rendered as HTML.
        if (item.getImg1().isEmpty() && item.getImg1().equals("")) {
            holder.Conditions.setText("Not Added");
        } else {
            holder.Conditions.setText(Html.fromHtml(item.getImg1()));
        }




    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return moviesList == null ? 0 : moviesList.size();
    }





}
