package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisalia.agarwalpackers.CarBikeAngleActivity.BIkeAngle;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.CarBikeAngleActivity.CarAngle;
import com.prisalia.agarwalpackers.Image_Editor.CarAngleEditImage;
import com.prisalia.agarwalpackers.Image_Editor.tools.BikeAngleEditImage;
import com.prisalia.agarwalpackers.activity.Agenda_Details;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.activity.Payment_Page;
import com.prisalia.agarwalpackers.add_all_item.BikeCameraEdit;
import com.prisalia.agarwalpackers.add_all_item.Bike_Inventry_Form;
import com.prisalia.agarwalpackers.add_all_item.CarCameraEdit;
import com.prisalia.agarwalpackers.add_all_item.Car_Inventry_Form;
import com.prisalia.agarwalpackers.all_items.Bike_Items;
import com.prisalia.agarwalpackers.all_items.Box_Items;
import com.prisalia.agarwalpackers.all_items.Car_items;
import com.prisalia.agarwalpackers.all_items.View_Acc_Data;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.prisalia.agarwalpackers.PackingTest.openAgenda;
import static com.prisalia.agarwalpackers.PackingTest.row;
import static com.prisalia.agarwalpackers.PackingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Cars and bikes, the added-items lists and the review. */
public class VehicleTest extends AppTest {

    /** Photographs every angle of the vehicle, then goes on to its form. */
    private <T extends Activity> T photographAngles(Activity angles, Class<? extends Activity> editor, Class<T> form) {
        // The class is kept apart from `angles` because each save lands on a new instance of the
        // angle screen, and the loop must wait for that same screen again.
        Class<? extends Activity> anglesScreen = angles.getClass();
        // This loop has no bound of its own. It stops at the check below once every row of the
        // angle list has had one photo, so it photographs all the angles the list shows, however
        // many there are.
        for (int i = 0; ; i++) {
            // The list is looked up again on every pass because `angles` is a fresh activity after
            // each save. A view from the previous instance would be stale.
            RecyclerView list = angles.findViewById(R.id.AngleRecycleView);
            waitFor("the angles", () -> list != null && list.getAdapter() != null);
            if (i == list.getAdapter().getItemCount()) {
                break;
            }
            row(list, i).findViewById(R.id.add_img).performClick();
            Activity photo = next(editor);
            click(photo, R.id.camera);
            // The camera intent is never run. The editor instead gets a RESULT_OK carrying an 8×8
            // bitmap in the "data" extra, the way a camera thumbnail result comes back.
            Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
            shadowOf(photo).receiveResult(camera, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
            click(photo, R.id.save);
            angles = next(anglesScreen);
        }
        // Submit is clicked only after the last angle has a photo, and it leads to the vehicle's
        // form, which the caller receives typed as `form`.
        click(angles, R.id.submit);
        return next(form);
    }

    /** Opens the accessory list from the vehicle's form. */
    private Activity accessoriesOf(Activity form, Class<? extends Activity> inventory) {
        click(form, R.id.add_acc_lay);
        return next(inventory);
    }

    /** Says yes to the first two accessories, then goes back to the form. */
    private <T extends Activity> T twoAccessories(Activity form, Class<? extends Activity> inventory, Class<T> back) {
        // Ticks "yes" on rows 0 and 1 of the accessory list. The saved accessories therefore come
        // from the first two entries of the vehicle type's accessory catalogue.
        Activity accessories = accessoriesOf(form, inventory);
        RecyclerView list = accessories.findViewById(R.id.acc_list);
        for (int i = 0; i < 2; i++) {
            ((CheckBox) row(list, i).findViewById(R.id.yes)).setChecked(true);
        }
        click(accessories, R.id.done);
        return next(back);
    }

    @Test
    public void carSavedWithTwoAccessoriesAndItsAnglePhotosIsListedWithThem() throws Exception {
        // Agenda "3" is the one the add buttons work on here. It is opened before All_Item_Activyt
        // starts so that new items belong to it.
        openAgenda("3");
        click(start(All_Item_Activyt.class), R.id.fabCar);
        CarCameraEdit car = photographAngles(next(CarAngle.class), CarAngleEditImage.class, CarCameraEdit.class);
        // The new car's id is taken from the app's "unitid" preference, the key under which the
        // test finds the car in the backend.
        String carId = UtilMethods.getPreferenceString(PackingTest.app(), "unitid");
        // Four photos means one per car angle. An upload for an angle that already has a photo
        // replaces it rather than adding another.
        assertEquals(4, backend.item(carId).getJSONArray("images").length());
        // Typing is held back until the article number has arrived, which shows the form has
        // finished loading.
        waitFor("the article number", () -> ((TextView) car.findViewById(R.id.articleNo)).getText().length() > 0);
        // Each view id is written as a string so that ids and their text can share one String[][].
        // The loop parses the id back with Integer.parseInt.
        String[][] fields = {{"" + R.id.car_reg, "DL3CAB1234"}, {"" + R.id.car_name, "Swift"}, {"" + R.id.car_type, "Hatchback"},
                {"" + R.id.model_no, "Maruti Swift"}, {"" + R.id.color, "Red"}, {"" + R.id.ins_no, "P-77"},
                {"" + R.id.com_name, "ICICI Lombard"}, {"" + R.id.price, "450000"}, {"" + R.id.meter_txt, "30500"}, {"" + R.id.comment, "Scratch on door"}};
        for (String[] field : fields) {
            type(car, Integer.parseInt(field[0]), field[1]);
        }
        // Reopening the accessory list right after the first pick checks that the earlier choices
        // are shown again.
        Activity again = accessoriesOf(twoAccessories(car, Car_Inventry_Form.class, CarCameraEdit.class), Car_Inventry_Form.class);
        RecyclerView ticked = again.findViewById(R.id.acc_list);
        assertTrue(((CheckBox) row(ticked, 0).findViewById(R.id.yes)).isChecked());
        // Row 2 was never ticked, so its quantity text must still read "0".
        assertEquals("0", ((TextView) row(ticked, 2).findViewById(R.id.add_cart_text1)).getText().toString());
        click(again, R.id.done);
        CarCameraEdit filled = next(CarCameraEdit.class);
        assertEquals("DL3CAB1234", ((TextView) filled.findViewById(R.id.car_reg)).getText().toString());
        waitFor("the article number", () -> ((TextView) filled.findViewById(R.id.articleNo)).getText().length() > 0);
        RecyclerView chosen = filled.findViewById(R.id.spinneracc);
        // The form's chosen-accessory list must hold exactly the two ticked rows before the car is
        // saved.
        waitFor("the accessories", () -> chosen.getAdapter() != null && chosen.getAdapter().getItemCount() == 2);
        type(filled, R.id.comment, "Scratch on door");
        click(filled, R.id.save_items);
        next(All_Item_Activyt.class);

        JSONObject saved = backend.item(carId);
        assertEquals("DL3CAB1234", saved.getString("RegnNo"));
        // Saving replaces "accessory_data" with the accessory rows sent with the car. Two ticked
        // rows give two entries, and the first is the catalogue's first car accessory, "Stepney".
        JSONArray accessories = saved.getJSONArray("accessory_data");
        assertEquals(2, accessories.length());
        assertEquals("Stepney", accessories.getJSONObject(0).getString("Accessory"));
        RecyclerView cars = start(Car_items.class).findViewById(R.id.unit_list);
        row(cars, 0).findViewById(R.id.view_acc).performClick();
        View_Acc_Data listed = next(View_Acc_Data.class);
        RecyclerView list = listed.findViewById(R.id.acc_list);
        waitFor("the accessories", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The row's option menu opens a dialog, and its edit entry reopens the saved car in
        // CarCameraEdit.
        row(cars, 0).findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lay).performClick();
        CarCameraEdit edited = next(CarCameraEdit.class);
        waitFor("the saved car", () -> "DL3CAB1234".equals(((TextView) edited.findViewById(R.id.car_reg)).getText().toString()));
        assertEquals(2, ((RecyclerView) edited.findViewById(R.id.spinneracc)).getAdapter().getItemCount());
        click(edited, R.id.save_items);
        next(All_Item_Activyt.class);
        // Saving again without changes must still leave two accessories. This shows a re-save
        // replaces the list instead of adding to it.
        assertEquals(2, backend.item(carId).getJSONArray("accessory_data").length());
    }

    @Test
    public void bikeSavedWithItsColourAndAccessoriesIsListed() throws Exception {
        openAgenda("3");
        click(start(All_Item_Activyt.class), R.id.fabBike);
        // Unlike the car, the form is not waited on for an article number before typing.
        BikeCameraEdit bike = photographAngles(next(BIkeAngle.class), BikeAngleEditImage.class, BikeCameraEdit.class);
        String bikeId = UtilMethods.getPreferenceString(PackingTest.app(), "unitid");
        String[][] fields = {{"" + R.id.reg_no, "DL5SX4321"}, {"" + R.id.bike_name, "Splendor"}, {"" + R.id.bike_type, "Motorcycle"},
                {"" + R.id.model_no, "Hero Splendor"}, {"" + R.id.ins_no, "B-12"}, {"" + R.id.com_name, "New India Assurance"},
                {"" + R.id.price, "60000"}, {"" + R.id.meter_txt, "12000"}, {"" + R.id.comment, "Good"}};
        for (String[] field : fields) {
            type(bike, Integer.parseInt(field[0]), field[1]);
        }
        // Accepting the colour dialog as it opens sets the colour text. The backend then stores
        // that exact text under "Color".
        click(bike, R.id.my_color);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the colour", () -> "Current color: 0xffffff00".equals(((TextView) bike.findViewById(R.id.color)).getText().toString()));
        BikeCameraEdit filled = twoAccessories(bike, Bike_Inventry_Form.class, BikeCameraEdit.class);
        type(filled, R.id.comment, "Good");
        click(filled, R.id.save_items);
        next(All_Item_Activyt.class);

        JSONObject saved = backend.item(bikeId);
        assertEquals("Current color: 0xffffff00", saved.getString("Color"));
        assertEquals("DL5SX4321", saved.getString("RegnNo"));
        assertEquals(2, saved.getJSONArray("accessory_data").length());
        // Three images are expected, one per bike angle, against four for a car.
        assertEquals(3, saved.getJSONArray("images").length());

        RecyclerView bikes = start(Bike_Items.class).findViewById(R.id.unit_list);
        waitFor("the bike", () -> bikes.getAdapter() != null && bikes.getAdapter().getItemCount() == 1);
        row(bikes, 0).findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lay).performClick();
        BikeCameraEdit edited = next(BikeCameraEdit.class);
        waitFor("the saved bike", () -> "DL5SX4321".equals(((TextView) edited.findViewById(R.id.reg_no)).getText().toString()));
        Activity accessories = accessoriesOf(edited, Bike_Inventry_Form.class);
        RecyclerView rows = accessories.findViewById(R.id.acc_list);
        // The call lays out row 0 so that its view holder exists before it is reused.
        row(rows, 0);
        RecyclerView.ViewHolder reused = rows.findViewHolderForAdapterPosition(0);
        ((CheckBox) reused.itemView.findViewById(R.id.yes)).setChecked(true);
        // Binding the holder ticked for row 0 to position 1 checks that the adapter sets the
        // checkbox and count from the row's own data. A view reused from row 0 must not keep row
        // 0's tick.
        rows.getAdapter().bindViewHolder(reused, 1);
        assertFalse(((CheckBox) reused.itemView.findViewById(R.id.yes)).isChecked());
        assertEquals("0", ((TextView) reused.itemView.findViewById(R.id.add_cart_text1)).getText().toString());
        ((CheckBox) row(accessories.findViewById(R.id.acc_list), 2).findViewById(R.id.yes)).setChecked(true);
        click(accessories, R.id.done);
        BikeCameraEdit again = next(BikeCameraEdit.class);
        waitFor("the saved bike", () -> "DL5SX4321".equals(((TextView) again.findViewById(R.id.reg_no)).getText().toString()));
        click(again, R.id.save_items);
        next(All_Item_Activyt.class);
        // Three accessories are now saved: the two from the first save plus row 2.
        assertEquals(3, backend.item(bikeId).getJSONArray("accessory_data").length());
    }

    @Test
    public void deletingABoxRemovesItFromTheListAndTheCount() throws Exception {
        // Agenda "4" has one box, item "402", as the first row of the box list.
        openAgenda("4");
        RecyclerView boxes = start(Box_Items.class).findViewById(R.id.unit_list);
        row(boxes, 0).findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_lay).performClick();
        // Delete opens a second dialog, and its "yes" confirms the delete. The list screen then
        // comes back as a new Box_Items.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Box_Items after = next(Box_Items.class);
        waitFor("the empty list", () -> after.findViewById(R.id.no_item).getVisibility() == View.VISIBLE);
        // The backend no longer has the box, which shows the delete reached it and did not just
        // hide the row.
        assertNull(backend.item("402"));
        All_Item_Activyt work = start(All_Item_Activyt.class);
        // With no box left, the box section is hidden, and the unit count still shows agenda 4's
        // one unit.
        waitFor("the counts", () -> work.findViewById(R.id.box_lay).getVisibility() == View.GONE
                && "1".equals(((TextView) work.findViewById(R.id.unit_count)).getText().toString()));
    }

    @Test
    public void reviewOfAStoppedAgendaListsEachKindAndLeadsToDetailsAndPayment() throws Exception {
        openAgenda("4");
        All_Item_Activyt work = start(All_Item_Activyt.class);
        // Submit is clicked only once the box count has arrived, so the counts have loaded when
        // submit is tapped.
        waitFor("the counts", () -> "1".equals(((TextView) work.findViewById(R.id.box_count)).getText().toString()));
        click(work, R.id.submit);
        All_Added_value review = next(All_Added_value.class);
        assertEquals("Review Task", review.getSupportActionBar().getTitle().toString());
        // The review keeps units and boxes in separate lists. Agenda 4 has one of each.
        RecyclerView units = review.findViewById(R.id.roomlist), boxes = review.findViewById(R.id.boxlist);
        waitFor("the items", () -> units.getAdapter() != null && units.getAdapter().getItemCount() == 1
                && boxes.getAdapter() != null && boxes.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, review.findViewById(R.id.review_lay).getVisibility());
        // `review` is clicked again after Agenda_Details opens. The review screen is still in
        // place and can still start Payment_Page.
        click(review, R.id.agenda_details);
        next(Agenda_Details.class);
        click(review, R.id.payment);
        next(Payment_Page.class);
    }
}
