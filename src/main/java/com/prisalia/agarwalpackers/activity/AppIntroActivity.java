/*
 * Runs an intro slider. It creates a local packingtype table, chooses the start-button text from a
 * stored launch target and, when online, fetches slide entries (image URL, title, description) for
 * the stored language on a background task. onPostExecute hands the three parallel lists to a
 * PagerAdapter. A Timer with a main-thread Handler then advances the pager every three seconds
 * after a half-second delay, wrapping back to page 0 after page 3. Tapping the start text marks
 * the intro as seen through AppController and moves to LoginActivity. Offline, a retry screen is
 * shown and no timer is created.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.Constants;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroActivity extends AppCompatActivity {
    AppController appController;
    ViewPager viewPager;
    CardView my_card;
    TextView tv_start;
    SQLiteDatabase db;
    /**
     * Compared against Select_Language.LAUNCH_HINDI and 200; any other value leaves start_txt
     * null, so the start view shows empty text.
     */
    int launchTarget;
    String start_txt,language_id;
   /**
    * imageId, Name and details are parallel by index: entry i of each describes slide i. They are
    * filled on the background thread and read by the adapter.
    */
   ArrayList<String> imageId = new ArrayList<>();
    ArrayList<String> Name = new ArrayList<>();
    ArrayList<String> details = new ArrayList<>();
    ProgressDialog pDialog;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // CREATE TABLE IF NOT EXISTS lets repeat launches keep the table and its rows as they
            // are.
            db = openOrCreateDatabase("LocalDb", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS packingtype(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PackId VARCHAR(50),"
                    + "PackCode VARCHAR(50),"
                    + "PackName VARCHAR(50),"
                    + "PackCapture VARCHAR(50)"
                    + ");");

        launchTarget=UtilMethods.getPreferenceInt(AppIntroActivity.this,"LAUNCH_TARGET");
        language_id=UtilMethods.getPreferenceString(this,"language_id");
        if(launchTarget==Select_Language.LAUNCH_HINDI){
            start_txt="आरंभ!";
        }else if(launchTarget==200) {
            start_txt="Get Started! ";
        }
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            setContentView(R.layout.activity_app_intro);
            ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
            //root view, replaces fonts in layout/view
            replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));

            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please Wait...");
            pDialog.setCancelable(false);

            // This cast needs the application object to be an AppController; any other application
            // class throws ClassCastException here.
            appController = ((AppController) getApplicationContext());
            imageId = new ArrayList<>();
            Name = new ArrayList<>();
            details = new ArrayList<>();
            viewPager=(ViewPager)findViewById(R.id.inrto_viewpager);
            my_card = (CardView)findViewById(R.id.my_card);
            tv_start = (TextView)findViewById(R.id.tv_getstart);
            tv_start.setText(start_txt);

            // The fetch starts before the listener and timer are set, and the pager has no adapter
            // until onPostExecute, so early timer ticks act on an empty pager.
            new RoomList().execute();

            tv_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is stored as the string "true". finish removes the intro from the
                    // back stack, so back from login does not return here.
                    appController.setIntro("true");
                    Intent i = new Intent(AppIntroActivity.this,LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            // The Handler is created on the main thread, so Update runs there; the Timer thread
            // only posts to it and never touches views.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // currentPage is shown and then incremented, so ticks show pages 0, 1, 2, 3
                    // and then wrap to 0. Slides past index 3 are reached only by swiping.
                    if (currentPage == 4) {
                        currentPage = 0;
                    }
                    viewPager.setCurrentItem(currentPage++, true);
                }
            };

            // The first tick comes 500 ms after scheduling and then one every 3000 ms, until
            // onDestroy cancels the timer.
            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled

                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
        } else {
            setContentView(R.layout.no_net_layout);
            ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
            //root view, replaces fonts in layout/view
            replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));
            TextView no_txt = (TextView) findViewById(R.id.no_txt);
            TextView try_txt = (TextView) findViewById(R.id.try_txt);

            /*retry on click: restart this activity*/
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(getApplicationContext(),AppIntroActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The offline branch never creates the timer, so it can still be null here.
        if (timer != null) {
            timer.cancel();
        }
    }
    /**
     * This is read and written only inside Update, which always runs on the main thread.
     */
    int currentPage = 0;
        /*
         * Add the Auto Slide Functionality
         * This can be done by making the slider automatic
         * This is done by using the TimerTask
         * and Handler together with some repeating delay
         */

    private class CustomAdapter extends PagerAdapter {

        /**
         * The adapter keeps the caller's three list references, not copies, and reads index
         * position from each, so the lists must stay the same length.
         */
        private Context context;
        private ArrayList<String> imagesArray;
        private ArrayList<String> namesArray;
        private ArrayList<String> detail;

        public CustomAdapter(Context contexts, ArrayList<String> imagesArray, ArrayList<String> namesArray, ArrayList<String> detail) {
            this.context = contexts;
            this.imagesArray = imagesArray;
            this.namesArray = namesArray;
            this.detail = detail;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The page is inflated without attaching and then added by hand, as PagerAdapter
            // expects. The returned view is the key that isViewFromObject compares.
            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.image_item, container, false);
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageView);
            // Picasso loads the image URL asynchronously into the view after this method returns.
            Picasso.with(context).load(imagesArray.get(position)).into(imageView);

            TextView txt_name = (TextView)viewItem.findViewById(R.id.textView);
            TextView txt_details = (TextView)viewItem.findViewById(R.id.details);
            txt_name.setText(namesArray.get(position));
            txt_details.setText(detail.get(position));
            // A new typeface is built from the asset each time a page is created.
            txt_name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf"));
            // Each page layout has its own indicator, and every one is bound to the same pager.
            CircleIndicator circleIndicator = (CircleIndicator) viewItem.findViewById(R.id.indicator);
            circleIndicator.setViewPager(viewPager);

            (container).addView(viewItem);
            return viewItem;
        }

        @Override
        public int getCount() {
            // The page count comes from the image list alone.
            return imagesArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // This removes a page that the pager no longer keeps near the current item.
            container.removeView((View) object);
        }
    }

    /**
     * Fetches the slide content. The three lists are written in doInBackground and handed to the
     * adapter only in onPostExecute, after the background work ends.
     */
    public class RoomList extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {


            // setThreadPolicy changes the policy only for the thread that calls it, which here is
            // the task's worker thread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url = Constants.BASE_URL;
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params1 = new ArrayList<NameValuePair>();
            params1.add(new BasicNameValuePair("action", "Cms_Content"));
            params1.add(new BasicNameValuePair("language_id", language_id));
            JSONObject WorkLogObejct = jParser.getJSONFromUrl(pending_url, params1);
            Log.e("demo", String.valueOf(WorkLogObejct));
        try {
            // Only statuscode "1" adds entries; otherwise the lists stay empty and the pager gets
            // zero pages. A missing img, title or desc key throws JSONException and ends the loop,
            // keeping the entries added before it.
            if (WorkLogObejct.getString("statuscode").equals("1")) {
                JSONArray jsonArray = WorkLogObejct.getJSONArray("result");
                for (int i = 0; i < jsonArray.length(); i++) {
                    imageId.add(jsonArray.getJSONObject(i).getString("img"));
                    Name.add(jsonArray.getJSONObject(i).getString("title"));
                    details.add(jsonArray.getJSONObject(i).getString("desc"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs on the main thread once doInBackground has returned, so it can set the adapter and
     * dismiss the dialog shown in onPreExecute.
     */
    protected void onPostExecute(Void result) {
        PagerAdapter pagerAdapter = new CustomAdapter(AppIntroActivity.this,imageId,Name,details);
        viewPager.setAdapter(pagerAdapter);
        pDialog.dismiss();
    }
}

}
