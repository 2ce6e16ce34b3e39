/*
 * Activity that shows a pre-challan summary for the agenda id and supervisor id kept in
 * preferences, and completes the agenda on Confirm. Loading is a chain of POSTs. agenda_detail
 * runs first; when it parses, two follow-up requests start at the same time: the item counts, and
 * the payment amounts using the CFR number from that first reply. The progress dialog opened
 * before the first request is closed by the amounts reply, by a parse failure of the first reply,
 * or by onErrorResponse, which is the error listener of all three loading requests.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.Constants;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.Payment_Page;
import com.prisalia.agarwalpackers.activity.Thank_You;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pre-challan of the agenda in "agenda_id": its number, CFR, customer, the items packed and
 * the amounts. Confirm completes the agenda.
 */
public class PreChallan extends AppCompatActivity implements Response.ErrorListener {

    TextView agenda_no, cfr_no, customer, total_items, total_amount, paid_amount, payable_amount;
    ProgressDialog pDialog;
    /**
     * Read once in onCreate; every agenda request from this screen sends these two values.
     */
    String agenda_id, sid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_challan);
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Pre-Challan");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        agenda_no = (TextView) findViewById(R.id.agenda_no);
        cfr_no = (TextView) findViewById(R.id.cfr_no);
        customer = (TextView) findViewById(R.id.customer);
        total_items = (TextView) findViewById(R.id.total_items);
        total_amount = (TextView) findViewById(R.id.total_amount);
        paid_amount = (TextView) findViewById(R.id.paid_amount);
        payable_amount = (TextView) findViewById(R.id.payable_amount);
        agenda_id = UtilMethods.getPreferenceString(this, "agenda_id");
        sid = UtilMethods.getPreferenceString(this, "uid");
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm();
            }
        });
        AgendaDetail();
    }

    /**
     * Shared body of the agenda requests; only the action differs, for example "total_items" or
     * "complete_agenda".
     */
    private Map<String, String> agendaParams(String action) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("sid", sid);
        params.put("agenda", agenda_id);
        return params;
    }

    /**
     * The agenda's number, CFR and customer, then its items and amounts.
     */
    private void AgendaDetail() {
        // Shown here and dismissed by the amounts reply, so it normally stays up until the last
        // request in the chain answers.
        pDialog.show();
        WebService.post(this, Constants.BASE_URL, agendaParams("agenda_detail"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first element of the "agenda" array is used. An empty array or a
                    // missing key throws JSONException and lands in the catch.
                    JSONObject agenda = new JSONObject(response).getJSONArray("agenda").getJSONObject(0);
                    agenda_no.setText(agenda.getString("agendano"));
                    cfr_no.setText(agenda.getString("cfr_no"));
                    customer.setText(agenda.getString("customer_name"));
                    // Both follow-ups start only after the detail reply has parsed, because
                    // Amounts needs its cfr_no. They run side by side, so the dialog can close
                    // before the item counts arrive.
                    Items();
                    Amounts(agenda.getString("cfr_no"));
                } catch (JSONException e) {
                    // The follow-up requests never start on this path, so without this dismiss the
                    // non-cancelable dialog would stay up.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, this);
    }

    private void Items() {
        WebService.post(this, "https://www.workforce.example/index.php?Api/webservice", agendaParams("total_items"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // For example, total 12, units 5, box 4, car 2 and bike 1 show "12 (Units 5,
                    // Boxes 4, Cars 2, Bikes 1)". A missing key throws before setText, leaving the
                    // line unchanged.
                    total_items.setText(json.getString("total") + " (Units " + json.getString("units") + ", Boxes " + json.getString("box")
                            + ", Cars " + json.getString("car") + ", Bikes " + json.getString("bike") + ")");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this);
    }

    private void Amounts(String cfr) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cfr", cfr);
        WebService.post(this, "https://portal.example/index.php?Api/paymentstatus", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismisses before parsing, so a parse failure still closes the dialog.
                pDialog.dismiss();
                try {
                    JSONObject status = new JSONObject(response).getJSONArray("Response").getJSONObject(0);
                    // optString gives "" for a missing key, so a missing amount shows only the
                    // currency sign instead of failing. Only a missing "Response" array skips all
                    // three amounts.
                    total_amount.setText("\u20B9 " + status.optString("TotalCFRValue"));
                    paid_amount.setText("\u20B9 " + status.optString("paid_amount"));
                    payable_amount.setText("\u20B9 " + status.optString("PaybleAmt"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, this);
    }

    private void Confirm() {
        WebService.post(this, "https://www.workforce.example/index.php?Api/webservice", agendaParams("complete_agenda"), pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Stores the displayed agenda number under "agenda_no" before this activity
                // finishes, so it can still be read once the screen is gone.
                UtilMethods.savePreference(getApplicationContext(), "agenda_no", agenda_no.getText().toString());
                startActivity(new Intent(getApplicationContext(), Thank_You.class));
                finish();
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only closes the dialog; fields already filled by earlier replies keep their values.
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // "home" returns to Home; any other value, an unset one included, goes to the payment
        // page.
        if (UtilMethods.getPreferenceString(this, "backfrom").equals("home")) {
            startActivity(new Intent(getApplicationContext(), Home.class));
        } else {
            startActivity(new Intent(getApplicationContext(), Payment_Page.class));
        }
        finish();
    }
}
