/*
 * Lets the user capture a photo with the camera app, shows it on screen, and saves it as Base64
 * text in preferences. Next moves on to PaymentVerifyFragment only once that saved value is
 * non-empty.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.prisalia.agarwalpackers.Image_Editor.EditImageActivityNew;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

/**
 * The verification screen. It reads the language and launch target preferences, then applies the
 * Lato font to the content and the title. The team's group photo is kept in "team_img" for the
 * payment verification that follows.
 */
public class StepDelivery extends AppCompatActivity {

    String language_id;
    int launchTarget;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language_id = UtilMethods.getPreferenceString(StepDelivery.this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(StepDelivery.this, "LAUNCH_TARGET");

        // The layout must be set before ReplaceFont walks the content view and before any
        // findViewById call below.
        setContentView(R.layout.activity_group_picture);

        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Verification");
        // The span covers the whole title, from 0 to its length, so every character uses the Lato
        // typeface.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1; onActivityResult does not check the code and accepts any
                // successful result that carries data.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check reads the saved preference, not the ImageView, so a photo stored
                // earlier also lets the user continue.
                if (UtilMethods.getPreferenceString(getApplicationContext(), "team_img").equals("")) {
                    Toast.makeText(getApplicationContext(), "Take the team's photo first", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getApplicationContext(), PaymentVerifyFragment.class));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without data leaves both the picture and the stored
        // value unchanged.
        if (resultCode == RESULT_OK && data != null) {
            Bitmap bitmap = EditImageActivityNew.bitmapFromResult(this, data);
            ((ImageView) findViewById(R.id.team_pic)).setImageBitmap(bitmap);
            // Overwrites any earlier photo, so only the latest capture is kept.
            UtilMethods.savePreference(this, "team_img", EditImageActivityNew.toBase64(bitmap));
        }
    }
}
