/*
 * Checks the two ways a message reaches the app from outside. In the first test the app logs in
 * with a mobile number and the test takes the OTP the backend issued for it. It packs that OTP
 * into a hand-built SMS-DELIVER PDU, broadcasts SMS_RECEIVED, and expects the OTP screen's Pinview
 * to hold the code. In the second test a RemoteMessage with title and message goes straight to the
 * Firebase messaging service. The test then inflates the notification's normal and expanded
 * RemoteViews to check their text and the screens their intents open.
 */
package com.prisalia.agarwalpackers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.goodiebag.pinview.Pinview;
import com.google.firebase.messaging.RemoteMessage;
import com.prisalia.agarwalpackers.activity.LoginActivity;
import com.prisalia.agarwalpackers.activity.Otp_Activity;
import com.prisalia.agarwalpackers.activity.Select_Language;
import com.prisalia.agarwalpackers.activity.Splash;
import com.prisalia.agarwalpackers.notification.MyFirebaseMessagingService;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The OTP read from an SMS, and the push message. */
public class PushAndSmsTest extends AppTest {

    @Test
    public void smsWithTheOtpFillsTheCode() {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.mobile)).setText("9876543210");
        click(login, R.id.mProcess);
        Otp_Activity otp = next(Otp_Activity.class);
        // backend.otps is keyed by mobile number and is read only after Otp_Activity has opened,
        // once the login step has asked for a code.
        String code = backend.otps.get("9876543210");

        // "pdus" holds an array of raw PDUs and "format" names the 3GPP encoding they use.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu("Your OTP is " + code)}).putExtra("format", "3gpp");
        // Sent through the application so that any receiver the app registered for SMS_RECEIVED
        // gets it.
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        waitFor("the code", () -> code.equals(((Pinview) otp.findViewById(R.id.otp_view)).getValue()));
    }

    /** An SMS-DELIVER PDU in the GSM 7-bit alphabet (digits and plain letters only). */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                                   // no SMSC
        out.write(0x04);                                   // SMS-DELIVER
        out.write(4);                                      // sender: 4 digits, "1234"
        out.write(0x81);
        out.write(0x21);
        out.write(0x43);
        out.write(0x00);                                   // protocol
        out.write(0x00);                                   // 7-bit alphabet
        for (int i = 0; i < 7; i++) {
            out.write(0x11);                               // time stamp
        }
        // In the GSM 7-bit alphabet the user-data length counts characters (septets), not bytes.
        // write keeps only the low 8 bits, so a text of more than 255 characters would record a
        // wrong length.
        out.write(text.length());
        // Packs the septets least significant first: each character's 7 bits go above the bits
        // still pending, and each full byte is written as soon as one is ready. For example, a
        // 16-character text gives 112 bits, so the loop writes exactly 14 bytes and leaves no bits
        // over.
        int bits = 0, value = 0;
        for (char c : text.toCharArray()) {
            // Masking to 7 bits means a character above 0x7f loses its top bit, so only plain
            // ASCII survives unchanged.
            value |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(value & 0xff);
                value >>= 8;
                bits -= 8;
            }
        }
        // Flushes a last partial byte. A 3-character text gives 21 bits: the loop writes 2 bytes
        // and this writes a third holding the remaining 5 bits.
        if (bits > 0) {
            out.write(value & 0xff);
        }
        return out.toByteArray();
    }

    @Test
    public void pushMessageShowsTitleAndTextAndOpensSplash() {
        // setupService creates the service and runs onCreate before the message is delivered.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("title", "New agenda");
        data.putString("message", "Agenda AGN1001 is given to you");
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected to be posted with id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        FrameLayout parent = new FrameLayout(service);
        // Each apply inflates a fresh view tree, and each lookup reads one field from its own
        // tree.
        TextView title = notification.contentView.apply(service, parent).findViewById(R.id.content_title);
        TextView text = notification.contentView.apply(service, parent).findViewById(R.id.content_text);
        assertEquals("New agenda", title.getText().toString());
        assertEquals("Agenda AGN1001 is given to you", text.getText().toString());
        // contentIntent is a PendingIntent; getSavedIntent recovers the Intent inside it so its
        // target can be compared with Splash.
        assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        android.view.View expanded = notification.bigContentView.apply(service, parent);
        assertEquals("Agenda AGN1001 is given to you", ((TextView) expanded.findViewById(R.id.item_name)).getText().toString());
        // The expanded view's left button must start Select_Language, which the application's
        // shadow records as the next started activity.
        expanded.findViewById(R.id.left_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Select_Language.class.getName(), started.getComponent().getClassName());
    }
}
