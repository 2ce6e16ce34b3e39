/*
 * Collects one box record: box type and size picked from server-backed dropdowns, total item
 * count, article number, comment, unpack timing and scanned QR or serial codes, together with tag,
 * packer and item lists. Draft field text is kept in shared preferences so the helper screens
 * launched from here (packers, tags, items) can return to a refilled form, and that draft is
 * cleared whenever the user leaves for All_Item_Activyt. On start, when a network is available,
 * PlanOrder loads the image pager and then the selected packers and tags, while MyEditInfo
 * prefills the form if the server already has this box. Typing in the type or size field queries
 * matching names, and picking a type fetches an article serial that is turned into the article
 * number. Saving validates three fields, turns local item rows into JSON and posts everything as
 * one add_box request.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.blikoon.qrcodescanner.QrCodeActivity;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.Utils.CountryItem;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.adapter.AutoCompleteCountryAdapter;
import com.prisalia.agarwalpackers.adapter.Item_List_Adapter;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.Packers_List_Adapter;
import com.prisalia.agarwalpackers.adapter.Tag_List_Adapter;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs in one of two modes, held in EditItemValue: a new box, where back asks for confirmation, or
 * an existing box found by MyEditInfo, where back leaves at once. The local database, preferences
 * and several Volley requests all feed the same view fields, so whichever response arrives last
 * decides what the fields show.
 */
public class BoxCameraInput extends AppCompatActivity {
    /**
     * Request codes passed to the scanner activity; onActivityResult sends 101 to MainQR, 102 to
     * PackQR and 103 into the qrvalue field.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_QR_SCAN1 = 102;
    private static final int REQUEST_CODE_QR_SCAN2 = 103;
    private final String LOGTAG = "QRCScanner-MainActivity";
    /**
     * Dropdown entries for box types, rebuilt on each successful box_type_list response; fromlist
     * plays the same role for box sizes in GetSubCat.
     */
    ArrayList<CountryItem> tolist;
    ArrayList<CountryItem> fromlist;
    /**
     * Id of the box type last picked from the type dropdown, set together with myid.
     */
    String veh_id;
    /**
     * Box type field; item_name1 below is the box size field. Both are assigned only after
     * ShowMyItemList runs in onCreate, so nothing earlier in onCreate may touch them directly.
     */
    AutoCompleteTextView item_name;
    AutoCompleteTextView item_name1;

    /**
     * Parallel lists built from one box_types response, in the same order as tolist; the dropdown
     * click handler indexes vehtypearray by position.
     */
    ArrayList<String> vehtype_array;
    ArrayList<String> PackStringList;
    ArrayList<User> vehtypearray;
    /**
     * Same parallel-list arrangement for box sizes, filled by GetSubCat and read by the size
     * dropdown click handler.
     */
    ArrayList<String> SubArticle_String_Array;
    ArrayList<User> SubArticle_User_Array;
    /**
     * article_serial from the last successful check_item_type response, used as the first part of
     * the article number.
     */
    String arid;
    /**
     * Scratch holders overwritten for each row in ShowMyItemList, so after the loop they hold the
     * last row read.
     */
    String id;
    String name;
    String qty;
    /**
     * Name of the picked box type, sent as boxtype to check_item_type; myid1 holds the picked box
     * size name.
     */
    String myid;
    String myid1;
    String packid;
    /**
     * Read once in onCreate and sent as language_id with every request.
     */
    String language_id;
    String bar_nme;
    LinearLayout add_items;
    LinearLayout itemListlay;
    TextView items;
    /**
     * Local database "VibhuDb" holding the taglist, packerslist and itemlist tables that the
     * compose methods turn into JSON.
     */
    SQLiteDatabase db;
    EditText barcode;
    RecyclerView tag_list;
    LinearLayout add_tags;
    LinearLayout tagListlay;
    LinearLayout qr_lay;
    /**
     * Lists backing the tag, item and packer RecyclerViews; each is replaced wholesale when its
     * source is reloaded.
     */
    ArrayList<User> myTagArrYList;
    ArrayList<User> myItemArrYList;
    ArrayList<User> mPackersList;
    TextView tags;
    TextView packers_txt;
    ImageView qr_img;
    EditText item_value;
    ImageView serial_qr;
    EditText qrvalue;
    TextView save_items;
    RecyclerView items_list;
    Item_List_Adapter myitemAdapter;
    Packers_List_Adapter myPackerAdapter;
    RecyclerView packers_list;
    LinearLayout add_packes;
    Tag_List_Adapter myTagAdapter;
    ArrayList<User> PackUserList = new ArrayList<>();
    ImageView clear;
    ImageView clear2;
    RelativeLayout image_edit_lay;
    EditText articleNo;
    Spinner unpackspinner;
    /**
     * Set only by a scan with request code 101 and sent as MainQR in the add_box payload; it stays
     * null until such a scan returns.
     */
    String MainQR;
    String PackQR;
    /**
     * Response of edit_items_info; only the first element of EditArray is read.
     */
    JSONArray EditArray;
    /**
     * Filled by composePackers, composeItems and composeTag and placed in the add_box payload;
     * SeletedTag and SeletedPacker use local variables of the same names, so they leave these
     * fields untouched.
     */
    JSONArray PackersArray;
    JSONArray ItemListArray;
    JSONArray TagArray;
    JSONObject PackObject;
    /**
     * Kept as a field so the dialog's own buttons can dismiss it.
     */
    AlertDialog my_alert;
    AlertDialog QrAlert;
    JSONObject EditObject;
    JSONObject ImageObject;
    /**
     * One progress dialog shared by every request through showDialog and hideDialog, and by
     * PlanOrder, which shows and dismisses it directly.
     */
    ProgressDialog pDialog;
    EditText comment;
    ViewPager viewPager;
    CircleIndicator indicted;
    /**
     * Image pages for viewPager, built from the box_images response in PlanOrder.
     */
    BoxSwipeAdapter adapter;
    ArrayList<User> images;
    String PackType = "No";
    /**
     * String flag compared with equals; it becomes "true" only when MyEditInfo gets status 1, and
     * onBackPressed reads it to skip the leave confirmation.
     */
    String EditItemValue = "false";
    ImageView drop;
    ImageView drop1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are read before the layout is set; language_id must be ready before any
        // request below builds its parameters.
        bar_nme = UtilMethods.getPreferenceString(BoxCameraInput.this, "add_item");
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        setContentView(R.layout.activity_box_camera_input);
        // CREATE TABLE IF NOT EXISTS makes these calls harmless on every start; itemlist rows
        // carry an ItemID text that is matched against the item_id preference when items are read
        // back.
        db = openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS taglist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Tagname VARCHAR(50));");
        db.execSQL("CREATE TABLE IF NOT EXISTS packerslist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,PackerName VARCHAR(50));");
        db.execSQL("CREATE TABLE IF NOT EXISTS itemlist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ItemName VARCHAR(50),ItemQty VARCHAR(50),ItemID VARCHAR(50));");
        ActionBar actionBar = getSupportActionBar();
        // The title is wrapped in a TypefaceSpan over its full length so the action bar shows it
        // in the Lato font.
        SpannableString s = new SpannableString("Add Box");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        viewPager = findViewById(R.id.view_pager);
        indicted = findViewById(R.id.indicted);
        items_list = findViewById(R.id.items_list);
        add_items = findViewById(R.id.add_items);
        itemListlay = findViewById(R.id.itemListlay);
        items = findViewById(R.id.items);
        barcode = findViewById(R.id.barcode);
        tag_list = findViewById(R.id.tag_list);
        add_tags = findViewById(R.id.add_tags);
        tagListlay = findViewById(R.id.tagListlay);
        qr_lay = findViewById(R.id.qr_lay);
        item_value = findViewById(R.id.item_value);
        image_edit_lay = findViewById(R.id.image_edit_lay);
        serial_qr = findViewById(R.id.serial_qr);
        qrvalue = findViewById(R.id.qrvalue);
        save_items = findViewById(R.id.save_items);
        packers_txt = findViewById(R.id.packers_txt);
        packers_list = findViewById(R.id.packers_list);
        add_packes = findViewById(R.id.add_packes);
        articleNo = findViewById(R.id.articleNo);
        clear = findViewById(R.id.clear);
        clear2 = findViewById(R.id.clear2);
        drop = findViewById(R.id.drop);
        drop1 = findViewById(R.id.drop1);
        comment = findViewById(R.id.comment);

        // The drop icons forward a tap to their field; the fields are assigned later in onCreate,
        // which is fine because the listeners only run on a tap after onCreate returns.
        drop1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_name1.performClick();
            }
        });

        drop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item_name.performClick();
            }
        });

        // Two fixed choices, index 0 "Later" and index 1 "Immediate"; MyEditInfo selects index 1
        // for "Immediate", and InsertMyAllData sends the selected text as UnpackName.
        unpackspinner = findViewById(R.id.unpackspinner);
        List<String> categories = new ArrayList<>();
        categories.add("Later");
        categories.add("Immediate");
        // Overrides restyle each row view: the closed view gets the font at 14sp, dropdown rows
        // get the font on a grey background. The typeface is loaded from assets on every call.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf"));
                ((TextView) v).setTextSize(14);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf"));
                ((TextView) v).setBackgroundColor(Color.parseColor("#d4d4d4"));
                return v;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        // attaching data adapter to spinner
        unpackspinner.setAdapter(dataAdapter);
        tags = findViewById(R.id.tags);
        qr_img = findViewById(R.id.qr_img);

        // Four scan triggers share QrCodeActivity and differ only by request code: qr_img uses
        // 101, qr_lay 102, and both serial_qr and the qrvalue field use 103, so tapping the serial
        // field opens the scanner rather than the keyboard.
        qr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BoxCameraInput.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });
        qr_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BoxCameraInput.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN1);
            }
        });
        serial_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BoxCameraInput.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        qrvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BoxCameraInput.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        save_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveMyList();
            }
        });
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hideDialog or PlanOrder closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);

        // Before opening the packer list screen, the current field text goes into preferences so
        // the restore step at the end of onCreate can refill the form when this screen is created
        // again; "unit" is set to "box".
        packers_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Packers_List.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "box");
                startActivity(intent);
            }
        });
        // Same draft save and launch as the packers_txt handler, so both views lead to the same
        // screen.
        add_packes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Packers_List.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "box");
                startActivity(intent);
            }
        });

        // Tag screen launch: also stores "delete_img" as "show" besides the draft fields and the
        // "box" unit.
        tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddTags.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "box");
                startActivity(intent);
            }
        });
        // Same as the tags handler, with the preferences written in a different order and the same
        // result.
        add_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddTags.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "box");
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                startActivity(intent);
            }
        });

        // Item screen launch; unlike the tag and packer handlers it does not write the "unit"
        // preference.
        items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Item.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                startActivity(intent);
            }
        });
        add_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add_Item.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "item_value", item_value.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                startActivity(intent);
            }
        });

        // Runs before item_name and item_name1 are assigned, which is fine because it touches only
        // the database, the items view and the RecyclerView passed in.
        ShowMyItemList(items_list);
        item_name = findViewById(R.id.item_name);
        item_name1 = findViewById(R.id.sub_unit);
        // Any touch event, not only a completed tap, empties the field; returning false lets the
        // event continue to normal handling.
        clear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                item_name.setText("");
                return false;
            }
        });
        clear2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                item_name1.setText("");
                return false;
            }
        });

        // count is the number of characters inserted by this change, so it tells insertion from
        // deletion, not empty from non-empty. Typing "A" gives count 1 and shows the clear icon;
        // deleting "B" from "AB" gives count 0 and shows the drop icon although "A" remains. Each
        // change also sends the full current text as the hint for box types.
        item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    clear.setVisibility(View.VISIBLE);
                    drop.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.GONE);
                    drop.setVisibility(View.VISIBLE);
                }
                Getarticle_category(item_name.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same icon switching for the size field, and each change asks GetSubCat for sizes using
        // the full current text.
        item_name1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    clear2.setVisibility(View.VISIBLE);
                    drop1.setVisibility(View.GONE);
                } else {
                    clear2.setVisibility(View.GONE);
                    drop1.setVisibility(View.VISIBLE);
                }
                GetSubCat(item_name1.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When offline only a toast is shown: PlanOrder and MyEditInfo do not run, so the image
        // pager, packer and tag lists and any edit prefill stay empty.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            // PlanOrder starts the image load and, when it finishes, the packer and tag requests;
            // MyEditInfo is sent in parallel, so their order of arrival is not fixed.
            new BoxCameraInput.PlanOrder().execute();
            MyEditInfo();
        } else {
            Toast.makeText(this, "No Interet Connection..", Toast.LENGTH_SHORT).show();
        }

        // Restores the draft saved before a helper screen was opened. The watchers are already
        // attached, so these setText calls also fire the box type and box size lookups. A later
        // MyEditInfo response overwrites these values.
        item_name.setText(UtilMethods.getPreferenceString(getApplicationContext(), "itemname"));
        item_name1.setText(UtilMethods.getPreferenceString(getApplicationContext(), "itemname1"));
        item_value.setText(UtilMethods.getPreferenceString(getApplicationContext(), "item_value"));
        articleNo.setText(UtilMethods.getPreferenceString(getApplicationContext(), "article_no"));
        comment.setText(UtilMethods.getPreferenceString(getApplicationContext(), "comment"));
    }

    /**
     * Builds the horizontal item list from itemlist rows whose ItemID equals the item_id
     * preference, storing the quantity in cmt1. The adapter is attached even when nothing matches,
     * so the list is then empty.
     */
    private void ShowMyItemList(RecyclerView items_list) {
        String Item_Id = UtilMethods.getPreferenceString(getApplicationContext(), "item_id");
        try {
            Cursor c;
            // Parameter binding passes the preference value as a literal, so its text is matched
            // as-is and cannot change the query.
            c = db.rawQuery("SELECT * FROM itemlist WHERE ItemID=?", new String[]{String.valueOf(Item_Id)});
            myItemArrYList = new ArrayList<>();
            // moveToFirst is false when no row matches; then the items label is made visible.
            if (c != null && c.moveToFirst()) {
                do {
                    int id1;
                    int name1;
                    int qty1;
                    User user = new User();
                    id1 = c.getColumnIndex("id");
                    name1 = c.getColumnIndex("ItemName");
                    qty1 = c.getColumnIndex("ItemQty");

                    id = c.getString(id1);
                    name = c.getString(name1);
                    qty = c.getString(qty1);

                    user.setId(id);
                    user.setName(name);
                    user.setCmt1(qty);

                    myItemArrYList.add(user);
                }
                while (c.moveToNext());
            } else {
                items.setVisibility(View.VISIBLE);
            }

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            items_list.setLayoutManager(mLayoutManager);
            myitemAdapter = new Item_List_Adapter(getApplicationContext(), myItemArrYList);
            items_list.setAdapter(myitemAdapter);
            items_list.setItemAnimator(new DefaultItemAnimator());
            items_list.setNestedScrollingEnabled(false);

        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts box_type_list with the typed hint through the app-wide queue. Because it runs on every
     * text change, several responses can be in flight, and each one replaces the dropdown adapter
     * when it arrives.
     */
    private void Getarticle_category(final String hint) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONObject jsonObject;
                // An empty body only shows a toast; the adapter setup below still runs with
                // whatever tolist held before.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        // Only statuscode "1" rebuilds the three lists; any other code, or a JSON
                        // error, keeps the previous lists.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("box_types");
                            vehtype_array = new ArrayList<String>();
                            vehtypearray = new ArrayList<>();
                            tolist = new ArrayList<>();
                            // Each entry adds to all three collections at the same index, which
                            // keeps vehtypearray aligned with the dropdown entries.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                User worldpop = new User();
                                worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                vehtypearray.add(worldpop);
                                vehtype_array.add(jsonarray.getJSONObject(i).optString("name"));
                                String fullname = jsonarray.getJSONObject(i).optString("name");
                                String id = jsonarray.getJSONObject(i).optString("id");
                                tolist.add(new CountryItem(id, fullname));

                            }
                        }

                    } catch (JSONException e) {
                    }
                }
                // Setting the key listener to null stops keyboard input, so the type can only
                // change through the dropdown or setText; a touch opens the dropdown, and
                // returning false keeps normal touch handling.
                try {
                    AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(BoxCameraInput.this, tolist);
                    item_name.setAdapter(adapter);
                    item_name.setKeyListener(null);
                    item_name.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            ((AutoCompleteTextView) view).showDropDown();
                            return false;
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The clicked position indexes vehtypearray directly, so it relies on the adapter
                // showing entries in the same order as that list. The picked name is then used to
                // ask the server for the article serial.
                item_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        veh_id = vehtypearray.get(i).getId();
                        myid = vehtypearray.get(i).getName();
                        GetAllItemInfo(myid);
                    }
                });
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here: no toast, and the dropdown keeps its previous
            // entries.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "box_type_list");
                params.put("language_id", String.valueOf(language_id));
                params.put("hint", hint);
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        // 30-second timeout with zero retries, so a request that times out or fails is not sent
        // again.
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Asks check_item_type for the picked box type and builds the article number. With
     * article_serial "12", picked name "Large" and boxtype "B", articleNo becomes
     * "12/Box/Large-B". A new request queue is created on each call.
     */
    private void GetAllItemInfo(final String name) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONObject jsonObject;
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        // Only statuscode "1" updates articleNo; other codes and JSON errors leave
                        // the field as it was.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            arid = jsonObject.getString("article_serial");
                            String boxtype = jsonObject.getString("boxtype");
                            articleNo.setText(arid+"/Box/"+name+"-"+boxtype);
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "check_item_type");
                // The user id preference "uid" is sent as sid, and agenda_id as agenda, as in the
                // other box requests.
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("type", "box");
                params.put("boxtype", name);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Asks edit_items_info whether this article and item already exist. With status 1 the screen
     * enters edit mode and fills its fields from the first data entry, replacing the restored
     * draft. The progress dialog is closed on both success and error.
     */
    private void MyEditInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        EditObject = new JSONObject(response);
                        // Any statuscode other than "1" leaves EditItemValue as "false", so the
                        // screen stays in new-box mode.
                        if (EditObject.getString("statuscode").equals("1")) {
                            EditItemValue = "true";
                            EditArray = EditObject.getJSONArray("data");
                            // Setting the type and size text fires their text watchers, which
                            // start the dropdown lookups again with these values as hints.
                            item_name.setText(EditArray.getJSONObject(0).getString("BoxType"));
                            item_name1.setText(EditArray.getJSONObject(0).getString("BoxSize"));
                            item_value.setText(EditArray.getJSONObject(0).getString("TotalItem"));
                            barcode.setText(EditArray.getJSONObject(0).getString("BarCode"));
                            qrvalue.setText(EditArray.getJSONObject(0).getString("SerialQR"));
                            // These two values are read and discarded, but getString still throws
                            // if either key is missing, which skips every assignment after it.
                            EditArray.getJSONObject(0).getString("PackerName");
                            EditArray.getJSONObject(0).getString("Tagname");
                            String late_immediate = EditArray.getJSONObject(0).getString("late_immediate");
                            articleNo.setText(EditArray.getJSONObject(0).getString("article_no"));
                            comment.setText(EditArray.getJSONObject(0).getString("MainComment"));
                            // Only "Immediate" changes the spinner; any other value keeps the
                            // default first entry, "Later".
                            if (late_immediate.equals("Immediate")){
                                unpackspinner.setSelection(1);
                            }
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "edit_items_info");
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                // article_no and item_id come from preferences saved by the calling screen, not
                // from the fields on this screen.
                params.put("article_no", UtilMethods.getPreferenceString(getApplicationContext(), "article_no"));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "box");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;

            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
    /**
     * Loads the tags chosen for this item from seleted_items and shows them horizontally. No
     * statuscode is checked; a missing or bad taglist leaves myTagArrYList as it was, or holding
     * the rows parsed before the error.
     */
    private void SeletedTag() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A local array with the same name as the field, so the TagArray sent in
                        // add_box is not changed here.
                        JSONArray TagArray = jsonObject.getJSONArray("taglist");
                        myTagArrYList = new ArrayList<>();
                        for (int i = 0; i < TagArray.length(); i++) {
                            User user = new User();
                            user.setId(TagArray.getJSONObject(i).getString("id"));
                            user.setName(TagArray.getJSONObject(i).getString("tagname"));
                            myTagArrYList.add(user);

                        }
                    } catch (JSONException e) {
                    }
                    RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(BoxCameraInput.this, LinearLayoutManager.HORIZONTAL, false);
                    tag_list.setLayoutManager(mLayoutManager2);
                    // The tags TextView is handed to the adapter along with the list.
                    myTagAdapter = new Tag_List_Adapter(getApplicationContext(), myTagArrYList, tags);
                    tag_list.setAdapter(myTagAdapter);
                    tag_list.setItemAnimator(new DefaultItemAnimator());
                    tag_list.setNestedScrollingEnabled(false);
                    // Scrolls to the second entry once the new adapter is set.
                    tag_list.scrollToPosition(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "seleted_items");
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "box");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;

            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Sends the same seleted_items parameters as SeletedTag but reads the packerlist key of the
     * response, filling the packer list the same way.
     */
    private void SeletedPacker() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Local variable again, leaving the PackersArray field that goes into
                        // add_box untouched.
                        JSONArray PackersArray = jsonObject.getJSONArray("packerlist");
                        mPackersList = new ArrayList<>();
                        for (int i = 0; i < PackersArray.length(); i++) {
                            User user = new User();
                            user.setId(PackersArray.getJSONObject(i).getString("id"));
                            user.setName(PackersArray.getJSONObject(i).getString("packername"));
                            mPackersList.add(user);

                        }
                    } catch (JSONException e) {
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(BoxCameraInput.this, LinearLayoutManager.HORIZONTAL, false);
                    packers_list.setLayoutManager(mLayoutManager);
                    // The packers_txt view is passed to the adapter together with the list.
                    myPackerAdapter = new Packers_List_Adapter(getApplicationContext(), mPackersList, packers_txt);
                    packers_list.setAdapter(myPackerAdapter);
                    packers_list.setItemAnimator(new DefaultItemAnimator());
                    packers_list.setNestedScrollingEnabled(false);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "seleted_items");
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "box");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;

            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Posts box_size_list with the size field's text as hint, the same way Getarticle_category
     * does for box types, and rebuilds the size dropdown from box_sizes.
     */
    public void GetSubCat(final String ffmyid) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                JSONObject jsonObject;
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        // Only statuscode "1" replaces the size lists; otherwise the previous
                        // lists and adapter data remain.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("box_sizes");
                            SubArticle_User_Array = new ArrayList<>();
                            SubArticle_String_Array = new ArrayList<String>();
                            fromlist = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                User worldpop = new User();
                                worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                SubArticle_User_Array.add(worldpop);
                                SubArticle_String_Array.add(jsonarray.getJSONObject(i).optString("name"));
                                String fullname = jsonarray.getJSONObject(i).optString("name");
                                String id = jsonarray.getJSONObject(i).optString("id");
                                fromlist.add(new CountryItem(id, fullname));

                            }

                        }

                    } catch (JSONException e) {
                    }
                }
                try {

                    AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(BoxCameraInput.this, fromlist);
                    item_name1.setAdapter(adapter);
                    item_name1.setKeyListener(null);
                    item_name1.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            ((AutoCompleteTextView) view).showDropDown();
                            return false;
                        }
                    });
                    // Stores the picked size's name by position in SubArticle_User_Array, which
                    // depends on that list and the adapter having the same order.
                    item_name1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            myid1 = SubArticle_User_Array.get(position).getName();
                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("action", "box_size_list");
                params.put("hint", ffmyid);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Checks the three required fields in a fixed order and stops at the first empty one, so each
     * tap shows at most one toast. Only when all are filled are the item rows turned into JSON and
     * the request sent.
     */
    private void SaveMyList() {
        if (item_name.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Box Type", Toast.LENGTH_SHORT).show();
        } else if (item_name1.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Box Size", Toast.LENGTH_SHORT).show();
        } else if (item_value.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Total Item", Toast.LENGTH_SHORT).show();
        } else {
            // composeItems must run first because it fills ItemListArray, which getParams reads
            // when the request body is built.
            composeItems();
            InsertMyAllData();
        }
    }

    /**
     * Posts the whole box as action add_box. Status "1" clears the draft preferences and opens
     * All_Item_Activyt; status "2" shows the server's statusmessage; any other code or unreadable
     * body only hides the progress dialog.
     */
    private void InsertMyAllData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                hideDialog();
                JSONObject jsonObject;
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();

                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                            // Clearing these keys keeps the next opening of this screen from being
                            // refilled with this box's draft and from matching its item rows.
                            UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                            UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                            UtilMethods.savePreference(getApplicationContext(), "item_value", "");
                            UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                            UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                            UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                            UtilMethods.savePreference(getApplicationContext(), "comment", "");
                            startActivity(intent);
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(BoxCameraInput.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Field values are read when the queue builds the request body, not when
                // InsertMyAllData is called.
                String unpack_type = unpackspinner.getSelectedItem().toString();
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("BoxType", item_name.getText().toString());
                    object.put("BoxSize", item_name1.getText().toString());
                    // org.json drops a key whose value is null, so without a 101 scan the MainQR
                    // key is left out of the object instead of being sent empty.
                    object.put("MainQR", MainQR);
                    object.put("BarCode", barcode.getText().toString());
                    object.put("TotalItem", item_value.getText().toString());
                    object.put("SerialQR", qrvalue.getText().toString());
                    object.put("UnpackName", unpack_type);
                    object.put("article_no", articleNo.getText().toString());
                    object.put("comment", comment.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // box_data is a JSON array with a fixed order: tags, packers, items, then the
                // field object; changing this order changes what sits at each index of the posted
                // array.
                array.put(TagArray);
                array.put(PackersArray);
                array.put(ItemListArray);
                array.put(object);
                Map<String, String> params = new HashMap<>();
                params.put("action", "add_box");
                params.put("language_id", String.valueOf(language_id));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("box_data", array.toString());
                // unitid is passed on from preferences, as in the box_images request.
                params.put("unitid", UtilMethods.getPreferenceString(getApplicationContext(), "unitid"));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * The action bar's home button goes through the same path as the system back button; other
     * menu items use the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnval = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                returnval = super.onOptionsItemSelected(item);
                break;
        }
        return returnval;
    }
    /**
     * In edit mode the user goes straight to All_Item_Activyt and the draft keys are cleared; the
     * two branches differ only in that the first also clears All_Items. A new box first asks for
     * confirmation. super.onBackPressed is never called, so the default back behavior does not
     * run.
     */
    @Override
    public void onBackPressed() {
        if (EditItemValue.equals("true")) {
            if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                UtilMethods.savePreference(getApplicationContext(), "item_value", "");
                UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                UtilMethods.savePreference(getApplicationContext(), "comment", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                UtilMethods.savePreference(getApplicationContext(), "item_value", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                UtilMethods.savePreference(getApplicationContext(), "comment", "");
                startActivity(intent);
            }
        } else {
            LogOutAlert();
        }
    }

    /**
     * Shows the leave-confirmation dialog from the back_alert layout with all four texts in the
     * Lato font. "No" only closes it; "Yes" clears the draft the same way as onBackPressed in edit
     * mode and opens All_Item_Activyt.
     */
    private void LogOutAlert() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_alert, null);
        TextView name = dialogView.findViewById(R.id.textView11);
        TextView text = dialogView.findViewById(R.id.textView14);
        TextView no = dialogView.findViewById(R.id.textView16);
        TextView yes = dialogView.findViewById(R.id.textView17);

        name.setTypeface(face);
        text.setTypeface(face);
        no.setTypeface(face);
        yes.setTypeface(face);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_alert.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                    UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_value", "");
                    UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                    UtilMethods.savePreference(getApplicationContext(), "comment", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                    UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_value", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                    UtilMethods.savePreference(getApplicationContext(), "comment", "");
                    startActivity(intent);
                }
            }
        });
        alert.setView(dialogView);
        alert.setView(dialogView);
        // Not cancelable, so back or an outside tap cannot close it; only its two buttons respond.
        alert.setCancelable(false);
        my_alert = alert.create();
        my_alert.show();
    }

    /**
     * Handles the QR scanner result. A result other than OK only shows a scan error dialog when
     * the scanner reported a decoding error, and then returns. Otherwise the request code picks
     * where the text goes: 101 to MainQR with a dialog, 102 to PackQR with a dialog, 103 straight
     * into the serial field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            // A cancel with no data returns silently, with no dialog.
            if (data == null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {
                android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
            return;
        }
        // The three request-code checks are separate ifs, but each code matches only one branch.
        if (requestCode == REQUEST_CODE_QR_SCAN) {
            if (data == null)
                return;
            //Getting the passed result
            MainQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            Log.d(LOGTAG, "Have scan result in your app activity :" + MainQR);
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            alertDialog.setTitle("Scan result");
            alertDialog.setMessage(MainQR);
            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }
        if (requestCode == REQUEST_CODE_QR_SCAN1) {
            if (data == null)
                return;
            //Getting the passed result
            PackQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            Log.d(LOGTAG, "Have scan result in your app activity :" + PackQR);
            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
            alertDialog.setTitle("Scan result");
            alertDialog.setMessage(PackQR);
            alertDialog.setButton(android.support.v7.app.AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

        }
        // Only this branch writes a visible field; its text is sent as SerialQR on save.
        if (requestCode == REQUEST_CODE_QR_SCAN2) {
            if (data == null)
                return;
            // Getting the passed result
            String serial = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
            qrvalue.setText(serial);
            Log.d(LOGTAG, "Have scan result in your app activity :" + serial);

        }
    }

    //Method to convert your db data to JSON
    public String composeTag() {
        // Reads every row of taglist without an item filter and turns each one into a JSON object
        // keyed by column name; a row with Tagname "Fragile" becomes {"Tagname":"Fragile"}. The
        // result is kept in TagArray and also returned as text; an empty table gives [].
        Cursor cur = db.rawQuery("SELECT Tagname FROM taglist", null);
        TagArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {

                        // A null column value is stored as an empty string, so every object keeps
                        // the same keys.
                        if (cur.getString(i) != null) {
                            Log.d("TAG_NAME", cur.getString(i));
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            TagArray.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        return String.valueOf(TagArray);
    }

    public String composePackers() {
        // Same conversion for packerslist: every row, no item filter, PackerName as the only key,
        // kept in PackersArray.
        Cursor cur = db.rawQuery("SELECT PackerName FROM packerslist", null);
        PackersArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            Log.d("TAG_NAME", cur.getString(i));
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            PackersArray.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        return String.valueOf(PackersArray);
    }

    /**
     * Converts only the itemlist rows whose ItemID equals the item_id preference, as
     * ShowMyItemList does. A row "Chair" with quantity "2" becomes
     * {"ItemName":"Chair","ItemQty":"2"}, and the array is kept in ItemListArray for the add_box
     * payload.
     */
    public String composeItems() {
        String Item_Id = UtilMethods.getPreferenceString(getApplicationContext(), "item_id");
        Cursor cur = db.rawQuery("SELECT ItemName,ItemQty FROM itemlist WHERE ItemID=?", new String[]{String.valueOf(Item_Id)});
        ItemListArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        cur.moveToFirst();
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            Log.d("TAG_NAME", cur.getString(i));
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            ItemListArray.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        return String.valueOf(ItemListArray);
    }

    /**
     * Guarded by isShowing so overlapping requests neither show the dialog twice nor dismiss one
     * that is already closed.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    /**
     * Loads the box image pager in the background and only then starts the packer and tag
     * requests, so those two lists never load before the image request finishes.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Integer... params) {
            // Relaxes the thread policy on every version above Gingerbread; the change applies
            // only to the calling thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            //--------------------------Image----------------------------------------------//
            String pending_url = "https://www.workforce.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramsimage = new ArrayList<NameValuePair>();
            paramsimage.add(new BasicNameValuePair("action", "box_images"));
            paramsimage.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsimage.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid")));
            paramsimage.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id")));
            paramsimage.add(new BasicNameValuePair("unitid", UtilMethods.getPreferenceString(getApplicationContext(), "unitid")));
            // JSONParser makes a blocking POST on this background thread with the same
            // action-style parameters as the Volley requests.
            ImageObject = jParser.getJSONFromUrl(pending_url, paramsimage);
            try {
                // Each units_images entry becomes a User holding comment as name, id and img. If
                // the result is null, the NullPointerException is caught before images is
                // assigned, so images keeps its previous value.
                JSONArray ImageArray = ImageObject.getJSONArray("units_images");
                images = new ArrayList<>();
                for (int i = 0; i < ImageArray.length(); i++) {
                    User user = new User();
                    user.setName(ImageArray.getJSONObject(i).optString("comment"));
                    user.setId(ImageArray.getJSONObject(i).optString("id"));
                    user.setImg1(ImageArray.getJSONObject(i).optString("img"));
                    images.add(user);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Runs on the UI thread, so the adapter and page indicator can be attached here; a
                // NullPointerException from missing images is only printed.
                adapter = new BoxSwipeAdapter(getApplicationContext(), images);
                viewPager.setAdapter(adapter);
                indicted.setViewPager(viewPager);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Both requests call showDialog; the direct dismiss just after queuing them closes the
            // shared dialog while they are still pending, and their later hideDialog calls then
            // find it already closed.
            SeletedPacker();
            SeletedTag();
            pDialog.dismiss();
        }
    }
}
