/*
 * This is the landing screen. It wires each tile to the screen it opens and shows the stored
 * unread-notification count. It also saves the device position, right away when location
 * permission is granted, or else after the permission prompt is accepted. It then fires three
 * independent posts, for pending agendas, delivery agendas and notifications. Each reply writes
 * its own integer settings, so their arrival order does not matter. Leaving the app takes two back
 * presses.
 */
package com.prisalia.agarwalpackers.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.delivery_process.Delivery_Home;
import com.prisalia.agarwalpackers.help.Help;
import com.prisalia.agarwalpackers.task.Cancelld_Task;
import com.prisalia.agarwalpackers.task.Complete_Task;
import com.prisalia.agarwalpackers.task.Order_History;
import com.prisalia.agarwalpackers.task.Pending_Task;
import com.prisalia.agarwalpackers.task.Running_Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The landing screen: one tile per part of the app, and the unread notifications. On opening it
 * keeps the device's location and the counts the other screens show.
 */
public class Home extends AppCompatActivity {

    /**
     * It first shows the stored "Notic_count" setting. The notification reply then overwrites it.
     */
    TextView notic_count;
    /**
     * Counts back presses. Nothing in this class sets it back to zero, so after the first press
     * every later press leaves to the home screen.
     */
    int key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Home");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        opens(R.id.start_process, Delivery_Home.class);
        opens(R.id.pending_task, Pending_Task.class);
        opens(R.id.running_task, Running_Task.class);
        opens(R.id.complete_task, Complete_Task.class);
        opens(R.id.cancel_task, Cancelld_Task.class);
        opens(R.id.order_history, Order_History.class);
        opens(R.id.generate_agenda, Generate_Agenda.class);
        opens(R.id.help, Help.class);
        opens(R.id.notification, MyNotification.class);
        notic_count = (TextView) findViewById(R.id.notic_count);
        // An unset count shows as 0, because getPreferenceInt defaults to 0.
        notic_count.setText(String.valueOf(UtilMethods.getPreferenceInt(this, "Notic_count")));

        // With permission already granted, the position is saved right away. Otherwise the
        // prompt's answer arrives in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            SaveLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        // The three counts go out at once, and each reply updates only its own keys.
        Count("agenda_list", "pending");
        Count("agenda_list", "delivery");
        Count("notification_list", "");
    }

    /**
     * Each tile view must be a LinearLayout, or the cast throws. A tap always starts a new
     * instance of the target screen.
     */
    private void opens(int id, final Class<?> screen) {
        ((LinearLayout) findViewById(id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which a dismissed prompt gives, saves nothing. The request
        // code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SaveLocation();
        }
    }

    /**
     * Keeps the device's position, which the task lists measure the distance to a customer from:
     * the last known one, or else the next one the device reports.
     */
    @SuppressWarnings("MissingPermission")
    private void SaveLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first and the network provider second. Each gives only a cached fix, which
        // may be old.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            keep(location);
        } else {
            // When neither provider has a cached fix, one fresh update is requested. A null looper
            // delivers it on this thread's looper, and the listener's other callbacks do nothing.
            locationManager.requestSingleUpdate(new Criteria(), new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    keep(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        }
    }

    private void keep(Location location) {
        // Latitude and longitude are stored as decimal strings under these exact key names, which
        // other screens read back.
        UtilMethods.savePreference(this, "lattitube", String.valueOf(location.getLatitude()));
        UtilMethods.savePreference(this, "loggitude", String.valueOf(location.getLongitude()));
    }

    /**
     * Counts the supervisor's pending agendas, the agendas out for delivery (not started and
     * started apart) or the unread notifications.
     */
    private void Count(final String action, final String type) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
        params.put("type", type);
        params.put("language_id", UtilMethods.getPreferenceString(getApplicationContext(), "language_id"));
        WebService.post(this, "https://www.workforce.example/index.php?Api/webservice", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body gets a toast and saves no counts.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any statuscode other than "1" gives an empty list, so that count is saved as
                    // 0. Agenda replies read the "agenda" array; notification replies read the
                    // "result" array.
                    JSONArray list = jsonObject.getString("statuscode").equals("1")
                            ? jsonObject.getJSONArray(action.equals("agenda_list") ? "agenda" : "result") : new JSONArray();
                    // The type sent in the request decides which settings this reply writes.
                    if (type.equals("pending")) {
                        UtilMethods.savePreference(getApplicationContext(), "pending_count", list.length());
                    } else if (type.equals("delivery")) {
                        // Only agendas whose status is "delivery_started" count as running. For
                        // example, 5 agendas with 2 started save 2 as running and 3 as pending.
                        int running = 0;
                        for (int i = 0; i < list.length(); i++) {
                            if (list.getJSONObject(i).getString("status").equals("delivery_started")) {
                                running++;
                            }
                        }
                        UtilMethods.savePreference(getApplicationContext(), "delivery_running_count", running);
                        UtilMethods.savePreference(getApplicationContext(), "delivery_pending_count", list.length() - running);
                    } else {
                        UtilMethods.savePreference(getApplicationContext(), "Notic_count", list.length());
                        notic_count.setText(String.valueOf(list.length()));
                    }
                } catch (JSONException e) {
                    // A malformed reply keeps whatever counts were stored before.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network failures are ignored, and the stored counts stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The second press sends the user to the home screen. The activity is not finished, so it
        // stays in the task.
        if (key >= 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The first press only warns the user and arms the next press.
            key++;
        }
    }
}
