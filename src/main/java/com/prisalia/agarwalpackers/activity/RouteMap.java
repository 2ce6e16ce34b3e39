/*
 * Shows the stored from, to and customer-address texts. The navigate button hands a maps URL to
 * whatever app handles ACTION_VIEW for it. Its start point is joined from the "latti" and "longi"
 * settings and its end point from "lattito" and "longito". The up arrow and back both return to a
 * task list, chosen by the stored "type" setting.
 */
package com.prisalia.agarwalpackers.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.task.Pending_Task;
import com.prisalia.agarwalpackers.task.Running_Task;

/**
 * The two ends of an agenda's move; the route between them is handed to the device's map app.
 */
public class RouteMap extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_map);
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Route");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.from)).setText(UtilMethods.getPreferenceString(this, "from"));
        ((TextView) findViewById(R.id.to)).setText(UtilMethods.getPreferenceString(this, "to"));
        ((TextView) findViewById(R.id.customer_address)).setText(UtilMethods.getPreferenceString(this, "customer_address"));
        findViewById(R.id.navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are joined with commas as they are stored. For example, latti "12.9"
                // and longi "77.6" give saddr=12.9,77.6. Unset keys give "" and leave a bare
                // comma.
                Uri route = Uri.parse("http://maps.google.com/maps?saddr="
                        + UtilMethods.getPreferenceString(getApplicationContext(), "latti") + ","
                        + UtilMethods.getPreferenceString(getApplicationContext(), "longi") + "&daddr="
                        + UtilMethods.getPreferenceString(getApplicationContext(), "lattito") + ","
                        + UtilMethods.getPreferenceString(getApplicationContext(), "longito"));
                startActivity(new Intent(Intent.ACTION_VIEW, route));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so both paths reach the same list.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only "run" returns to Running_Task. Any other value, including "", goes to Pending_Task.
        if (UtilMethods.getPreferenceString(this, "type").equals("run")) {
            startActivity(new Intent(getApplicationContext(), Running_Task.class));
        } else {
            startActivity(new Intent(getApplicationContext(), Pending_Task.class));
        }
        // The screen finishes after opening the list, so it does not stay under it.
        finish();
    }
}
