/*
 * Shows a swipeable gallery of one item's images, each with its own comment, loaded from a web
 * service. onCreate reads the session values and the item name from preferences, titles the action
 * bar with that name, and runs PlanOrder only when a network is connected. PlanOrder sends the
 * request off the main thread and fills two lists in step, one of image URLs and one of comments.
 * On the main thread it gives both lists to ZoomViewPagerAdapter, which backs the ViewPager and
 * its CircleIndicator. Without a connection the layout is swapped for an offline screen whose
 * retry text starts a new instance of this activity.
 */
package com.prisalia.agarwalpackers.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.delivery_process.Unpacking_Items;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageZoom extends AppCompatActivity {
    String Gc_No, Agenda_Id,language_id, Sid, serialqr, uniqid;
    ProgressDialog pdilaog;
    /**
     * Holds each image's comment at the same index as its URL in all_product_ArrayList; both lists
     * are created anew on each PlanOrder run and stay null if the response has no "image" array.
     */
    ArrayList<String> Comment;
    JSONObject json;
    JSONArray jsonArray;
    ArrayList<String> all_product_ArrayList;
    ViewPager viewpager;
    CircleIndicator indicator;
     int launchTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        serialqr = UtilMethods.getPreferenceString(getApplicationContext(), "serialqr");
        uniqid = UtilMethods.getPreferenceString(getApplicationContext(), "uniqid");

        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(getApplicationContext(),"language_id");
        launchTarget = UtilMethods.getPreferenceInt(getApplicationContext(), "LAUNCH_TARGET");

        // Must run before any findViewById or ReplaceFont call, because those look up views in
        // this inflated layout.
        setContentView(R.layout.activity_image_zoom);

        ReplaceFont replaceFont = new ReplaceFont(getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup)findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString(UtilMethods.getPreferenceString(getApplicationContext(), "itemName"));
        // The span runs from 0 to the full length, so the Lato typeface covers the whole title.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        pdilaog = new ProgressDialog(this);
        pdilaog.setMessage("Please Wait..");
        // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
        // hides it.
        pdilaog.setCancelable(false);

        viewpager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PlanOrder().execute();
        } else {

            // Replaces the whole screen, so viewpager and indicator still point at views that are
            // no longer shown; fonts are reapplied because these are newly inflated views.
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup)findViewById(android.R.id.content));

            TextView try_txt = findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // A new ImageZoom reads the preferences again and checks the network
                        // again.
                        Intent intent = new Intent(getApplicationContext(),ImageZoom.class);
                    startActivity(intent);
                }
            });

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the action bar home arrow down the same path as the Back key, so both open
                // Unpacking_Items.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back opens Unpacking_Items instead of doing the default back
        // handling.
        Intent intent = new Intent(getApplicationContext(), Unpacking_Items.class);
        startActivity(intent);
    }

    public class PlanOrder extends AsyncTask<Integer, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pdilaog.show();

        }

        @Override
        protected Void doInBackground(Integer... integers) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url= "https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("action","items_images_from_id"));
            params.add(new BasicNameValuePair("language_id",language_id));
            params.add(new BasicNameValuePair("sid",Sid));
            params.add(new BasicNameValuePair("uniqid",uniqid));
            params.add(new BasicNameValuePair("serialqr",serialqr));
            params.add(new BasicNameValuePair("agenda",Agenda_Id));

            // If json comes back null, the getJSONArray call below throws NullPointerException,
            // which is caught, and both lists stay null.
            json=jParser.getJSONFromUrl(pending_url,params);

            Log.e("json",String.valueOf(json));

            try {
                jsonArray =json.getJSONArray("image");
                all_product_ArrayList = new ArrayList<>();
                Comment = new ArrayList<>();
                // Example: {"image":[{"img":"a","comment":"x"},{"img":"b","comment":"y"}]} yields
                // URLs [a, b] and comments [x, y]. Both strings are read before either is added,
                // so a missing key throws before any add and the two lists keep equal length.
                for (int i = 0; i < jsonArray.length(); i++) {

                    String images =jsonArray.getJSONObject(i).getString("img");
                    String cmt =jsonArray.getJSONObject(i).getString("comment");

                    all_product_ArrayList.add(images);
                    Comment.add(cmt);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }catch (NullPointerException e){
                e.printStackTrace();
            }


            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread. When the lists are null, getCount returns 0 and the pager
            // shows nothing.
            ZoomViewPagerAdapter pagerAdapter = new ZoomViewPagerAdapter(getApplicationContext(), all_product_ArrayList, Comment);
            viewpager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewpager);
            // Hides the dialog that onPreExecute showed.
            pdilaog.hide();
        }
    }



    /**
     * Each page inflates zoom_image_item, and the page View itself is the key object the pager
     * tracks for that position.
     */
    public class ZoomViewPagerAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> Images,Comment;

        public ZoomViewPagerAdapter(Context context, ArrayList<String> Images,ArrayList<String> Comment) {
            this.context = context;
            this.Images = Images;
            this.Comment = Comment;
        }

        @Override
        public int getCount() {
            // Null means the fetch or parse failed, so the pager gets zero pages instead of
            // throwing.
            return Images == null ? 0 : Images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.zoom_image_item, container, false);

            TextView comment = view.findViewById(R.id.comment);
            ImageView imageView = view.findViewById(R.id.imageView);

            // Picasso fetches the URL at this position and fills the ImageView when the image
            // arrives.
            Picasso.with(context).load(Images.get(position)).into(imageView);
            try{
                // Comment is indexed in step with Images; a null list is caught so the page still
                // shows its image.
                comment.setText(Comment.get(position));
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            // The adapter must add the page to the container itself, and returning the same View
            // lets isViewFromObject match it by identity.
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the View that instantiateItem returned as this position's key.
            container.removeView((View) object);
        }
    }
}
