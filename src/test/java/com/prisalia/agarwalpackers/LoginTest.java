/*
 * Robolectric tests cover launch and login. The Splash screen goes to the language choice, which
 * leads to the intro or to login depending on the app's intro flag. The intro's slides and its
 * timer are checked, along with login by mobile number, OTP entry and resend, and the way to Home.
 * The login helper sets LAUNCH_TARGET to 200 and submits a number. The tests read each OTP from
 * the backend, so they can type the right code or a code that is surely wrong.
 */
package com.prisalia.agarwalpackers;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.goodiebag.pinview.Pinview;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.AppIntroActivity;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.LoginActivity;
import com.prisalia.agarwalpackers.activity.Otp_Activity;
import com.prisalia.agarwalpackers.activity.Select_Language;
import com.prisalia.agarwalpackers.activity.Splash;
import com.prisalia.agarwalpackers.adapter.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertNotEquals;

/** The launcher, the language, the intro and the login by OTP. */
public class LoginTest extends AppTest {

    @Test
    public void launchChoosesLanguageThenIntroOrLogin() {
        // On a fresh app, Splash opens Select_Language. English stores LAUNCH_TARGET 200 and
        // language_id "2", and because the intro has not been seen it goes on to the intro.
        start(Splash.class);
        Select_Language language = next(Select_Language.class);
        click(language, R.id.eng_lay);
        next(AppIntroActivity.class);
        assertEquals(200, UtilMethods.getPreferenceInt(language, "LAUNCH_TARGET"));
        assertEquals("2", UtilMethods.getPreferenceString(language, "language_id"));

        ((AppController) RuntimeEnvironment.getApplication()).setIntro("true");
        // With the intro flag set to "true", the same path skips the intro and reaches
        // LoginActivity, and Hindi stores language_id "1".
        start(Splash.class);
        language = next(Select_Language.class);
        click(language, R.id.hindi_lay);
        next(LoginActivity.class);
        assertEquals("1", UtilMethods.getPreferenceString(language, "language_id"));
    }

    @Test
    public void loggedInSupervisorStartsHome() {
        loggedIn();
        // A logged-in user is sent from Splash straight to Home, with no language step.
        start(Splash.class);
        next(Home.class);
    }

    @Test
    public void introShowsTheSlidesOfTheLanguageThenLogin() throws Exception {
        // The preferences are set as the English choice leaves them, so the intro shows the
        // English slides.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "LAUNCH_TARGET", 200);
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "language_id", "2");
        ActivityController<AppIntroActivity> screen = Robolectric.buildActivity(AppIntroActivity.class);
        AppIntroActivity intro = open(screen);
        ViewPager pager = intro.findViewById(R.id.inrto_viewpager);
        waitFor("slides", () -> pager.getAdapter() != null);
        // The English intro has exactly 3 slides.
        assertEquals(3, pager.getAdapter().getCount());
        // Get started sets the intro flag to "true" before opening login.
        click(intro, R.id.tv_getstart);
        next(LoginActivity.class);
        assertEquals("true", ((AppController) RuntimeEnvironment.getApplication()).getIntro());
        // After the intro is destroyed, its private timer field is read by reflection and given a
        // task. A cancelled java.util.Timer throws IllegalStateException from schedule, so fail is
        // reached only while the timer is still live.
        screen.pause().stop().destroy();
        Field slides = AppIntroActivity.class.getDeclaredField("timer");
        slides.setAccessible(true);
        try {
            ((Timer) slides.get(intro)).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1);
            fail("the slides still turn after the intro is gone");
        } catch (IllegalStateException cancelled) {
            // the intro's timer was cancelled with it
        }
    }

    private LoginActivity login(String mobile) {
        // LAUNCH_TARGET is reset to 200 on every call, so a change made by an earlier step does
        // not carry into the login screen.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "LAUNCH_TARGET", 200);
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText(mobile);
        click(login, R.id.mProcess);
        return login;
    }

    @Test
    public void knownMobileGetsAnOtpUnknownOneIsRefused() {
        // A registered number reaches Otp_Activity. The intent's otp extra equals the code the
        // backend generated, and the mobile number is carried over.
        login("9876543210");
        Otp_Activity otp = next(Otp_Activity.class);
        assertEquals(backend.otps.get("9876543210"), otp.getIntent().getStringExtra("otp"));
        assertEquals("9876543210", ((EditText) otp.findViewById(R.id.mobile)).getText().toString());
        assertEquals("Enter 4 - Digit Code", ((TextView) otp.findViewById(R.id.mOtpTItle)).getText().toString().trim());
        // With LAUNCH_TARGET set to 100, a new Otp_Activity built from the same intent shows its
        // title in Hindi, while 200 shows it in English.
        UtilMethods.savePreference(RuntimeEnvironment.getApplication(), "LAUNCH_TARGET", 100);
        Otp_Activity hindi = open(Robolectric.buildActivity(Otp_Activity.class, otp.getIntent()));
        assertEquals("4-अंकीय कोड दर्ज करें", ((TextView) hindi.findViewById(R.id.mOtpTItle)).getText().toString());

        // An unregistered number gets a dialog and does not open Otp_Activity.
        login("9000000000");
        assertDialog("This mobile number is not registered");
        assertNotStarted(Otp_Activity.class);

        // A 3-digit number is refused with the 10-digit dialog.
        login("123");
        assertDialog("Please enter a 10 digit mobile number");
    }

    @Test
    public void rightOtpOpensHomeWrongOneIsRefusedResendMakesANewOne() {
        login("9876543210");
        Otp_Activity otp = next(Otp_Activity.class);
        String code = backend.otps.get("9876543210");
        Pinview pin = otp.findViewById(R.id.otp_view);

        // The wrong code is always the other of 1111 and 2222, so it can never match the real one.
        pin.setValue(code.equals("1111") ? "2222" : "1111");
        click(otp, R.id.mProcess);
        assertDialog("OTP invalid! Enter a valid OTP");

        // Resend opens Otp_Activity again. The new code is read from the backend only after the
        // resend and must equal the new intent's extra.
        click(otp, R.id.resend);
        Otp_Activity again = next(Otp_Activity.class);
        String newCode = backend.otps.get("9876543210");
        assertEquals(newCode, again.getIntent().getStringExtra("otp"));

        ((Pinview) again.findViewById(R.id.otp_view)).setValue(newCode);
        click(again, R.id.mProcess);
        next(Home.class);
        // The right code opens Home and stores the user id 101.
        assertEquals("101", UtilMethods.getPreferenceString(again, "uid"));
    }
}
