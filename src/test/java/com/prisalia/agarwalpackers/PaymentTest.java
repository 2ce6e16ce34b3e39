/*
 * Drives the payment end of an agenda through the app's screens against the test backend, after
 * openAgenda has selected agenda 4. The tests cover several paths: the details screen; a cash
 * payment that is refused at a wrong amount and also when entered before the payable amount has
 * arrived; a cheque payment; the pre-challan that completes the agenda; lookup by agenda number;
 * and the help documents and FAQ. The helpers text, sign, cashSheet and assertDialogShows hold the
 * shared steps of reading view text, drawing a signature, filling the cash dialog and matching
 * dialog text. To see what each screen booked, the tests read the backend's agenda record rather
 * than only the screen.
 */
package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.prisalia.agarwalpackers.activity.Agenda_Details;
import com.prisalia.agarwalpackers.activity.Generate_Agenda;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.MrWebView;
import com.prisalia.agarwalpackers.activity.Payment_Page;
import com.prisalia.agarwalpackers.activity.Thank_You;
import com.prisalia.agarwalpackers.add_all_item.PreChallan;
import com.prisalia.agarwalpackers.help.Doc_PDF;
import com.prisalia.agarwalpackers.help.Help;
import com.prisalia.agarwalpackers.help.Help_Category;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.prisalia.agarwalpackers.PackingTest.openAgenda;
import static com.prisalia.agarwalpackers.PackingTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Agenda details, payment, pre-challan, generate agenda and help. */
public class PaymentTest extends AppTest {

    /**
     * A wrong id fails the test at once: a null view gives a NullPointerException, and a view that
     * is not a TextView gives a ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void agendaDetailsShowTheAgenda() throws Exception {
        openAgenda("4");
        Agenda_Details details = start(Agenda_Details.class);
        // The customer name is the condition waited on, and the agenda number and status are then
        // asserted without waiting.
        waitFor("the agenda", () -> "Meena Iyer".equals(text(details, R.id.c_name)));
        assertEquals("AGN1004", text(details, R.id.agrndano));
        assertEquals("stopped", text(details, R.id.status));
    }

    /**
     * One gesture: every event shares downTime t, so the pad sees a single stroke.
     */
    private static void sign(SignaturePad pad) {
        // uptimeMillis is the clock MotionEvent times use.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i < 10; i++) {
            // Nine moves step 8 px right and 5 px down every 20 ms. For i = 9 that gives (82, 55)
            // at t + 180, before the ACTION_UP at (90, 60) at t + 220.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 8, 10 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 90, 60, 0));
    }

    /**
     * The payable amount must show 15000 before Pay Now is pressed. cashcollected is left empty so
     * each caller types the amount under test.
     */
    private Dialog cashSheet(Payment_Page payment) {
        waitFor("the payable amount", () -> text(payment, R.id.amount).contains("15000"));
        click(payment, R.id.btnPayNow);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.mobileNo)).setText("9812345678");
        ((EditText) sheet.findViewById(R.id.cashrecievername)).setText("Meena Iyer");
        ((EditText) sheet.findViewById(R.id.empcode)).setText("E-17");
        sign(sheet.findViewById(R.id.signature_pad));
        return sheet;
    }

    @Test
    public void cashPaymentOfThePayableAmountWithASignatureIsBookedAWrongAmountIsRefused() throws Exception {
        openAgenda("4");
        // The backend is held while this first Payment_Page opens, so no payable amount has
        // loaded. The correct figure 15000 is therefore refused, which shows the check compares
        // against the loaded amount rather than a fixed one.
        backend.hold();
        try {
            Payment_Page early = org.robolectric.Robolectric.buildActivity(Payment_Page.class).setup().get();
            click(early, R.id.btnPayNow);
            Dialog before = ShadowDialog.getLatestDialog();
            ((EditText) before.findViewById(R.id.cashcollected)).setText("15000");
            before.findViewById(R.id.process).performClick();
            assertToast("Cash collected should be equal to your Payable amount.");
        } finally {
            // Released in finally so a failed assertion does not leave the backend held.
            backend.release();
        }
        Payment_Page payment = start(Payment_Page.class);
        Dialog sheet = cashSheet(payment);
        ((EditText) sheet.findViewById(R.id.cashcollected)).setText("100");
        sheet.findViewById(R.id.process).performClick();
        assertToast("Cash collected should be equal to your Payable amount.");

        ((EditText) sheet.findViewById(R.id.cashcollected)).setText("15000");
        sheet.findViewById(R.id.process).performClick();
        started(PreChallan.class);
        // The typed "15000" is stored by the backend as "15000.00".
        assertEquals("15000.00", backend.agenda("4").getString("paid_amount"));

        Payment_Page paid = start(Payment_Page.class);
        // Once the agenda is paid, the amount field shows the pre-challan prompt instead of a
        // figure.
        waitFor("the paid amount", () -> text(paid, R.id.amount).equals("PROCEED FOR PRE-CHALLAN"));
        click(paid, R.id.mMR);
        ListView receipts = paid.findViewById(R.id.mr_list);
        // Exactly one money receipt after the one booking.
        waitFor("the money receipt", () -> receipts.getAdapter() != null && receipts.getAdapter().getCount() == 1);
        // Row 0 is built straight from the adapter rather than taken from a laid-out child, and
        // its view button must open MrWebView.
        View row = receipts.getAdapter().getView(0, null, receipts);
        row.findViewById(R.id.mView).performClick();
        next(MrWebView.class);
    }

    @Test
    public void chequeOfThePayableAmountWithItsPhotoIsBooked() throws Exception {
        openAgenda("4");
        Payment_Page payment = start(Payment_Page.class);
        waitFor("the payable amount", () -> text(payment, R.id.amount).contains("15000"));
        ((RadioButton) payment.findViewById(R.id.cheque)).setChecked(true);
        click(payment, R.id.btnPayNow);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.reciverNameCheque)).setText("Meena Iyer");
        ((EditText) sheet.findViewById(R.id.chequeNo)).setText("004512");
        ((EditText) sheet.findViewById(R.id.chequeAmpunt)).setText("15000");
        ((EditText) sheet.findViewById(R.id.bankName)).setText("State Bank of India");
        sheet.findViewById(R.id.select).performClick();
        // The photo button starts an activity for a result. The test answers that request with
        // RESULT_OK and an empty Intent, and Process then books the cheque.
        Intent camera = shadowOf(payment).getNextStartedActivityForResult().intent;
        shadowOf(payment).receiveResult(camera, Activity.RESULT_OK, new Intent());
        sheet.findViewById(R.id.process).performClick();
        started(PreChallan.class);
        assertEquals("15000.00", backend.agenda("4").getString("paid_amount"));
    }

    @Test
    public void confirmedPreChallanCompletesTheAgendaAndThanksNameIt() throws Exception {
        openAgenda("4");
        PreChallan challan = start(PreChallan.class);
        // Both the payable amount and the item count (2) must have loaded before the CFR number is
        // read.
        waitFor("the pre-challan", () -> text(challan, R.id.payable_amount).contains("15000.00")
                && text(challan, R.id.total_items).startsWith("2"));
        assertEquals("CFR1004", text(challan, R.id.cfr_no));
        click(challan, R.id.confirm);
        next(Thank_You.class);
        assertEquals("completed", backend.agenda("4").getString("status"));
        // The completion message names the agenda number, and its yes button leads to Home.
        assertDialogShows("Your Agenda No. AGN1004 has been successfully completed.");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        started(Home.class);
    }

    /**
     * The null check comes first because no dialog may have been shown yet. The gbono text must
     * then match exactly, not just contain the message.
     */
    private static void assertDialogShows(String text) {
        waitFor("\"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
                && text.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gbono)).getText().toString()));
    }

    @Test
    public void validAgendaNumberReachesPreChallanEmptyOrCancelledOnesAreRefused() throws Exception {
        openAgenda("4");
        Generate_Agenda generate = start(Generate_Agenda.class);
        // An empty agenda number gives a toast. AGN1006 is reported as cancelled, AGN9999 as not
        // found, and only AGN1004 reaches PreChallan.
        click(generate, R.id.mGenerateLay);
        assertToast("Enter Agenda No.");
        type(generate, R.id.agenda, "AGN1006");
        click(generate, R.id.mGenerateLay);
        assertDialog("Agenda is Cancelled");
        type(generate, R.id.agenda, "AGN9999");
        click(generate, R.id.mGenerateLay);
        assertDialog("Agenda Not Found");
        type(generate, R.id.agenda, "AGN1004");
        click(generate, R.id.mGenerateLay);
        PreChallan challan = next(PreChallan.class);
        waitFor("the pre-challan", () -> "AGN1004".equals(text(challan, R.id.agenda_no)));
        // Back from a pre-challan opened this way goes to Home.
        challan.onBackPressed();
        started(Home.class);
    }

    @Test
    public void helpCategoryOpensItsDocumentsAndFaqItsAnswers() throws Exception {
        openAgenda("4");
        Help help = start(Help.class);
        click(help, R.id.faq);
        com.prisalia.agarwalpackers.help.Faq faq = next(com.prisalia.agarwalpackers.help.Faq.class);
        // The FAQ answers are read as text from the pdf_view id.
        waitFor("the answers", () -> text(faq, R.id.pdf_view).contains("How do I start an agenda?"));
        click(help, R.id.documents);
        Help_Category categories = next(Help_Category.class);
        // The category list has no id, so it is taken as the first child of the content frame.
        // This holds only while the ListView is the layout's root.
        ListView cats = (ListView) ((android.view.ViewGroup) categories.findViewById(android.R.id.content)).getChildAt(0);
        waitFor("the categories", () -> cats.getAdapter() != null && cats.getAdapter().getCount() == 2);
        // Clicking the first of the two categories must open Doc_PDF, whose list holds two
        // documents.
        shadowOf(cats).performItemClick(0);
        Doc_PDF docs = next(Doc_PDF.class);
        android.support.v7.widget.RecyclerView documents = docs.findViewById(R.id.unit_list);
        waitFor("the documents", () -> documents.getAdapter() != null && documents.getAdapter().getItemCount() == 2);
    }
}
