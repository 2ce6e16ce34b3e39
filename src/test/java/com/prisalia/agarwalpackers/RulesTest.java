/*
 * Covers behaviour that several screens share. With no active network, Car_items, GeneratePod and
 * ReportUnloadItems each show the offline view, whose retry starts the same screen again; the work
 * screen's cart menu item is also checked and opens All_Added_value. With the backend stopped, the
 * task, history and FAQ screens must hide their dialog, and the delivery lists must still receive
 * their adapters. A bike's accessory view must return to the bike list. Deleting an accessory in
 * BikeCameraEdit must remove its row from the bikeList table in the app's SQLite database.
 */
package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.add_all_item.BikeCameraEdit;
import com.prisalia.agarwalpackers.all_items.Bike_Items;
import com.prisalia.agarwalpackers.all_items.Car_items;
import com.prisalia.agarwalpackers.all_items.View_Acc_Data;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.delivery_process.GeneratePod;
import com.prisalia.agarwalpackers.delivery_process.ReportUnloadItems;
import com.prisalia.agarwalpackers.delivery_process.Report_Items_Adapter;
import com.prisalia.agarwalpackers.delivery_process.Unpacking_Items;
import com.prisalia.agarwalpackers.fragment.Unpack_Items;
import com.prisalia.agarwalpackers.fragment.Unpack_Items_Adapter;
import com.prisalia.agarwalpackers.help.Faq;
import com.prisalia.agarwalpackers.task.Cancelld_Task;
import com.prisalia.agarwalpackers.task.Order_History;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prisalia.agarwalpackers.PackingTest.app;
import static com.prisalia.agarwalpackers.PackingTest.openAgenda;
import static com.prisalia.agarwalpackers.PackingTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared paths: offline, a backend out of reach, and a table one screen keeps for another. */
public class RulesTest extends AppTest {

    @Test
    public void offlineRetryReopensTheSameScreen() throws Exception {
        openAgenda("7");
        UtilMethods.savePreference(app(), "total", "3");
        // A null active network is what makes the screens show the offline message.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Car_items offline = start(Car_items.class);
        assertEquals("No Internet Connection! Check Connection...", ((TextView) offline.findViewById(R.id.no_txt)).getText().toString());
        click(offline, R.id.try_txt);
        started(Car_items.class);
        // The network stays null, so GeneratePod and ReportUnloadItems also open offline, and
        // their retry restarts each one.
        click(start(GeneratePod.class), R.id.try_txt);
        started(GeneratePod.class);
        click(start(ReportUnloadItems.class), R.id.try_txt);
        started(ReportUnloadItems.class);
        All_Item_Activyt work = start(All_Item_Activyt.class);
        // A PopupMenu supplies an empty Menu for onCreateOptionsMenu to fill, so the cart item can
        // be invoked by its id.
        android.view.Menu menu = new android.widget.PopupMenu(work, work.findViewById(R.id.try_txt)).getMenu();
        work.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.cart, 0);
        started(All_Added_value.class);
    }

    @Test
    public void screensStandWhenTheBackendCannotBeReached() throws Exception {
        openAgenda("7");
        UtilMethods.savePreference(app(), "total", "3");
        // Stopped before any screen starts, so every request these screens make fails.
        backend.stop();
        for (Class<? extends Activity> screen : Arrays.asList(Cancelld_Task.class, Order_History.class, Faq.class)) {
            start(screen);
            // getLatestDialog returns null if no dialog was ever shown, so each screen must show a
            // dialog and then hide it once its request has failed.
            waitFor(screen.getSimpleName(), () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        RecyclerView remaining = start(ReportUnloadItems.class).findViewById(R.id.shimmer_recycler_view);
        waitFor("the remaining items", () -> remaining.getAdapter() instanceof Report_Items_Adapter);
        RecyclerView unpacked = DeliveryTest.tab(start(Unpacking_Items.class), Unpack_Items.class);
        waitFor("the unpacked items", () -> unpacked.getAdapter() instanceof Unpack_Items_Adapter);
        // After stop, a newly started backend is put back into the field.
        backend = Backend.start();
    }

    @Test
    public void aBikesAccessoriesGoBackToTheBikesAndAreDeletedFromTheBikes() throws Exception {
        openAgenda("4");
        // A bike item for agenda 4 carrying one Helmet accessory, so the bike list has a row whose
        // accessory button can be pressed.
        backend.items().put(new JSONObject().put("agenda", "4").put("type", "bike").put("id", "405").put("RegnNo", "DL5SX1")
                .put("tags", new JSONArray()).put("packers", new JSONArray()).put("images", new JSONArray())
                .put("accessory_data", new JSONArray().put(new JSONObject().put("Accessory", "Helmet").put("QTY", "1").put("Condition", "New"))));
        UtilMethods.savePreference(app(), "c_edit", "car");
        RecyclerView bikes = start(Bike_Items.class).findViewById(R.id.unit_list);
        row(bikes, 0).findViewById(R.id.view_acc).performClick();
        next(View_Acc_Data.class).onBackPressed();
        started(Bike_Items.class);

        // Opens the same database name the app uses. CREATE TABLE IF NOT EXISTS works whether or
        // not the app already made bikeList.
        SQLiteDatabase db = app().openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS bikeList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,   Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50),Condition VARCHAR(50));");
        // One accessory row with id 1, for CarId 1.
        db.execSQL("insert into bikeList (id,CarId,Accessory,QTY) values(?,?,?,?)", new Object[]{"1", "1", "Helmet", "1"});
        UtilMethods.savePreference(app(), "unit", "bike");
        RecyclerView accessories = start(BikeCameraEdit.class).findViewById(R.id.spinneracc);
        row(accessories, 0).findViewById(R.id.delete_img).performClick();
        // A count of 0 proves the delete reached the database, not only the on-screen list.
        Cursor left = db.rawQuery("SELECT * FROM bikeList", null);
        assertEquals(0, left.getCount());
    }
}
