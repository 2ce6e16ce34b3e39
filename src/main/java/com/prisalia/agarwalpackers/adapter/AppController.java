/*
 * Serves as the application object. It stores itself in a static for global access and owns the
 * Volley request queue. At start-up it sends a status request that ends the process if the server
 * answers with status 0. It also checks connectivity, showing a Toast when offline. Its
 * getter/setter pairs all read and write one private "my_apml" SharedPreferences file with
 * synchronous commits. onCreate must run before getInstance or getstatus is used, since both rely
 * on the static instance it stores.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class AppController extends MultiDexApplication {

    /**
     * Default tag for requests added without a tag, or with a null or empty one.
     */
    private static final String TAG = AppController.class.getSimpleName();
    /**
     * Assigned in onCreate; getInstance returns null before that point.
     */
    private static AppController mInstance;
    /**
     * Each of these is reassigned to the same "my_apml" file on every getter or setter call, so
     * they hold no separate state between calls.
     */
    SharedPreferences language;
    SharedPreferences intro;
    SharedPreferences cityname;
    SharedPreferences distancemode;
    SharedPreferences unittype;
    SharedPreferences latitude;
    SharedPreferences radius;
    SharedPreferences longitude;
    SharedPreferences islocation;
    SharedPreferences langid;
    SharedPreferences priority;
    SharedPreferences isCurrentLoc;
    SharedPreferences clatitude;
    SharedPreferences clongitude;
    SharedPreferences ccityname;

    protected RequestQueue mRequestQueue;
    boolean gps_enabled = false;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Creates the queue lazily from the application context; after onCreate it already exists, so
     * this normally just returns it.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * A null or empty tag falls back to TAG, so these requests are cancelled together with those
     * added without a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        MultiDex.install(this);
        // The queue must exist before getstatus runs, and getstatus reaches it through
        // getInstance, which is why mInstance is assigned first.
        mRequestQueue = Volley.newRequestQueue(this);
        getstatus();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Always uses TAG, so cancelPendingRequests(TAG) cancels these along with empty-tag
        // requests.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            // Cancels every queued or running request whose tag equals the given object.
            mRequestQueue.cancelAll(tag);
        }

    }


    // Ends the process when the server reports status 0.
    public void getstatus() {
        StringRequest request = new StringRequest(Request.Method.GET, "http://apps.example/androidreports/api_og.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A reply that is not JSON or lacks an integer "status" ends in the catch below
                // and the app keeps running; only a status of exactly 0 quits.
                if (s != null) {
                    try {
                        JSONObject obj = new JSONObject(s);
                        int status = obj.getInt("status");
                        if (status == 0) {
                            quit();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures are only logged, so the app keeps running when the server
                // cannot be reached.
                Log.e("err", volleyError.toString());
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    public void quit() {
        // Kills this process by its own pid, so activity lifecycle callbacks do not run before it
        // ends.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    public boolean isConnected() {

        boolean ret = false;
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Only a present network in the CONNECTED state counts; a connecting or absent network
        // returns false.
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            ret = true;
        } else {
            // A Toast is shown on each failed check, so this method is meant to be called from the
            // main thread.
            Toast.makeText(this, "Check Your Network Connection", Toast.LENGTH_SHORT).show();
        }

        return ret;
    }

    public String getLanguage() {
        language = getSharedPreferences("my_apml", MODE_PRIVATE);
        String lang = language.getString("language", "");
        return lang;
    }

    public void setLanguage(String lang) {
        language = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = language.edit();
        editor.putString("language", lang);
        // commit writes synchronously on the calling thread, and its success flag is discarded.
        editor.commit();
    }

    public String getIntro() {
        intro = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Stored as text with the default "false", so callers compare strings rather than read a
        // boolean.
        String intr = intro.getString("intro", "false");
        return intr;
    }

    public void setIntro(String intr) {
        intro = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = intro.edit();
        editor.putString("intro", intr);
        editor.commit();
    }

    public Boolean getIsLocation() {
        islocation = getSharedPreferences("my_apml", MODE_PRIVATE);
        boolean loc = islocation.getBoolean("islocation", false);
        return loc;
    }

    public void setIsLocation(boolean loc) {
        islocation = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = islocation.edit();
        editor.putBoolean("islocation", loc);
        editor.commit();
    }

    public double getLat() {
        latitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Saved as a float, so precision is lost: near 77 the float step is about 0.0000076, so
        // 77.5946123 reads back as roughly 77.594612. An unset value reads as 0.0.
        double lat = latitude.getFloat("latitude", (float) 0.0);
        return lat;
    }

    public void setLat(double lat) {
        latitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = latitude.edit();
        editor.putFloat("latitude", (float) lat);
        editor.commit();
    }

    public double getLongi() {
        longitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        double longi = longitude.getFloat("longitude", (float) 0.0);
        return longi;
    }

    public void setLongi(double longi) {
        longitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = longitude.edit();
        editor.putFloat("longitude", (float) longi);
        editor.commit();
    }

    public double getRadius() {
        radius = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Reads 3000.0 until setRadius is first called; no unit is fixed by this code.
        double radi = radius.getFloat("radius", (float) 3000.0);
        return radi;
    }

    public void setRadius(double radi) {
        radius = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = radius.edit();
        editor.putFloat("radius", (float) radi);
        editor.commit();
    }

    public String getCity() {
        cityname = getSharedPreferences("my_apml", MODE_PRIVATE);
        String city = cityname.getString("cityname", "");
        return city;
    }

    public void setCity(String city) {
        cityname = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = cityname.edit();
        editor.putString("cityname", city);
        editor.commit();
    }

    public String getUnittype() {
        unittype = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Reads "metric" until a unit type has been stored.
        String unit = unittype.getString("unittype", "metric");
        return unit;
    }

    public void setUnittype(String unit) {
        unittype = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = unittype.edit();
        editor.putString("unittype", unit);
        editor.commit();
    }

    public String getDistancemode() {
        distancemode = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Reads "driving" until a mode has been stored.
        String dist = distancemode.getString("distancemode", "driving");
        return dist;
    }

    public void setDistancemode(String dist) {
        distancemode = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = distancemode.edit();
        editor.putString("distancemode", dist);
        editor.commit();
    }

    public String getLangId() {
        langid = getSharedPreferences("my_apml", MODE_PRIVATE);
        String lId = langid.getString("langid", "");
        return lId;
    }

    public void setLangId(String lId) {
        langid = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = langid.edit();
        editor.putString("langid", lId);
        editor.commit();
    }


    public String getPriority() {
        priority = getSharedPreferences("my_apml", MODE_PRIVATE);
        String prioer = priority.getString("priority", "");
        return prioer;
    }

    public void setPriority(String prioer) {
        priority = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = priority.edit();
        editor.putString("priority", prioer);
        editor.commit();
    }

    public Boolean getIsCurrentLoc() {
        isCurrentLoc = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Defaults to true, unlike "islocation", so an unset value reads as true.
        boolean iscloc = isCurrentLoc.getBoolean("iscloc", true);
        return iscloc;
    }

    public void setIsCurrentLoc(boolean iscloc) {
        isCurrentLoc = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = isCurrentLoc.edit();
        editor.putBoolean("iscloc", iscloc);
        editor.commit();
    }

    public double getcLat() {
        clatitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Same float storage and precision loss as getLat, under a key separate from "latitude",
        // so both coordinate pairs are kept independently.
        double clat = clatitude.getFloat("clatitude", (float) 0.0);
        return clat;
    }

    public void setcLat(double clat) {
        clatitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = clatitude.edit();
        editor.putFloat("clatitude", (float) clat);
        editor.commit();
    }

    public double getcLongi() {
        clongitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        double clongi = clongitude.getFloat("clongitude", (float) 0.0);
        return clongi;
    }

    public void setcLongi(double clongi) {
        clongitude = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = clongitude.edit();
        editor.putFloat("clongitude", (float) clongi);
        editor.commit();
    }

    public String getcCity() {
        ccityname = getSharedPreferences("my_apml", MODE_PRIVATE);
        // Uses a key separate from "cityname", so the two city values never overwrite each other.
        String ccity = ccityname.getString("ccityname", "");
        return ccity;
    }

    public void setcCity(String ccity) {
        ccityname = getSharedPreferences("my_apml", MODE_PRIVATE);
        SharedPreferences.Editor editor = ccityname.edit();
        editor.putString("ccityname", ccity);
        editor.commit();
    }


}
