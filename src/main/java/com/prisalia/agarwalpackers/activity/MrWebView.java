/*
 * Shows the page whose address is stored under the "MRNo" setting, in a WebView created in code.
 * Back always opens Payment_Page and closes this screen.
 */
package com.prisalia.agarwalpackers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

/**
 * Shows a money receipt, whose address Payment_Page keeps under "MRNo".
 */
public class MrWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Without a WebViewClient, clicked links would open outside the app instead of in this
        // view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        SpannableString s = new SpannableString("Money Receipt");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // An unset "MRNo" gives "" as the address.
        webView.loadUrl(UtilMethods.getPreferenceString(this, "MRNo"));
    }

    @Override
    public void onBackPressed() {
        // This replaces going back in the page history, and finish drops this screen from the
        // stack.
        startActivity(new Intent(getApplicationContext(), Payment_Page.class));
        finish();
    }
}
