/*
 * Robolectric tests walk the delivery flow against the test backend: the delivery counts and
 * lists, an agenda's details, packets and tracking, payment and OTP checks, unloading by QR scan,
 * unpacking with photos, the sort drawer, and the signed proof of delivery. The helpers
 * deliveryRow and deliveringAgenda7 log in and pick agenda 7 from Delivery_pending through its own
 * buttons, so the app stores that agenda's preferences the way it normally does. Later tests then
 * start the screen under test directly. The backend's agendas, items and OTPs are changed before a
 * screen loads to seed it, and read afterwards to check what the app sent. The helpers row, type
 * and app are shared from PackingTest.
 */
package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.prisalia.agarwalpackers.Image_Editor.EditImageActivity;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.delivery_process.Delivery_Home;
import com.prisalia.agarwalpackers.delivery_process.Delivery_List_Details;
import com.prisalia.agarwalpackers.delivery_process.Delivery_Track_Detail;
import com.prisalia.agarwalpackers.delivery_process.Delivery_pending;
import com.prisalia.agarwalpackers.delivery_process.GeneratePod;
import com.prisalia.agarwalpackers.delivery_process.OtpVerifyFragment;
import com.prisalia.agarwalpackers.delivery_process.Packet_Info;
import com.prisalia.agarwalpackers.delivery_process.PaymentVerifyFragment;
import com.prisalia.agarwalpackers.delivery_process.ReportUnloadItems;
import com.prisalia.agarwalpackers.delivery_process.StepDelivery;
import com.prisalia.agarwalpackers.delivery_process.UnloadArticles;
import com.prisalia.agarwalpackers.delivery_process.Unloading_Items;
import com.prisalia.agarwalpackers.delivery_process.Unpacking_Items;
import com.prisalia.agarwalpackers.fragment.All_Items;
import com.prisalia.agarwalpackers.fragment.Unpack_Items;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.prisalia.agarwalpackers.PackingTest.app;
import static com.prisalia.agarwalpackers.PackingTest.row;
import static com.prisalia.agarwalpackers.PackingTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Delivery, from Delivery_Home to the proof of delivery. */
public class DeliveryTest extends AppTest {

    /**
     * Reads a view's text as a String. The id must name a TextView inside the given view: a wrong
     * type fails the cast, and an absent id gives a NullPointerException rather than an empty
     * string.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        // Searches from the window's decor view, so ids anywhere in the activity's window are
        // found, including views of the fragments it hosts.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Delivery_pending's row of the agenda out for delivery (AGN1007). */
    private View deliveryRow() {
        // Logs in first so Delivery_pending loads its list for a logged-in user.
        loggedIn();
        RecyclerView list = start(Delivery_pending.class).findViewById(R.id.start_list);
        View row = row(list, 0);
        // The first row must be agenda AGN1007. The tests that follow rely on agenda 7 being the
        // chosen one, so a change in the seeded order fails here instead of somewhere later.
        assertEquals("AGN1007", text(row, R.id.agenda));
        return row;
    }

    /** The agenda out for delivery, chosen as Delivery_pending keeps it. */
    private void deliveringAgenda7() {
        // The details button is what stores the agenda's preferences, such as the docket the next
        // test finds in deliveri_gc. The details screen is only checked as started and is not used
        // further.
        deliveryRow().findViewById(R.id.details).performClick();
        started(Delivery_List_Details.class);
    }

    @Test
    public void deliveryHomeCountsMatchAndLeadToTheLists() {
        loggedIn();
        start(Home.class);
        // Home is started first, and the test waits until these two counts are in the preferences
        // before Delivery_Home is created.
        waitFor("the counts", () -> UtilMethods.getPreferenceInt(app(), "delivery_running_count") == 1
                && UtilMethods.getPreferenceInt(app(), "pending_count") == 2);
        Delivery_Home delivery = start(Delivery_Home.class);
        // Both labels must read 2, while the stored running count is 1.
        assertEquals("2", text(delivery, R.id.p_txt));
        assertEquals("2", text(delivery, R.id.d_txt));
        // The delivery button must lead to Delivery_pending, whose list must fill with the two
        // deliveries counted on the home screen.
        click(delivery, R.id.delivery);
        RecyclerView list = next(Delivery_pending.class).findViewById(R.id.start_list);
        waitFor("the deliveries", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void deliveryAgendaShowsItsDetailsPacketsAndTracking() {
        deliveryRow().findViewById(R.id.details).performClick();
        // The docket is already stored when the button is tapped, before the details screen reads
        // it.
        assertEquals("GC1007", UtilMethods.getPreferenceString(app(), "deliveri_gc"));
        Delivery_List_Details details = next(Delivery_List_Details.class);
        // The details arrive asynchronously, so the test waits for the docket text; the total of 3
        // items and the name come from the same response.
        waitFor("the details", () -> "Docket No. GC1007".equals(text(details, R.id.gcno)));
        assertEquals("3", text(details, R.id.total_item));
        assertEquals("Raju", text(details, R.id.d_name));
        click(details, R.id.packet_info);
        Packet_Info packets = next(Packet_Info.class);
        // Units and boxes are separate lists, and each must hold exactly one entry.
        RecyclerView units = packets.findViewById(R.id.unit_info), boxes = packets.findViewById(R.id.box_info);
        waitFor("the packets", () -> units.getAdapter() != null && units.getAdapter().getItemCount() == 1
                && boxes.getAdapter().getItemCount() == 1);
        // The box row's type and QR labels are joined, so the check passes whichever of the two
        // views holds the code and whichever holds the name.
        String box = text(row(boxes, 0), R.id.type_name) + " " + text(row(boxes, 0), R.id.qr_name);
        assertEquals(true, box.contains("QR702") && box.contains("Books Box"));
        // The tracking button belongs to the details activity, so it is clicked there even though
        // Packet_Info is opened above it.
        click(details, R.id.track_con);
        next(Delivery_Track_Detail.class);
    }

    @Test
    public void verificationWithTheCustomersOtpReachesUnloadingAWrongOneIsRefused() throws Exception {
        // The start button, not details, begins the delivery at StepDelivery.
        deliveryRow().findViewById(R.id.start).performClick();
        StepDelivery step = next(StepDelivery.class);
        click(step, R.id.capture);
        // The camera intent the step launched is answered with an 8 by 8 bitmap in the data extra,
        // the form in which a camera returns a thumbnail.
        Intent camera = shadowOf(step).getNextStartedActivityForResult().intent;
        shadowOf(step).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(step, R.id.next);
        PaymentVerifyFragment payment = next(PaymentVerifyFragment.class);
        // Verify loads the amount still due; 3000.00 is the seeded balance.
        click(payment, R.id.verify);
        waitFor("the pending amount", () -> "3000.00".equals(text(payment, R.id.amount)));
        // Halt and storage charges are entered as 0 before the payment is processed.
        type(payment, R.id.halt_charge, "0");
        type(payment, R.id.storage, "0");
        click(payment, R.id.process);
        OtpVerifyFragment otp = next(OtpVerifyFragment.class);
        // Processing the payment already sets agenda 7 to delivery_started on the backend, before
        // any OTP has been checked.
        assertEquals("delivery_started", backend.agenda("7").getString("status"));
        // The OTP is stored under delivery7 once it has been sent. A wrong code is chosen so it
        // can never equal the real one: 2222 if the real code is 1111, and 1111 otherwise.
        waitFor("the customer's OTP", () -> backend.otps.containsKey("delivery7"));
        String code = backend.otps.get("delivery7");
        type(otp, R.id.otp, code.equals("1111") ? "2222" : "1111");
        click(otp, R.id.verify);
        assertToast("OTP invalid! Enter a valid OTP");
        type(otp, R.id.otp, code);
        click(otp, R.id.verify);
        // Only the right code moves the flow on to Unloading_Items.
        next(Unloading_Items.class);
    }

    @Test
    public void scanningAnItemsQrUnloadsItAndTheRemainingCountFalls() throws Exception {
        // Agenda 7 is chosen first so that Unloading_Items reads its preferences.
        deliveringAgenda7();
        Unloading_Items unloading = start(Unloading_Items.class);
        // All 3 of the agenda's items remain before any has been unloaded.
        waitFor("the counts", () -> "3".equals(text(unloading, R.id.remain_txt)));
        // The QR button launches QrCodeActivity for a result, and the test builds that scanner
        // from the same intent.
        click(unloading, R.id.qr_img);
        Intent scan = shadowOf(unloading).getNextStartedActivityForResult().intent;
        // The code expects the scanner's content to start with a layout whose first child is an
        // EditText and whose second is clickable. It types QR701, clicks, and hands the scanner's
        // result intent back to Unloading_Items.
        QrCodeActivity scanner = open(org.robolectric.Robolectric.buildActivity(QrCodeActivity.class, scan));
        ((EditText) ((android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).setText("QR701");
        ((android.view.ViewGroup) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        shadowOf(unloading).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The scanned code is shown before the item has been looked up.
        assertEquals("QR701", text(unloading, R.id.item_name));
        click(unloading, R.id.check_txt);
        // The check loads the item asynchronously, and its panel becomes visible with the room,
        // Bed.
        waitFor("the item", () -> unloading.findViewById(R.id.qr_check_lay).getVisibility() == View.VISIBLE);
        assertEquals("Bed", text(unloading, R.id.room));
        click(unloading, R.id.unload);
        // Unloading one item moves the counts from 3 remaining and 0 unloaded to 2 remaining and 1
        // unloaded.
        waitFor("the remaining count", () -> "2".equals(text(unloading, R.id.remain_txt)) && "1".equals(text(unloading, R.id.unload_txt)));

        click(unloading, R.id.unload_lay);
        // UnloadArticles lists the single unloaded item.
        RecyclerView unloaded = next(UnloadArticles.class).findViewById(R.id.shimmer_recycler_view);
        waitFor("the unloaded items", () -> unloaded.getAdapter() != null && unloaded.getAdapter().getItemCount() == 1);
        // Item 703 gets missing set to true on the backend before the remaining list loads, so one
        // of the two remaining rows shows as reported.
        backend.item("703").put("missing", true);
        click(unloading, R.id.remain_lay);
        RecyclerView remaining = next(ReportUnloadItems.class).findViewById(R.id.shimmer_recycler_view);
        waitFor("the remaining items", () -> remaining.getAdapter() != null && remaining.getAdapter().getItemCount() == 2);
        ((CheckBox) row(remaining, 0).findViewById(R.id.item_add)).setChecked(true);
        // The ticked holder at position 0 is rebound to position 1, as a recycled view would be.
        // The reported row shows Reported with its box unticked, so the tick does not carry over
        // with the view. Rebinding to 0 brings the tick back, so the adapter keeps each tick by
        // position and not in the view.
        RecyclerView.ViewHolder reused = remaining.findViewHolderForAdapterPosition(0);
        remaining.getAdapter().bindViewHolder(reused, 1);
        assertEquals("Reported", text(reused.itemView, R.id.item_view));
        assertEquals(false, ((CheckBox) reused.itemView.findViewById(R.id.item_add)).isChecked());
        remaining.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.item_add).getVisibility());
        assertEquals(true, ((CheckBox) reused.itemView.findViewById(R.id.item_add)).isChecked());
    }

    /** The list of a tab of Unpacking_Items, once the pager has made it. */
    static RecyclerView tab(Unpacking_Items screen, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand back the view it found, because a lambda can
        // only capture locals that are effectively final.
        View[] view = new View[1];
        waitFor(type.getSimpleName(), () -> {
            // All fragments are searched on each poll. If several fragments of the type have
            // views, the last one in the manager's list is used.
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null;
        });
        // Every tab's list has the id shimmer_recycler_view, so the lookup is done inside this
        // fragment's view. A lookup from the activity would return whichever list came first.
        return view[0].findViewById(R.id.shimmer_recycler_view);
    }

    @Test
    public void itemMarkedUnpackedLeavesTheListAndGetsItsPhoto() throws Exception {
        deliveringAgenda7();
        // Items 701 and 702 are marked unloaded, so the All tab lists these two of agenda 7's
        // three items.
        backend.item("701").put("unloaded", true);
        backend.item("702").put("unloaded", true);
        Unpacking_Items unpacking = start(Unpacking_Items.class);
        RecyclerView all = tab(unpacking, All_Items.class);
        waitFor("the unloaded items", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 2);
        ((CheckBox) row(all, 0).findViewById(R.id.checkBox)).setChecked(true);
        // The same recycling check as for unloading: rebinding the ticked holder to row 1 clears
        // its box, and rebinding it to row 0 restores the tick.
        RecyclerView.ViewHolder ticked = all.findViewHolderForAdapterPosition(0);
        all.getAdapter().bindViewHolder(ticked, 1);
        assertEquals(false, ((CheckBox) ticked.itemView.findViewById(R.id.checkBox)).isChecked());
        all.getAdapter().bindViewHolder(ticked, 0);
        assertEquals(true, ((CheckBox) ticked.itemView.findViewById(R.id.checkBox)).isChecked());
        ((View) all.getParent().getParent()).findViewById(R.id.generate_pod).performClick();
        Unpacking_Items after = next(Unpacking_Items.class);
        assertEquals(true, backend.item("701").getBoolean("unpacked"));
        RecyclerView allAfter = tab(after, All_Items.class);
        // In the new screen the unpacked row stays first, hides its checkbox and reads Unpacked,
        // and the Unpack tab lists only that row.
        waitFor("the item unpacked", () -> allAfter.getAdapter() != null && allAfter.getAdapter().getItemCount() == 2
                && row(allAfter, 0).findViewById(R.id.checkBox).getVisibility() == View.GONE);
        assertEquals("Unpacked", text(row(allAfter, 0), R.id.item_view));
        RecyclerView unpacked = tab(after, Unpack_Items.class);
        waitFor("the unpacked item", () -> unpacked.getAdapter() != null && unpacked.getAdapter().getItemCount() == 1);

        // The unpacked row's add_image opens EditImageActivity. A camera thumbnail is returned to
        // it and saved, and the row then reports one new image.
        row(unpacked, 0).findViewById(R.id.add_image).performClick();
        EditImageActivity photo = next(EditImageActivity.class);
        click(photo, R.id.camera);
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        click(photo, R.id.save);
        Unpacking_Items shown = next(Unpacking_Items.class);
        RecyclerView withPhoto = tab(shown, Unpack_Items.class);
        waitFor("the photo", () -> withPhoto.getAdapter() != null && withPhoto.getAdapter().getItemCount() == 1
                && "1 new image added".equals(text(row(withPhoto, 0), R.id.image_count)));
    }

    @Test
    public void filterTabOpensTheDrawerWhoseLastSortChoiceOrdersTheItems() throws Exception {
        deliveringAgenda7();
        // All three items are made unloaded so the sort has three rows to order.
        for (String id : new String[]{"701", "702", "703"}) {
            backend.item(id).put("unloaded", true);
        }
        Unpacking_Items unpacking = start(Unpacking_Items.class);
        ((TabLayout) unpacking.findViewById(R.id.tabs)).getTabAt(2).select();
        DrawerLayout drawer = unpacking.findViewById(R.id.drawer_layout);
        // Robolectric draws nothing by itself, and the drawer slides in as it is drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Each poll advances the main looper by 50 ms and draws the window onto the 480 by 800
        // canvas, until the drawer reports itself open.
        waitFor("the filter drawer", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            unpacking.getWindow().getDecorView().draw(canvas);
            return drawer.isDrawerOpen(Gravity.END);
        });
        // Two sort choices are clicked in turn, and the Sortby preference keeps only the later
        // one, l.
        click(unpacking, R.id.i);
        click(unpacking, R.id.l);
        assertEquals("l", UtilMethods.getPreferenceString(app(), "Sortby"));
        // Search applies the sort, and the All tab reloads with Maruti first.
        click(unpacking, R.id.search);
        RecyclerView all = tab(unpacking, All_Items.class);
        waitFor("the rows by room", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 3
                && "Maruti".equals(text(row(all, 0), R.id.article_txt)));
        String[] byRoom = {"Maruti", "Bed", "Books Box"};
        for (int i = 1; i < 3; i++) {
            // Rows that are off screen have no view holder, so each position is scrolled to before
            // row reads it.
            all.scrollToPosition(i);
            assertEquals(byRoom[i], text(row(all, i), R.id.article_txt));
        }
    }

    private static void sign(SignaturePad pad) {
        // Sends one stroke: a touch down at (10,10), then nine moves 20 ms apart, each 8 right and
        // 5 down, with the ninth at (82,55), then a touch up at (90,60) at 220 ms. All events
        // share the down time t, so the pad receives them as one gesture.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i < 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 8, 10 + i * 5, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 90, 60, 0));
    }

    @Test
    public void proofOfDeliveryWithBothSignaturesCompletesTheDelivery() throws Exception {
        deliveringAgenda7();
        // Only item 701 is marked unpacked, so the three-item list labels just that row.
        backend.item("701").put("unpacked", true);
        GeneratePod pod = start(GeneratePod.class);
        RecyclerView items = pod.findViewById(R.id.shimmer_recycler_view);
        waitFor("the items", () -> items.getAdapter() != null && items.getAdapter().getItemCount() == 3);
        assertEquals("Unpacked", text(row(items, 0), R.id.unloaded_items));
        // Rebinding row 0's holder to row 1 empties the label, so a recycled view does not keep
        // showing Unpacked.
        RecyclerView.ViewHolder reused = items.findViewHolderForAdapterPosition(0);
        items.getAdapter().bindViewHolder(reused, 1);
        assertEquals("", text(reused.itemView, R.id.unloaded_items));
        sign(pod.findViewById(R.id.signature_pad));
        // With only the first pad signed, confirm is refused with a toast.
        click(pod, R.id.confirm);
        assertToast("Both signatures are needed");
        sign(pod.findViewById(R.id.signature_pad1));
        click(pod, R.id.confirm);
        // After both pads are signed, the proof dialog appears once the backend has answered, so
        // the test waits for its gbono view.
        waitFor("the proof", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gbono) != null);
        assertEquals("Your POD is Successfully Generated", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.gbono));
        // Generating the proof sets agenda 7 to delivered, and yes in the dialog returns to Home.
        assertEquals("delivered", backend.agenda("7").getString("status"));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        started(Home.class);
    }
}
