/*
 * Robolectric tests cover an agenda's work screen: stopping work with a PIN, saving and editing a
 * unit with its category, article, tag, packer and photo, building a box of articles with a serial
 * QR, and adding and deleting a box's photo. The static helpers app, row and type are shared with
 * DeliveryTest, and openAgenda fills the preferences that the screens read. The instance helpers
 * drive the dropdown, catalogue and photo screens that the tests reuse, and return the activity
 * the flow lands on. Tests seed items on the backend beforehand and read them afterwards to check
 * what was saved.
 */
package com.prisalia.agarwalpackers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prisalia.agarwalpackers.Image_Editor.EditImageActivityNew;
import com.prisalia.agarwalpackers.Utils.CountryItem;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Added_value;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.add_all_item.AddTags;
import com.prisalia.agarwalpackers.add_all_item.Add_Item;
import com.prisalia.agarwalpackers.add_all_item.Add_Packers_List;
import com.prisalia.agarwalpackers.add_all_item.BoxCameraInput;
import com.prisalia.agarwalpackers.add_all_item.Camera_Edit;
import com.prisalia.agarwalpackers.add_all_item.Image_Edit_Activity;
import com.prisalia.agarwalpackers.adapter.PinEntryEditText;
import com.prisalia.agarwalpackers.all_items.Unit_Items;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The agenda's work screen, units, boxes and their photos. */
public class PackingTest extends AppTest {

    static Context app() {
        // The application context under which the tests read and write preferences.
        return RuntimeEnvironment.getApplication();
    }

    /** The supervisor opened a running agenda, as Running_Task_Adapter leaves the preferences. */
    static void openAgenda(String id) throws Exception {
        loggedIn();
        UtilMethods.savePreference(app(), "agenda_id", id);
        // Pads one-digit ids with a zero: id "3" gives AGN1003 and CFR1003, and id "12" gives
        // AGN1012.
        UtilMethods.savePreference(app(), "agenda_no", "AGN10" + (id.length() == 1 ? "0" : "") + id);
        UtilMethods.savePreference(app(), "cfr_no", "CFR10" + (id.length() == 1 ? "0" : "") + id);
        UtilMethods.savePreference(app(), "agenda_type", "Household");
        UtilMethods.savePreference(app(), "agenda_mobile", "9810000003");
    }

    static View row(RecyclerView list, int position) {
        // Waits until the list is laid out and has a view holder at this position. A position that
        // is off screen never gets one, so callers must scroll to it first.
        waitFor("row " + position, () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Picks the entry at the position of a dropdown filled by the server. */
    static void choose(Activity screen, int id, int position) {
        AutoCompleteTextView field = screen.findViewById(id);
        // Waits until the list holds more than position entries and a listener is set.
        waitFor("choices", () -> field.getAdapter() != null && field.getAdapter().getCount() > position
                && field.getOnItemClickListener() != null);
        // The field's text is set to the entry's full name, and then the listener is called
        // directly with a null parent and view. The app's listener therefore has to work from the
        // position and the field's text alone.
        field.setText(((CountryItem) field.getAdapter().getItem(position)).getFullname());
        field.getOnItemClickListener().onItemClick(null, null, position, 0);
    }

    /** Ticks the first entry of a tag or packer catalogue, then goes back to the item. */
    <T extends Activity> T tickFirst(Activity catalogue, Class<T> back) {
        // Tag and packer catalogues use different list ids, so whichever of the two exists is
        // used.
        RecyclerView list = catalogue.findViewById(R.id.save_tag_list) != null
                ? catalogue.findViewById(R.id.save_tag_list) : catalogue.findViewById(R.id.add_tag_list);
        ((CheckBox) row(list, 0).findViewById(R.id.add_list)).setChecked(true);
        // Waits until both the box and the row's mCheck mark show the tick, before save returns to
        // the item.
        waitFor("the tick", () -> ((CheckBox) row(list, 0).findViewById(R.id.add_list)).isChecked()
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mCheck).getVisibility() == View.VISIBLE);
        click(catalogue, R.id.save);
        return next(back);
    }

    /** Adds a photo through the item's "add photo" page, as taken by the camera. */
    <T extends Activity> T addPhoto(Activity item, Class<T> back, String comment) {
        ViewPager pager = item.findViewById(R.id.view_pager);
        // The pager's first page is the add-photo page, and tapping its image opens
        // EditImageActivityNew.
        waitFor("the photo pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        pager.getChildAt(0).findViewById(R.id.photoEditorView).performClick();
        EditImageActivityNew editor = next(EditImageActivityNew.class);
        click(editor, R.id.camera);
        // The camera intent is answered with an 8 by 8 thumbnail, and the comment is typed before
        // save returns to the given screen.
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        type(editor, R.id.comment, comment);
        click(editor, R.id.save);
        return next(back);
    }

    /** Taps the item's photo with this comment, which opens the item's photos. */
    ViewPager openPhoto(Activity item, String comment) {
        ViewPager pager = item.findViewById(R.id.view_pager);
        // After one photo the pager has two pages, and page 1 is selected so that the pager
        // creates its view.
        waitFor("the photo", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        waitFor("the photo page", () -> pager.getChildCount() > 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose image_count text equals the comment is tapped. If none matches, no
            // screen opens and the next call fails.
            if (comment.equals(((TextView) pager.getChildAt(i).findViewById(R.id.image_count)).getText().toString())) {
                pager.getChildAt(i).findViewById(R.id.photoEditorView).performClick();
            }
        }
        return next(Image_Edit_Activity.class).findViewById(R.id.pager);
    }

    @Test
    public void workStopsAndRestartsWithThePinAWrongPinIsRefused() throws Exception {
        // Agenda 3 starts with no items, so the empty layout shows.
        openAgenda("3");
        All_Item_Activyt work = start(All_Item_Activyt.class);
        waitFor("the counts", () -> work.findViewById(R.id.empty_lay).getVisibility() == View.VISIBLE);

        // Stopping with no items only shows a dialog.
        click(work, R.id.stop_pack);
        assertDialog("You need to first stop your packing process to move further and then can submit your packing items");
        // A unit is added to the backend, and a freshly started screen counts it. Stop then asks
        // for confirmation, textView17 confirms, and the backend issues a PIN under work3.
        backend.items().put(new JSONObject().put("agenda", "3").put("type", "unit").put("id", "301")
                .put("tags", new org.json.JSONArray()).put("packers", new org.json.JSONArray()).put("images", new org.json.JSONArray()));
        All_Item_Activyt again = start(All_Item_Activyt.class);
        waitFor("the counts", () -> "1".equals(((TextView) again.findViewById(R.id.unit_count)).getText().toString()));
        click(again, R.id.stop_pack);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView17).performClick();
        waitFor("the PIN", () -> backend.otps.containsKey("work3") && ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        Dialog pin = ShadowDialog.getLatestDialog();
        String code = backend.otps.get("work3");
        ((PinEntryEditText) pin.findViewById(R.id.txt_pin_entry)).setText(code.equals("1111") ? "2222" : "1111");
        // A wrong PIN is refused with a toast, and the agenda stays running.
        pin.findViewById(R.id.yes).performClick();
        assertToast("OTP invalid! Enter a valid OTP");
        assertEquals("running", backend.agenda("3").getString("status"));

        // The same steps with the real PIN stop the work: start shows, stop hides, and the backend
        // status becomes stopped.
        click(again, R.id.stop_pack);
        ShadowDialog.getLatestDialog().findViewById(R.id.textView17).performClick();
        waitFor("the PIN", () -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        Dialog pin2 = ShadowDialog.getLatestDialog();
        ((PinEntryEditText) pin2.findViewById(R.id.txt_pin_entry)).setText(backend.otps.get("work3"));
        pin2.findViewById(R.id.yes).performClick();
        waitFor("stopped", () -> again.findViewById(R.id.start_pack).getVisibility() == View.VISIBLE);
        assertEquals("stopped", backend.agenda("3").getString("status"));
        assertEquals(View.GONE, again.findViewById(R.id.stop_pack).getVisibility());

        // A fresh work screen shows one entry in the work log.
        ListView log = start(All_Item_Activyt.class).findViewById(R.id.log_list);
        waitFor("the work log", () -> log.getAdapter() != null && log.getAdapter().getCount() == 1);
    }

    @Test
    public void unitSavedWithCategoryArticleTagPackerAndPhotoIsListedAndCounted() throws Exception {
        openAgenda("3");
        All_Item_Activyt work = start(All_Item_Activyt.class);
        // fabEdit opens Camera_Edit for a new unit. The photo is added first, and unitid, read
        // after that, is the id the unit is saved under on the backend.
        click(work, R.id.fabEdit);
        Camera_Edit first = addPhoto(next(Camera_Edit.class), Camera_Edit.class, "Front");
        String unitId = UtilMethods.getPreferenceString(app(), "unitid");
        ViewPager photos = openPhoto(first, "Front");
        // The photo screen shows the add page beside the one photo.
        waitFor("its photo beside the add page", () -> photos.getAdapter() != null && photos.getAdapter().getCount() == 2);

        // Typing Furn loads the categories. Furniture then narrows them to one, and the listener
        // is called for position 0.
        type(first, R.id.item_name, "Furn");
        AutoCompleteTextView category = first.findViewById(R.id.item_name);
        waitFor("categories", () -> category.getAdapter() != null && category.getOnItemClickListener() != null);
        category.setText("Furniture");
        waitFor("categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 1);
        category.getOnItemClickListener().onItemClick(null, null, 0, 0);
        choose(first, R.id.sub_unit, 0);
        // The article number is awaited because it appears only after both dropdowns have been
        // chosen.
        waitFor("the article number", () -> ((TextView) first.findViewById(R.id.articleNo)).getText().toString().equals("1/Unit/Furniture-Furniture"));
        type(first, R.id.unitvalue, "5000");
        type(first, R.id.comment, "Glass top");

        click(first, R.id.tags);
        // The first tag and the first packer are ticked, and the typed comment survives both trips
        // to the catalogues.
        Camera_Edit unit = tickFirst(next(AddTags.class), Camera_Edit.class);
        click(unit, R.id.packers_txt);
        unit = tickFirst(next(Add_Packers_List.class), Camera_Edit.class);
        assertEquals("Glass top", ((TextView) unit.findViewById(R.id.comment)).getText().toString());

        Camera_Edit filled = unit;
        // The packing types are awaited before save.
        waitFor("the packing types", () -> ((android.widget.Spinner) filled.findViewById(R.id.pack_spinner)).getAdapter() != null);
        click(unit, R.id.save_items);
        next(All_Item_Activyt.class);

        // The backend item under the new unit id holds the chosen names and the comment.
        JSONObject saved = backend.item(unitId);
        assertEquals("Furniture", saved.getString("UnitName"));
        assertEquals("Sofa", saved.getString("SubUnitName"));
        assertEquals("Glass top", saved.getString("comment"));
        RecyclerView list = start(Unit_Items.class).findViewById(R.id.unit_list);
        View row = row(list, 0);
        // The list row shows the first tag and the first packer that were ticked.
        assertEquals("Tags: Living Room", ((TextView) row.findViewById(R.id.tags)).getText().toString());
        assertEquals("Packers Name: Suresh", ((TextView) row.findViewById(R.id.packer_name)).getText().toString());
        All_Item_Activyt counted = start(All_Item_Activyt.class);
        waitFor("the count", () -> "1".equals(((TextView) counted.findViewById(R.id.unit_count)).getText().toString()));
    }

    @Test
    public void editingAUnitShowsItsSavedValues() throws Exception {
        // Agenda 4 has a saved unit. Its option menu's edit entry opens Camera_Edit, which is
        // filled with the saved names, the value and the one tag.
        openAgenda("4");
        RecyclerView list = start(Unit_Items.class).findViewById(R.id.unit_list);
        row(list, 0).findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_lay).performClick();
        Camera_Edit unit = next(Camera_Edit.class);
        waitFor("the saved unit", () -> "3 Seater".equals(((TextView) unit.findViewById(R.id.sub_unit)).getText().toString()));
        assertEquals("Sofa", ((TextView) unit.findViewById(R.id.item_name)).getText().toString());
        assertEquals("5000", ((TextView) unit.findViewById(R.id.unitvalue)).getText().toString());
        RecyclerView tags = unit.findViewById(R.id.tag_list);
        waitFor("its tags", () -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 1);
    }

    @Test
    public void boxWithTwoArticlesIsSavedListedAndCounted() throws Exception {
        openAgenda("3");
        // A Television unit is seeded in agenda 3 before the box is made.
        backend.items().put(new JSONObject().put("agenda", "3").put("type", "unit").put("id", "305").put("UnitName", "TV Unit")
                .put("SubUnitName", "Television").put("tags", new JSONArray()).put("packers", new JSONArray()).put("images", new JSONArray()));
        All_Item_Activyt work = start(All_Item_Activyt.class);
        click(work, R.id.fabSave);
        BoxCameraInput box = next(BoxCameraInput.class);
        // For a new box, unitid holds the box's id.
        String boxId = UtilMethods.getPreferenceString(app(), "unitid");
        type(box, R.id.item_name, "Carton");
        choose(box, R.id.item_name, 0);
        type(box, R.id.sub_unit, "Medium");
        choose(box, R.id.sub_unit, 0);
        type(box, R.id.item_value, "2");

        click(box, R.id.add_items);
        Add_Item articles = next(Add_Item.class);
        for (String article : new String[]{"Television", "Utensils"}) {
            // A Menu is taken from a PopupMenu so that the activity's onCreateOptionsMenu can fill
            // it, and the add action is then performed on it directly.
            android.view.Menu menu = new android.widget.PopupMenu(articles, articles.findViewById(R.id.save)).getMenu();
            articles.onCreateOptionsMenu(menu);
            menu.performIdentifierAction(R.id.add, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            AutoCompleteTextView name = dialog.findViewById(R.id.tags);
            // The first four letters of each article must match exactly one suggestion whose full
            // name is that article; the full name is then set, added with plus, and saved.
            name.setText(article.substring(0, 4));
            waitFor("the matching name", () -> name.getAdapter() != null && name.getAdapter().getCount() == 1
                    && article.equals(((CountryItem) name.getAdapter().getItem(0)).getFullname()));
            name.setText(article);
            dialog.findViewById(R.id.plusbutton).performClick();
            dialog.findViewById(R.id.save).performClick();
        }
        click(articles, R.id.save);
        box = next(BoxCameraInput.class);
        RecyclerView inBox = box.findViewById(R.id.items_list);
        click(box, R.id.serial_qr);
        Intent scan = shadowOf(box).getNextStartedActivityForResult().intent;
        // The scan result is returned under the extra key of the QR scanner library and saved as
        // the box's SerialQR.
        shadowOf(box).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("com.blikoon.qrcodescanner.got_qr_scan_relult", "SN-77"));
        // The box holds both articles before it is saved.
        assertEquals(2, inBox.getAdapter().getItemCount());
        click(box, R.id.save_items);
        next(All_Item_Activyt.class);

        JSONObject saved = backend.item(boxId);
        assertEquals("Carton", saved.getString("BoxType"));
        assertEquals("SN-77", saved.getString("SerialQR"));
        assertEquals(2, saved.getJSONArray("box_items").length());
        assertEquals("Television", saved.getJSONArray("box_items").getJSONObject(0).getString("ItemName"));
        // The box count is 1, and a new box opened afterwards starts with an empty value.
        All_Item_Activyt counted = start(All_Item_Activyt.class);
        waitFor("the count", () -> "1".equals(((TextView) counted.findViewById(R.id.box_count)).getText().toString()));
        click(counted, R.id.fabSave);
        assertEquals("", ((TextView) next(BoxCameraInput.class).findViewById(R.id.item_value)).getText().toString());

        // The cart menu action opens All_Added_value, and back returns to the work screen.
        android.view.Menu menu = new android.widget.PopupMenu(counted, counted.findViewById(R.id.fabSave)).getMenu();
        counted.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(R.id.cart, 0);
        next(All_Added_value.class).onBackPressed();
        click(next(All_Item_Activyt.class), R.id.fabSave);
        BoxCameraInput left = next(BoxCameraInput.class);
        // The value 9 survives the trip to the tags. Leaving with back and confirming in the
        // dialog means the next new box starts empty again.
        type(left, R.id.item_value, "9");
        click(left, R.id.tags);
        left = tickFirst(next(AddTags.class), BoxCameraInput.class);
        assertEquals("9", ((TextView) left.findViewById(R.id.item_value)).getText().toString());
        left.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView17).performClick();
        click(next(All_Item_Activyt.class), R.id.fabSave);
        BoxCameraInput last = next(BoxCameraInput.class);
        assertEquals("", ((TextView) last.findViewById(R.id.item_value)).getText().toString());

        // The article picker now lists the stored articles. Television's row is ticked, and its
        // quantity reads 1 after two minus taps and one plus.
        click(last, R.id.add_items);
        Add_Item fetched = next(Add_Item.class);
        View television = row(fetched.findViewById(R.id.save_articles_list), 0);
        ((CheckBox) television.findViewById(R.id.check)).setChecked(true);
        for (int id : new int[]{R.id.minusbutton, R.id.minusbutton, R.id.plusbutton}) {
            television.findViewById(id).performClick();
        }
        assertEquals("1", ((TextView) television.findViewById(R.id.qty)).getText().toString());
        click(fetched, R.id.save);
        // Saving puts only the ticked article into the box's list.
        assertEquals(1, ((RecyclerView) next(BoxCameraInput.class).findViewById(R.id.items_list)).getAdapter().getItemCount());
    }

    @Test
    public void photoAddedToABoxAppearsInItsPhotosAndCanBeDeleted() throws Exception {
        openAgenda("4");
        // The preferences are set as if box 402 were open for editing.
        UtilMethods.savePreference(app(), "unitid", "402");
        UtilMethods.savePreference(app(), "item_id", "402");
        UtilMethods.savePreference(app(), "unit", "box");
        UtilMethods.savePreference(app(), "add_item", "Edit Item");
        BoxCameraInput box = addPhoto(start(BoxCameraInput.class), BoxCameraInput.class, "Sealed");
        ViewPager zoom = openPhoto(box, "Sealed");
        // The backend holds the one photo added to box 402.
        assertEquals(1, backend.item("402").getJSONArray("images").length());
        waitFor("the photos", () -> zoom.getAdapter() != null && zoom.getChildCount() > 1);
        // The photo page's delete is confirmed with yes.
        zoom.getChildAt(1).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The test waits until the backend's images list for box 402 is empty, and treats any JSON
        // exception as not yet deleted.
        waitFor("the deletion", () -> {
            try {
                return backend.item("402").getJSONArray("images").length() == 0;
            } catch (Exception e) {
                return false;
            }
        });
    }
}
