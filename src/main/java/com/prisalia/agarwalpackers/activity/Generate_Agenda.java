/*
 * Lets the user type an agenda number and checks it against two web services before opening
 * PreChallan. A click on the enabled button checks connectivity, then GetStartrd posts the number
 * to the first service. Status codes 1 and 2 pass the returned agenda number and id to
 * CheckAgenda, which asks the second service to validate that number. Only when the validation
 * message is neither the cancelled nor the not-found text are the number, id and a backfrom marker
 * saved to preferences and PreChallan started. Both requests share one progress dialog, and each
 * alert built here is stored in dialogalert so its own button can dismiss it.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.add_all_item.PreChallan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Generate_Agenda extends AppCompatActivity {
    LinearLayout mAgendaLay;
    ImageView mAgendaImg;
    /**
     * Read from preferences in onCreate. The request methods take their own agenda_id parameter,
     * which hides this field, so the id saved before opening PreChallan comes from the server
     * response and not from here.
     */
    String agenda_id;
    TextView mTitle;
    RelativeLayout mGenerateLay;
    String language_id;
    /**
     * Non-cancelable progress dialog shared by both requests. showDialog and hideDialog check
     * isShowing, so the hand-off from GetStartrd to CheckAgenda (hide, then show again) never
     * stacks two shows or dismisses a closed dialog.
     */
    ProgressDialog pDialog;
    /**
     * Holds the most recently created alert. Each alert method overwrites it, and the buttons
     * inside the dialogs dismiss whatever it holds at click time.
     */
    AlertDialog dialogalert;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate__agenda);
        language_id= UtilMethods.getPreferenceString(this,"language_id");
        agenda_id= UtilMethods.getPreferenceString(this,"agenda_id");

        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup)findViewById(android.R.id.content));
        ActionBar actionBar1 =getSupportActionBar();
        SpannableString s = new SpannableString("Verify Agenda");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar1.setTitle(s);

        final EditText agenda = (EditText) findViewById(R.id.agenda);
        // AllCaps upper-cases letters as they are typed, so the number sent to the services is
        // upper case; for example, ab12 becomes AB12.
        agenda.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        mTitle=(TextView)findViewById(R.id.mTitle);
        mGenerateLay=(RelativeLayout)findViewById(R.id.mGenerateLay);
        mAgendaLay=(LinearLayout)findViewById(R.id.mAgendaLay);
        mAgendaImg=(ImageView)findViewById(R.id.mAgendaImg);
        TextView submit=(TextView)findViewById(R.id.submit);

        // Starts disabled; the text watcher below enables it once the field holds at least one
        // character.
        mGenerateLay.setEnabled(false);


        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);


        Typeface tp = Typeface.createFromAsset(
                getAssets(),
                "fonts/Lato_Bold.ttf"
        );
        mTitle.setTypeface(tp);

        // Swaps the field background and icon tint so focus is visible: primary color while
        // focused, green otherwise.
        agenda.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mAgendaLay.setBackgroundResource(R.drawable.logout_no);
                    mAgendaImg.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                }
                else {
                    mAgendaLay.setBackgroundResource(R.drawable.gray_back);
                    mAgendaImg.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.green_500));
                }
            }
        });

        agenda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. Any non-empty text enables the button with the active
                // background, and clearing the field disables it again with the disabled
                // background.
                if(s.length()>0)
                {
                    mGenerateLay.setEnabled(true);
                    mGenerateLay.setBackgroundResource(R.drawable.logout_yes);

                }
                else
                {
                    mGenerateLay.setEnabled(false);
                    mGenerateLay.setBackgroundResource(R.drawable.disable_cond);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mGenerateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept as a second guard alongside the disabled state; empty text shows a toast
                // and sends nothing.
                if(agenda.getText().toString().length()==0)
                {
                    Toast.makeText(Generate_Agenda.this, "Enter Agenda No.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                    // No active network, or one that is not connected, stops here with a toast and
                    // no request.
                    if (netInfo == null || !netInfo.isConnected())
                        Toast.makeText(Generate_Agenda.this, "Check Internet Connection...", Toast.LENGTH_SHORT).show();
                    else{
                        // The stored user id is sent as the sid form field.
                        String uid= UtilMethods.getPreferenceString(getApplicationContext(),"uid");
                        GetStartrd(uid,agenda.getText().toString());
                    }
                }

            }
        });

    }

    /**
     * Posts the agenda number to the first service with action check_agenda and branches on the
     * returned statuscode. Codes 1 and 2 both hand the returned agenda_no and agenda_id to
     * CheckAgenda, and code 3 shows statusmessage in an error alert. Any other code or a JSON
     * parse failure ends with only the dialog hidden; an empty body shows a toast.
     */
    private void GetStartrd(final String uid, final String agenda) {

        // A new request queue is created on each call.
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();

        StringRequest sr = new StringRequest(Request.Method.POST,"https://server-one.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Log.e("gr8MSG", jsonObject.getString("statuscode"));

                        if(jsonObject.getString("statuscode").equals("1"))
                        {
                            // CheckAgenda receives the agenda_no from the response, not the typed
                            // text, and the agenda_id that is later saved.
                            CheckAgenda(jsonObject.getString("agenda_no"),jsonObject.getString("agenda_id"));

                        }
                        else if(jsonObject.getString("statuscode").equals("2"))
                        {
                            CheckAgenda(jsonObject.getString("agenda_no"),jsonObject.getString("agenda_id"));

                        }
                        else if(jsonObject.getString("statuscode").equals("3"))
                        {
                            OPenAlert(jsonObject.getString("statusmessage"));

                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                hideDialog();
            }
        })

        {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("sid",uid);
                params.put("action","check_agenda");
                params.put("agenda_no",agenda);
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

        // The timeout is 30 seconds, with zero retries and a backoff multiplier of 1. A timeout or
        // network failure therefore reaches the error listener after one attempt, and that
        // listener only hides the dialog, so the user sees no message.
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        sr.setRetryPolicy(policy);

        queue.add(sr);
    }

    /**
     * Sends the agenda number in a GET query to the validation service and reads Message from the
     * first element of the Response array. The two exact texts Agenda is Cancelled and Agenda Not
     * Found are shown in an error alert; any other message counts as valid and opens PreChallan. A
     * missing key or an empty array throws JSONException, which leaves the screen as it was apart
     * from the hidden dialog.
     */
    private void CheckAgenda(final String agenda, final String agenda_id) {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();

        // Uri.encode escapes characters that are not safe in a query; for example, AB 12 is sent
        // as AB%2012.
        String   url="https://server-two.example/SupervisorApp.svc/AgendaValidate?AgendaNo="+Uri.encode(agenda);

        StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        Log.e("gr8MSG", jsonObject.getString("Success"));
                        JSONArray res=jsonObject.getJSONArray("Response");
                        // Only the first entry of the array is read; any further entries are
                        // ignored.
                        String msg=res.getJSONObject(0).getString("Message");

                        // The comparison is exact and case-sensitive, so a message that differs in
                        // any character falls through to the success branch.
                        if(msg.equals("Agenda is Cancelled"))
                        {
                            OPenAlert(msg);

                        }
                        else if(msg.equals("Agenda Not Found"))
                        {
                            OPenAlert(msg);

                        }
                        else
                        {
                            Intent intent=new Intent(Generate_Agenda.this, PreChallan.class);
                            // Stored before startActivity so the agenda number, id and
                            // backfrom=home are already in preferences when PreChallan starts.
                            UtilMethods.savePreference(getApplicationContext(),"agenda_no",agenda);
                            UtilMethods.savePreference(getApplicationContext(),"agenda_id",agenda_id);
                            UtilMethods.savePreference(getApplicationContext(),"backfrom","home");
                            startActivity(intent);
                        }



                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle error
                hideDialog();
            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

        };

        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        sr.setRetryPolicy(policy);

        queue.add(sr);
    }

    /**
     * Shows the agenda_msg layout with a message and two buttons. ok saves the given agenda
     * number, id and backfrom=home to preferences and starts PreChallan; no dismisses the dialog.
     */
    private void OPenAlertSuccess(String statusmessage, final String agenda_no, final String agenda_id) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.agenda_msg, null);

        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)dialogView);
        final TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView no = (TextView) dialogView.findViewById(R.id.no);

        mymsg.setText(statusmessage);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Generate_Agenda.this, PreChallan.class);
                UtilMethods.savePreference(getApplicationContext(),"agenda_no",agenda_no);
                UtilMethods.savePreference(getApplicationContext(),"agenda_id",agenda_id);
                UtilMethods.savePreference(getApplicationContext(),"backfrom","home");
                startActivity(intent);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses whatever dialogalert holds when clicked, which is this dialog as long
                // as no other alert was created after it.
                dialogalert.dismiss();
            }
        });

        alert.setView(dialogView);
        alert.setView(dialogView);

        alert.setCancelable(true);
        dialogalert= alert.create();
        dialogalert.show();
    }

    /**
     * Same layout, font setup and button actions as OPenAlertSuccess.
     */
    private void OPenAlertSecondSuccess(String statusmessage, final String agenda_no, final String agenda_id) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.agenda_msg, null);

        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)dialogView);
        final TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);
        TextView no = (TextView) dialogView.findViewById(R.id.no);

        mymsg.setText(statusmessage);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Generate_Agenda.this, PreChallan.class);
                UtilMethods.savePreference(getApplicationContext(),"agenda_no",agenda_no);
                UtilMethods.savePreference(getApplicationContext(),"agenda_id",agenda_id);
                UtilMethods.savePreference(getApplicationContext(),"backfrom","home");
                startActivity(intent);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });

        alert.setView(dialogView);
        alert.setView(dialogView);

        alert.setCancelable(true);
        dialogalert= alert.create();
        dialogalert.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow is routed to onBackPressed so it also opens Home; returning
        // true marks the item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * The default back handling runs first, then Home is started explicitly, so both back and up
     * end on a Home screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(),Home.class);
        startActivity(intent);
    }

    /**
     * Shows a message in the error_msg layout with a single ok button that dismisses it;
     * setCancelable(true) also lets the back key close it.
     */
    private void OPenAlert(String msg) {
        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.error_msg, null);

        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)dialogView);
        final TextView mymsg = (TextView) dialogView.findViewById(R.id.msg);
        final TextView ok = (TextView) dialogView.findViewById(R.id.ok);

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
        dialogalert= alert.create();
        dialogalert.show();
    }
}
