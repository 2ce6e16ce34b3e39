/*
 * Shows a confirmation dialog whose text is chosen from the saved LAUNCH_TARGET: a fixed Hindi
 * sentence, or an English one that includes the saved "agenda_no" preference. The dialog cannot be
 * cancelled, so its yes button, which opens Home and finishes this activity, is the only way out
 * apart from the back-button handling.
 */
package com.prisalia.agarwalpackers.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.SmoothCheckBox;

public class Thank_You extends AppCompatActivity {

    ProgressDialog pDialog;
    String language_id,action_txt;
    SmoothCheckBox check;
    AlertDialog dialogalert;
    int launchTarget;
    int key ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language_id=UtilMethods.getPreferenceString(this,"language_id");
        launchTarget=UtilMethods.getPreferenceInt(this,"LAUNCH_TARGET");

        if (launchTarget==Select_Language.LAUNCH_HINDI){
            action_txt="आपका ऑर्डर सफलतापूर्वक रखा गया है";

        }else if (launchTarget==200){
            // agenda_no is read from preferences when the activity is created. For any
            // launchTarget other than 100 or 200, action_txt stays null.
            action_txt="Your Agenda No. "+UtilMethods.getPreferenceString(getApplicationContext(),"agenda_no")+" has been successfully completed.";
        }
        // The dialog is built before setContentView. It inflates its own layout and does not use
        // the activity's views.
        OPenAlert();
        setContentView(R.layout.activity_thank__you);
        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

    }


    private void OPenAlert(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.success_order, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);

        TextView gbono = (TextView) dialogView.findViewById(R.id.gbono);
        final TextView yes=(TextView) dialogView.findViewById(R.id.yes);
        check = (SmoothCheckBox) dialogView.findViewById(R.id.check);
        // The box is checked and made non-clickable so it serves only as a fixed success mark.
        check.setChecked(true);
        check.setClickable(false);
        gbono.setText(action_txt);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen, so going back from Home does not return here. The
                // dialog is dismissed afterwards.
                Intent i = new Intent(Thank_You.this, Home.class);
                startActivity(i);
                finish();
                dialogalert.dismiss();

            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        dialogalert = alert.create();
        dialogalert.show();

    }

    /**
     * A first press shows a warning. Because key is never reset, any later press sends the user to
     * the launcher's home screen.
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
