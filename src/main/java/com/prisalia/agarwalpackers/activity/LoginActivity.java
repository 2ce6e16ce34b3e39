/*
 * Asks for the supervisor's mobile number, posts it to the server's send-OTP action, and on
 * success opens Otp_Activity. The screen's texts are Hindi or English, depending on the stored
 * "LAUNCH_TARGET" setting. Both the number and the returned OTP are stored in settings and the OTP
 * is also passed as an intent extra. This screen shows and dismisses its progress dialog itself,
 * because it uses the plain WebService.post overload.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The supervisor's mobile number: the server sends an OTP to it, and Otp_Activity checks it.
 */
public class LoginActivity extends AppCompatActivity {

    EditText mobile;
    TextView mTitle, mProcess;
    ProgressDialog pDialog;
    /**
     * Compared against Select_Language.LAUNCH_HINDI. Any other value, including the default 0 when
     * the setting is unset, gives English texts.
     */
    int launchTarget;
    String language_id, login_txt, mobile_txt, wait_sms, invalid_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchTarget = UtilMethods.getPreferenceInt(this, "LAUNCH_TARGET");
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        // The texts must be chosen here, before they are used for the dialog message, the title
        // and the hint below.
        if (launchTarget == Select_Language.LAUNCH_HINDI) {
            login_txt = "लॉग इन करें";
            mobile_txt = "मोबाइल नंबर दर्ज करें";
            wait_sms = "कृपया प्रतीक्षा करो...";
            invalid_txt = "कृपया 10 अंकों का मोबाइल नंबर दर्ज करें";
        } else {
            login_txt = "Login";
            mobile_txt = "Enter Mobile Number";
            wait_sms = "Please Wait...";
            invalid_txt = "Please enter a 10 digit mobile number";
        }
        setContentView(R.layout.activity_login);
        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        pDialog = new ProgressDialog(this);
        // The wait message follows the chosen language.
        pDialog.setMessage(wait_sms);
        pDialog.setCancelable(false);
        mTitle = (TextView) findViewById(R.id.mTitle);
        mobile = (EditText) findViewById(R.id.mobile);
        mProcess = (TextView) findViewById(R.id.mProcess);
        mTitle.setText(login_txt);
        mTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf"));
        mobile.setHint(mobile_txt);
        mProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = mobile.getText().toString().trim();
                // Only length is checked, after trimming. For example, " 98765 " trims to 5
                // characters and gets the alert, while 11 characters pass.
                if (number.length() < 10) {
                    OPenAlert(invalid_txt);
                } else {
                    SendOTP(number);
                }
            }
        });
    }

    private void SendOTP(final String number) {
        // The plain post overload does not show a dialog, so it is shown here and dismissed in
        // both listeners.
        pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", number);
        params.put("action", "send_otp_for_supervisor");
        params.put("language_id", language_id);
        WebService.post(this, "https://www.workforce.example/index.php?Api/webservice", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // An empty body gets a toast, and the screen stays.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    // A reply that is not JSON, or lacks a field read below, is dropped here with
                    // no message. The dialog is already dismissed.
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status "1" stores the number under "myphone" and the OTP under "myotp",
                        // then opens the OTP screen. This screen is not finished, so back returns
                        // to it.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            UtilMethods.savePreference(getApplicationContext(), "myphone", number);
                            UtilMethods.savePreference(getApplicationContext(), "myotp", jsonObject.getString("otp"));
                            Intent intent = new Intent(LoginActivity.this, Otp_Activity.class);
                            intent.putExtra("otp", jsonObject.getString("otp"));
                            startActivity(intent);
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            // Status "2" shows the server's message. Any other status shows
                            // nothing.
                            OPenAlert(jsonObject.getString("statusmessage"));
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog is closed and the user can tap again.
                pDialog.dismiss();
            }
        });
    }

    /**
     * The OK button has no listener, so it only closes the alert.
     */
    private void OPenAlert(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("OK", null).show();
    }
}
