/*
 * RecyclerView adapter over User rows. It shows each name, parsed as HTML, in a row whose delete
 * icon is hidden. The hint TextView passed in is shown or hidden each time the RecyclerView asks
 * for the item count.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;

import java.util.ArrayList;

/**
 * Lists the tags of an item. The "add tags" text shows only while there is no list.
 */
public class Tag_List_Adapter extends RecyclerView.Adapter<Tag_List_Adapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    TextView tags;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tag_name;

        public MyViewHolder(View view) {
            super(view);
            // Creates the Typeface from assets again for every holder made, not once per adapter.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            tag_name = (TextView) view.findViewById(R.id.tag_name);
            ((ImageView) view.findViewById(R.id.delete_img)).setVisibility(View.GONE);
        }
    }

    public Tag_List_Adapter(Context context, ArrayList<User> moviesList, TextView tags) {
        this.context = context;
        this.moviesList = moviesList;
        this.tags = tags;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_adapter_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Html.fromHtml turns markup or entities in the name, such as &amp;, into styled text.
        holder.tag_name.setText(Html.fromHtml(moviesList.get(position).getName()));
    }

    @Override
    public int getItemCount() {
        // A null list differs from an empty one: an empty list hides the hint and shows no rows.
        if (null == moviesList) {
            tags.setVisibility(View.VISIBLE);
            return 0;
        } else {
            tags.setVisibility(View.GONE);
            return moviesList.size();
        }
    }
}
