/*
 * Loads the saved photos of the item being edited and shows them in a swipeable pager. On create
 * it reads the stored language id and titles the action bar. It sends one POST request through
 * GetImagList, but only when a network connection is active. The response listener turns the
 * chosen JSON array into User records and sets a ZoomImageAdapter on the pager. The stored "unit"
 * preference picks the action name and id key that are sent and the array that is read back. The
 * stored "c_edit" preference picks which camera screen the back press opens.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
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
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;
import com.prisalia.agarwalpackers.adapter.ZoomImageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Image_Edit_Activity extends AppCompatActivity {


    ViewPager viewPager;
    ProgressDialog pDialog;
    JSONArray jsonArray;
    ZoomImageAdapter adapter;
    /**
     * Both are set inside getParams from the stored unit type just before the request body is
     * built: MyImaageArray becomes the action name and myid the key under which the stored unitid
     * value is sent.
     */
    String MyImaageArray,myid;
    /**
     * Filled only by a status "1" response; the adapter is built from whatever this holds when the
     * listener finishes.
     */
    ArrayList<User> images;
    String language_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here and sent as a request parameter; a language change after this point is
        // not picked up until the activity is created again.
        language_id= UtilMethods.getPreferenceString(this, "language_id");
        setContentView(R.layout.activity_image__edit_);

        ActionBar actionBar =getSupportActionBar();
        SpannableString s = new SpannableString("Edit Image");
        // The span runs from 0 to the full length, so the whole title uses the custom font.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        // The user cannot dismiss the dialog; only hideDialog closes it, and the success and error
        // listeners both call it.
        pDialog.setCancelable(false);



        viewPager = (ViewPager) findViewById(R.id.pager);

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network exists, so it is null-checked first;
        // without a connection no request is sent and the pager never gets an adapter.
        if (netInfo != null && netInfo.isConnected()) {
            GetImagList();
        } else {

            Toast.makeText(this, "No Interet Connection..", Toast.LENGTH_SHORT).show();

        }
    }

    private void GetImagList() {

        // A new request queue is created on every call rather than shared across the activity.
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();


        StringRequest sr = new StringRequest(Request.Method.POST,"https://www.service.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                hideDialog();
                // An empty body only raises a toast; control still falls through to the adapter
                // setup below.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status "1" carries image data, and status "2" carries a message to show;
                        // any other code leaves images as it was.
                        if (jsonObject.getString("statuscode").equals("1"))
                        {
                            // The array key depends on the unit preference: "car" reads
                            // cars_images, "bike" reads bike_images, and any other value,
                            // including "unit" and "box", reads units_images.
                            if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("car"))
                            {
                                jsonArray = jsonObject.getJSONArray("cars_images");
                            }

                          else    if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("bike"))
                            {
                                jsonArray = jsonObject.getJSONArray("bike_images");
                            }

                            else
                            {
                                jsonArray = jsonObject.getJSONArray("units_images");
                            }

                            images = new ArrayList<User>();
                            // Each entry maps comment to name, id to id, and image to img1;
                            // optString yields an empty string for a missing key, so incomplete
                            // entries are still added.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonobject = jsonArray.getJSONObject(i);
                                User user = new User();
                                user.setName(jsonobject.optString("comment"));
                                user.setId(jsonobject.optString("id"));
                                user.setImg1(jsonobject.optString("image"));


                                images.add(user);


                            }
                        }
                        else if (jsonObject.getString("statuscode").equals("2"))
                        {

                            Toast.makeText(Image_Edit_Activity.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {

                    }
                }

                // Runs after every non-error response, including empty and status "2" replies, so
                // the pager is rebound each time with the current images list.
                adapter = new ZoomImageAdapter (getApplicationContext(), images,viewPager);
                viewPager.setAdapter(adapter);



            }


    },
        new Response.ErrorListener(){
    @Override
    public void onErrorResponse (VolleyError error){
        // On a network failure only the dialog closes; no adapter is set and nothing is shown.
        hideDialog();
    }
}){
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();


        // Worked example: unit "car" sends action car_images with key carid; "box" sends
        // box_images with key unitid; "unit" sends unit_images with key unitid.
        if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("unit"))
            MyImaageArray="unit_images";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("box"))
            MyImaageArray="box_images";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("car"))
            MyImaageArray="car_images";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("bike"))
            MyImaageArray="bike_images";




        if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("unit"))
            myid="unitid";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("box"))
            myid="unitid";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("car"))
            myid="carid";
        else  if(UtilMethods.getPreferenceString(getApplicationContext(),"unit").equals("bike"))
            myid="bikeid";


        params.put ("action",MyImaageArray);
        params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
        params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
        // Only the key changes with the unit type; the value always comes from the "unitid"
        // preference.
        params.put(myid, UtilMethods.getPreferenceString(getApplicationContext(), "unitid"));
        params.put("language_id", String.valueOf(language_id));
        Log.e("msg", params.toString());

        return params;
    }

    @Override
    public Map<String, String> getHeaders () throws AuthFailureError {
        Map<String, String> params = new HashMap<String, String>();

        return params;
    }
};
        int socketTimeout = 30000;// 30 seconds
        // 30000 ms timeout with 0 retries and a backoff multiplier of 1, so each request is tried
        // exactly once.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);

        }


@Override
public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:

        onBackPressed();
        return true;
default:
        return super.onOptionsItemSelected(item);
        }
        }


@Override
public void onBackPressed() {

        // super finishes this screen first; the camera screen matching the "c_edit" preference is
        // then started, and any other value just closes the screen.
        super.onBackPressed();

        String backitem=UtilMethods.getPreferenceString(getApplicationContext(),"c_edit");

        if(backitem.equals("unit"))
        {
        Intent intent = new Intent(getApplicationContext(), Camera_Edit.class);
        startActivity(intent);
        }
        else if (backitem.equals("box")) {
        Intent intent = new Intent(getApplicationContext(), BoxCameraInput.class);
        startActivity(intent);
        }

        else if (backitem.equals("car")) {
        Intent intent = new Intent(getApplicationContext(), CarCameraEdit.class);
        startActivity(intent);
        }
        else if (backitem.equals("bike")) {
        Intent intent = new Intent(getApplicationContext(), BikeCameraEdit.class);
        startActivity(intent);
        }

        }


private void showDialog() {
        // Guards keep show and dismiss from being called on a dialog already in that state.
        if (!pDialog.isShowing())
        pDialog.show();
        }

private void hideDialog() {
        if (pDialog.isShowing())
        pDialog.dismiss();
        }


        }
