/*
 * Lets the user pick Hindi or English and records the choice for later screens. It saves an int
 * LAUNCH_TARGET, which Otp_Activity and Thank_You use to pick their texts, and a language_id
 * string that is sent to the web service. Either choice then opens LoginActivity when the
 * application reports the intro as seen, or AppIntroActivity otherwise, and finishes this screen.
 */
package com.prisalia.agarwalpackers.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;

public class Select_Language extends AppCompatActivity {

    LinearLayout hindi_lay,eng_lay;
    int key;

    AppController appController;

    /**
     * Public so that other activities can compare LAUNCH_TARGET with it. The English value, 200,
     * is private, so they compare with the literal instead.
     */
    public static final int LAUNCH_HINDI = 100;
    private static final int LAUNCH_ENGLISH = 200;
    /**
     * Language ids sent as language_id in web requests. They are stored as strings, unlike the int
     * launch targets.
     */
    private static final String LANGUAGE_HINDI = "1";
    private static final String LANGUAGE_ENGLISH = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select__language);
        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(),"fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        System.gc();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        appController=(AppController)getApplicationContext();
        // Runs on every creation of this screen, so coming back here discards any stored phone
        // number.
        UtilMethods.savePreference(getApplicationContext(),"myphone","");
        hindi_lay=(LinearLayout)findViewById(R.id.hindi_lay);
        eng_lay=(LinearLayout)findViewById(R.id.eng_lay);
        hindi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getIntro() returns a String that is compared with "true". Any other value leads
                // to the intro screen first. Both branches save the same two preferences before
                // starting the next screen, and finish() keeps this screen off the back stack.
                if(appController.getIntro().equals("true")){
                    Intent i = new Intent(Select_Language.this, LoginActivity.class);
                    UtilMethods.savePreference(Select_Language.this,"LAUNCH_TARGET",LAUNCH_HINDI);
                    UtilMethods.savePreference(Select_Language.this,"language_id",LANGUAGE_HINDI);
                    startActivity(i);
                    finish();
                }else {
                    Intent i = new Intent(Select_Language.this, AppIntroActivity.class);
                    UtilMethods.savePreference(Select_Language.this,"LAUNCH_TARGET",LAUNCH_HINDI);
                    UtilMethods.savePreference(Select_Language.this,"language_id",LANGUAGE_HINDI);
                    startActivity(i);
                    finish();
                }

            }
        });
        eng_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(appController.getIntro().equals("true")){
                    Intent i = new Intent(Select_Language.this, LoginActivity.class);
                    UtilMethods.savePreference(Select_Language.this,"LAUNCH_TARGET",LAUNCH_ENGLISH);
                    UtilMethods.savePreference(Select_Language.this,"language_id",LANGUAGE_ENGLISH);
                    startActivity(i);
                    finish();
                }else {
                    Intent i = new Intent(Select_Language.this, AppIntroActivity.class);
                    UtilMethods.savePreference(Select_Language.this,"LAUNCH_TARGET",LAUNCH_ENGLISH);
                    UtilMethods.savePreference(Select_Language.this,"language_id",LANGUAGE_ENGLISH);
                    startActivity(i);
                    finish();
                }

            }
        });
    }

    /**
     * The same double-press exit as the other screens. key only grows, so after one warning every
     * later press goes to the home screen.
     */
    @Override
    public void onBackPressed() {
        if (key>=1){
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            Toast.makeText(this, "Please click BACK again to exit",Toast.LENGTH_SHORT).show();
            key++;
        }
    }
}
