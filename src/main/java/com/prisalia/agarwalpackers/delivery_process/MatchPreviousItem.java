/*
 * Sets up the items check screen: it inflates its layout, reads the language_id string and
 * LAUNCH_TARGET int preferences into fields, applies the Lato font to the content and the title,
 * and looks up the toolbar.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

public class MatchPreviousItem extends AppCompatActivity {
    Toolbar toolbar;
    String language_id ;
    int launchTarget ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_previous_item);
        language_id = UtilMethods.getPreferenceString(this,"language_id");
        launchTarget = UtilMethods.getPreferenceInt(this,"LAUNCH_TARGET");
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        // Fonts are replaced only after setContentView, because the pass walks the inflated
        // content view.
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Items Check");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
      toolbar = (Toolbar) findViewById(R.id.toolbar);

    }
}
