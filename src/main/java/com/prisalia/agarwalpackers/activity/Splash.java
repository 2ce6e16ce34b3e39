package com.prisalia.agarwalpackers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prisalia.agarwalpackers.Utils.UtilMethods;

/**
 * The launcher: a supervisor who has logged in goes straight Home, anyone else chooses a language.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UtilMethods.getPreferenceString(this, "uid").equals("")) {
            startActivity(new Intent(this, Select_Language.class));
        } else {
            startActivity(new Intent(this, Home.class));
        }
        finish();
    }
}
