/*
 * Shows the delivery's GC number and runs a two-step payment check against the web service. The
 * verify action posts the GC number and agenda and, on status "1", swaps the capture layout for
 * the post-capture layout and fills the amount view. The process action then posts that amount
 * together with the halt and storage charges and the stored team image, and opens
 * OtpVerifyFragment on status "1". GC number, agenda id, user id and language id are read from
 * preferences once in onCreate and reused by both requests. Both the home button and back open
 * StepDelivery.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentVerifyFragment extends AppCompatActivity {

    ImageView team_pic;
    EditText halt_charge,storage;
    TextView amount, process, verify, gc_no;
    String Gc_No,Agenda_Id,Sid,language_id;
    ProgressDialog pDialog;
    LinearLayout capture_lay,after_capture;
     int launchTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font replacement walks the inflated content tree, so it must run after setContentView;
        // the title is then styled separately because the action bar is not part of that tree.
        setContentView(R.layout.fragment_payment_verify);

        // These preference values are read once here, so values saved after this activity starts
        // are not seen by the requests.
        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(getApplicationContext(), "language_id");
       launchTarget = UtilMethods.getPreferenceInt(getApplicationContext(), "LAUNCH_TARGET");


        ReplaceFont replaceFont = new ReplaceFont(getApplicationContext().getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        SpannableString s = new SpannableString("Payment Verify");
        s.setSpan(new TypefaceSpan(getApplicationContext(), "Lato_Regular.ttf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // One non-cancelable dialog is shared by both requests; it is shown before each request is
        // queued and hidden in both the success and error listeners.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        team_pic = (ImageView) findViewById(R.id.team_pic);
        halt_charge = (EditText) findViewById(R.id.halt_charge);
        storage = (EditText) findViewById(R.id.storage);
        amount = (TextView) findViewById(R.id.amount);
        process = (TextView) findViewById(R.id.process);
        verify = (TextView) findViewById(R.id.verify);
        gc_no = (TextView) findViewById(R.id.gc_no);
        capture_lay = (LinearLayout) findViewById(R.id.capture_lay);
        after_capture = (LinearLayout) findViewById(R.id.after_capture);

        gc_no.setText(Gc_No);

          // Verify is the step that fills the amount view, which SubmitPayment later reads and
          // sends.
          verify.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  VerifyPayment(Gc_No,Agenda_Id,Sid);
              }
          });

        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitPayment(Agenda_Id,Sid);
            }
        });

    }


    /**
     * Posts the payment with action delivery_payment_verification; the amount sent is whatever the
     * amount view holds, normally the pamount value set by a successful VerifyPayment call.
     */
    private void SubmitPayment(String agenda_id, String sid) {

        // A new request queue is built on each call rather than kept in a field.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.backend.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();


                // An empty body is treated as no answer and only shows a toast; the JSON is not
                // parsed.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));

                        // Status "1" moves on to OTP verification, status "2" shows the server's
                        // statusmessage, and any other code leaves the screen unchanged.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), OtpVerifyFragment.class);
                            // getParams reads team_img, so clearing it here means a later
                            // submission sends an empty teamimg unless the image is stored again.
                            UtilMethods.savePreference(getApplicationContext(), "team_img", "");
                            startActivity(intent);
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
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
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("sid", sid.trim());
                params.put("action", "delivery_payment_verification");
                params.put("agenda", agenda_id);
                params.put("amount", amount.getText().toString());
                // halt_charge and storage are sent as typed, with no number check; an empty field
                // is sent as an empty string.
                params.put("hcharge", halt_charge.getText().toString());
                params.put("scharge", storage.getText().toString());
                params.put("teamimg", UtilMethods.getPreferenceString(getApplicationContext(), "team_img"));
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        // A 30000 ms timeout with 0 retries gives a single attempt, so a server that does not
        // answer within 30 s ends in the error listener, which only hides the dialog.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }



    /**
     * Asks the server for the pending amount of this GC number and agenda with action
     * verify_payment_pending_amount; nothing is sent from the editable fields.
     */
    private void VerifyPayment(String gc_no, String agenda_id, String sid) {

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.backend.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();


                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));

                        if (jsonObject.getString("statuscode").equals("1")) {

                            // On success the capture layout is hidden and the post-capture layout
                            // is shown, and pamount becomes the amount that SubmitPayment will
                            // send.
                            after_capture.setVisibility(View.VISIBLE);
                            capture_lay.setVisibility(View.GONE);
                            amount.setText(jsonObject.getString("pamount"));

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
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
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("sid", sid.trim());
                params.put("action", "verify_payment_pending_amount");
                params.put("agenda", agenda_id);
                params.put("gcno", gc_no);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean b;
        switch (item.getItemId()) {

            // The toolbar home button goes through onBackPressed, so it leads to the same screen
            // as the hardware back key.
            case android.R.id.home:
                onBackPressed();
                b = true;
                break;

            default:
                b = super.onOptionsItemSelected(item);
                break;
        }
        return b;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), StepDelivery.class);
        startActivity(intent);
    }



}
