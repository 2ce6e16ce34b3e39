/*
 * Screen that loads FAQ text from the web service and shows it as HTML. With a connection, an
 * AsyncTask shows the progress dialog and, on its worker thread, posts action "terms" with type
 * "faq" and the stored language id. It keeps the reply's "terms" text when statuscode is "1", then
 * renders that text into pdf_view on the UI thread and hides the dialog. With no connection, an
 * offline layout is shown whose retry text restarts the screen.
 */
package com.prisalia.agarwalpackers.help;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Faq extends AppCompatActivity {
    /**
     * Starts empty, so a failed or non-"1" reply renders a blank view instead of passing null to
     * Html.fromHtml.
     */
    String term_condition = "";
    /**
     * termJson is written on the worker thread; onPostExecute reads only term_condition, after the
     * background work has finished.
     */
    JSONObject termJson; ProgressDialog pDialog;
    String language_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        language_id= UtilMethods.getPreferenceString(getApplicationContext(),"language_id");
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf"); fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar bar = getSupportActionBar();
        SpannableString s = new SpannableString("FAQ"); s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); bar.setTitle(s);
        pDialog = new ProgressDialog(Faq.this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Please Wait....");
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // A new task object is created each time because an AsyncTask instance can be executed
            // only once.
            new All_List_items().execute();
        } else {
            // The task is not started on this path, and pdf_view is not part of this layout.
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) findViewById(android.R.id.content));
            TextView try_txt=(TextView)findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getApplicationContext(),Faq.class);
                    startActivity(intent);
                }
            });
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { switch (item.getItemId()) {
        case android.R.id.home: onBackPressed(); return true;
        default: return super.onOptionsItemSelected(item); }
    }
    @Override
    public void onBackPressed() { super.onBackPressed();
        // Back closes this screen, then opens Help.
        Intent intent=new Intent(getApplicationContext(), Help.class); startActivity(intent);
    }
    public class All_List_items extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute(); pDialog.show();
        }
        @Override
        protected Void doInBackground(Integer... params) { if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); StrictMode.setThreadPolicy(policy); }
            String pending_url = "https://www.api-host.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramsterm = new ArrayList<>();
            paramsterm.add(new BasicNameValuePair("action", "terms"));
            paramsterm.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsterm.add(new BasicNameValuePair("type", "faq"));
            // A null result is handled below by leaving term_condition at its empty value.
            termJson = jParser.getJSONFromUrl(pending_url, paramsterm);
            try {
                // Any status other than "1", or a reply without a statuscode key (caught as
                // JSONException), keeps term_condition empty.
                if (termJson != null && termJson.getString("statuscode").equals("1")){
                    term_condition=termJson.getString("terms");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null; }
        @Override
        protected void onPostExecute(Void result) { TextView pdf_view=(TextView)findViewById(R.id.pdf_view);
            Spanned htmlAsSpanned = Html.fromHtml(term_condition); pdf_view.setText(htmlAsSpanned);
            // hide closes the dialog on screen but keeps the dialog object, unlike dismiss.
            pDialog.hide();
        }
    } }
