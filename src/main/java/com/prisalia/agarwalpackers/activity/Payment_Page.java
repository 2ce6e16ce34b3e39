/*
 * Runs the payment step for the agenda and CFR number saved in preferences. When a network is up
 * at start, it fetches the agenda detail and posts it back to the webservice, loads the payment
 * status that fills the total, paid and payable amounts, and loads the money-receipt (MR) list on
 * a background task. Two tabs switch between the payment-mode radio buttons and the MR list. The
 * pay button opens a cheque, online or cash bottom sheet, chosen by the checked radio button's
 * text. Each sheet validates its inputs against PaybleAmt, which only the payment-status response
 * sets, and then posts a payment request; accepted cash or cheque payments, or a zero payable
 * amount, lead on to PreChallan.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.artjimlop.altex.AltexImageDownloader;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.SmoothCheckBox;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.add_all_item.PreChallan;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Payment_Page extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Finds the same view as mSwipeRefreshLayout (both use the swipe_to_refresh_layout id);
     * PaymentInfo drives its spinner through this reference.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView agenda_no, amount, paid_amnt, textView34, textView31, date, distance, jobid,pay,main_amount,mPaymentTxt,mMR,empty_view,payTxt;
    ProgressDialog pDialog;
    ProgressDialog progressDialog,mrProgressDialog;
    RadioGroup mypay_btn;
    RadioButton radioButton;
    BottomSheetDialog bottomSheetDialog;
    AlertDialog dialogalert;
    LinearLayout load_mr,mPayLine,mMrLine,mr_list_view;
    /**
     * PaybleAmt starts as an empty string and is replaced only when the payment-status response
     * has cfr equal to "generate". TotalCFRValue stays null until then, and OnlinePopUp compares
     * it with "0".
     */
    String PaybleAmt = "",TotalCFRValue,AllPaid,language_id;
    private static DecimalFormat df2 = new DecimalFormat("#.##");
    TextView mCFR;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Passed to CameraUtils.optimizeBitmap when the captured cheque photo is previewed.
     */
    public static final int BITMAP_SAMPLE_SIZE = 8;
    // Camera activity request code
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Static, so a path stored by one instance of this screen is still set in later instances. It
     * is written when the camera is launched, and ChequePopUp refuses to submit while it is null.
     */
    private static String imageStoragePath;
    /**
     * CodAm and f1 hold the payable and collected amounts for cash; checkAm and f hold them for
     * cheque. Fields start at 0 and keep their last values whenever a parse in the sheet's submit
     * handler throws.
     */
    float CodAm,f,f1,checkAm;
    String[] TagnameList;

    LinearLayout mMrView,mPaidView,mMainView;
    /**
     * Assigned each time a cash or cheque sheet is built, so they always point at the inputs of
     * the most recent sheet; the insert methods read their text later, when the request body is
     * built.
     */
    EditText empcode, mobileNo, cashcollected, cashrecievername, reciverNameCheque, chequeNo,
            chequeAmpunt, bankName;
    /**
     * String flags compared with equals("true") or equals("false"). The signature pad listener
     * sets signed. PaymentInfo sets btnPayNow_Txt to "true" when the payable amount is exactly
     * "0.00", which makes the pay button open PreChallan.
     */
    String signed = "false",btnPayNow_Txt="false";
    /**
     * Reassigned to the photo view of each new cheque sheet, so previewCapturedImage draws into
     * the sheet that launched the camera.
     */
    CircleImageView photo;
    ListView mr_list;
    /**
     * Filled by ViewMr on a background thread and handed to MrListAdapter in onPostExecute on the
     * UI thread.
     */
    ArrayList<User> MrArrayList;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Holds the mrview response; doInBackground writes it and onPostExecute reads it, so both
     * steps see the same parsed object.
     */
    JSONObject jsonMRURl;
    int key;
    /**
     * Builds the screen, wires the tab, pay and refresh controls, and then starts all three
     * network loads, or shows the no-network layout if no connection is active.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language_id = UtilMethods.getPreferenceString(Payment_Page.this, "language_id");
        setContentView(R.layout.activity_payment__page);
        // Runs right after setContentView so that the font change reaches every view the layout
        // just inflated.
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Payment");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        mMrView = findViewById(R.id.mMrView);
        mPayLine = findViewById(R.id.mPayLine);
        mMrLine = findViewById(R.id.mMrLine);
        mPaymentTxt = findViewById(R.id.mPaymentTxt);
        mMR = findViewById(R.id.mMR);
        mr_list = findViewById(R.id.mr_list);
        empty_view = findViewById(R.id.empty_view);
        mr_list_view = findViewById(R.id.mr_list_view);
        payTxt = findViewById(R.id.payTxt);
        Button btnPayNow = (Button)findViewById(R.id.btnPayNow);
        mSwipeRefreshLayout =  findViewById(R.id.swipe_to_refresh_layout);
        // A swipe calls onRefresh, which reloads only the payment status.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);
        main_amount = findViewById(R.id.main_amount);
        mMainView = findViewById(R.id.mMainView);
        mPaidView = findViewById(R.id.mPaidView);
        paid_amnt = findViewById(R.id.paid_amnt);
        swipeRefreshLayout =  findViewById(R.id.swipe_to_refresh_layout);
        amount = findViewById(R.id.amount);
        agenda_no =  findViewById(R.id.agenda_no);
        // The move date is simply today's date on the device, formatted as a two-digit day, a
        // three-letter month and a four-digit year. It is not taken from the agenda.
        date = (TextView) findViewById(R.id.amount1);
        textView34 = (TextView) findViewById(R.id.textView34);
        load_mr = (LinearLayout) findViewById(R.id.load_mr);
        mCFR = (TextView) findViewById(R.id.mCFR);

        agenda_no.setText("Agenda No.  " + UtilMethods.getPreferenceString(getApplicationContext(), "agenda_no"));
        mCFR.setText("CFR No.  " + UtilMethods.getPreferenceString(getApplicationContext(), "cfr_no"));
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf");
        agenda_no.setTypeface(tf);
        amount.setTypeface(tf);
        paid_amnt.setTypeface(tf);
        textView34.setTypeface(tf);
        main_amount.setTypeface(tf);

        // This single non-cancelable dialog covers the agenda requests and all three payment
        // posts. Each response or error handler calls hide() on it, so it can be shown again on
        // the next request.
        pDialog = new ProgressDialog(Payment_Page.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        // A separate dialog for the MR list, so the five-second delayed hide in ViewMr does not
        // close the dialog used by the other requests.
        mrProgressDialog = new ProgressDialog(Payment_Page.this);
        mrProgressDialog.setMessage("Please Wait...");
        mrProgressDialog.setCancelable(false);
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c);
        date.setText("Move Date.  " + formattedDate);
        mypay_btn = (RadioGroup) findViewById(R.id.mypay_btn);

        btnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                if(btnPayNow_Txt.equals("true")){
                    Intent intent = new Intent(getApplicationContext(), PreChallan.class);
                    startActivity(intent);
                }else{
                    // When the MR tab is showing, the radio group is GONE. performClick runs the
                    // Payment tab's listener at once, which makes the group visible again before
                    // the checked button is read.
                    if(mypay_btn.getVisibility() == View.GONE){
                        mPaymentTxt.performClick();
                    }
                    int selectedId = mypay_btn.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    radioButton = (RadioButton) findViewById(selectedId);

                    // The sheet is chosen by the radio button's visible text: "Cheque" opens the
                    // cheque sheet, "Online Payment" opens the online sheet, and any other text
                    // opens the cash sheet.
                    if(radioButton.getText().toString().equals("Cheque")){
                        ChequePopUp(PaybleAmt);
                    }else if(radioButton.getText().toString().equals("Online Payment")){
                        OnlinePopUp(PaybleAmt);
                    }else{
                        CODPopUp(PaybleAmt);
                    }

                }

            }
        });

        // MR tab: shows the receipt list, hides the payment modes, and moves the primary-colour
        // underline and the dark text colour to this tab.
        mMR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMrView.setVisibility(View.VISIBLE);
                mypay_btn.setVisibility(View.GONE);
                mMrLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mPayLine.setBackgroundColor(Color.parseColor("#f1f1f1"));
                mMR.setTextColor(Color.parseColor("#000000"));
                mPaymentTxt.setTextColor(Color.parseColor("#a1a1a1"));

            }
        });
        // Payment tab: the mirror of the MR tab listener, restoring the radio group and the
        // highlight on this tab.
        mPaymentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMrView.setVisibility(View.GONE);
                mypay_btn.setVisibility(View.VISIBLE);
                mPayLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                mMrLine.setBackgroundColor(Color.parseColor("#f1f1f1"));
                mPaymentTxt.setTextColor(Color.parseColor("#000000"));
                mMR.setTextColor(Color.parseColor("#a1a1a1"));

            }
        });
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The three loads start together and finish in no fixed order. GetAgendaDetail goes on to
        // InsertData only after its own success response.
        if (networkInfo != null && networkInfo.isConnected()) { //connection is available
            GetAgendaDetail();
            PaymentInfo();
            new ViewMr().execute();
        } else {
            // Replaces the whole content with the no-network layout. The views found above stay in
            // fields but are no longer on screen.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a fresh instance of this screen, which repeats the connectivity check
                    // in onCreate.
                    Intent intent = new Intent(getApplicationContext(), Payment_Page.class);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Requests the agenda detail by the saved agenda_no with a GET. On success "1" it forwards the
     * raw response string unchanged to InsertData; otherwise it toasts the server's message. A
     * malformed body is caught and ignored with no message.
     */
    private void GetAgendaDetail() {
        // A new request queue is created on every call here, as in each request method of this
        // screen.
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        pDialog.show();
        String url = "https://portal.example/api.php?action=agenda_detail&agenda_no="
                + UtilMethods.getPreferenceString(getApplicationContext(), "agenda_no");
        Log.e("url", url);
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body is reported before parsing. Parsing it would throw JSONException,
                // which the catch below would swallow without a message.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("success"));
                        // This endpoint uses lowercase "success" and "message" keys; the
                        // webservice responses below use "Success" and "Message".
                        if (jsonObject.getString("success").equals("1")){
                            InsertData(response);
                        }else {
                            Toast.makeText(Payment_Page.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                pDialog.hide();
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
        // DefaultRetryPolicy takes the timeout in milliseconds, then the retry count: 30000 with 0
        // retries means one attempt that fails after 30 seconds.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Posts the whole agenda-detail JSON as the "jsondata" form field with action
     * "insert_packing". Only a non-"1" Success value is shown to the user; success is silent. It
     * is reached only from GetAgendaDetail, so pDialog is shown again right after that request hid
     * it.
     */
    private void InsertData(final String response_connect) {
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        pDialog.show();
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://www.portal.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("Success"));
                        if (!jsonObject.getString("Success").equals("1")){
                            Toast.makeText(Payment_Page.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.hide();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.e("response_connect",response_connect);
                params.put("jsondata", response_connect.trim());
                params.put("action", "insert_packing");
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

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    private void DownloadMr() {
    }

    /**
     * Unlike the toolbar refresh, which restarts the whole screen, a swipe reloads only the
     * payment amounts, and only when a network is active.
     */
    @Override
    public void onRefresh() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) { //connection is available
            PaymentInfo();
        } else {
            Toast.makeText(this, "No internet connection..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the CFR number and fills in the amount views from the first element of the "Response"
     * array. A cfr value other than "generate" opens an error dialog that leads back to
     * All_Added_value. A missing cfr or paid_amount key throws JSONException, which is swallowed,
     * leaving the views unchanged.
     */
    private void PaymentInfo() {
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        // The spinner is also shown when this is called from onCreate, not only on a swipe, and
        // every response or error path turns it off.
        swipeRefreshLayout.setRefreshing(true);
        String url = "https://portal.example/index.php?Api/paymentstatus";

        // Method 1 is Volley's POST.
        StringRequest sr = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                swipeRefreshLayout.setRefreshing(false);
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "We’re unable to fetch the data from ERP due to server issue. Please try after some time.", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray Response;
                    try {
                        JSONObject obj = new JSONObject(response);
                        Response = obj.getJSONArray("Response");

                        if (Response.getJSONObject(0).getString("cfr").equals("generate")) {
                            // optString returns "" for a missing key, so a response without
                            // PaybleAmt leaves PaybleAmt empty. Each sheet's amount check then
                            // fails to parse it.
                            PaybleAmt = Response.getJSONObject(0).optString("PaybleAmt");
                            String TotalGCAmount = Response.getJSONObject(0).optString("TotalGCValue");
                            TotalCFRValue = Response.getJSONObject(0).optString("TotalCFRValue");
                            // Despite its name, this variable holds the trimmed "paid_amount"
                            // value shown as the paid total.
                            String MrNo = Response.getJSONObject(0).getString("paid_amount").trim();

                            main_amount.setText("Total Amount  ₹" + TotalCFRValue);
                            paid_amnt.setText("₹" + MrNo);
                            textView34.setText("₹" + PaybleAmt);
                            // An exact string match: "0.00" turns the amount label into the
                            // pre-challan prompt and hides payTxt, while "0" or "0.0" still shows
                            // "₹0" and leaves the pay flow unchanged.
                            if(PaybleAmt.equals("0.00")){
                                amount.setText("PROCEED FOR PRE-CHALLAN");
                                amount.setTextColor(Color.parseColor("#000000"));
                                amount.setTextSize(13.0f);
                                payTxt.setVisibility(View.GONE);
                                // Only set to "true" here, so once set it stays set for this
                                // instance even if a later refresh returns a non-zero amount.
                                btnPayNow_Txt="true";
                            }else{
                                amount.setText("₹" + PaybleAmt);
                            }

                        } else {
                            OpenAlerTError("CFR No. not available in your agenda. You can't make payment.");
                        }

                    } catch (JSONException e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cfr", UtilMethods.getPreferenceString(getApplicationContext(), "cfr_no"));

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

        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Shows a custom message dialog whose OK button opens All_Added_value. Because the dialog is
     * cancelable, a back press closes it without navigating.
     */
    private void OpenAlerTError(String tittle) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView;
        dialogView = inflater.inflate(R.layout.error_msg, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        final TextView msg = dialogView.findViewById(R.id.msg);
        final TextView ok = dialogView.findViewById(R.id.ok);
        msg.setText(tittle);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), All_Added_value.class);
                startActivity(intent);
                        // Dismisses whichever dialog dialogalert refers to; OpenSuccessAlert
                        // reassigns the same field, so the two dialogs must not be open at once.
                        dialogalert.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(true);
        dialogalert = alert.create();
        dialogalert.show();
    }

    /**
     * Online payment sheet: checks a ten-digit-style mobile number, then either skips to
     * PreChallan when TotalCFRValue is "0" or posts the online payment request.
     */
    private void OnlinePopUp(final String paybleAmt) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.online_lay, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) view);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        final TextView process = view.findViewById(R.id.process);
        final TextView cancel = view.findViewById(R.id.cancel);
        final EditText mobile = view.findViewById(R.id.mobile);
        // Only the literal "0" relabels the button; PaybleAmt as reported by PaymentInfo, such as
        // "0.00", does not match.
        if(paybleAmt.equals("0")){
            process.setText("Process");
        }
        LinearLayout cancle_lay = view.findViewById(R.id.cancle_lay);
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty, at most 9 characters,
                // then a first digit from 0 to 5. For example "98765" fails on length,
                // "5123456789" fails on its first digit, and "9123456789" passes. Longer inputs
                // are not rejected.
                if (mobile.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Mobile Number should not empty ",Toast.LENGTH_SHORT).show();
                    mobile.requestFocus();
                }else if(mobile.getText().toString().length() <= 9){
                    Toast.makeText(Payment_Page.this,"Mobile Number should be 10 digits ",Toast.LENGTH_SHORT).show();
                    mobile.requestFocus();
                }else if(mobile.getText().toString().startsWith("0")
                        || mobile.getText().toString().startsWith("1") || mobile.getText().toString().startsWith("2")
                        || mobile.getText().toString().startsWith("3") ||mobile.getText().toString().startsWith("4")
                        || mobile.getText().toString().startsWith("5")){
                    Toast.makeText(Payment_Page.this,"Mobile Number should be start with 6 to 9 ",Toast.LENGTH_SHORT).show();
                }else{
                    // TotalCFRValue is set only by PaymentInfo, and this is a string match against
                    // "0".
                    if(TotalCFRValue.equals("0")){
                        Intent intent = new Intent(getApplicationContext(), PreChallan.class);
                        bottomSheetDialog.dismiss();
                        startActivity(intent);
                    }else{
                        // The request is queued before the sheet closes; pDialog then covers the
                        // screen until the response arrives.
                        InsertOnlinePayment(mobile.getText().toString());
                        bottomSheetDialog.dismiss();
                    }

                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        cancle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
        // Not cancelable, so the sheet closes only through the cancel text, the cancle_lay area or
        // a successful submit.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }
    /**
     * Posts action "online_payment" with the mobile number and the saved CFR and agenda numbers.
     * statusmessage is toasted for statuscode "1" or "2"; other codes, and bodies that fail to
     * parse, give no message. This flow never moves on to PreChallan.
     */
    private void InsertOnlinePayment(final String mobile) {
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        pDialog.show();
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://www.portal.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")){
                            Toast.makeText(Payment_Page.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }else {
                            if (jsonObject.getString("statuscode").equals("2")){
                                Toast.makeText(Payment_Page.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                            }

                        }
                    } catch (JSONException e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error.toString());
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "online_payment");
                params.put("mobile", mobile);
                params.put("cfr_no", UtilMethods.getPreferenceString(getApplicationContext(), "cfr_no"));
                params.put("agenda_no", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_no"));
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

        // One attempt with a 100-second timeout, longer than the 30 seconds used for the agenda
        // and status requests.
        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Cash payment sheet with a lockable signature pad. Submission requires the collected cash to
     * equal the payable amount, a valid mobile number, a receiver name, an employee code and a
     * signature.
     */
    private void CODPopUp(final String paybleAmt) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cod_lay, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) view);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        final TextView process = view.findViewById(R.id.process);
        final TextView cancel = view.findViewById(R.id.cancel);
        TextView clear = view.findViewById(R.id.clear);
        LinearLayout cancle_lay = view.findViewById(R.id.cancle_lay);
        final SignaturePad signaturePad = view.findViewById(R.id.signature_pad);
        final Switch switch2 = view.findViewById(R.id.switch2);

        empcode = view.findViewById(R.id.empcode);
        mobileNo = view.findViewById(R.id.mobileNo);
        cashcollected = view.findViewById(R.id.cashcollected);
        cashrecievername = view.findViewById(R.id.cashrecievername);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signaturePad.clear();
            }
        });
        // Checking the switch enables the pad and labels the switch "Unlock"; unchecking disables
        // it and labels it "Lock".
        switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    signaturePad.setEnabled(true);
                    switch2.setText("Unlock");
                } else {
                    signaturePad.setEnabled(false);
                    switch2.setText("Lock");
                }
            }
        });
        // The listener keeps the signed field in step with the pad: drawing sets "true" and
        // clearing sets "false". As a field, signed keeps its value across later openings of the
        // sheet until onClear runs.
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                signed = "true";
            }

            @Override
            public void onClear() {
                signed = "false";
            }
        });
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both strings are parsed before the checks below. If either is not a number, the
                // exception is printed and f1 and CodAm keep their previous values, which the
                // equality check then compares.
                try{
                    String s = cashcollected.getText().toString();
                    f1 = Float.parseFloat(s);
                    CodAm = Float.valueOf(paybleAmt);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                if (cashcollected.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Cash collected should not empty ",Toast.LENGTH_SHORT).show();
                }else if(f1 != CodAm){
                    Toast.makeText(Payment_Page.this,"Cash collected should be equal to your Payable amount.",Toast.LENGTH_SHORT).show();
                }else if (mobileNo.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Mobile Number should not empty ",Toast.LENGTH_SHORT).show();
                }else if(mobileNo.getText().toString().length() <= 9){
                    Toast.makeText(Payment_Page.this,"Mobile Number should be 10 digits ",Toast.LENGTH_SHORT).show();
                }else if(mobileNo.getText().toString().startsWith("0")
                        || mobileNo.getText().toString().startsWith("1") || mobileNo.getText().toString().startsWith("2")
                        || mobileNo.getText().toString().startsWith("3") ||mobileNo.getText().toString().startsWith("4")
                        || mobileNo.getText().toString().startsWith("5")){
                    Toast.makeText(Payment_Page.this,"Mobile Number should be start with 6 to 9 ",Toast.LENGTH_SHORT).show();
                }else if (cashrecievername.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Cash receieve rname should not empty ",Toast.LENGTH_SHORT).show();
                }else if (empcode.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Employee code should not empty ",Toast.LENGTH_SHORT).show();
                }else if (signed.equals("false")){
                    Toast.makeText(Payment_Page.this,"Signature should not empty ",Toast.LENGTH_SHORT).show();
                } else{
                    // The sheet is dismissed first; its EditTexts are still read later, when
                    // Volley builds the request body through getParams.
                    bottomSheetDialog.dismiss();
                    InsertPaymentCod(empcode, mobileNo, cashcollected, cashrecievername);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        cancle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }
    /**
     * Posts action "insert_payment" with the CFR number as GCNo and cash details, sending the
     * cheque fields as "0" or empty. Only Success "1" with Status "1" toasts the TranXaction text
     * and opens PreChallan. For other Success values the Success value itself is toasted; a
     * different Status gives no message.
     */
    private void InsertPaymentCod(final EditText empcode, final EditText mobileNo, final EditText cashcollected, final EditText cashrecievername) {
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        pDialog.show();
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://www.portal.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("Success"));
                        if (jsonObject.getString("Success").equals("1")){
                            JSONArray array = jsonObject.getJSONArray("Response");
                            String stustus = array.getJSONObject(0).getString("Status");
                            String txt = array.getJSONObject(0).getString("TranXaction");
                            if(stustus.equals("1")){
                                Intent intent = new Intent(getApplicationContext(), PreChallan.class);
                                Toast.makeText(Payment_Page.this, txt, Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            }
                        }else {
                            Toast.makeText(Payment_Page.this, jsonObject.getString("Success"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error.toString());
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "insert_payment");
                params.put("GCNo", UtilMethods.getPreferenceString(getApplicationContext(), "cfr_no"));
                params.put("ReceiverName", cashrecievername.getText().toString());
                params.put("ReceiverMobileNo", mobileNo.getText().toString());
                params.put("ReceiverEmployeeCode", empcode.getText().toString());
                params.put("CashAmount", cashcollected.getText().toString());
                params.put("ChequeAmount", "0");
                params.put("ChequeNo", "");
                params.put("BankName", "");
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

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * The cheque counterpart of InsertPaymentCod: the same action and response handling, with
     * CashAmount "0" and empty mobile and employee-code fields. The receiver name, cheque number,
     * cheque amount and bank come from the cheque sheet.
     */
    private void InsertPaymentCheque(final EditText reciverNameCheque, final EditText chequeNo,
                                     final EditText chequeAmpunt, final EditText bankName) {
        RequestQueue queue = Volley.newRequestQueue(Payment_Page.this);
        pDialog.show();
        StringRequest sr = new StringRequest(com.android.volley.Request.Method.POST,
                "https://www.portal.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("Success"));
                        if (jsonObject.getString("Success").equals("1")){
                            JSONArray array = jsonObject.getJSONArray("Response");
                            String stustus = array.getJSONObject(0).getString("Status");
                            String txt = array.getJSONObject(0).getString("TranXaction");
                            if(stustus.equals("1")){
                                Intent intent = new Intent(getApplicationContext(), PreChallan.class);
                                Toast.makeText(Payment_Page.this, txt, Toast.LENGTH_SHORT).show();
                                startActivity(intent);
                            }

                        }else {
                            Toast.makeText(Payment_Page.this, jsonObject.getString("Success"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("HttpClient", "error: " + error.toString());
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "insert_payment");
                params.put("GCNo", UtilMethods.getPreferenceString(getApplicationContext(), "cfr_no"));
                params.put("ReceiverName", reciverNameCheque.getText().toString());
                params.put("ReceiverMobileNo", "");
                params.put("ReceiverEmployeeCode", "");
                params.put("CashAmount", "0");
                params.put("ChequeAmount", chequeAmpunt.getText().toString());
                params.put("ChequeNo", chequeNo.getText().toString());
                params.put("BankName", bankName.getText().toString());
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

        int socketTimeout = 100000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Cheque payment sheet: validates the receiver name, cheque number, amount, bank name and a
     * captured photo, then posts the cheque payment. Its "select" control launches the camera.
     */
    private void ChequePopUp(final String paybleAmt) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cheque_lay, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) view);
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        final TextView process = view.findViewById(R.id.process);
        final TextView cancel = view.findViewById(R.id.cancel);
        TextView select = view.findViewById(R.id.select);
        LinearLayout cancle_lay = view.findViewById(R.id.cancle_lay);
        photo = view.findViewById(R.id.photo);

        reciverNameCheque = view.findViewById(R.id.reciverNameCheque);
        chequeNo = view.findViewById(R.id.chequeNo);
        chequeAmpunt = view.findViewById(R.id.chequeAmpunt);
        bankName = view.findViewById(R.id.bankName);
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the cash sheet, a parse failure is printed and f and checkAm keep their
                // previous values for the equality check below.
                try{
                    String s = chequeAmpunt.getText().toString();
                    f = Float.parseFloat(s);
                    checkAm = Float.valueOf(paybleAmt);
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
                if (reciverNameCheque.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Cheque receiver name should not empty ",Toast.LENGTH_SHORT).show();
                }else if(chequeNo.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Cheque No. should not empty ",Toast.LENGTH_SHORT).show();
                }else if(chequeAmpunt.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Cheque amount should not empty ",Toast.LENGTH_SHORT).show();
                }else if(f != checkAm){
                    Toast.makeText(Payment_Page.this,"Cheque amount should equal to your Payable amoumt",Toast.LENGTH_SHORT).show();
                }else if(bankName.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Bank name should not empty ",Toast.LENGTH_SHORT).show();
                }else if(bankName.getText().toString().length() == 0){
                    Toast.makeText(Payment_Page.this,"Bank name should not empty ",Toast.LENGTH_SHORT).show();
                }else if (imageStoragePath == null){
                    Toast.makeText(Payment_Page.this,"Cheque photo should not empty ",Toast.LENGTH_SHORT).show();
                }else{
                    InsertPaymentCheque(reciverNameCheque, chequeNo, chequeAmpunt, bankName);
                    bottomSheetDialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        cancle_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 1 matches MEDIA_TYPE_IMAGE. The path is stored before the camera starts, so it
                // is set even if the capture is later cancelled; a null file leaves the earlier
                // path in place.
                File file = CameraUtils.getOutputMediaFile(1);
                if (file != null) {
                    imageStoragePath = file.getAbsolutePath();
                }

                Uri fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);

                // With EXTRA_OUTPUT the camera writes the full image to this URI, so
                // onActivityResult uses the stored path instead of the returned Intent's data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                // start the image capture Intent
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
            }
        });
        bottomSheetDialog.setContentView(view);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();
    }


    /**
     * Handles only request code 100 from the cheque sheet. On success it registers the file with
     * the gallery and shows the preview; cancel and failure each get a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image

        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                previewCapturedImage();

            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User cancelled image capture", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! Failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Decodes the stored photo with sample size 8 and puts it in the current cheque sheet's photo
     * view. A NullPointerException is printed and leaves the preview as it was.
     */
    private void previewCapturedImage() {
        try {

            Bitmap bitmap = CameraUtils.optimizeBitmap(BITMAP_SAMPLE_SIZE, imageStoragePath);

            photo.setImageBitmap(bitmap);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The toolbar refresh item restarts the whole screen as a new instance without a transition
     * animation, so all three loads run again; the swipe refresh reloads only the amounts.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem refresh = menu.findItem(R.id.refresh);
        refresh.setVisible(true);
        refresh.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                Intent intent = new Intent(getApplicationContext(), Payment_Page.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                return true;
            }
        });
        return true;
    }

    /**
     * The Up/Home button goes through onBackPressed, so both paths open All_Added_value.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens All_Added_value without calling the superclass method, so back never simply closes
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), All_Added_value.class);
        startActivity(intent);
    }
    /**
     * Confirms an MR download: shows the MR number next to a checkbox that is forced checked and
     * made non-clickable. It reuses dialogalert, so its "yes" button dismisses this dialog.
     */
    private void OpenSuccessAlert(String mrNo) {
        AlertDialog.Builder alert = new AlertDialog.Builder(Payment_Page.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView;
        dialogView = inflater.inflate(R.layout.success_mr_download, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        final TextView gbono = dialogView.findViewById(R.id.gbono);
        final TextView yes = dialogView.findViewById(R.id.yes);
        final SmoothCheckBox check = dialogView.findViewById(R.id.check);
        // The checkbox only serves as a tick mark; disabling clicks keeps the user from unchecking
        // it.
        check.setChecked(true);
        check.setClickable(false);
        gbono.setText("Mr No.- "+mrNo);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setCancelable(true);
        dialogalert = alert.create();
        dialogalert.show();
    }

    /**
     * Binds MR rows from User objects whose fields are reused: name holds MrNo, ordernumber holds
     * MrAmount, img1 holds MRUrl, and date holds MrDate, as ViewMr fills them.
     */
    public class MrListAdapter extends ArrayAdapter {
        User user;
        int Resource;
        private Context mContext;
        LayoutInflater vi;
        ArrayList<User> MrArrayList;

        public MrListAdapter(Context context, int resource, ArrayList<User> MrArrayList) {
            super(context, resource, MrArrayList);
            Resource = resource;
            mContext = context;
            this.MrArrayList = MrArrayList;
            vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            Log.e("jsonArray", String.valueOf(MrArrayList.size()));
            // Counts from the list passed to the constructor, so the list passed to super and this
            // one must be the same instance for the counts to agree.
            return MrArrayList.size();
        }

        @Override
        public void notifyDataSetChanged()
        {
            super.notifyDataSetChanged();
        }

        @Override
        public Context getContext()
        {
            // Each call to getContext also triggers notifyDataSetChanged before the context is
            // returned.
            notifyDataSetChanged();
            return mContext;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are inflated and re-fonted only when no recycled view is given; recycled rows
            // reuse the ViewHolder stored in their tag.
            if (convertView == null)
            {
                convertView = vi.inflate(Resource, parent, false);

                ReplaceFont fontChanger = new ReplaceFont(mContext.getAssets(), "fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup) convertView);
                holder = new ViewHolder();
                holder.mText = (TextView) convertView.findViewById(R.id.mText);
                holder.mDownload = (ImageView) convertView.findViewById(R.id.mDownload);
                holder.mView = (ImageView) convertView.findViewById(R.id.mView);
                holder.mAmount = (TextView) convertView.findViewById(R.id.mAmount);
                holder.mDate = (TextView) convertView.findViewById(R.id.mDate);
                convertView.setTag(holder);

            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mText.setText(MrArrayList.get(position).getName());
            // For example, a user with date "12-03" shows "Paid On  : 12-03", and ordernumber
            // "500" shows "₹500".
            holder.mDate.setText("Paid On  : "+MrArrayList.get(position).getDate());
            holder.mAmount.setText("₹"+MrArrayList.get(position).getOrdernumber());

            // Listeners are set again on every bind so that a recycled row acts on its current
            // position, not the one it was first built for.
            holder.mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's MRUrl to the downloader with the name "MR_PDF", then shows
                    // the success dialog with the row's MR number straight away.
                    AltexImageDownloader.writeToDisk(getApplicationContext(), MrArrayList.get(position).getImg1(), "MR_PDF");
                    OpenSuccessAlert(MrArrayList.get(position).getName());
                }
            });
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), MrWebView.class);
                    // The MRUrl is stored under the preference key "MRNo" before MrWebView starts,
                    // so it is already saved when that screen opens.
                    UtilMethods.savePreference(getApplicationContext(),"MRNo",MrArrayList.get(position).getImg1());
                    startActivity(intent);
                }
            });

            return convertView;
        }
        public class ViewHolder
        {
            public TextView mText;
            public ImageView mDownload,mView;
            public TextView mAmount;
            public TextView mDate;
        }
    }
    /**
     * Loads the MR list for the saved agenda number. The network call runs in doInBackground and
     * the list or empty message is set in onPostExecute; the shared jsonMRURl and MrArrayList
     * fields carry data between the two.
     */
    private class ViewMr extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            mrProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params1) {
            // On API levels above GINGERBREAD, the thread policy of the thread running this task
            // is set to permit all operations before the network call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://portal.example/index.php?Api/mrview";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("agenda_no", UtilMethods.getPreferenceString(Payment_Page.this,"agenda_no")));
            // JSONParser posts agenda_no and returns the parsed object. A null result makes the
            // getString below throw NullPointerException, which this method catches.
            jsonMRURl = jParser.getJSONFromUrl(pending_url, params);
            try {

                if (jsonMRURl.getString("statuscode").equals("1")) {
                    JSONArray jsonArraymr = jsonMRURl.getJSONArray("mrdata");
                    // A new list is built only for statuscode "1"; with any other code the field
                    // keeps whatever list it held before.
                    MrArrayList = new ArrayList<User>();
                    for (int i = 0; i < jsonArraymr.length(); i++) {
                        User user = new User();
                        user.setName(jsonArraymr.getJSONObject(i).getString("MrNo"));
                        user.setOrdernumber(jsonArraymr.getJSONObject(i).getString("MrAmount"));
                        user.setImg1(jsonArraymr.getJSONObject(i).getString("MRUrl"));
                        user.setDate(jsonArraymr.getJSONObject(i).getString("MrDate"));

                        MrArrayList.add(user);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            try {
                // Only statuscode "2" shows the server's message in place of the list. Any other
                // code shows the list from MrArrayList.
                if (jsonMRURl.getString("statuscode").equals("2")) {
                    mr_list_view.setVisibility(View.GONE);
                    empty_view.setVisibility(View.VISIBLE);
                    empty_view.setText(jsonMRURl.getString("statusmessage"));
                } else {
                    mr_list_view.setVisibility(View.VISIBLE);
                    empty_view.setVisibility(View.GONE);
                    MrListAdapter customAdapter = new MrListAdapter(Payment_Page.this, R.layout.itemmrlist, MrArrayList);
                    mr_list.setAdapter(customAdapter);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Hide the progress dialog five seconds after loading finishes
            Runnable progressRunnable = new Runnable() {

                @Override
                public void run() {
                    mrProgressDialog.hide();
                }
            };
            // The Handler is created in onPostExecute, which runs on the UI thread, so the delayed
            // hide also runs there, 5000 ms after the list is set.
            Handler pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 5000L);

        }
    }
}
