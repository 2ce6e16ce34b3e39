/*
 * Opens Faq or Help_Category from two buttons. Each of those screens is started on top of this
 * one, while Back from here always goes to Home.
 */
package com.prisalia.agarwalpackers.help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

/**
 * Help: the questions often asked, and the documents by category.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Replaces the fonts in the inflated content view; the title gets the same font through a
        // span.
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Help");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        // Help stays on the stack beneath Faq and Help_Category, since neither click calls finish.
        findViewById(R.id.faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Faq.class));
            }
        });
        findViewById(R.id.documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Help_Category.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts Home fresh and finishes this screen, so Back does not return here.
        // Help_Category's Back in turn recreates this screen.
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
    }
}
