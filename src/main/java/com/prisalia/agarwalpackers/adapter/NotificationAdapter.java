/*
 * Shows notifications in a RecyclerView. Each row has a title from getName and a description from
 * getDelivery_status, both parsed as HTML, and an icon that Picasso loads from the getImg1 URL.
 * Each holder applies the Lato font when it is created. onBindViewHolder reads only the list and
 * the context, and the item field is overwritten on every bind.
 */
package com.prisalia.agarwalpackers.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    SQLiteDatabase db = null;
    ProgressDialog pDialog;
    private ArrayList<User> moviesList;
    String task;
    JSONObject object = new JSONObject();
    User item;
    Context context;
    AlertDialog cameraDialog;
    ArrayList<String> array = new ArrayList<String>();


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView til;
        public TextView des;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);

            // The font is replaced across the row's view tree before the child views are looked
            // up.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            til = (TextView) view.findViewById(R.id.til);
            des = (TextView) view.findViewById(R.id.des);
            icon = (ImageView) view.findViewById(R.id.icon);

        }
    }


    public NotificationAdapter(Context contexts, ArrayList<User> moviesList) {
        this.context = contexts;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notic_item_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        item = moviesList.get(position);

        // Html.fromHtml turns markup in the title and description into styled text.
        holder.til.setText(Html.fromHtml(item.getName()));

        holder.des.setText(Html.fromHtml(item.getDelivery_status()));
        // Picasso loads the icon asynchronously. A new request for the same ImageView replaces one
        // still pending on a recycled holder.
        Picasso.with(context)
                .load(moviesList.get(position).getImg1()).into(holder.icon);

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
