/*
 * Each User's getName holds a document URI and getCmt1 its description. A row shows the URI's last
 * path segment as its title, and a tap sends an ACTION_VIEW Intent with the full URI to another
 * app. The context given to the constructor loads the fonts and starts that Intent.
 */
package com.prisalia.agarwalpackers.help;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

/**
 * Lists help documents with their descriptions; a tap opens the document.
 */
public class Help_PDF_adapter extends RecyclerView.Adapter<Help_PDF_adapter.MyViewHolder> {
    private ArrayList<User> moviesList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description;

        public MyViewHolder(View view) {
            super(view);
            // Uses the adapter's context, which the constructor sets before any holder can be
            // created.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);
            name = (TextView) view.findViewById(R.id.name);
            description = (TextView) view.findViewById(R.id.details);
        }
    }

    public Help_PDF_adapter(Context context, ArrayList<User> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.work_log_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only the last path segment is shown: a name ending in "/docs/guide.pdf" displays
        // "guide.pdf".
        holder.name.setText(Uri.parse(moviesList.get(position).getName()).getLastPathSegment());
        holder.description.setText(moviesList.get(position).getCmt1());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the full URI, not the short label, to whichever app handles viewing it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(moviesList.get(position).getName()));
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return moviesList == null ? 0 : moviesList.size();
    }
}
