/*
 * Shows the items of a delivery agenda and collects two signatures as proof of delivery. onCreate
 * reads the GC number, agenda id, user id and display values from preferences and wires the
 * signature pads and buttons. When a network connection is active it runs PlanOrder to fetch the
 * item list; otherwise it swaps to a retry layout. PlanOrder fills all_product_ArrayList off the
 * main thread and hands it to Generate_Pod_Adapter when it completes. Confirm requires both pads
 * to be non-empty before SubmitPod posts them, and a successful post opens a non-cancelable dialog
 * whose button goes to Home.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivityNew;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.adapter.CustomScrollView;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.SmoothCheckBox;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneratePod extends AppCompatActivity {
    /**
     * Non-cancelable progress dialog passed to WebService.post while the signatures are submitted.
     */
    ProgressDialog pDialog;
    AlertDialog dialogalert;
    String language_id ;
    TextView to,from,gc_no,deliveri_c_address,unload_txt,confirm,clear,clear1;
    /**
     * Agenda_Id and Sid are read once from preferences in onCreate and sent as the agenda and sid
     * parameters of both the fetch and the submit request.
     */
    String Gc_No, Agenda_Id,Sid;
    SignaturePad mSignaturePad,mSignaturePad1;

    ShimmerRecyclerView recyclerView;
    Generate_Pod_Adapter all_product_adapter;
    /**
     * Rows for the list, built by PlanOrder in the background. The list stays null if the response
     * is null, because the failure comes before any list is created, and the adapter then shows
     * zero rows.
     */
    ArrayList<User> all_product_ArrayList;
    JSONArray jsonArray;
    JSONObject json;

    /**
     * Custom scroll view that both signature pad touch listeners toggle through
     * setEnableScrolling.
     */
    CustomScrollView parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(),"uid");

        language_id = UtilMethods.getPreferenceString(this,"language_id");
        // The layout must be set before the fonts are replaced and the views looked up, since both
        // walk the content view.
        setContentView(R.layout.activity_confrim_pickup);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Generate POD");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);

        unload_txt = (TextView) findViewById(R.id.unload_txt);
        gc_no = (TextView) findViewById(R.id.gc_no);
        from = (TextView) findViewById(R.id.from);
        to= (TextView) findViewById(R.id.to);
        gc_no.setText("GC No. : "+ UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_gc"));
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_from"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_to"));
        deliveri_c_address= (TextView) findViewById(R.id.deliveri_c_address);
        deliveri_c_address.setText(UtilMethods.getPreferenceString(getApplicationContext(),"deliveri_c_address"));
        unload_txt.setText(String.valueOf(UtilMethods.getPreferenceString(getApplicationContext(),"total")));

        parent_view= (CustomScrollView) findViewById(R.id.parent_view);
        confirm= (TextView) findViewById(R.id.confirm);
        clear= (TextView) findViewById(R.id.clear);
        clear1= (TextView) findViewById(R.id.clear1);
        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mSignaturePad1 = (SignaturePad) findViewById(R.id.signature_pad1);

        recyclerView = (ShimmerRecyclerView) findViewById(R.id.shimmer_recycler_view);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pads must hold a stroke before SubmitPod runs, so the submit request always
                // carries two drawn signatures.
                if (mSignaturePad.isEmpty() || mSignaturePad1.isEmpty()) {
                    Toast.makeText(GeneratePod.this, "Both signatures are needed", Toast.LENGTH_SHORT).show();
                } else {
                    SubmitPod();
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad.clear();
            }
        });
        clear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignaturePad1.clear();
            }
        });

        // Stop the scroll view from scrolling while a signature is being drawn
        mSignaturePad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    parent_view.setEnableScrolling(false);
                }else{
                    parent_view.setEnableScrolling(true);
                }
                // Returning false leaves the event unconsumed, so the pad still draws. Any action
                // other than MOVE, including DOWN and UP, turns scrolling back on, so lifting the
                // finger restores scrolling.
                return false;
            }
        });

        mSignaturePad1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    parent_view.setEnableScrolling(false);
                }else {
                    parent_view.setEnableScrolling(true);
                }
                // Same rule as the first pad: only MOVE disables scrolling, and the event still
                // passes on to the pad.
                return false;
            }
        });

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // The fetch starts only with an active, connected network; netInfo is null when no network
        // is available at all.
        if (netInfo != null && netInfo.isConnected()) {
            new PlanOrder().execute();
        }
        else {
            // Replacing the content view removes the list and pads from the screen, so the font
            // pass has to run again on the new layout.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt= (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry launches a fresh GeneratePod, which reads the preferences and checks
                    // connectivity again in onCreate.
                    Intent intent = new Intent(getApplicationContext(), GeneratePod.class);
                    startActivity(intent);
                }
            });
        }
    }
    /**
     * Loads the agenda's items. onPreExecute shows a shimmer placeholder, doInBackground fetches
     * and parses on a worker thread, and onPostExecute, back on the main thread, attaches the
     * adapter and hides the shimmer.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            recyclerView.showShimmerAdapter();
        }

        @Override
        protected Void doInBackground(Integer... params1) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);

            }
            String pending_url = "https://www.service.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // The fetch is keyed by action generate_pod plus the language, user id and agenda read
            // in onCreate.
            params.add(new BasicNameValuePair("action", "generate_pod"));
            params.add(new BasicNameValuePair("language_id", language_id));
            params.add(new BasicNameValuePair("sid", Sid));
            params.add(new BasicNameValuePair("agenda", Agenda_Id));

            json = jParser.getJSONFromUrl(pending_url, params);
            try {
                // A null response throws NullPointerException here, and a missing key throws
                // JSONException. Both are caught, so rows parsed before the failure stay in the
                // list and the rest are dropped.
                jsonArray = json.getJSONArray("result_data");
                all_product_ArrayList= new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    User item = new User();
                    // Server fields map to generic User setters: type to Cmt1, item to Cft,
                    // item_unpacked to W, qrcode to Cmt2, images to the condition array, damage to
                    // Img1, missing to Img2 and late_immediate to Img3. The adapter reads W, Img1
                    // and Img2 for the status label.
                    item.setId(jsonArray.getJSONObject(i).getString("id"));
                    item.setName(jsonArray.getJSONObject(i).getString("Name"));
                    item.setCmt1(jsonArray.getJSONObject(i).getString("type"));
                    item.setCft(jsonArray.getJSONObject(i).getString("item"));
                    item.setW(jsonArray.getJSONObject(i).getString("item_unpacked"));
                    item.setCmt2(jsonArray.getJSONObject(i).getString("qrcode"));
                    item.setCondition_array(jsonArray.getJSONObject(i).getJSONArray("images"));
                    item.setImg1(jsonArray.getJSONObject(i).getString("damage"));
                    item.setImg2(jsonArray.getJSONObject(i).getString("missing"));
                    item.setImg3(jsonArray.getJSONObject(i).getString("late_immediate"));

                    all_product_ArrayList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // This runs even when parsing failed, so the shimmer is always hidden; a null list
            // gives an empty adapter through the null check in getItemCount.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(GeneratePod.this);
            recyclerView.setLayoutManager(mLayoutManager);
            all_product_adapter = new Generate_Pod_Adapter(getApplicationContext(), all_product_ArrayList);
            recyclerView.setAdapter(all_product_adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Nested scrolling is off so the list scrolls with the surrounding CustomScrollView
            // rather than on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.hideShimmerAdapter();
        }
    }

    /**
     * Posts both signatures, the proof of delivery of the agenda; the server then completes the
     * delivery.
     */
    private void SubmitPod() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "submit_pod");
        params.put("sid", Sid);
        params.put("agenda", Agenda_Id);
        // Each pad's bitmap is Base64-encoded into its own field: signature for the first pad and
        // signature1 for the second.
        params.put("signature", EditImageActivityNew.toBase64(mSignaturePad.getSignatureBitmap()));
        params.put("signature1", EditImageActivityNew.toBase64(mSignaturePad1.getSignatureBitmap()));
        WebService.post(this, "https://api.example/index.php?Api/webservice", params, pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Only the success callback is supplied here, so this screen reacts only to a
                // successful post.
                OPenAlert();
            }
        });
    }

    /**
     * Builds the success dialog from the success_order layout with a checked, non-clickable check
     * box, so it reads as a fixed confirmation.
     */
    private void OPenAlert() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.success_order, null);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) dialogView);
        TextView gbono = (TextView) dialogView.findViewById(R.id.gbono);
        TextView yes= (TextView) dialogView.findViewById(R.id.yes);
        SmoothCheckBox check= (SmoothCheckBox) dialogView.findViewById(R.id.check);
        check.setChecked(true);
        check.setClickable(false);

        gbono.setText("Your POD is Successfully Generated");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to Home finishes this activity. The dialog is closed through the
                // dialogalert field, which is assigned before show, so it is set by the time the
                // button can be pressed.
                Intent i=new Intent(GeneratePod.this,Home.class);
                startActivity(i);
                finish();
                dialogalert.dismiss();
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        // Non-cancelable, so back presses and outside taps do not close it, and the yes button is
        // the only way out.
        alert.setCancelable(false);
        dialogalert = alert.create();
        dialogalert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar home arrow takes the same route as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        // Back opens Unpacking_Items instead of using the default back behaviour.
        Intent intent = new Intent(getApplicationContext(), Unpacking_Items.class);
        startActivity(intent);
    }
}
