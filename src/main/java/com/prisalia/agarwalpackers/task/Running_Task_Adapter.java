/*
 * Shows a list of User job records as RecyclerView rows and wires each row's taps to follow-up
 * actions. Binding fills the text views, the switches and the instruction preview from one record.
 * Taps open a dialog with the full instruction, start the item screen or the route map, or place a
 * phone call. Before each screen starts, the tapped record's details are written to shared
 * preferences through UtilMethods, and the intent carries none of them. The "task" preference,
 * read when each holder is built, decides whether item_list is hidden and whether tapping accepts
 * opens a screen or only a dialog.
 */
package com.prisalia.agarwalpackers.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.RouteMap;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The context given to the constructor must be an AppController, because onBindViewHolder casts
 * it. Activities are started from it with FLAG_ACTIVITY_NEW_TASK.
 */
public class Running_Task_Adapter extends RecyclerView.Adapter<Running_Task_Adapter.MyViewHolder> {
    /**
     * Held by reference from the caller. Changes made to it outside the adapter show up only after
     * the adapter is notified.
     */
    private ArrayList<User> moviesList;
    double lat;
    double lng;
    ArrayList<String> array = new ArrayList<>();
    User item;
    AppController appController;
    ProgressDialog pDialog;
    /**
     * Holds whichever dialog was shown last, from either the read link or OpenWorkingAlert. Each
     * dialog's OK button dismisses the dialog this field holds when it is clicked.
     */
    AlertDialog cameraDialog;
    /**
     * Set from the "task" preference in every MyViewHolder constructor, so it is filled before any
     * bind or click reads it.
     */
    String task;
    JSONObject object = new JSONObject();
    SQLiteDatabase db = null;
    Context context;

    /**
     * Keeps the list reference as given; a null list is allowed and shows zero rows.
     */
    public Running_Task_Adapter(Context context, ArrayList<User> moviesList) {
        this.context = context;
        this.moviesList = moviesList;
    }

    @Override
    public Running_Task_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes the parent's layout params without adding the
        // row; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.runnging_task_list, parent, false);

        return new Running_Task_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(Running_Task_Adapter.MyViewHolder holder, final int position) {
        // Throws ClassCastException if the context is not an AppController instance.
        appController = (AppController) context;
        // The item field is overwritten on every bind, so the click listeners below read
        // moviesList.get(position) when tapped instead of using it.
        item = moviesList.get(position);
        holder.name.setText(Html.fromHtml(item.getName()));
        holder.address.setText(Html.fromHtml(item.getFromAddress()));
        holder.to_address.setText(Html.fromHtml(item.getT_city()));
        holder.mobile.setText(Html.fromHtml(item.getMobile()));
        holder.type.setText(Html.fromHtml(item.getPlacment()));
        holder.agrndano.setText(Html.fromHtml(item.getCmt1()));
        holder.address_cus.setText(Html.fromHtml(item.getFromAddress()));
        holder.address.setText(Html.fromHtml(item.getMapFromAddress()));
        holder.to_address.setText(Html.fromHtml(item.getMapToAddress()));
        holder.p_type.setText(Html.fromHtml(item.getProcess_type()));
        holder.date.setText(Html.fromHtml(item.getP_Date()));
        holder.time.setText(Html.fromHtml(item.getP_Time()));
        holder.altermobile.setText(Html.fromHtml(item.getAltmobile()));

        holder.floor.setText(Html.fromHtml(item.getFloor()));
        // Opens a non-cancelable dialog showing the full instruction of the tapped row, which the
        // row's preview may be too long to show.
        holder.read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogView = inflater.inflate(R.layout.error_msg, null);
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) dialogView);
                TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
                TextView ok = (TextView) dialogView.findViewById(R.id.ok);
                // Renders the instruction as HTML, so markup in the text shows as formatting
                // rather than as raw tags.
                mymsg.setText(Html.fromHtml(moviesList.get(position).getInstructionNewTask()));
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cameraDialog.dismiss();
                    }
                });
                alert.setView(dialogView);
                // setCancelable(false) means back presses and outside taps do not close the
                // dialog; only the OK button does.
                alert.setView(dialogView);
                alert.setCancelable(false);
                cameraDialog = alert.create();
                cameraDialog.show();
            }
        });


        // For History and Complete lists the tap only shows a message dialog. Any other task
        // value, Pending included, saves the job's details and opens All_Item_Activyt.
        holder.accepts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.equals("History")) {
                    OpenWorkingAlert("Detail is Working ! Try Again", v);
                } else if (task.equals("Complete")){
                    OpenWorkingAlert("Detail is Working ! Try Again", v);

                } else {
                    Intent intent = new Intent(context, All_Item_Activyt.class);
                    // The context is an application context, and starting an activity from it
                    // without FLAG_ACTIVITY_NEW_TASK throws.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Each field of the tapped record goes into preferences under a fixed key; the
                    // screen being opened gets nothing through the intent itself.
                    UtilMethods.savePreference(context, "agenda_id", moviesList.get(position).getId());
                    UtilMethods.savePreference(context, "agenda_name", moviesList.get(position).getName());
                    UtilMethods.savePreference(context, "agenda_address", moviesList.get(position).getFromAddress());
                    UtilMethods.savePreference(context, "agenda_mobile", moviesList.get(position).getMobile());
                    UtilMethods.savePreference(context, "agenda_type", moviesList.get(position).getPlacment());
                    UtilMethods.savePreference(context, "agenda_status", moviesList.get(position).getType());
                    UtilMethods.savePreference(context, "agenda_no", moviesList.get(position).getCmt1());
                    UtilMethods.savePreference(context, "mapfrom", moviesList.get(position).getMapFromAddress());
                    UtilMethods.savePreference(context, "mapto", moviesList.get(position).getMapToAddress());
                    UtilMethods.savePreference(context, "mapdate", moviesList.get(position).getP_Date());
                    UtilMethods.savePreference(context, "maptime", moviesList.get(position).getP_Time());
                    UtilMethods.savePreference(context, "pet", moviesList.get(position).getPet());
                    UtilMethods.savePreference(context, "plant", moviesList.get(position).getPlant());
                    UtilMethods.savePreference(context, "lift", moviesList.get(position).getLift());
                    // Joins the two lift times with " - ", so open "09:00" and close "18:00" are
                    // stored as "09:00 - 18:00".
                    UtilMethods.savePreference(context, "timing", moviesList.get(position).getLift_open_time() + " - " + moviesList.get(position).getLift_closed_time());
                    UtilMethods.savePreference(context, "floor", moviesList.get(position).getFloor());
                    UtilMethods.savePreference(context, "total", moviesList.get(position).getTotal_plant());
                    UtilMethods.savePreference(context, "cat", moviesList.get(position).getPet_cat());
                    UtilMethods.savePreference(context, "cfr_no", moviesList.get(position).getCfr());
                    context.startActivity(intent);
                }
            }
        });

        // Tapping the number dials it directly with ACTION_CALL. Without the CALL_PHONE permission
        // the tap does nothing, and no permission request is made.
        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + moviesList.get(position).getMobile()));

                if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    context.startActivity(callIntent);
                }

            }
        });

        // Both branches save the same coordinates, the same map addresses and type "run". The only
        // difference is customer_address: an empty area saves getFromAddress(), and any other area
        // saves the area itself. For example, area "" saves the from address, while area "Sector
        // 5" saves "Sector 5".
        holder.route_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The comparison is exact, so an area of one space counts as non-empty and is used
                // as the customer address.
                if (moviesList.get(position).getArea().equals("")) {
                    Intent intent = new Intent(context, RouteMap.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // String.valueOf turns the coordinate values into strings for the string-only
                    // preference store.
                    UtilMethods.savePreference(context, "latti", String.valueOf(moviesList.get(position).getLatitude()));
                    UtilMethods.savePreference(context, "longi", String.valueOf(moviesList.get(position).getLongitude()));
                    UtilMethods.savePreference(context, "lattito", String.valueOf(moviesList.get(position).getConsinorLatitude()));
                    UtilMethods.savePreference(context, "longito", String.valueOf(moviesList.get(position).getConsinorLongitude()));
                    UtilMethods.savePreference(context, "from", String.valueOf(moviesList.get(position).getMapFromAddress()));
                    UtilMethods.savePreference(context, "to", String.valueOf(moviesList.get(position).getMapToAddress()));
                    UtilMethods.savePreference(context, "customer_address", String.valueOf(moviesList.get(position).getFromAddress()));
                    UtilMethods.savePreference(context, "type", "run");
                    context.startActivity(intent);

                } else {
                    Intent intent = new Intent(context, RouteMap.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    UtilMethods.savePreference(context, "latti", String.valueOf(moviesList.get(position).getLatitude()));
                    UtilMethods.savePreference(context, "longi", String.valueOf(moviesList.get(position).getLongitude()));
                    UtilMethods.savePreference(context, "lattito", String.valueOf(moviesList.get(position).getConsinorLatitude()));
                    UtilMethods.savePreference(context, "longito", String.valueOf(moviesList.get(position).getConsinorLongitude()));
                    UtilMethods.savePreference(context, "from", String.valueOf(moviesList.get(position).getMapFromAddress()));
                    UtilMethods.savePreference(context, "to", String.valueOf(moviesList.get(position).getMapToAddress()));
                    UtilMethods.savePreference(context, "customer_address", String.valueOf(moviesList.get(position).getArea()));
                    UtilMethods.savePreference(context, "type", "run");
                    context.startActivity(intent);
                }

            }
        });

        // Fills the preview before the length check below, which measures the text after HTML
        // rendering.
        holder.inst.setText(Html.fromHtml(item.getInstructionNewTask()));
        holder.intrustion.setText(Html.fromHtml(item.getAnyinstruction()));


        // The check uses the rendered length, not the raw HTML. A 30-character instruction shows
        // the read link, while a 20-character one, or one of exactly 25, hides it.
        if (holder.inst.getText().length() > 25) {
            holder.read.setVisibility(View.VISIBLE);
        } else {
            holder.read.setVisibility(View.GONE);
        }
        // The paint flags are OR'd in, which keeps the view's existing flags and adds the
        // underline.
        holder.read.setPaintFlags(holder.read.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // The match is case-sensitive, so only exactly "No" turns the switch off. In that case the
        // preview is replaced with "No Instruction" and the read link is hidden again, even if the
        // length check showed it.
        if (moviesList.get(position).getAnyinstruction().equals("No")) {
            holder.anyInstriction.setChecked(false);
            holder.inst.setText("No Instruction");
            holder.read.setVisibility(View.GONE);
        } else {
            holder.anyInstriction.setChecked(true);
            holder.timing.setText("Yes" + "   - " + moviesList.get(position).getLift_open_time() + " - " + moviesList.get(position).getLift_closed_time());
        }

        // Lift "No" shows plain "No"; any other value shows "Yes" with the open and close times,
        // e.g. "Yes   - 09:00 - 18:00".
        if (moviesList.get(position).getLift().equals("No")) {
            holder.lift.setChecked(false);
            holder.timing.setText("No");
        } else {
            holder.lift.setChecked(true);
            holder.timing.setText("Yes" + "   - " + moviesList.get(position).getLift_open_time() + " - " + moviesList.get(position).getLift_closed_time());
        }

        // Any value other than exactly "No" counts as yes and appends the pet category.
        if (moviesList.get(position).getPet().equals("No")) {
            holder.pet.setChecked(false);
            holder.p_et.setText("No");
        } else {
            holder.pet.setChecked(true);
            holder.p_et.setText("Yes" + " - " + item.getPet_cat());
        }

        // Any value other than exactly "No" counts as yes and appends the plant total.
        if (moviesList.get(position).getPlant().equals("No")) {
            holder.plant.setChecked(false);
            holder.p_lant.setText("No");
        } else {
            holder.plant.setChecked(true);
            holder.p_lant.setText("Yes" + " - " + item.getTotal_plant());
        }

    }


    /**
     * Looks up every row view once when a holder is created, applies the Lato font and sets
     * item_list visibility from the task mode.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, agenda, address, to_address, mobile, altermobile, floor, type, address_cus, agrndano;
        public ImageView route_icon;
        public TextView intrustion, inst, timing;
        public LinearLayout accepts, item_list;
        public TextView p_type, date, time;
        public TextView read;
        public Switch lift, anyInstriction, pet, plant;
        public TextView p_et, p_lant;

        public MyViewHolder(View view) {
            super(view);
            // Loads the font from assets for each new holder; replaceFonts walks the inflated row,
            // which must be a ViewGroup for the cast to hold.
            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            name = (TextView) view.findViewById(R.id.c_name);
            agenda = (TextView) view.findViewById(R.id.agenda);
            address = (TextView) view.findViewById(R.id.address);
            to_address = (TextView) view.findViewById(R.id.to_address);
            mobile = (TextView) view.findViewById(R.id.mobile);
            altermobile = (TextView) view.findViewById(R.id.altermobile);
            floor = (TextView) view.findViewById(R.id.floor);
            type = (TextView) view.findViewById(R.id.type);
            address_cus = (TextView) view.findViewById(R.id.address_cus);
            agrndano = (TextView) view.findViewById(R.id.agrndano);

            route_icon = (ImageView) view.findViewById(R.id.route_icon);

            intrustion = (TextView) view.findViewById(R.id.intrustion);
            inst = (TextView) view.findViewById(R.id.inst);
            timing = (TextView) view.findViewById(R.id.timing);
            accepts = (LinearLayout) view.findViewById(R.id.accepts);

            item_list = (LinearLayout) view.findViewById(R.id.item_list);
            p_type = (TextView) view.findViewById(R.id.p_type);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);

            read = (TextView) view.findViewById(R.id.read);

            p_et = (TextView) view.findViewById(R.id.p_et);
            p_lant = (TextView) view.findViewById(R.id.p_lant);
            lift = (Switch) view.findViewById(R.id.lift);
            anyInstriction = (Switch) view.findViewById(R.id.anyInstriction);
            pet = (Switch) view.findViewById(R.id.pet);
            plant = (Switch) view.findViewById(R.id.plant);

            // Both preferences must hold text that Double.parseDouble can read, or holder creation
            // throws and the list cannot show.
            lat = Double.parseDouble(UtilMethods.getPreferenceString(context.getApplicationContext(), "lattitube"));
            lng = Double.parseDouble(UtilMethods.getPreferenceString(context.getApplicationContext(), "loggitude"));

            // Pending, History and Complete hide item_list. Any other value leaves it as inflated.
            // Because this runs only when a holder is created, a recycled holder keeps the
            // visibility it got then.
            task = UtilMethods.getPreferenceString(context, "task");
            if (task.equals("Pending")) {
                item_list.setVisibility(View.GONE);
            } else if (task.equals("History")) {
                item_list.setVisibility(View.GONE);
            } else if (task.equals("Complete")) {
                item_list.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows msg in the same error_msg dialog layout used for instructions. The dialog is
     * non-cancelable and stored in cameraDialog, so its OK button dismisses it.
     */
    private void OpenWorkingAlert(String msg, View view) {
        // The builder takes the context of the tapped view's root, which is the window showing the
        // list, rather than the adapter's application context.
        AlertDialog.Builder alert = new AlertDialog.Builder(view.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.error_msg, null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        mymsg.setText(msg);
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

    /**
     * Returns the width in pixels of the activity's default display, as reported by
     * Display.getSize.
     */
    public static int getScreenWidth(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Reports zero for a null list, so RecyclerView never asks to bind a row from it.
        return this.moviesList == null ? 0 : this.moviesList.size();
    }

}
