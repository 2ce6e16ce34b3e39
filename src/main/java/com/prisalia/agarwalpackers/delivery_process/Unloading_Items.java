/*
 * Drives the delivery step where a worker checks and unloads the articles of one agenda. onCreate
 * reads the GC number, agenda id, user id and language from preferences, wires the views and asks
 * the server for the item counters. An article number is typed in or filled in from the QR scanner
 * result, and VerifiyArticle sends it to the server. A match stores the server's item id in
 * unload_item_id and shows the unload panel, whose button sends UnloadItems; GettingUnloadItems
 * then refreshes the counters. All three requests post form fields to one endpoint, differ by the
 * "action" field and share one progress dialog.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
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
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

public class Unloading_Items extends AppCompatActivity {

    /**
     * Gc_No, Agenda_Id and Sid are read once in onCreate. unload_item_id is set only when a
     * VerifiyArticle response has statuscode "1", and nothing here clears it afterwards, so it
     * keeps the last matched id even after the text field is edited.
     */
    String Gc_No, Agenda_Id, Sid, unload_item_id;
    /**
     * The one dialog shared by all three requests: each request shows it before queuing and hides
     * it in both its success and error listener.
     */
    ProgressDialog pDialog;
    int launchTarget;
    String language_id;
    EditText item_name;
    ImageView qr_img, article_verify;
    /**
     * Passed to startActivityForResult for the scanner and compared against the request code in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private final String LOGTAG = "QRCScanner-MainActivity";
    TextView check_txt, unload, room, p_type, gc_no, from, to, no_match, deliveri_c_address;
    TextView remain_txt, unload_txt;
    TextView article;
    LinearLayout qr_check_lay, unload_lay, remain_lay;
    /**
     * Shows the server's total_items; its badge value is copied into the "total" preference when
     * either counter row is tapped.
     */
    ImageBadgeView total_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These preference values are read only here, so a change to them while this activity is
        // alive is not seen until it is created again.
        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(this, "LAUNCH_TARGET");
        // The layout must be set before the findViewById calls and before ReplaceFont walks the
        // content view to swap fonts.
        setContentView(R.layout.activity_unloading__items);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));


        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Unloading Items");
        // The title is wrapped in a span so the action bar text uses the Lato font as well.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        article_verify = (ImageView) findViewById(R.id.article_verify);

        // This image only acts as a reset in the no-match state: tapping it clears the field and
        // hides the marker. While it shows the check mark, tapping does nothing. item_name is
        // assigned further down, but that is done before any tap can reach this code.
        article_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (no_match.getVisibility() == View.VISIBLE) {
                    item_name.setText("");
                    no_match.setVisibility(View.GONE);
                    article_verify.setVisibility(View.GONE);
                }
            }
        });
        qr_img = (ImageView) findViewById(R.id.qr_img);
        item_name = (EditText) findViewById(R.id.item_name);
        check_txt = (TextView) findViewById(R.id.check_txt);
        unload = (TextView) findViewById(R.id.unload);
        article = (TextView) findViewById(R.id.article);
        room = (TextView) findViewById(R.id.room);
        p_type = (TextView) findViewById(R.id.p_type);
        gc_no = (TextView) findViewById(R.id.gc_no);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        no_match = (TextView) findViewById(R.id.no_match);
        deliveri_c_address = (TextView) findViewById(R.id.deliveri_c_address);
        deliveri_c_address.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_c_address"));

        total_item = (ImageBadgeView) findViewById(R.id.total_item);

        remain_txt = (TextView) findViewById(R.id.remain_txt);
        unload_txt = (TextView) findViewById(R.id.unload_txt);

        qr_check_lay = (LinearLayout) findViewById(R.id.qr_check_lay);
        unload_lay = (LinearLayout) findViewById(R.id.unload_lay);
        remain_lay = (LinearLayout) findViewById(R.id.remain_lay);

        // The GC number is read from preferences again here rather than taken from Gc_No, although
        // both come from the same key.
        gc_no.setText("GC No. : " + UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc"));
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_from"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_to"));


        check_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a zero-length field is refused, so input made only of spaces is still sent
                // for verification.
                if (item_name.getText().toString().length() == 0) {
                    Toast.makeText(Unloading_Items.this, "Scan or Enter Article No.", Toast.LENGTH_SHORT).show();
                } else {
                    VerifiyArticle(Agenda_Id, Sid, item_name.getText().toString());
                }

            }
        });
        gc_no.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf"));
        unload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the id from the last successful check together with whatever text the
                // field holds now.
                UnloadItems(unload_item_id, item_name.getText().toString(), Sid, Agenda_Id);
            }
        });
        item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                article_verify.setVisibility(View.GONE);
                qr_check_lay.setVisibility(View.GONE);
                no_match.setVisibility(View.GONE);
                check_txt.setVisibility(View.VISIBLE);


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        qr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Unloading_Items.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });
        // First counter fetch; UnloadItems runs it again after each successful unload so the
        // counts stay current.
        GettingUnloadItems(Agenda_Id, Sid);


        remain_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ReportUnloadItems.class);
                // The counters reach the next screen through preferences, not intent extras. They
                // are taken as the displayed text, so a tap made before the first fetch returns
                // passes whatever text the layout starts with.
                UtilMethods.savePreference(getApplicationContext(), "remain", remain_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unload", unload_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "total", String.valueOf(total_item.getBadgeValue()));
                startActivity(intent);
            }
        });
        unload_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UnloadArticles.class);
                // Same preference hand-off as the remaining row, repeated before opening the
                // unloaded-articles list.
                UtilMethods.savePreference(getApplicationContext(), "remain", remain_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unload", unload_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "total", String.valueOf(total_item.getBadgeValue()));
                startActivity(intent);
            }
        });

    }


    /**
     * Posts action "unload_items" with the scanned or typed article number as "qrcode" and the
     * verified item id as "uniqid". The response decides whether the form is reset and the
     * counters are fetched again.
     */
    private void UnloadItems(final String unload_item_id, final String qrcode, final String sid, final String agenda_id) {
        //Showing the progress dialog
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // The dialog is not cancelable, so input is blocked until onResponse or onErrorResponse
        // hides it. Every call uses the app's one RequestQueue.
        pDialog.show();
        String URL = "https://www.api.example/index.php?Api/webservice";
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // Only a fully empty body gets a toast. Any other body that is not JSON, or lacks
                // "statuscode", ends in the empty catch with no message.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        // Statuscode "1" clears the field, hides the match panel and reloads the
                        // counters. Statuscode "2" shows the server's message, and any other code
                        // leaves the screen unchanged.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            item_name.setText("");
                            qr_check_lay.setVisibility(View.GONE);
                            check_txt.setVisibility(View.VISIBLE);
                            article_verify.setVisibility(View.GONE);
                            // Uses the activity fields, not this method's parameters. They hold
                            // the same values because the callers pass those fields.
                            GettingUnloadItems(Agenda_Id, Sid);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(Unloading_Items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {

                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure or timeout only hides the dialog; the user gets no message.
                pDialog.hide();
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("action", "unload_items");
                params.put("agenda", agenda_id);
                params.put("sid", sid);
                params.put("qrcode", qrcode);
                params.put("uniqid", unload_item_id);
                // language_id is already a String, so valueOf only turns a null into the text
                // "null".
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
        // 30000 ms timeout with 0 retries. With no retries the backoff multiplier of 1.0 never
        // applies, so a request fails after a single 30-second attempt.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Posts action "items_for_unloading" and fills the badge and the two counter texts from the
     * reply. It changes no input state, so it can be called at any point.
     */
    private void GettingUnloadItems(final String agenda_Id, final String sid) {
        //Showing the progress dialog
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        pDialog.show();
        String URL = "https://www.api.example/index.php?Api/webservice";
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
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
                            // The three values are set one after another. If total_items parses
                            // but total_remaining_items is missing, getInt throws after the badge
                            // has already changed. The other two texts then keep their old values.
                            total_item.setBadgeValue(jsonObject.getInt("total_items"));
                            remain_txt.setText(String.valueOf(jsonObject.getInt("total_remaining_items")));
                            unload_txt.setText(String.valueOf(jsonObject.getInt("total_unload_items")));

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            // On statuscode "2" the server's statusmessage is shown and the
                            // counters stay as they were.
                            Toast.makeText(Unloading_Items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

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
                Map<String, String> params = new HashMap<>();

                params.put("action", "items_for_unloading");
                params.put("agenda", agenda_Id);
                params.put("sid", sid);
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
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Posts action "check_items_for_unloading" with the entered number. The reply either stores
     * the item id and shows the details and the unload panel, or marks a mismatch.
     */
    private void VerifiyArticle(final String agenda_Id, final String sid, final String qrcode) {
        //Showing the progress dialog
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        pDialog.show();
        String URL = "https://www.api.example/index.php?Api/webservice";
        StringRequest sr = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // The full raw response is logged here, unlike the other two requests, which log
                // only the status code.
                Log.e("response", response);
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            // This id is what the unload button later sends as "uniqid". The name,
                            // title and subtitle fill the product type, room and article views.
                            unload_item_id=jsonObject.getString("id");
                            p_type.setText(jsonObject.getString("name"));
                            room.setText(jsonObject.getString("title"));
                            article.setText(jsonObject.getString("subtitle"));
                            article_verify.setVisibility(View.VISIBLE);
                            article_verify.setImageResource(R.drawable.check_mark);
                            qr_check_lay.setVisibility(View.VISIBLE);
                            // Hiding the check button while the match panel is visible means the
                            // user either unloads this item or edits the number, which brings the
                            // check button back.
                            check_txt.setVisibility(View.GONE);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            // A mismatch shows the cancel icon together with the no-match text.
                            // That combination makes the verify image act as the reset described
                            // in onCreate.
                            article_verify.setVisibility(View.VISIBLE);
                            no_match.setVisibility(View.VISIBLE);
                            article_verify.setImageResource(R.drawable.cancel_icon);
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
                Map<String, String> params = new HashMap<>();

                params.put("action", "check_items_for_unloading");
                params.put("agenda", agenda_Id);
                params.put("sid", sid);
                params.put("qrcode", qrcode);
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
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success the scanned text is put into the field. The text watcher then resets any
        // earlier check, and the user still has to tap the check button.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null)
                    return;
                // The scanner returns its decoded text in this extra. A null extra sets an empty
                // field, which the check button then refuses.
                String MainQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                item_name.setText(MainQR);
            }

        } else {
            // This branch also runs for a successful result whose request code is not
            // REQUEST_CODE_QR_SCAN, and for a scan the user cancels.
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            // Backing out of the scanner usually leaves data null, so nothing is shown.
            if (data == null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            // The dialog appears only when the scanner reports a decoding error. The error text
            // itself is not displayed; a fixed message is shown instead.
            if (result != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            return;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Sends the action bar's up arrow through onBackPressed, so both exits lead to the
            // same screen.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        // Either value of the deliveri_back preference starts Delivery_pending.
        // super.onBackPressed is not called, so this activity is not finished here.
        if (UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_back").equals("yes")) {
            Intent intent = new Intent(getApplicationContext(), Delivery_pending.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), Delivery_pending.class);
            startActivity(intent);
        }

    }
}
