/*
 * Shows a list of User records in a RecyclerView, one complete_task_list row per entry.
 * onCreateViewHolder inflates a row, and the holder applies the Lato font and looks up its views
 * once. onBindViewHolder then fills those views from the User at the row's position, renders each
 * string as HTML, and makes the mobile number place a phone call. The constructor keeps a
 * reference to the list it is given, so the row count and the rows follow whatever that list holds
 * when they are bound.
 */
package com.prisalia.agarwalpackers.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class Complete_Task_Adapter extends RecyclerView.Adapter<Complete_Task_Adapter.MyViewHolder> {

    String task,uid, language_id;
    AlertDialog dialogalert,cameraDialog;
    User item;
    int launchTarget;
    double lat,lng;
    ProgressDialog pDialog,Pdialog;

    JSONObject object = new JSONObject();
    SQLiteDatabase db = null;
    Context context;
    ArrayList<String> array=new ArrayList<>();
    /**
     * Holds one row's views so binding does not repeat findViewById. Its constructor reads the
     * outer adapter's context, so the adapter must have a non-null context before any row is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name,agenda,address,to_address,mobile,agrndano,p_type,type,date,time,deny,accept,address_cus;
        public LinearLayout accepts,item_list;
        public ImageView route_icon;
        public MyViewHolder(View view) {
            super(view);
            // The font is swapped across the whole inflated row before the individual views are
            // fetched, and it is loaded from the app assets through the adapter's context.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");

            fontChanger.replaceFonts((ViewGroup) view);

            name = (TextView) view.findViewById(R.id.c_name);
            agenda = (TextView) view.findViewById(R.id.agenda);
            address = (TextView) view.findViewById(R.id.address);
            to_address = (TextView) view.findViewById(R.id.to_address);
            mobile = (TextView) view.findViewById(R.id.mobile);
            agrndano = (TextView) view.findViewById(R.id.agrndano);
            type = (TextView) view.findViewById(R.id.type);
            p_type = (TextView) view.findViewById(R.id.p_type);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            deny = (TextView) view.findViewById(R.id.deny);
            accept = (TextView) view.findViewById(R.id.accept);
            address_cus = (TextView) view.findViewById(R.id.address_cus);
            accepts = (LinearLayout) view.findViewById(R.id.accepts);
            route_icon=(ImageView) view.findViewById(R.id.route_icon);
            item_list=(LinearLayout) view.findViewById(R.id.item_list);
        }



    }


    /**
     * Rows in display order: position n in the RecyclerView shows moviesList.get(n).
     */
    private ArrayList<User> moviesList;

    public Complete_Task_Adapter(Context context,ArrayList<User> moviesList) {
        this.context = context;
        this.moviesList = moviesList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.complete_task_list, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        // keep this row's user for the call listener; the field changes on every bind
        final User boundItem = item;


        // Every field goes through Html.fromHtml, so entities and tags in server text are
        // rendered, not shown literally; for example "A &amp; B" displays as "A & B".
        holder.name.setText(Html.fromHtml(item.getName()));
        holder.address_cus.setText(Html.fromHtml(item.getFromAddress()));
        holder.address.setText(Html.fromHtml(item.getMapFromAddress()));
        holder.to_address.setText(Html.fromHtml(item.getMapToAddress()));
        holder.mobile.setText(Html.fromHtml(item.getMobile()));
        holder.type.setText(Html.fromHtml(item.getPlacment()));
        holder.agrndano.setText(Html.fromHtml(item.getCmt1()));
        holder.p_type.setText(Html.fromHtml(item.getProcess_type()));
        holder.date.setText(Html.fromHtml(item.getP_Date()));
        holder.time.setText(Html.fromHtml(item.getP_Time()));
        // A new listener is set on each bind and replaces the one left from the row's previous
        // position.
        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly rather than opening the dialer, and Android
                // requires the CALL_PHONE permission for it. The NEW_TASK flag lets startActivity
                // work when context is not an Activity.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:"+boundItem.getMobile()));
                context.startActivity(callIntent);
            }
        });

    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);



    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view stays empty instead of failing.
        return moviesList == null ? 0 : moviesList.size();
    }
}
