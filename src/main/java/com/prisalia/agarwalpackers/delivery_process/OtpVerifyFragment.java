/*
 * Asks the server to send an OTP for the current agenda as soon as the screen opens, and again
 * each time Resend is tapped; Verify sends the typed code. All three calls go through Send, which
 * reads the uid and deliveri_agenda_id that Delivery_pending's open saved, so this screen needs
 * those preferences in place. WebService.post shows pDialog while it runs and then calls back with
 * the reply. The action string decides whether that reply moves on to Unloading_Items or only
 * shows a toast.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last check before unloading: the server sends the customer an OTP, and the code the
 * customer gives must match it.
 */
public class OtpVerifyFragment extends AppCompatActivity {

    EditText otp;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Customer OTP");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        otp = (EditText) findViewById(R.id.otp);
        ((TextView) findViewById(R.id.gc_no)).setText("GC No. : " + UtilMethods.getPreferenceString(this, "deliveri_gc"));
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send("delivery_otp_verify");
            }
        });
        findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Send("delivery_otp");
            }
        });
        // The first request is made at start, when the OTP field is still as the layout left it.
        Send("delivery_otp");
    }

    /**
     * "delivery_otp" has the server send the customer a code; "delivery_otp_verify" checks the
     * typed one and, when it matches, unloading starts.
     */
    private void Send(final String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        // The user id is sent under the key "sid".
        params.put("sid", UtilMethods.getPreferenceString(this, "uid"));
        params.put("agenda", UtilMethods.getPreferenceString(this, "deliveri_agenda_id"));
        // The field is sent with every action, including "delivery_otp", trimmed of surrounding
        // spaces.
        params.put("otp", otp.getText().toString().trim());
        WebService.post(this, "https://www.backend.example/index.php?Api/webservice", params, pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Only the "delivery_otp_verify" action leads on to unloading; any other action
                // just reports the server's message.
                if (action.equals("delivery_otp_verify")) {
                    startActivity(new Intent(getApplicationContext(), Unloading_Items.class));
                    // Finishing here means Back from Unloading_Items does not return to this
                    // screen.
                    finish();
                } else {
                    // getString throws JSONException when the reply has no "statusmessage".
                    Toast.makeText(getApplicationContext(), jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
