/*
 * Verifies a phone number with a one-time code. The expected code arrives as an "otp" extra, while
 * the phone number and language come from stored preferences, and the user types the code into a
 * Pinview or gets it from an SMS. Tapping the process view checks connectivity and compares the
 * entered code with the expected one on the device; only a match is posted to the web service
 * through InsertMobile, which stores the returned user id and opens Home. OnVoice and ResendOTP
 * post to the same endpoint with other actions, and all three share one progress dialog and the
 * OPenAlert message dialog. onCreate must run first, because it sets the prompt strings, the
 * dialog and language_id that the requests use.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.goodiebag.pinview.Pinview;
import com.stfalcon.smsverifycatcher.SmsVerifyCatcher;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.smsget.SmsListener;
import com.prisalia.agarwalpackers.smsget.SmsReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Otp_Activity extends AppCompatActivity {

    /**
     * otp is the expected code taken from the starting intent. myphone is the number read from the
     * "myphone" preference, and it is the number sent with every request.
     */
    String otp,myphone ;
    EditText mobile;
    private SmsVerifyCatcher smsVerifyCatcher;
    /**
     * Counts presses of the back button. It is only ever incremented, so after the first press
     * every later press goes to the home screen.
     */
    int key ;
    TextView mTitle,mOtpTItle,mProcess,resend,mOnOTP;
    ImageView mClose ;
    ProgressDialog pDialog;
    AlertDialog dialogalert;
    String smsotp;
    /**
     * Matches the first run of one to six digits. Because find() is greedy, an SMS reading "code
     * 4821" yields "4821" and one reading "code 12345678" yields "123456".
     */
    public static final String OTP_REGEX = "[0-9]{1,6}";
    /**
     * Language code saved by Select_Language: 100 for Hindi, 200 for English.
     */
    int launchTarget;
    /**
     * Prompt texts chosen in onCreate according to launchTarget. For any other launchTarget value
     * they stay null.
     */
    String no_net,wait_sms,otp_sms,login_txt,user_txt;
    Pinview otpView;
    /**
     * Language id string stored by Select_Language ("1" or "2"). It is sent as language_id in
     * every request this screen makes.
     */
    String language_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are read before the texts are chosen and before any view is bound,
        // because the strings below depend on launchTarget.
        launchTarget=UtilMethods.getPreferenceInt(this,"LAUNCH_TARGET");
        language_id=UtilMethods.getPreferenceString(this,"language_id");
        myphone=UtilMethods.getPreferenceString(this,"myphone");

        if (launchTarget==Select_Language.LAUNCH_HINDI){
            login_txt="अपने मोबाइल नंबर पर भेजे गए SMS का स्वतः पता लगाने के लिए प्रतीक्षा करना";
            user_txt="4-अंकीय कोड दर्ज करें";
            wait_sms="कृपया प्रतीक्षा करो...";
            otp_sms="अवैध ओटीपी! ओटीपी संख्या न्यूनतम 4 वर्ण";
            no_net="कोई इंटरनेट कनेक्शन! कनेक्शन जांचें.. ।";

        }else if (launchTarget==200){
            login_txt="Waiting to automatically detect an SMS sent to your mobile number";
            user_txt="Enter 4 - Digit Code ";
            wait_sms="Please Wait...";
            otp_sms="Invalid OTP! OTP number minimum 4 characters";
            no_net="No Internet Connection! Check Connection...";

        }
        setContentView(R.layout.activity_otp_);
        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        System.gc();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The activity must be started with extras that hold an "otp" string. Without any extras,
        // getExtras returns null and this line throws.
        Bundle mybundle = this.getIntent().getExtras();
        otp = mybundle.getString("otp");
        // A single non-cancelable progress dialog is shared by all three requests through
        // showDialog and hideDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(wait_sms);
        pDialog.setCancelable(false);
        resend=(TextView)findViewById(R.id.resend);
        mobile=(EditText)findViewById(R.id.mobile);
        mClose=(ImageView)findViewById(R.id.mClose);
        mTitle=(TextView)findViewById(R.id.mTitle);
        mOtpTItle=(TextView)findViewById(R.id.mOtpTItle);
        mTitle.setText(login_txt);
        mOtpTItle.setText(user_txt);
        // The EditText named mobile only displays the stored number. Requests read myphone, not
        // this field.
        mobile.setText(myphone);
        otpView = (Pinview) findViewById(R.id.otp_view);
        // The code in an incoming SMS fills the field.
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.RECEIVE_SMS}, 1);
        // For each message text handed to this listener, the first digit run matched by OTP_REGEX
        // replaces the Pinview value. A message with no digits leaves the field as it is.
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Matcher matcher = Pattern.compile(OTP_REGEX).matcher(messageText);
                if (matcher.find()) {
                    otpView.setValue(matcher.group());
                }
            }
        });
        mProcess=(TextView)findViewById(R.id.mProcess);
        mOnOTP=(TextView)findViewById(R.id.mOnOTP);
        Typeface tf = Typeface.createFromAsset(getAssets(),
                "fonts/Lato_Bold.ttf");
        mOtpTItle.setTypeface(tf);
        mTitle.setTypeface(tf);
        // Asks the server to deliver the current expected code by voice call, sending the same otp
        // this screen compares against.
        mOnOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnVoice(myphone,otp);
            }
        });
        // Opens LoginActivity without finishing this screen, so this screen stays in the back
        // stack.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class );
                startActivity(intent);
            }
        });
        // Clears the typed code and then requests a new one. On success, ResendOTP opens a fresh
        // instance of this activity carrying the new code.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otpView.setValue("");
                ResendOTP(myphone);
            }
        });

        mProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                char[] chars=  otp.toCharArray();
                String[] arr=new String[chars.length];

                for (int i = 0; i < chars.length; i++) {
                    arr[i]=String.valueOf(chars[i]);

                }

                // Connectivity is checked before the code comparison. With no active connected
                // network the user sees no_net even when the typed code is right.
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isConnected()) {
                    // the entered code is compared with the one passed in by the previous screen
                    if (otpView.getValue().toString().equals(otp)){
                        // Sends the trimmed number and code to the server for verification. A code
                        // that fails the local comparison never reaches the server.
                        InsertMobile(myphone,otpView.getValue().toString());
                    }else{
                        OPenAlert("OTP invalid! Enter a valid OTP");
                    }

                } else {
                    // display error
                    OPenAlert(no_net);
                }


            }
        });


    }
    /**
     * Posts action voice_otp with the number, the expected code and language_id. Status codes "1"
     * and "2" both show the server's statusmessage in OPenAlert. Any other code, an unparsable
     * body or a network error only hides the progress dialog.
     */
    private void OnVoice(final String myphone, final String otp) {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                // An empty body is reported with a toast before any JSON parsing is tried.
                if (response.equals("")){
                    Toast.makeText(getApplicationContext(), "No Response! try again",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {


                            OPenAlert(jsonObject.getString("statusmessage"));


                        } else {
                            if (jsonObject.getString("statuscode").equals("2")) {
                                OPenAlert(jsonObject.getString("statusmessage"));
                            }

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
        }) {
            // Volley form-encodes these pairs as the POST body, matching the Content-Type header
            // below.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", myphone);
                params.put("otp", otp);
                params.put("action","voice_otp");
                params.put("language_id",String.valueOf(language_id));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // A 30000 ms timeout with 0 retries means a slow or failed request is not resent. It
        // reaches onErrorResponse once, after at most about 30 seconds.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * The parameter mobile shadows the EditText field, so getParams trims this String, not the
     * view. Posts action resend_otp_for_supervisor. On status "1" it saves the number and the new
     * code as "myphone" and "myotp", then starts a new Otp_Activity; this instance is not finished
     * and stays underneath.
     */
    private void ResendOTP(final String mobile) {
        RequestQueue queue = Volley.newRequestQueue((this));
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")){
                    Toast.makeText(getApplicationContext(), "No Response! try again",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent verificationIntent = new Intent(Otp_Activity.this,Otp_Activity.class);
                            UtilMethods.savePreference(getApplicationContext(),"myphone",mobile);
                            UtilMethods.savePreference(getApplicationContext(),"myotp",jsonObject.getString("otp"));
                            // The new instance compares what the user enters against this fresh
                            // code, not against the one held by the current instance.
                            verificationIntent.putExtra("otp",jsonObject.getString("otp"));
                            startActivity(verificationIntent);


                        } else {
                            if (jsonObject.getString("statuscode").equals("2")) {
                                OPenAlert(jsonObject.getString("statusmessage"));
                            }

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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile.trim());
                params.put("action","resend_otp_for_supervisor");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg",params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Hides the keyboard only when some view has focus, because the window token comes from that
     * focused view.
     */
    public void hideSoftKeyboard() {
        if(getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Posts action otp_verify with the trimmed number and the entered pin. On status "1", the
     * response's uid and mobile are saved to preferences under "uid" and "mobile" and Home is
     * started. Status "2" shows statusmessage; any other outcome only closes the progress dialog.
     */
    private void InsertMobile(final String mobile, final String pin) {
        RequestQueue queue = Volley.newRequestQueue((this));
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")){
                    Toast.makeText(getApplicationContext(), "No Response! try again",Toast.LENGTH_SHORT).show();
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            User user = new User();
                            user.setId(jsonObject.getString("uid"));
                            user.setMobile(jsonObject.getString("mobile"));
                            user.setMobile(jsonObject.getString("mobile"));
                            UtilMethods.savePreference(Otp_Activity.this, "uid", user.getId());
                            UtilMethods.savePreference(Otp_Activity.this, "mobile", user.getMobile());
                            UtilMethods.savePreference(Otp_Activity.this, "mobile", user.getMobile());
                            Intent intent = new Intent(getApplicationContext(), Home.class );
                            startActivity(intent);

                        } else {
                            if (jsonObject.getString("statuscode").equals("2")) {
                                OPenAlert(jsonObject.getString("statusmessage"));
                            }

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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "otp_verify");
                params.put("mobile", mobile.trim());
                params.put("otp", pin.trim());
                params.put("language_id",String.valueOf(language_id));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * The first press only shows a toast. The second and every later press start the launcher's
     * home screen in a new task, rather than closing this screen.
     */
    @Override
    public void onBackPressed() {
        if (key>=1){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            Toast.makeText(this, "Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            key++;
        }
    }
    /**
     * The isShowing checks let callbacks call these in any order without showing or dismissing the
     * dialog twice.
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
     * Shows msg in a cancelable custom dialog built from error_msg, with the regular font applied.
     * The OK handler reads the dialogalert field when tapped, and each call overwrites that field,
     * so OK dismisses the most recently created alert.
     */
    private void OPenAlert(String msg){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.error_msg, null);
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
        alert.setCancelable(true);
        dialogalert = alert.create();
        dialogalert.show();
    }


}
