/*
 * Shows a list of pending agenda jobs, one row per User record, and runs the on-site start-work
 * flow from each row. Binding copies the record's text into the row and sets its yes/no switches.
 * Tapping accepts geocodes the customer address, measures the great-circle distance from the
 * device position stored in preferences, and either warns or swaps accepts for item_list when
 * within one mile. Tapping item_list posts a start request whose reply carries an OTP; a four-box
 * dialog checks the typed code locally, posts it for verification and then opens the item screen.
 * The rows share adapter-wide state: one Pdialog progress dialog that each request shows and
 * hides, one dialogalert reference for the latest OTP or warning dialog, and the uid, language and
 * coordinates reloaded from preferences whenever a view holder is built.
 */
package com.prisalia.agarwalpackers.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.RouteMap;
import com.prisalia.agarwalpackers.task.Pending_Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a caller-owned list of User rows; its fields are shared by every row, so a value
 * set while handling one row stays visible to the handlers of the others.
 */
public class Pending_Task_Adapter extends RecyclerView.Adapter<Pending_Task_Adapter.MyViewHolder> {
    Context context;
    /**
     * Overwritten by every onBindViewHolder call, so it holds the record of the row bound most
     * recently; click listeners read moviesList.get(position) instead.
     */
    User item;
    private ArrayList<User> moviesList;
    String task;
    String uid;
    ArrayList<String> array = new ArrayList<>();
    JSONObject object = new JSONObject();
    SQLiteDatabase db = null;
    /**
     * Holds whichever of the OTP dialog or warning dialog was created last; the button listeners
     * of both read this field at click time to dismiss.
     */
    AlertDialog dialogalert;
    /**
     * Holds the instruction popup so its OK button can dismiss it.
     */
    AlertDialog cameraDialog;
    ProgressDialog pDialog;
    int launchTarget;
    /**
     * Device position read from the "lattitube" and "loggitude" preferences; it is the origin for
     * the distance check and is sent to the check_distance call.
     */
    double lat, lng;

    /**
     * Progress dialog shared by all network and geocoding steps; it is created on each accepts or
     * item_list tap and in RejectAgenda, and the other request methods call show() on it, so one
     * of those must run first.
     */
    ProgressDialog Pdialog;
    /**
     * from_lo is the geocoded customer position; to_lo is the device position built in the view
     * holder constructor.
     */
    LatLng from_lo, to_lo;
    /**
     * Last distance computed by getDistance, in miles.
     */
    double dist;
    /**
     * Language preference sent with every request made here.
     */
    String language_id;

    /**
     * Holds the row views and, as a side effect of construction, reloads the adapter-wide
     * preference values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, agenda, address, to_address, mobile, agrndano, type, p_type, date, time, deny, accept,address_cus,intrustion,inst,timing,altermobile,floor,read,p_et,p_lant;
        public LinearLayout accepts;
        public ImageView route_icon;
        public LinearLayout item_list;
        public Switch lift;
        public Switch pet;
        public Switch plant;

        public Switch anyInstriction;
        public MyViewHolder(View view) {
            super(view);
            // Fonts are swapped on the whole row tree before the child views are looked up.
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
            accepts=(LinearLayout)view.findViewById(R.id.accepts);
            route_icon=(ImageView)view.findViewById(R.id.route_icon);
            item_list=(LinearLayout)view.findViewById(R.id.item_list);
            intrustion=(TextView)view.findViewById(R.id.intrustion);
            inst=(TextView)view.findViewById(R.id.inst);
            timing=(TextView)view.findViewById(R.id.timing);
            altermobile=(TextView)view.findViewById(R.id.altermobile);
            floor=(TextView)view.findViewById(R.id.floor);
            read=(TextView)view.findViewById(R.id.read);
            lift=(Switch)view.findViewById(R.id.lift);
            p_et=(TextView)view.findViewById(R.id.p_et);
            p_lant=(TextView)view.findViewById(R.id.p_lant);
            anyInstriction=(Switch)view.findViewById(R.id.anyInstriction);
            pet=(Switch)view.findViewById(R.id.pet);
            plant=(Switch)view.findViewById(R.id.plant);

            // These adapter fields are refreshed each time a new holder is created, not on every
            // bind, so recycled rows use the values read at the latest creation.
            language_id = UtilMethods.getPreferenceString(context, "language_id");
            launchTarget=UtilMethods.getPreferenceInt(context,"LAUNCH_TARGET");
            uid = UtilMethods.getPreferenceString(context.getApplicationContext(), "uid");
            String lattitudeStr = UtilMethods.getPreferenceString(context.getApplicationContext(),"lattitube");
            String longitubdeStr = UtilMethods.getPreferenceString(context.getApplicationContext(),"loggitude");
            // Double.parseDouble throws on a non-numeric string, so both coordinate preferences
            // must hold numbers before the first row is created.
            lat = Double.parseDouble(lattitudeStr);
            lng = Double.parseDouble(longitubdeStr);
            to_lo=new LatLng(lat, lng);
        }
    }

    /**
     * Keeps the given list by reference, so changes the caller makes to it appear after a notify
     * call; context is used for preferences, inflation, toasts and starting activities.
     */
    public Pending_Task_Adapter(Context context, ArrayList<User> moviesList) {
        this.context = context;
        this.moviesList = moviesList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent for layout params but passes false so RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pending_task_list, parent, false);
            return new MyViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Fills the row from the record at this position; the listeners below capture
            // position, so they act on the record that was here at bind time.
            item = moviesList.get(position);
            // Html.fromHtml renders any markup or entities in the server strings instead of
            // showing them raw.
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
            // The read link opens the full instruction text in a popup, since the inline field is
            // for short text.
            holder.read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                    @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.error_msg, null);

                    ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                    fontChanger.replaceFonts((ViewGroup) dialogView);

                    TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
                    TextView ok = (TextView) dialogView.findViewById(R.id.ok);
                    // The popup always shows the full instruction of this row's record, whatever
                    // the inline field was set to below.
                    mymsg.setText(Html.fromHtml(moviesList.get(position).getInstructionNewTask()));

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cameraDialog.dismiss();
                        }
                    });
                    alert.setView(dialogView);

                    alert.setView(dialogView);
                    // Not cancelable, so the OK button is the way to close it.
                    alert.setCancelable(false);
                    cameraDialog = alert.create();
                    cameraDialog.show();
                }
            });


            // Writes the pickup and consignor coordinates and both map addresses to preferences,
            // then starts RouteMap, which reads them back; "type" is set to "pen" in both
            // branches.
            holder.route_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                  // The branches differ only in customer_address: an empty area stores the full
                  // from-address, otherwise the area string is stored, e.g. area "Sector 5" is
                  // saved in place of the street address.
                  if(moviesList.get(position).getArea().equals("")){
                      intent = new Intent(context, RouteMap.class);
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       UtilMethods.savePreference(context, "latti", String.valueOf(moviesList.get(position).getLatitude()));
                       UtilMethods.savePreference(context, "longi", String.valueOf(moviesList.get(position).getLongitude()));
                       UtilMethods.savePreference(context, "lattito", String.valueOf(moviesList.get(position).getConsinorLatitude()));
                       UtilMethods.savePreference(context, "longito", String.valueOf(moviesList.get(position).getConsinorLongitude()));
                       UtilMethods.savePreference(context, "from", String.valueOf(moviesList.get(position).getMapFromAddress()));
                       UtilMethods.savePreference(context, "to", String.valueOf(moviesList.get(position).getMapToAddress()));
                       UtilMethods.savePreference(context, "customer_address", String.valueOf(moviesList.get(position).getFromAddress()));
                       UtilMethods.savePreference(context, "type", "pen");
                      context.startActivity(intent);

                  }
                  else{
                      intent = new Intent(context, RouteMap.class);
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       UtilMethods.savePreference(context, "latti", String.valueOf(moviesList.get(position).getLatitude()));
                       UtilMethods.savePreference(context, "longi", String.valueOf(moviesList.get(position).getLongitude()));
                       UtilMethods.savePreference(context, "lattito", String.valueOf(moviesList.get(position).getConsinorLatitude()));
                       UtilMethods.savePreference(context, "longito", String.valueOf(moviesList.get(position).getConsinorLongitude()));
                       UtilMethods.savePreference(context, "from", String.valueOf(moviesList.get(position).getMapFromAddress()));
                       UtilMethods.savePreference(context, "to", String.valueOf(moviesList.get(position).getMapToAddress()));
                       UtilMethods.savePreference(context, "customer_address", String.valueOf(moviesList.get(position).getArea()));
                       UtilMethods.savePreference(context, "type", "pen");
                      context.startActivity(intent);
                  }

                }
            });
            // Starts the proximity check; the progress dialog must be created here because
            // getLocationFromAddress shows it straight away.
            holder.accepts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pdialog = new ProgressDialog(v.getRootView().getContext());
                    Pdialog.setMessage("Please Wait...");
                    Pdialog.setCancelable(false);

                    // Geocodes the two address parts joined by a hyphen, e.g. "12 Park Lane" and
                    // "Sector 5" become "12 Park Lane-Sector 5"; the returned LatLng is not used
                    // here.
                    getLocationFromAddress(context, moviesList.get(position).getFromAddress() + "-" + moviesList.get(position).getMapFromAddress(), v, holder.item_list, holder.accepts);

                }
            });
            // Starts a direct call to the row's number only when CALL_PHONE is already granted;
            // otherwise the tap has no effect.
            holder.mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setData(Uri.parse("tel:" + moviesList.get(position).getMobile()));
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(callIntent);
                    }
                }
            });
            // Queues the start_work request, then stores the row's details in preferences for
            // later screens; the request is asynchronous, so these values are written before any
            // reply opens the OTP dialog, whose voice link reads agenda_mobile.
            holder.item_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pdialog = new ProgressDialog(v.getRootView().getContext());
                    Pdialog.setMessage("Please Wait...");
                    Pdialog.setCancelable(false);
                    // InsertValue shows the Pdialog created just above.
                    InsertValue(moviesList.get(position).getId(), uid, v);
                    UtilMethods.savePreference(context, "cfr_no", moviesList.get(position).getCfr());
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
                    UtilMethods.savePreference(context, "floor", moviesList.get(position).getFloor());
                    UtilMethods.savePreference(context, "total",moviesList.get(position).getTotal_plant());
                    UtilMethods.savePreference(context, "cat", moviesList.get(position).getPet_cat());
                    // Stored as opening and closing times joined by " - ", e.g. "09:00" and
                    // "18:00" give "09:00 - 18:00".
                    UtilMethods.savePreference(context, "timing", moviesList.get(position).getLift_open_time() + " - "+moviesList.get(position).getLift_closed_time());

                }
            });
            // The read link is shown when the rendered instruction is longer than 25 characters,
            // e.g. a 30-character instruction shows it and a 20-character one hides it.
            holder.inst.setText(Html.fromHtml(item.getInstructionNewTask()));
            if(holder.inst.getText().length()>25){
                holder.read.setVisibility(View.VISIBLE);
            }
            else{
                holder.read.setVisibility(View.GONE);
            }
            // ORs the underline flag into the existing paint flags so the other flags are kept.
            holder.read.setPaintFlags(holder.read.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.intrustion.setText(Html.fromHtml(item.getAnyinstruction()));


            // The comparison is exact and case-sensitive, so only "No" counts as no; any other
            // value checks the switch.
            if(moviesList.get(position).getAnyinstruction().equals("No")){
                holder.anyInstriction.setChecked(false);
                // Replaces the inline instruction with a placeholder and hides the read link,
                // which the length test above may have shown.
                holder.inst.setText("No Instruction");
                holder.read.setVisibility(View.GONE);
            }
            else{
                holder.anyInstriction.setChecked(true);
                holder.timing.setText("Yes  -" + moviesList.get(position).getLift_open_time() + " - "+moviesList.get(position).getLift_closed_time());
            }


            // The lift value decides the timing text: "No", or "Yes" followed by the opening and
            // closing times.
            if(moviesList.get(position).getLift().equals("No")){
                holder.lift.setChecked(false);
                holder.timing.setText("No");
            }
            else{
                holder.lift.setChecked(true);
                holder.timing.setText("Yes   - " + moviesList.get(position).getLift_open_time() + " - "+moviesList.get(position).getLift_closed_time());

            }


            // A pet shows as "Yes - " plus its category; item is this row's record during this
            // call.
            if(moviesList.get(position).getPet().equals("No")){
                holder.pet.setChecked(false);
                holder.p_et.setText("No");

            }
            else{
                holder.pet.setChecked(true);
                holder.p_et.setText("Yes - " +item.getPet_cat());

            }


            // Plants show as "Yes - " plus their count, otherwise "No".
            if(moviesList.get(position).getPlant().equals("No")){
                holder.plant.setChecked(false);
                holder.p_lant.setText("No");
            }
            else{
                holder.plant.setChecked(true);
                holder.p_lant.setText("Yes - "+item.getTotal_plant());

            }



        }


        /**
         * Shows Pdialog, asks Geocoder for up to five matches and uses the first. No match hides
         * the dialog and returns null; a match stores from_lo and hands off to getDistance, which
         * hides the dialog; an IOException hides it and returns whatever from_lo held before,
         * possibly null.
         */
        public LatLng getLocationFromAddress(Context context, String strAddress, View v, final LinearLayout item_list, final LinearLayout accepts) {

            Pdialog.show();
            Geocoder coder = new Geocoder(context);
            List<Address> address;

            try {
                // May throw an IOException
                address = coder.getFromLocationName(strAddress, 5);
                if (address == null || address.isEmpty()) {
                    Pdialog.hide();
                    return null;
                }
                Address location = address.get(0);
                from_lo = new LatLng(location.getLatitude(), location.getLongitude());
               // The device position is the first point and the geocoded customer position the
               // second.
               getDistance(lat,lng,location.getLatitude(),location.getLongitude(),v, item_list,accepts);
            } catch (IOException ex) {
                Pdialog.hide();
                ex.printStackTrace();
            }
            return from_lo;
        }


    // Great-circle distance between the two points, in miles
    public void getDistance(double lat1,double lon1,double lat2,double lon2,View v, final LinearLayout item_list, final LinearLayout accepts){
        // Spherical law of cosines: the sum below is the cosine of the central angle between the
        // points.
        double theta = lon1 - lon2;
        // If rounding pushes the sum just above 1 for coincident points, acos returns NaN; NaN > 1
        // is false in submitLoca, so that case is treated as nearby.
        dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // Degrees of arc times 60 nautical miles per degree times 1.1515 statute miles per
        // nautical mile; e.g. two points one arc minute apart on one meridian give 1/60 degree,
        // then 1.0, then about 1.15 miles, which fails the one-mile check.
        dist = dist * 60 * 1.1515;
        Log.e("dist", String.valueOf(dist));

        submitLoca(dist,v, item_list,accepts);
    }

    /**
     * Hides the progress dialog, then applies a one-mile threshold: above 1 shows a warning, and
     * exactly 1.0 or less counts as nearby.
     */
    private void submitLoca(double dist,View v, final LinearLayout item_list, final LinearLayout accepts) {
        Pdialog.hide();
        if (dist > 1) {

            OpenWorkingAlert("You are not nearby the customer location. Therefore, you cannot start the agenda",v);

        } else {

          // Nearby: the accept control is hidden and item_list, which starts the OTP flow, is
          // shown.
          accepts.setVisibility(View.GONE);
            item_list.setVisibility(View.VISIBLE);

        }
    }



        /**
         * Degrees to radians, e.g. 180 gives π.
         */
        private double deg2rad(double deg) {
            return (deg * Math.PI / 180.0);
        }

        /**
         * Radians to degrees, e.g. π gives 180.
         */
        private double rad2deg(double rad) {
            return (rad * 180 / Math.PI);
        }

    /**
     * Server-side proximity check: posts check_distance with the agenda id, user id and device
     * position. Status "1" reveals item_list like a nearby result, status "2" shows the server
     * message in the warning dialog, and other codes change nothing.
     */
    private void CheckLocation(final String agenda_id, final String uid, final View v, final LinearLayout accepts, final LinearLayout item_list) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Requires Pdialog to have been created by an earlier tap.
        Pdialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Pdialog.hide();
                // An empty body is reported with a toast and nothing else changes.
                if ((response.equals(""))) {
                    Toast.makeText(context.getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // A body that is not JSON or lacks statuscode throws JSONException, which
                        // is caught with no message, so the row stays as it was.
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            accepts.setVisibility(View.GONE);
                            item_list.setVisibility(View.VISIBLE);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            OpenWorkingAlert(jsonObject.getString("statusmessage"),v);



                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the progress dialog is hidden; no message is shown.
                Pdialog.hide();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // This action uses the keys aid and sid, unlike the start_work calls, which use
                // agenda_id and uid.
                params.put("aid", agenda_id.trim());
                params.put("sid", uid.trim());
                params.put("action","check_distance");
                params.put("latitude", String.valueOf(lat));
                params.put("longitude", String.valueOf(lng));
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Declares the body as form-encoded, matching how StringRequest sends the
                // getParams map.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        // A 30-second timeout with zero retries means one attempt only, so a slow reply ends in
        // the error listener.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }


    /**
     * Posts start_work with status "started". Status "1" carries an OTP, which is saved as
     * "cusotp" and passed to the OTP dialog; status "2" shows the server message as a toast. Both
     * the item_list tap and the dialog's resend link call it.
     */
    private void InsertValue(final String agenda_id, final String uid, final View v) {
        RequestQueue queue = Volley.newRequestQueue(context);
        Pdialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Pdialog.hide();
                if ((response.equals(""))) {
                    Toast.makeText(context.getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            // The OTP is saved first and read back from preferences, so the dialog
                            // gets the stored value.
                            UtilMethods.savePreference(context.getApplicationContext(),"cusotp", jsonObject.getString("otp"));
                            String otp = UtilMethods.getPreferenceString(context, "cusotp");
                            OpenOtpAlert(otp, v,agenda_id);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();


                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Pdialog.hide();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda_id", agenda_id.trim());
                params.put("uid", uid.trim());
                params.put("action", "start_work");
                params.put("status","started");
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Builds the four-box OTP dialog and wires verify, resend, cancel and voice links; the typed
     * code is checked here against otp before anything is sent.
     */
    private void OpenOtpAlert(final String otp, final View v, final String agenda_id) {
        AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.pending_otp_lay,null);
        ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        final EditText otp1 = (EditText) dialogView.findViewById(R.id.etotp1);
        final EditText otp2 = (EditText) dialogView.findViewById(R.id.etotp2);
        final EditText otp3 = (EditText) dialogView.findViewById(R.id.etotp3);
        final EditText otp4 = (EditText) dialogView.findViewById(R.id.etotp4);

        ImageView yes = (ImageView)dialogView.findViewById(R.id.yes);
        TextView send = (TextView)dialogView.findViewById(R.id.send);
        LinearLayout cancle_lay = (LinearLayout) dialogView.findViewById(R.id.cancle_lay);
        TextView mOnOTP = (TextView) dialogView.findViewById(R.id.mOnOTP);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splits the OTP into one-character strings, e.g. "4821" becomes "4", "8", "2",
                // "1", one per box.
                char[] charArray = otp.toCharArray();

                String[] stringArray = new String[charArray.length];

                for (int i = 0; i < charArray.length; i++) {

                    stringArray[i] = String.valueOf(charArray[i]);
                }
                // Each box is compared case-insensitively with one character; otp must have at
                // least four characters or the indexing throws, and characters after the fourth
                // are ignored.
                if (otp1.getText().toString().equalsIgnoreCase(stringArray[0]) && otp2.getText().toString().equalsIgnoreCase(stringArray[1]) && otp3.getText().toString().equalsIgnoreCase(stringArray[2]) && otp4.getText().toString().equalsIgnoreCase(stringArray[3])) {

                        // On a match the four entries are joined, e.g. "4821", and sent for
                        // verification before the dialog is closed.
                        InsertOtp(otp1.getText().toString() + otp2.getText() + otp3.getText() + otp4.getText(), agenda_id,uid,v);
                        dialogalert.dismiss();
                    }


                    else {
                        // A mismatch keeps the dialog open so the user can correct the boxes.
                        Toast.makeText(context, "Invalid OTP", Toast.LENGTH_LONG).show();

                    }


            }
        });
        // Resend closes this dialog and repeats start_work, which opens a new OTP dialog if the
        // server replies with status "1"; the toast appears as soon as the request is queued,
        // before any reply.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
                InsertValue(agenda_id, uid, v);
                Toast.makeText(context, "OTP send successfully", Toast.LENGTH_SHORT).show();
            }
        });
        cancle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });

        // The voice call goes to the agenda_mobile preference written by the item_list tap, not to
        // a field of this dialog.
        mOnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceOTP(UtilMethods.getPreferenceString(context,"agenda_mobile"), otp);

            }
        });

        // Typing in a box moves focus to the next one; clearing a box puts the dot hint back.
        otp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any content, e.g. one digit, moves focus to the second box.
                Integer textlength1 = otp1.getText().length();

                if (textlength1 >= 1) {
                    otp2.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A filled box drops the dot drawable and an empty one restores ic_dot; the first
                // box has no box before it, so clearing it leaves focus in place.
                if (s.toString().length() > 0) {
                    otp1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    otp1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dot, 0, 0, 0);

                }
            }
        });

        otp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer textlength1 = otp2.getText().length();

                if (textlength1 >= 1) {
                    otp3.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    otp2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    otp2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dot, 0, 0, 0);
                    // Clearing the second box moves focus back to the first, so deleting walks
                    // backward through the code.
                    otp1.requestFocus();
                }
            }
        });



        otp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer textlength1 = otp3.getText().length();

                if (textlength1 >= 1) {
                    otp4.requestFocus();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    otp3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    otp3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dot, 0, 0, 0);
                    // Clearing the third box returns focus to the second.
                    otp2.requestFocus();
                }
            }
        });



        // The fourth box is the last, so typing leaves focus there; clearing it returns focus to
        // the third.
        otp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Integer textlength1 = otp4.getText().length();

                if (textlength1 >= 1) {

                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    otp4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    otp4.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dot, 0, 0, 0);
                    otp3.requestFocus();
                }
            }
        });

        // Not cancelable, so the dialog closes through verify, resend or cancel.
        alert.setView(dialogView);
        alert.setCancelable(false);
        // Stored in the shared field, which the listeners above read at click time to dismiss this
        // dialog.
        dialogalert = alert.create();
        dialogalert.show();


    }

    /**
     * Posts voice_otp with the mobile number and the OTP; status "1" and "2" both show the server
     * message as a long toast, and a network error is ignored.
     */
    private void voiceOTP(final String preferenceString, final String otp) {

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (pDialog != null) {
                    pDialog.hide();
                }
                if ((response.equals(""))) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_LONG).show();
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_LONG).show();

                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                // The first parameter carries the mobile number read from preferences by the
                // caller.
                params.put("mobile", preferenceString);
                params.put("otp", otp);
                params.put("action", "voice_otp");
                params.put("language_id", language_id);
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);


    }

    /**
     * Posts start_work_otp_verify with the typed code and status "otp_verified"; status "1" opens
     * the item screen, status "2" shows the server message, and a network error only hides the
     * progress dialog.
     */
    private void InsertOtp(final String myotp, final String agenda_id, final String uid, final View v) {
        RequestQueue queue = Volley.newRequestQueue(context);
        Pdialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Pdialog.hide();
                if ((response.equals(""))) {
                    Toast.makeText(context.getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                                    Intent intent = new Intent(context, All_Item_Activyt.class);
                                    // Saves agenda_id again so the item screen reads the agenda
                                    // that was just verified, even if another row's tap has
                                    // overwritten the preference since.
                                    UtilMethods.savePreference(context, "agenda_id", agenda_id);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Pdialog.hide();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda_id", agenda_id.trim());
                params.put("otp", myotp.trim());
                params.put("action","start_work_otp_verify");
                params.put("status", "otp_verified");
                params.put("language_id", String.valueOf(language_id));
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);


    }

    /**
     * Shows a message in the reject layout; both of its buttons only dismiss, so it informs and
     * blocks nothing.
     */
    private void OpenWorkingAlert(String message, final View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.reject_lay, null);
        // Message text first, then the two buttons, both wired below to dismiss.
        TextView text = (TextView) dialogView.findViewById(R.id.textView14);
        TextView no = (TextView) dialogView.findViewById(R.id.textView16);
        TextView yes = (TextView) dialogView.findViewById(R.id.textView17);

        text.setText(message);


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });

        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        // Replaces the dialogalert reference, so any OTP dialog created earlier is no longer
        // reachable through it.
        dialogalert = alert.create();
        dialogalert.show();


    }

    /**
     * Posts reject_job for one agenda; status "1" starts the Pending_Task screen in a new task,
     * and status "2" shows the server message.
     */
    private void RejectAgenda(final View v, final String id, final String uid) {
        RequestQueue queue = Volley.newRequestQueue(context);
        // Builds its own progress dialog, so it does not depend on an earlier accepts or item_list
        // tap.
        Pdialog = new ProgressDialog(v.getRootView().getContext());
        Pdialog.setMessage("Please Wait...");
        Pdialog.setCancelable(false);
        Pdialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Pdialog.hide();
                if ((response.equals(""))) {
                    Toast.makeText(context.getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent intent = new Intent(context, Pending_Task.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(context, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Pdialog.hide();

            }

        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "reject_job");
                params.put("uid", uid);
                params.put("agenda_id", id);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }


    /**
     * Width in pixels of the activity's default display, read through Display.getSize into a
     * Point.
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
        // A null list counts as zero rows instead of throwing.
        return (null != moviesList ? moviesList.size() : 0);
    }

}
