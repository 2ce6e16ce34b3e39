/*
 * Shows the item summary for one packing agenda and drives its stop, restart and submit steps. On
 * start it reads saved preferences for the agenda, and RoomList then fetches the item totals and
 * the work log from the web service to fill the count rows, buttons and log list. Stopping or
 * restarting packing is a chain of OTP calls: OpenAlert asks for confirmation, SendOtp asks the
 * server for an OTP, OPenOtpLay collects it, and InsertOtp sends it for verification and swaps the
 * buttons. The floating buttons ask the server for a new unit, box, car or bike id and open the
 * matching capture screen, and the menu items open the added-items and notification screens.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.PinEntryEditText;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.adapter.WorkLogAdapter;
import com.prisalia.agarwalpackers.add_all_item.BoxCameraInput;
import com.prisalia.agarwalpackers.add_all_item.Camera_Edit;
import com.prisalia.agarwalpackers.all_items.Bike_Items;
import com.prisalia.agarwalpackers.all_items.Box_Items;
import com.prisalia.agarwalpackers.all_items.Car_items;
import com.prisalia.agarwalpackers.all_items.Unit_Items;
import com.prisalia.agarwalpackers.task.Running_Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class All_Item_Activyt extends AppCompatActivity {
/**
 * List that shows the agenda's work log entries built by RoomList from the work_log_list response.
 */
ListView log_list;
    TextView all_count,unit_count,box_count,two_count,four_count,empty_item;
    TextView from,to,deliveri_address,start_pack,stop_pack,submit;
    LinearLayout unit_lay,box_lay,car_lay,bike_lay,all_item_lay,submit_lay,my_submit_lay,log_lay,empty_lay;
    RelativeLayout my_floate_lay;
    FloatingActionButton floatingActionButton1,floatingActionButton2,Fabcar,Fabbike;
    FloatingActionMenu floatingActionMenu;
    MenuItem cart,notic;
    /**
     * Holds the server's "total" as text; the stop button and the cart menu item both compare it
     * with "0", so it must stay a string.
     */
    String mycart_count;
    /**
     * Each dialog is kept in a field so that the click listeners created inside its builder method
     * can dismiss it later.
     */
    AlertDialog workalert,dialogalert,otpalrt;
    Home home;
    /**
     * The totals and work log responses that RoomList fetches on its worker thread and
     * onPostExecute reads on the UI thread.
     */
    JSONObject json,WorkLogObejct;
    /**
     * Counts parsed from the totals response and copied into preferences before All_Added_value
     * opens, so that screen can read them.
     */
    int all_item_count,myunit,mybox,mybike,mycar;
    /**
     * Rows for the work log adapter; it is only filled when the work log response has statuscode
     * "1", so it stays null until such a response arrives.
     */
    ArrayList<User> worklistarray;
    WorkLogAdapter workLogAdapter;
    /**
     * One progress dialog shared by every network call in this activity; some calls close it with
     * hide() and others with dismiss() through hideDialog().
     */
    ProgressDialog pDialog;
    /**
     * Current packing state as the server reports it; it is set by RoomList and by a verified
     * InsertOtp, and the submit button only proceeds when it equals "stopped".
     */
    String agenda_status,language_id;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request is built, because every request sends language_id.
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        setContentView(R.layout.activity_all__item__activyt);
        // Applies the Lato font to every view in the content tree, so it has to run after
        // setContentView has inflated the layout.
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        // The action bar title is "Agenda " followed by the saved agenda number, drawn with the
        // same font through a span that covers the whole string.
        SpannableString s = new SpannableString("Agenda "+UtilMethods.getPreferenceString(getApplicationContext(), "agenda_no"));
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        home = new Home();
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        floatingActionButton1 = (FloatingActionButton) findViewById(R.id.fabEdit);
        floatingActionButton2 = (FloatingActionButton) findViewById(R.id.fabSave);
        floatingActionMenu = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
        Fabcar = (FloatingActionButton) findViewById(R.id.fabCar);
        Fabbike = (FloatingActionButton) findViewById(R.id.fabBike);
        unit_lay = (LinearLayout) findViewById(R.id.unit_lay);
        box_lay = (LinearLayout) findViewById(R.id.box_lay);
        car_lay = (LinearLayout) findViewById(R.id.car_lay);
        bike_lay = (LinearLayout) findViewById(R.id.bike_lay);
        all_item_lay = (LinearLayout) findViewById(R.id.all_item_lay);
        log_lay = (LinearLayout) findViewById(R.id.log_lay);
        submit_lay = (LinearLayout) findViewById(R.id.submit_lay);
        my_submit_lay = (LinearLayout) findViewById(R.id.my_submit_lay);
        my_floate_lay = (RelativeLayout) findViewById(R.id.my_floate_lay);
        start_pack = (TextView) findViewById(R.id.start_pack);
        stop_pack = (TextView) findViewById(R.id.stop_pack);
        submit = (TextView) findViewById(R.id.submit);
        empty_item = (TextView) findViewById(R.id.empty_item);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        deliveri_address = (TextView) findViewById(R.id.deliveri_address);
        empty_lay = (LinearLayout) findViewById(R.id.empty_lay);
        // Route endpoints and delivery address come from preferences that an earlier screen saved;
        // nothing here fetches them.
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(), "mapfrom"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(), "mapto"));
        deliveri_address.setText(UtilMethods.getPreferenceString(getApplicationContext(), "agenda_address"));
        log_list = (ListView) findViewById(R.id.log_list);
        // Stop asks for confirmation and then starts the OTP chain with the stop actions. When the
        // stored total is "0" it shows a message instead and sends no request.
        stop_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("0".equals(mycart_count)){
                    OPenAlert("You need to first stop your packing process to move further and then can submit your packing items");
                }else{
                    // The status value "stopped" is sent to the server and also decides, in
                    // InsertOtp, which of the two buttons is shown after verification.
                    String msg="Do you sure want to stop this packing?";
                    String action="stop_work_otp";
                    String action_very="stop_work_otp_verify";
                    String status="stopped";
                    OpenAlert(msg,action,status,action_very);
                }
            }
        });
        // Restart always goes through the confirmation and the OTP chain, with the restart actions
        // and status "restart"; it checks no item count.
        start_pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg="Do you sure want to restart this packing?";
                String action="restart_work";
                String action_very="restart_work_otp_verify";
                String status="restart";
                OpenAlert(msg,action,status,action_very);
            }
        });
        // Submit only works once agenda_status is "stopped". It saves the title, a "review" view
        // mode and the five counts, which All_Added_value reads back from preferences.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agenda_status is only set after RoomList or InsertOtp has read a response, so it
                // has no value until then.
                if(agenda_status.equals("stopped")){
                    Intent intent =new Intent(getApplicationContext(),All_Added_value.class);
                    UtilMethods.savePreference(getApplicationContext(), "title", "Review Task");
                    UtilMethods.savePreference(getApplicationContext(), "view", "review");
                    UtilMethods.savePreference(getApplicationContext(), "all_items", all_item_count);
                    UtilMethods.savePreference(getApplicationContext(), "all_unit", myunit);
                    UtilMethods.savePreference(getApplicationContext(), "all_box", mybox);
                    UtilMethods.savePreference(getApplicationContext(), "all_car", mycar);
                    UtilMethods.savePreference(getApplicationContext(), "all_bike", mybike);
                    startActivity(intent);
                }else{
                    OPenAlert("First, stop your packing then submit your packing items.");
                }
            }
        });
        // The four floating buttons each ask the server for a new item id of one kind; the chosen
        // capture screen only opens after the server answers with statuscode "1".
        floatingActionButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetUnit();
            }
        });

        floatingActionButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetBox();
            }
        });
        Fabcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetCarId();
            }
        });
        Fabbike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetBikeId();
            }
        });
        unit_count = (TextView) findViewById(R.id.unit_count);
        box_count = (TextView) findViewById(R.id.box_count);
        two_count = (TextView) findViewById(R.id.two_count);
        four_count = (TextView) findViewById(R.id.four_count);
        all_count = (TextView) findViewById(R.id.all_count);
        // The summary is only loaded when a network connection is active. Without one the whole
        // layout is swapped for the no-network screen.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new RoomList().execute();
        }else{
            // After this call the views found above belong to the replaced layout and are no
            // longer on screen; only the retry text is wired up.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            // Retry starts a fresh instance of this activity, which checks the connection again in
            // its onCreate.
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),All_Item_Activyt.class);
                    startActivity(intent);
                }
            });
        }
        // The row for all items starts a new copy of this same activity, which loads the summary
        // again; each of the other rows opens the list screen for its own item type.
        all_item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),All_Item_Activyt.class);
                startActivity(intent);
            }
        });
        bike_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Bike_Items.class);
                startActivity(intent);
            }
        });
        car_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Car_items.class);
                startActivity(intent);
            }
        });
        box_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Box_Items.class);
                startActivity(intent);
            }
        });
        unit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Unit_Items.class);
                startActivity(intent);
            }
        });
        // While the floating menu is open, the layout behind it gets a tinted background; it turns
        // transparent again when the menu closes.
        floatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if(opened){
                    my_floate_lay.setBackgroundColor(Color.parseColor("#81e3e1e1"));
                }else{
                    my_floate_lay.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }
    /**
     * First step of the stop/restart chain: a Yes/No dialog. Yes closes it and calls SendOtp with
     * the request action, the status and the verify action that must follow. Note this is
     * OpenAlert with four arguments, unlike the one-argument OPenAlert message box further down.
     */
    private void OpenAlert(String msg, final String action, final String status, final String action_very) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.logout_pop, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView txt_msg = (TextView) dialogView.findViewById(R.id.textView14);
        TextView txt_yes = (TextView) dialogView.findViewById(R.id.textView17);
        TextView txt_no = (TextView) dialogView.findViewById(R.id.textView16);
        txt_msg.setText(msg);
        txt_yes.setText("Yes");
        txt_no.setText("No");
        txt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workalert.dismiss();
                SendOtp(action,status,action_very);
            }
        });
        txt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workalert.dismiss();
            }
        });
        // The builder is not cancellable, so the dialog can only be closed with the Yes or No
        // buttons.
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        workalert = alert.create();
        workalert.show();
    }
    /**
     * Third step: asks for the OTP that SendOtp asked the server to send. It also offers to send
     * the OTP again, to have it read out by voice call, or to cancel. The otp argument is the
     * value the server put in its SendOtp response, and it is only passed on to voiceOTP.
     */
    private void OPenOtpLay(final String action, final String status, final String action_very,final String otp) {
        AlertDialog.Builder alert =new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.otp_stop_start, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        final PinEntryEditText pinEntry = (PinEntryEditText)dialogView.findViewById(R.id.txt_pin_entry);
        ImageView yes = (ImageView) dialogView.findViewById(R.id.yes);
        TextView send = (TextView) dialogView.findViewById(R.id.send);
        TextView mOnOTP = (TextView) dialogView.findViewById(R.id.mOnOTP);
        LinearLayout cancle_lay = (LinearLayout) dialogView.findViewById(R.id.cancle_lay);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Entries of three characters or fewer are rejected with a toast and the dialog
              // stays open. For example "123" is refused and "1234" goes on to InsertOtp with the
              // verify action.
              if(pinEntry.getText().toString().length()<=3){
                  Toast.makeText(getApplicationContext(), "Invalid OTP! OTP number minimum 4 characters", Toast.LENGTH_LONG).show();
              }else{
                  otpalrt.dismiss();
                  InsertOtp(pinEntry.getText().toString(),action,status,action_very);
              }
            }
        });
        // Resend closes this dialog and runs SendOtp again; on success that call opens a new OTP
        // dialog holding the new OTP value.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(All_Item_Activyt.this,"OTP sent successfully", Toast.LENGTH_SHORT).show();
                otpalrt.dismiss();
                SendOtp(action,status,action_very);
            }
        });
        // Asks the server to read the OTP by voice to the mobile number saved for the agenda; this
        // dialog stays open so the code can still be typed.
        mOnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceOTP(UtilMethods.getPreferenceString(All_Item_Activyt.this,"agenda_mobile"),otp);
            }
        });
        cancle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpalrt.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        otpalrt = alert.create();
        otpalrt.show();
    }
    /**
     * Posts a voice_otp request with the mobile number and OTP. Statuscode "1" and "2" both just
     * show the server's statusmessage; any other code, or a reply that is not JSON, is ignored
     * without a message.
     */
    private void voiceOTP(final String mobile, final String otp) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body gets a retry toast; the JSON parse is only tried on a non-empty
                // body.
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Toast.makeText(getApplicationContext(),jsonObject.getString("statusmessage"), Toast.LENGTH_LONG).show();
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(getApplicationContext(),jsonObject.getString("statusmessage"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile",mobile);
                params.put("otp",otp);
                params.put("action", "voice_otp");
                params.put("language_id",language_id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };

        // A 30-second timeout with a retry count of 0, so a request that times out is not sent
        // again and goes straight to the error listener.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
     }
    /**
     * Last step: sends the typed OTP with the verify action. On statuscode "1" it takes the new
     * status from the response and swaps the buttons, so the start button shows after a stop and
     * the stop button shows after a restart. Statuscode "2" shows the server's message, and the
     * packing state stays as it was.
     */
    private void InsertOtp(final String mynewotp, final String action, final String status, final String action_very) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            // agenda_status is taken from the server's reply, but the buttons
                            // below are chosen by the status this chain was started with.
                            agenda_status = jsonObject.getString("status");
                            if(status.equals("stopped")){
                                start_pack.setVisibility(View.VISIBLE);
                                stop_pack.setVisibility(View.GONE);
                                // After a stop, submit gets the active background; after a restart
                                // it gets the disabled one, to match the submit check on
                                // agenda_status.
                                submit.setBackgroundResource(R.drawable.logout_yes);
                            }else{
                                stop_pack.setVisibility(View.VISIBLE);
                                start_pack.setVisibility(View.GONE);
                                submit.setBackgroundResource(R.drawable.disable_btn);
                            }
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(getApplicationContext(),jsonObject.getString("statusmessage"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The agenda id is read from preferences each time Volley asks for the parameters,
                // not when InsertOtp is called.
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("otp",mynewotp);
                params.put("action", action_very);
                params.put("language_id",language_id);
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Second step: sends the start action, the status, the agenda and the user id. On statuscode
     * "1" it opens the OTP dialog with the otp field from the response; on "2" it shows the
     * server's message and the chain ends.
     */
    private void SendOtp(final String action, final String status, final String action_very) {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            OPenOtpLay(action,status,action_very,jsonObject.getString("otp"));
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(All_Item_Activyt.this,jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("action",action);
                params.put("status",status);
                params.put("language_id",language_id);
                // Logs the full parameter map, including the user id, at error level.
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * The home (up) arrow runs onBackPressed, so it also ends this screen and opens Running_Task.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
    /**
     * Loads the screen's data: doInBackground makes two blocking POSTs with JSONParser, and
     * onPostExecute applies the results to the views and closes the progress dialog. Fields carry
     * the data between the two threads.
     */
    public class RoomList extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Integer... arg0) {
            // On SDK versions above GINGERBREAD, every StrictMode thread check is turned off for
            // the worker thread that runs these blocking requests.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url ="https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            // getting JSON string from URL
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            List<NameValuePair> paramslog = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action", "total_items"));
            params.add(new BasicNameValuePair("language_id", language_id));
            params.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid")));
            params.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id")));
            paramslog.add(new BasicNameValuePair("action", "work_log_list"));
            paramslog.add(new BasicNameValuePair("language_id", language_id));
            paramslog.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid")));
            paramslog.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id")));
            // The work log is fetched first and then the totals; both go to the same endpoint and
            // differ only in the action parameter.
            WorkLogObejct = jParser.getJSONFromUrl(pending_url, paramslog);
            json = jParser.getJSONFromUrl(pending_url, params);
            try {
                // Integer.parseInt throws NumberFormatException, not JSONException, so a count
                // that is not numeric is not caught by the catch below.
                all_item_count = Integer.parseInt(json.getString("total"));
                myunit = Integer.parseInt(json.getString("units"));
                mybox = Integer.parseInt(json.getString("box"));
                mycar = Integer.parseInt(json.getString("car"));
                mybike = Integer.parseInt(json.getString("bike"));
                // The total is kept as text too, so later checks can compare it with "0" without
                // parsing.
                mycart_count = json.getString("total");
                agenda_status = json.getString("status");
                // The log rows are only rebuilt on statuscode "1"; a User object carries the
                // agenda status as its name and the update time as its dockno.
                if (WorkLogObejct.getString("statuscode").equals("1")) {
                    JSONArray jsonArray = WorkLogObejct.getJSONArray("result_data");
                    worklistarray = new ArrayList<User>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        User item = new User();
                        item.setName(jsonArray.getJSONObject(i).getString("agenda_status"));
                        item.setDockno(jsonArray.getJSONObject(i).getString("updated_datetime"));
                        worklistarray.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Each item type's row is hidden when its count is the string "0" and otherwise shows the
         * count. For example units "3" and box "0" show the unit row with "3" and hide the box
         * row.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (json.getString("units").equals("0")) {
                    unit_count.setVisibility(View.GONE);
                    unit_lay.setVisibility(View.GONE);
                } else {
                    unit_count.setText(json.getString("units"));
                    unit_lay.setVisibility(View.VISIBLE);
                }
                if (json.getString("box").equals("0")) {
                    box_count.setVisibility(View.GONE);
                    box_lay.setVisibility(View.GONE);
                } else {
                    box_count.setText(json.getString("box"));
                    box_lay.setVisibility(View.VISIBLE);
                }
                if (json.getString("car").equals("0")) {
                    four_count.setVisibility(View.GONE);
                    car_lay.setVisibility(View.GONE);
                } else {
                    four_count.setText(json.getString("car"));
                    car_lay.setVisibility(View.VISIBLE);
                }
                if (json.getString("bike").equals("0")) {
                    two_count.setVisibility(View.GONE);
                    bike_lay.setVisibility(View.GONE);
                } else {
                    two_count.setText(json.getString("bike"));
                    bike_lay.setVisibility(View.VISIBLE);
                }
                // A zero total hides the submit area and shows the empty layout; any other total
                // does the reverse.
                if(json.getString("total").equals("0")){
                    submit_lay.setVisibility(View.INVISIBLE);
                    empty_lay.setVisibility(View.VISIBLE);
                    my_submit_lay.setVisibility(View.GONE);
                }else{
                    submit_lay.setVisibility(View.VISIBLE);
                    empty_lay.setVisibility(View.GONE);
                    my_submit_lay.setVisibility(View.VISIBLE);
                }
                // Only the stopped state is applied here; for any other status the buttons keep
                // their layout defaults.
                if(agenda_status.equals("stopped")){
                    stop_pack.setVisibility(View.GONE);
                    start_pack.setVisibility(View.VISIBLE);
                    submit.setBackgroundResource(R.drawable.logout_yes);
                }
                // Draws the total on the cart icon; cart comes from onCreateOptionsMenu, so this
                // relies on the menu having been created before the task finishes.
                cart.setIcon(buildCounterDrawable(all_item_count, R.drawable.ic_menu_cart));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The adapter is built even when the JSON parsing failed, and the empty_item view
            // shows when the list has no rows.
            workLogAdapter = new WorkLogAdapter(getApplicationContext(),R.layout.work_log_adapter,worklistarray);
            log_list.setAdapter(workLogAdapter);
            log_list.setEmptyView(empty_item);
            pDialog.dismiss();
        }
    }
    /**
     * Back ends this activity and then opens Running_Task, so the previous screen is not simply
     * shown again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent1 = new Intent(getApplicationContext(),Running_Task.class);
        startActivity(intent1);
    }
    /**
     * Asks the server for a new unit id. On statuscode "1" it saves the edit mode "unit", the
     * add-item title and the id under both unitid and item_id, then opens Camera_Edit, which reads
     * them from preferences.
     */
    private void GetUnit() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Intent intent =new Intent(getApplicationContext(),Camera_Edit.class);
                            UtilMethods.savePreference(getApplicationContext(), "c_edit", "unit");
                            UtilMethods.savePreference(getApplicationContext(), "add_item", "Add Item");
                            UtilMethods.savePreference(getApplicationContext(), "unitid", jsonObject.getString("unitid"));
                            UtilMethods.savePreference(getApplicationContext(),"item_id",jsonObject.getString("unitid"));
                            startActivity(intent);
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(All_Item_Activyt.this,jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("action","add_units");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        // Same timeout and retry policy as the other requests: one attempt with a 30-second limit.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Same flow as GetUnit, but with the add_box action: the boxid answer is saved under unitid
     * and item_id and BoxCameraInput opens with edit mode "box".
     */
    private void GetBox() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Intent intent =new Intent(getApplicationContext(),BoxCameraInput.class);
                            UtilMethods.savePreference(getApplicationContext(), "c_edit", "box");
                            UtilMethods.savePreference(getApplicationContext(), "add_item", "Add Item");
                            UtilMethods.savePreference(getApplicationContext(), "unitid", jsonObject.getString("boxid"));
                            UtilMethods.savePreference(getApplicationContext(),"item_id",jsonObject.getString("boxid"));
                            startActivity(intent);
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(All_Item_Activyt.this,jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("action","add_box");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Same flow for a car, but the carid is only saved under unitid; item_id keeps whatever value
     * it had before when CarAngle opens.
     */
    private void GetCarId() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Intent intent =new Intent(getApplicationContext(),CarAngle.class);
                            UtilMethods.savePreference(getApplicationContext(), "c_edit", "car");
                            UtilMethods.savePreference(getApplicationContext(), "add_item", "Add Item");
                            UtilMethods.savePreference(getApplicationContext(), "unitid", jsonObject.getString("carid"));
                            startActivity(intent);
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(All_Item_Activyt.this,jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("action","add_car");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Same flow for a bike: the bikeid goes only into unitid, and BIkeAngle opens with edit mode
     * "bike".
     */
    private void GetBikeId() {
        RequestQueue queue = Volley.newRequestQueue(this);
        final String url = "https://www.workforce.example/index.php?Api/webservice";
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Intent intent =new Intent(getApplicationContext(),BIkeAngle.class);
                            UtilMethods.savePreference(getApplicationContext(), "c_edit", "bike");
                            UtilMethods.savePreference(getApplicationContext(), "add_item", "Add Item");
                            UtilMethods.savePreference(getApplicationContext(), "unitid", jsonObject.getString("bikeid"));
                            startActivity(intent);
                        }else if(jsonObject.getString("statuscode").equals("2")){
                            Toast.makeText(All_Item_Activyt.this,jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("action","add_bike");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * The isShowing checks let the four add-item requests call these helpers without showing the
     * dialog twice or dismissing one that is not showing.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Builds the action bar: the cart item always shows, and the notification item shows only when
     * the saved notification count is above zero.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        cart = menu.findItem(R.id.cart);
        cart.setVisible(true);
        cart.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // With a stored total of "0" the cart only shows a message. Otherwise it opens
                // All_Added_value in "all" mode with the same counts that submit saves.
                if("0".equals(mycart_count)){
                    OPenAlert("No Item Added! Add Items");
                }else{
                    Intent intent = new Intent(getApplicationContext(),All_Added_value.class);
                    UtilMethods.savePreference(getApplicationContext(), "title", "All Items");
                    UtilMethods.savePreference(getApplicationContext(), "view", "all");
                    UtilMethods.savePreference(getApplicationContext(), "all_items", all_item_count);
                    UtilMethods.savePreference(getApplicationContext(), "all_unit", myunit);
                    UtilMethods.savePreference(getApplicationContext(), "all_box", mybox);
                    UtilMethods.savePreference(getApplicationContext(), "all_car", mycar);
                    UtilMethods.savePreference(getApplicationContext(), "all_bike", mybike);
                    startActivity(intent);
                }
                return true;
            }
        });
        notic = menu.findItem(R.id.ic_group);
        // Reads Notic_count from preferences; the icon is drawn for any count, but the item is
        // only made visible when the count is above zero.
        int notification_count = UtilMethods.getPreferenceInt(getApplicationContext(), "Notic_count");
        if(notification_count>0){
            notic.setVisible(true);
        }
        notic.setIcon(buildCounterDrawable(notification_count,R.drawable.ic_notic_cart));
        notic.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                DelaultNotification();
                return true;
            }
        });
        return true;
    }
    /**
     * Fetches the user's notification list and, on statuscode "1", marks the notification read by
     * calling InsertNotification; any other statuscode shows the server's message.
     */
    public void DelaultNotification(){
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final String url ="https://www.workforce.example/index.php?Api/webservice";
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            JSONArray array = jsonObject.getJSONArray("result");
                            // The loop bound is 1, so only the first entry of the result array is
                            // used, and InsertNotification opens the notification screen after it.
                            for(int i =0;i<1;i++){
                                String notification_id =  array.getJSONObject(i).getString("id");
                                InsertNotification(notification_id);
                            }
                        }else{
                            Toast.makeText(getApplicationContext(),jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action","notification_list");
                params.put("uid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Sends read_notification for one id and opens MyNotification when the server answers with
     * statuscode "1"; any other statuscode only shows a toast.
     */
    public void InsertNotification(final String notification_id){
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        final String url ="https://www.workforce.example/index.php?Api/webservice";
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if(response.equals("")){
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        JSONObject jsonObject= new JSONObject(response);

                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if(jsonObject.getString("statuscode").equals("1")){
                            Intent intent = new Intent(getApplicationContext(),MyNotification.class);
                            startActivity(intent);
                        }else{
                            Toast.makeText(getApplicationContext(),jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action","read_notification");
                params.put("uid",UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("notification_id",notification_id);
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    // Renders the counter layout over the given background into a bitmap for a menu icon
    private Drawable buildCounterDrawable(int result, int backgroundImageId) {
        // The round trip through String.valueOf and parseInt gives back the same int, so diff
        // equals result.
        int diff = Integer.parseInt(String.valueOf(result));
        Log.e("ress",String.valueOf(diff));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);
        // A count of 0 hides the whole counter panel, leaving the bare background icon. Any other
        // count is shown with a leading space, for example 7 gives " 7".
        if (diff == 0)
        {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        }
        else
        {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText(" " + diff);
        }
        // The view has no parent, so it is measured with UNSPECIFIED specs and laid out at its
        // natural size before its drawing cache can be read.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cached drawing is copied into a new bitmap before the cache is turned off, so the
        // returned drawable does not depend on the view's cache.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }
    /**
     * A one-button message dialog, separate from the four-argument OpenAlert; OK is the only way
     * to close it because the builder is not cancellable.
     */
    private void OPenAlert(String msg) {
        AlertDialog.Builder alert =new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.error_msg, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        TextView ok = (TextView) dialogView.findViewById(R.id.ok);
         mymsg.setText(msg);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        dialogalert = alert.create();
        dialogalert.show();
    }
}
