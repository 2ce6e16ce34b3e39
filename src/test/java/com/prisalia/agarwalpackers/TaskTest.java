/*
 * Tests Home, the pending, running, completed and cancelled task lists, the route map and the
 * notification list. The device's place is set through the LocationManager shadow, either as a
 * last known fix or as a fix reported after Home has opened. The customer's place comes from the
 * static list that PlaceGeocoder returns for any name. home() logs in, puts the device at 28.5670,
 * 77.2430, and waits until the counts from the backend are in preferences. pendingList instead
 * reports the place late and then opens the pending list. Those two helpers set up the state that
 * each test's taps and assertions rely on.
 */
package com.prisalia.agarwalpackers;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.Generate_Agenda;
import com.prisalia.agarwalpackers.activity.Home;
import com.prisalia.agarwalpackers.activity.MyNotification;
import com.prisalia.agarwalpackers.activity.RouteMap;
import com.prisalia.agarwalpackers.delivery_process.Delivery_Home;
import com.prisalia.agarwalpackers.help.Help;
import com.prisalia.agarwalpackers.task.Cancelld_Task;
import com.prisalia.agarwalpackers.task.Complete_Task;
import com.prisalia.agarwalpackers.task.Order_History;
import com.prisalia.agarwalpackers.task.Pending_Task;
import com.prisalia.agarwalpackers.task.Running_Task;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, the task lists, the route and the notifications. */
@Config(shadows = {AppTest.TextToast.class, TaskTest.PlaceGeocoder.class})
public class TaskTest extends AppTest {

    /** Robolectric's Geocoder answers only its listener forms on SDK 35; this one finds the given place. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, so one list serves every Geocoder and every test in the class. It stays empty
         * until customerAt replaces it.
         */
        static List<Address> places = Collections.emptyList();

        /**
         * The name and maxResults are ignored: every lookup returns the whole list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return places;
        }
    }

    // Any place name the app geocodes then resolves to this single Address.
    private static void customerAt(double latitude, double longitude) {
        Address place = new Address(Locale.getDefault());
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        PlaceGeocoder.places = Collections.singletonList(place);
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Location at(double latitude, double longitude) {
        // Fine location is granted each time a fix is made, so the app's permission check passes
        // before the location reaches it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** The device stands at the given place. */
    private static void deviceAt(double latitude, double longitude) {
        // Set as the GPS provider's last known fix, so it is there as soon as Home asks for it.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(latitude, longitude));
    }

    private Home home() {
        loggedIn();
        deviceAt(28.5670, 77.2430);
        Home home = start(Home.class);
        // Waits until Home has stored all three counts: 2 notifications, 2 pending and 1 running
        // delivery.
        waitFor("counts", () -> UtilMethods.getPreferenceInt(app(), "Notic_count") == 2
                && UtilMethods.getPreferenceInt(app(), "pending_count") == 2
                && UtilMethods.getPreferenceInt(app(), "delivery_running_count") == 1);
        return home;
    }

    /** A row of a list, laid out. */
    private static View row(RecyclerView list, int position) {
        // A holder exists only for a row that has been laid out, so callers scroll to a far row
        // before asking for it.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private RecyclerView listOf(android.app.Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        waitFor("the list", () -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void homeKeepsTheCountsAndLocationAndOpensEachPart() {
        Home home = home();
        assertEquals(1, UtilMethods.getPreferenceInt(app(), "delivery_pending_count"));
        // Latitude 28.5670 is stored as the string "28.567".
        assertEquals("28.567", UtilMethods.getPreferenceString(app(), "lattitube"));
        assertEquals("2", ((android.widget.TextView) home.findViewById(R.id.notic_count)).getText().toString());
        int[] tiles = {R.id.start_process, R.id.pending_task, R.id.running_task, R.id.complete_task, R.id.cancel_task,
                R.id.order_history, R.id.generate_agenda, R.id.help, R.id.notification};
        Class<?>[] screens = {Delivery_Home.class, Pending_Task.class, Running_Task.class, Complete_Task.class,
                Cancelld_Task.class, Order_History.class, Generate_Agenda.class, Help.class, MyNotification.class};
        // tiles and screens are paired by index, 9 each, so every Home tile must open the screen
        // at the same position.
        for (int i = 0; i < tiles.length; i++) {
            click(home, tiles[i]);
            started(screens[i]);
        }
    }

    /** Home opens before the device knows where it is, then the device reports its place. */
    private RecyclerView pendingList() {
        loggedIn();
        Location location = at(28.5670, 77.2430);
        start(Home.class);
        // The fix is reported only after Home has started, so the place arrives through the
        // location updates rather than a last known fix. The longitude 77.2430 is then stored as
        // "77.243".
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor("the reported place", () -> "77.243".equals(UtilMethods.getPreferenceString(app(), "loggitude")));
        click(start(Delivery_Home.class), R.id.packing);
        return listOf(next(Pending_Task.class), R.id.start_list);
    }

    @Test
    public void pendingAgendaStartedWithTheCustomersOtpOpensItsWorkAndRuns() throws Exception {
        RecyclerView list = pendingList();
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is scrolled into view so its holder exists, and its timing reads "No".
        list.scrollToPosition(1);
        assertEquals("No", ((android.widget.TextView) row(list, 1).findViewById(R.id.timing)).getText().toString());
        list.scrollToPosition(0);
        // About 60 m from the device: 0.0005° of latitude is about 56 m, and 0.0002° of longitude
        // at this latitude is about 20 m. That is close enough for the accept button to show
        // item_list.
        customerAt(28.5675, 77.2432);
        View agenda = row(list, 0);
        agenda.findViewById(R.id.accepts).performClick();
        assertEquals(View.VISIBLE, agenda.findViewById(R.id.item_list).getVisibility());

        agenda.findViewById(R.id.item_list).performClick();
        // The customer's OTP is kept under "customer1", and the wait also needs the dialog with
        // the four OTP fields to be showing.
        waitFor("the customer's OTP", () -> backend.otps.get("customer1") != null && ShadowDialog.getLatestDialog().findViewById(R.id.etotp1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String otp = backend.otps.get("customer1");
        int[] digits = {R.id.etotp1, R.id.etotp2, R.id.etotp3, R.id.etotp4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(digits[i])).setText(i == 3 ? "x" : otp.substring(i, i + 1));
        }
        dialog.findViewById(R.id.yes).performClick();
        assertToast("Invalid OTP");
        ((EditText) dialog.findViewById(R.id.etotp4)).setText(otp.substring(3));
        dialog.findViewById(R.id.yes).performClick();
        started(All_Item_Activyt.class);
        // A correct OTP stores agenda id 1 and sets that agenda running in the backend.
        assertEquals("1", UtilMethods.getPreferenceString(app(), "agenda_id"));
        assertEquals("running", backend.agenda("1").getString("status"));

        RecyclerView running = listOf(start(Running_Task.class), R.id.start_list);
        // Three running agendas now, against the two listed in
        // runningAgendaOpensItsWorkAndItsRoute.
        assertEquals(3, running.getAdapter().getItemCount());
    }

    @Test
    public void agendaFarFromTheDeviceCannotBeStarted() {
        RecyclerView list = pendingList();
        // Over 1,000 km from the device, so the accept button leaves item_list GONE and shows a
        // dialog instead.
        customerAt(19.07, 72.87);
        View agenda = row(list, 0);
        agenda.findViewById(R.id.accepts).performClick();
        assertEquals(View.GONE, agenda.findViewById(R.id.item_list).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void runningAgendaOpensItsWorkAndItsRoute() throws Exception {
        home();
        RecyclerView list = listOf(start(Running_Task.class), R.id.start_list);
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.accepts).performClick();
        started(All_Item_Activyt.class);
        // The first running agenda is AGN1003, and opening its work stores that number.
        assertEquals("AGN1003", UtilMethods.getPreferenceString(app(), "agenda_no"));

        row(list, 0).findViewById(R.id.route_icon).performClick();
        RouteMap route = next(RouteMap.class);
        assertEquals("New Delhi", ((android.widget.TextView) route.findViewById(R.id.from)).getText().toString());
        click(route, R.id.navigate);
        // started(null) takes whatever activity comes next, which here is an outside maps viewer
        // rather than one of the app's screens.
        Intent maps = started(null);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The URL carries the start as saddr and the destination as daddr, each written as
        // latitude,longitude.
        assertEquals("http://maps.google.com/maps?saddr=28.5677,77.2433&daddr=19.076,72.8777", maps.getDataString());
        route.onBackPressed();
        started(Running_Task.class);
    }

    @Test
    public void completedCancelledAndHistoryListTheirAgendas() {
        home();
        assertEquals(1, listOf(start(Complete_Task.class), R.id.start_list).getAdapter().getItemCount());
        assertEquals(1, listOf(start(Cancelld_Task.class), R.id.start_list).getAdapter().getItemCount());
        assertEquals(1, listOf(start(Order_History.class), R.id.start_list).getAdapter().getItemCount());
    }

    @Test
    public void readingANotificationLowersTheCount() throws Exception {
        home();
        Delivery_Home delivery = start(Delivery_Home.class);
        // As in RulesTest, a PopupMenu supplies the Menu so the ic_group item can be invoked by
        // its id.
        Menu menu = new PopupMenu(delivery, delivery.findViewById(R.id.packing)).getMenu();
        delivery.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.ic_group, 0);
        MyNotification notifications = next(MyNotification.class);
        assertEquals(1, listOf(notifications, R.id.notic_view).getAdapter().getItemCount());
        // Opening the list marks the single notification as read in the backend. Home then reloads
        // the count, which falls from 2 to 1.
        assertTrue(backend.db.getJSONArray("notifications").getJSONObject(0).getBoolean("read"));
        start(Home.class);
        waitFor("the count", () -> UtilMethods.getPreferenceInt(app(), "Notic_count") == 1);
    }
}
