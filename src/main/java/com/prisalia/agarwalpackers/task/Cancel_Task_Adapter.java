/*
 * Binds each User in the list to a row of the cancel_task_list layout, passing names, addresses,
 * phone numbers, date, time and yes/no options through Html.fromHtml. The adapter keeps the
 * context and list given to its constructor. onCreateViewHolder inflates a row, MyViewHolder looks
 * up its views once, and onBindViewHolder fills them for each position. Taps on a row either open
 * a dialog with the full instruction text or place a phone call to the row's mobile number.
 */
package com.prisalia.agarwalpackers.task;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import org.json.JSONObject;

public class Cancel_Task_Adapter extends RecyclerView.Adapter<Cancel_Task_Adapter.MyViewHolder> {
    ProgressDialog Pdialog;
    AlertDialog dialogalert;
    /**
     * Dialog last opened by any row's read link; its OK handler dismisses whichever dialog this
     * field holds when tapped.
     */
    AlertDialog cameraDialog;
    ProgressDialog pDialog;
    ArrayList<String> array = new ArrayList<>();
    JSONObject object = new JSONObject();
    SQLiteDatabase db = null;
    String task, uid,language_id;
    double dist;
    int launchTarget;
    Context context;
    LatLng from_lo,to_lo;
    double lat,lng;
    /**
     * Rows shown by the adapter; the caller's list is kept as is, so its changes appear once the
     * RecyclerView is notified.
     */
    private ArrayList<User> moviesList;
    /**
     * Row currently being bound, shared across calls; the click handlers read moviesList by the
     * captured position instead, so they don't depend on this field's later value.
     */
    User item;
    public Cancel_Task_Adapter(Context context, ArrayList<User> moviesList) {
        this.context=context;
        this.moviesList = moviesList;
    }

    @Override
    public Cancel_Task_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancel_task_list, parent, false);
        return new Cancel_Task_Adapter.MyViewHolder(itemView);
    }

    /**
     * Each text and switch is set on every bind, since recycled holders still carry the previous
     * row's values.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        item = moviesList.get(position);
        holder.name.setText(Html.fromHtml(item.getName()));
        holder.address_cus.setText(Html.fromHtml(item.getFromAddress()));
        holder.address.setText(Html.fromHtml(item.getMapFromAddress()));
        holder.to_address.setText(Html.fromHtml(item.getMapToAddress()));
        holder.mobile.setText(Html.fromHtml(item.getMobile()));
        holder.type.setText(Html.fromHtml(item.getPlacment()));
        holder.agrndano.setText(Html.fromHtml(item.getCmt1()));
        holder.floor.setText(Html.fromHtml(item.getFloor()));
        holder.altermobile.setText(Html.fromHtml(item.getAltmobile()));
        holder.p_type.setText(Html.fromHtml(item.getProcess_type()));
        holder.date.setText(Html.fromHtml(item.getP_Date()));
        holder.time.setText(Html.fromHtml(item.getP_Time()));
        Log.e("timee", String.valueOf(Html.fromHtml(item.getP_Time())));

        holder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows this row's full instruction text in a non-cancelable dialog built from
                // error_msg, which only its OK text closes.
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = factory.inflate(R.layout.error_msg, null);
                // The dialog view is inflated outside the row, so its fonts must be replaced here
                // apart from the holder's.
                ReplaceFont replaceFont = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                replaceFont.replaceFonts((ViewGroup) dialogView);

                final TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
                final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
                mymsg.setText(Html.fromHtml(moviesList.get(position).getInstructionNewTask()));

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        cameraDialog.dismiss();
                    }
                });

                alert.setView(dialogView);
                alert.setView(dialogView);
                alert.setCancelable(false);
                cameraDialog = alert.create();
                cameraDialog.show();
            }
        });

        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once; it starts only when CALL_PHONE is already granted,
                // otherwise the tap does nothing. NEW_TASK is set because the stored context may
                // not be an Activity.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + moviesList.get(position).getMobile()));

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }

            }
        });

        holder.inst.setText(Html.fromHtml(item.getInstructionNewTask()));
        // The read link shows only when the instruction text, after HTML is stripped, exceeds 25
        // characters: 30 characters shows it, exactly 25 hides it.
        String maxWord = holder.inst.getText().toString();
        if (maxWord.length() > 25) {
            holder.read.setVisibility(View.VISIBLE);
        } else {
            holder.read.setVisibility(View.GONE);
        }

        // ORs the underline flag into the existing paint flags, so the link looks like a hyperlink
        // and keeps its other flags.
        holder.read.setPaintFlags(holder.read.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.intrustion.setText(Html.fromHtml(item.getAnyinstruction()));
        // A value of exactly "No" turns the switch off, replaces the text with "No Instruction"
        // and hides the read link even if the length check above showed it.
        if (moviesList.get(position).getAnyinstruction().equals("No")) {
            holder.anyInstriction.setChecked(false);
            holder.inst.setText("No Instruction");
            holder.read.setVisibility(View.GONE);

        } else
        {
            holder.anyInstriction.setChecked(true);
            // The lift branch below always runs next and overwrites timing, so the shown timing
            // follows the lift value.
            holder.timing.setText("Yes  -" + moviesList.get(position).getLift_open_time() + " - " + moviesList.get(position).getLift_closed_time());

        }
        // Lift "No" shows "No"; any other value shows the open and close times, e.g. open 9:00 and
        // close 18:00 give "Yes   - 9:00 - 18:00".
        if (moviesList.get(position).getLift().equals("No")) {
            holder.lift.setChecked(false);
            holder.timing.setText("No");
        } else
        {
            holder.lift.setChecked(true);
            holder.timing.setText("Yes   - " + moviesList.get(position).getLift_open_time() + " - " + moviesList.get(position).getLift_closed_time());

        }
        // Pet here and plant below follow one rule: exactly "No" turns the switch off and shows
        // "No". Anything else turns it on and appends the pet category or plant total to "Yes - ".
        if (moviesList.get(position).getPet().equals("No")) {
            holder.pet.setChecked(false);
            holder.p_et.setText("No");

        } else
        {
            holder.pet.setChecked(true);
            holder.p_et.setText("Yes - " + item.getPet_cat());
        }
        if (moviesList.get(position).getPlant().equals("No")) {
            holder.plant.setChecked(false);
            holder.p_lant.setText("No");

        } else
        {
            holder.plant.setChecked(true);
            holder.p_lant.setText("Yes - " + item.getTotal_plant());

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

    /**
     * Inner, non-static class, so its constructor can reach the adapter's context for the font
     * assets.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, agenda;
        public TextView address;
        public TextView to_address;
        public TextView mobile;
        public TextView agrndano;
        public TextView type;
        public TextView p_type;
        public TextView date;
        public TextView time;
        public TextView deny;
        public TextView accept;
        public TextView address_cus;
        public ImageView route_icon;
        public TextView intrustion, inst, timing, altermobile, floor, read;
        public LinearLayout accepts;
        public Switch lift;
        public TextView p_et, p_lant;
        public Switch anyInstriction;
        public Switch pet;
        public Switch plant;
        public LinearLayout item_list;


        public MyViewHolder(View view) {
            super(view);
            // Fonts are replaced across the whole row once per holder, not on every bind.
            ReplaceFont replaceFont = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            replaceFont.replaceFonts((ViewGroup) view);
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
            route_icon = (ImageView) view.findViewById(R.id.route_icon);
            item_list = (LinearLayout) view.findViewById(R.id.item_list);
            intrustion = (TextView) view.findViewById(R.id.intrustion);
            inst = (TextView) view.findViewById(R.id.inst);
            timing = (TextView) view.findViewById(R.id.timing);
            altermobile = (TextView) view.findViewById(R.id.altermobile);
            floor = (TextView) view.findViewById(R.id.floor);
            read = (TextView) view.findViewById(R.id.read);
            lift = (Switch) view.findViewById(R.id.lift);
            p_et = (TextView) view.findViewById(R.id.p_et);
            p_lant = (TextView) view.findViewById(R.id.p_lant);
            anyInstriction = (Switch) view.findViewById(R.id.anyInstriction);
            pet = (Switch) view.findViewById(R.id.pet);
            plant = (Switch) view.findViewById(R.id.plant);
        }
    }
}
