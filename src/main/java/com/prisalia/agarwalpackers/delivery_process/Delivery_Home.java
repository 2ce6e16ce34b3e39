/*
 * Shows a start screen with two entries, one opening Pending_Task and one opening
 * Delivery_pending, each with a count badge read from preferences in onCreate. The action bar
 * carries a notification icon whose badge buildCounterDrawable draws from the "Notic_count"
 * preference. Tapping the icon runs DelaultNotification, which posts a notification_list request
 * and, on statuscode "1", passes the first returned id to InsertNotification. That second request
 * sends read_notification and opens MyNotification on success. Both requests share pDialog, which
 * is shown before sending and hidden in either callback, and both back and the up arrow lead to
 * Home.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.MyNotification;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.task.Pending_Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Delivery_Home extends AppCompatActivity {
    TextView p_txt, d_txt;
    LinearLayout packing, delivery;
    int launchTarget;
    String language_id;
    ProgressDialog pDialog;
    /**
     * Delivery counts stored in preferences; onCreate adds them together for the single delivery
     * badge.
     */
    int delivery_running_count, delivery_pending_count;
    /**
     * p_count feeds the packing badge and all_count the delivery badge; both are fixed for the
     * life of this activity.
     */
    int p_count, all_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchTarget = UtilMethods.getPreferenceInt(Delivery_Home.this, "LAUNCH_TARGET");
        language_id = UtilMethods.getPreferenceString(Delivery_Home.this, "language_id");
        // The packing badge uses the "pending_count" preference, read once here, so it does not
        // refresh until the activity is created again.
        p_count = UtilMethods.getPreferenceInt(getApplicationContext(), "pending_count");

        delivery_pending_count = UtilMethods.getPreferenceInt(getApplicationContext(), "delivery_pending_count");
        delivery_running_count = UtilMethods.getPreferenceInt(getApplicationContext(), "delivery_running_count");


        // Running and pending deliveries share one badge, so 2 running plus 3 pending shows 5.
        all_count = delivery_running_count + delivery_pending_count;

        setContentView(R.layout.activity_delivery__home);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),
                "fonts/Lato_Regular.ttf");
        // Fonts are replaced only after setContentView, because ReplaceFont walks the inflated
        // content root.
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Start Process");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        pDialog = new ProgressDialog(Delivery_Home.this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        delivery = (LinearLayout) findViewById(R.id.delivery);
        packing = (LinearLayout) findViewById(R.id.packing);
        d_txt = (TextView) findViewById(R.id.d_txt);
        p_txt = (TextView) findViewById(R.id.p_txt);
        packing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Pending_Task.class);
                startActivity(intent);
            }
        });
        delivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Delivery_pending.class);
                startActivity(intent);
            }
        });

        // A badge shows only a positive count; for zero or a negative value its TextView is set to
        // GONE rather than showing "0".
        if (p_count > 0) {
            p_txt.setText(String.valueOf(p_count));
        } else {
            p_txt.setVisibility(View.GONE);

        }
        if (all_count > 0) {
            d_txt.setText(String.valueOf(all_count));
        } else {
            d_txt.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it opens Home in the same way as the
            // back key.
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            default: {
                // Items other than home fall through to the superclass, and its result is returned
                // unchanged.
                processed = super.onOptionsItemSelected(item);
            }
            break;
        }
        return processed;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // ic_group is the notification item from the home menu; it is made visible and given a
        // badge drawn from the stored notification count.
        final MenuItem notic = menu.findItem(R.id.ic_group);
        notic.setVisible(true);
        notic.setIcon(buildCounterDrawable(UtilMethods.getPreferenceInt(getApplicationContext(), "Notic_count"), R.drawable.ic_notic_cart));

        notic.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Tapping the icon starts the two-step request chain rather than opening a screen
                // directly; MyNotification opens only after both requests report success.
                DelaultNotification();


                return true;
            }
        });

        return true;
    }

    /**
     * Draws counter_menuitem_layout off-screen, with backgroundImageId as its background, and
     * returns the result as a bitmap drawable for a menu icon; result is the number shown in the
     * badge.
     */
    private Drawable buildCounterDrawable(int result, int backgroundImageId) {

        String ress = String.valueOf(result);
        // The round trip through String gives back the same value as result.
        int s = Integer.parseInt(ress);
        Log.e("ress", String.valueOf(s));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.counter_menuitem_layout, null);
        view.setBackgroundResource(backgroundImageId);


        // A zero count hides the whole counter panel, so only the background image shows; any
        // other value, for example 4, is written as " 4" with a leading space.
        if (s == 0) {
            View counterTextPanel = view.findViewById(R.id.counterValuePanel);
            counterTextPanel.setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) view.findViewById(R.id.count);
            textView.setText(" " + s);


        }
        // The view is not attached to a window, so it is measured with UNSPECIFIED specs to take
        // its natural size and then laid out at that size; the drawing cache needs a non-zero
        // layout to render.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The bitmap is copied while the cache is still enabled, since the cache is switched off
        // on the next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Wraps text in an HTML font tag, for example ("Hi", "#ff0000") gives "<font
     * color=#ff0000>Hi</font>"; color is inserted without quotes.
     */
    private String getColoredSpanned(String text, String color) {
        String input = "<font color=" + color + ">" + text + "</font>";
        return input;
    }

    /**
     * Each call builds its own Volley queue and posts a notification_list request for the stored
     * uid.
     */
    public void DelaultNotification() {

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body counts as no reply and only shows a toast.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        // Only statuscode "1" counts as success; any other code shows the server's
                        // statusmessage.
                        if (jsonObject.getString("statuscode").equals("1")) {

                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // The loop runs exactly once, so only the first entry of result is
                            // read. An empty array throws JSONException, which the empty catch
                            // absorbs, and nothing is shown.
                            for (int i = 0; i < 1; i++) {
                                String notification_id = jsonArray.getJSONObject(i).getString("id");

                                InsertNotification(notification_id);
                            }

                        } else {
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
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("action", "notification_list");

                parms.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                Log.e("msg", parms.toString());
                return parms;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // The socket timeout is 30000 ms with 0 retries, so a slow server produces one attempt and
        // then the error listener, which only hides the dialog.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Posts read_notification for the given id and the stored uid, and opens MyNotification when
     * the server answers with statuscode "1".
     */
    public void InsertNotification(final String notification_id) {

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the body is parsed, so a malformed reply leaves no
                // dialog on screen and shows no message.
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), MyNotification.class);
                            startActivity(intent);
                        } else {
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
                Map<String, String> parms = new HashMap<String, String>();
                parms.put("action", "read_notification");
                parms.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                // notification_id is final so the anonymous request can capture it for its
                // parameter map.
                parms.put("notification_id", notification_id);
                Log.e("msg", parms.toString());
                return parms;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // As in DelaultNotification, the request gets a single 30-second attempt.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
}
