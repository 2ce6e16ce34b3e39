/*
 * Shows a screen titled "Track Detail " with the activity_scan_qr__material layout and the Lato
 * font passed to ReplaceFont; it fetches no data and sets no listeners.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ViewGroup;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

public class Delivery_Track_Detail extends AppCompatActivity {
    int launchTarget;
    String language_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch target and language id are read into fields, but nothing else in this class
        // reads them.
        launchTarget = UtilMethods.getPreferenceInt(Delivery_Track_Detail.this, "LAUNCH_TARGET");
        language_id = UtilMethods.getPreferenceString(Delivery_Track_Detail.this, "language_id");
        setContentView(R.layout.activity_scan_qr__material);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(),
                "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Track Detail ");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }
}
