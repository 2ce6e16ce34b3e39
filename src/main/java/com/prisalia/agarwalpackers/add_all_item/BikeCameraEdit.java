/*
 * Runs a form screen for recording a two-wheeler item: registration, model, colour, insurance,
 * price, meter reading, comments, a scanned serial QR and a list of accessories. It uses two
 * SQLite tables for local draft state and shared preferences for the form text. onCreate restores
 * those values and, when online, starts PlanOrder (image and model lists) and Getarticle_category
 * (insurance company names) side by side. PlanOrder's onPostExecute then calls MyEditInfo. That
 * call either loads an existing record and switches the screen into edit mode, or gets a literal
 * "null" and calls GetAllItemInfo to build a fresh article number. Saving validates the fields,
 * turns both tables into JSON and posts everything in one request. A successful save and every
 * back-navigation path clear the draft preferences before opening All_Item_Activyt.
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
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.prisalia.agarwalpackers.Utils.CountryItem;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.adapter.Accessories_List_Adapter;
import com.prisalia.agarwalpackers.adapter.AutoCompleteCountryAdapter;
import com.prisalia.agarwalpackers.adapter.JSONParser;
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

import yuku.ambilwarna.AmbilWarnaDialog;

public class BikeCameraEdit extends AppCompatActivity {
    /**
     * Tag used only by the QR-scan logging in onActivityResult.
     */
    private final String LOGTAG = "QRCScanner-MainActivity";
    /**
     * Form inputs. Most of them are mirrored into shared preferences under keys matching their
     * names, so a draft survives a trip to the accessory form.
     */
    EditText item_name1,ins_no,bike_name,meter_txt,price,acc,comment,color,bike_type,reg_no,qrvalue,articleNo ;
    /**
     * Request codes tell onActivityResult which scan returned. 101 stores MainQR and shows a
     * dialog, 102 stores PackQR and shows a dialog, and 103 writes the scanned text straight into
     * qrvalue.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_QR_SCAN1 = 102;
    private static final int REQUEST_CODE_QR_SCAN2 = 103;
    AutoCompleteTextView model;
    ImageView qr_img,serial_qr;
    TextView save_items,my_color;
    ProgressDialog pDialog;
    /**
     * MainQR and PackQR are filled from scan results, and arid from the check_item_type response.
     * PackQR stays null until a 102 scan returns; org.json's put drops a key whose value is null,
     * so the PackQR key is then absent from the saved payload.
     */
    String arid,bar_nme,id,MainQR,PackQR,packid,PackType="No";
    /**
     * my_alert is kept in a field so that the dialog's own "no" button can dismiss it after it has
     * been created.
     */
    AlertDialog QrAlert,my_alert ;
    Spinner unpackspinner;
    SQLiteDatabase db;
    ViewPager viewPager;
    CircleIndicator indicted;
    /**
     * These lists are rebuilt from network responses: ConStringList and ConUserList in PlanOrder,
     * and vehtype_array in Getarticle_category. PackStringList is not filled by the code here.
     */
    ArrayList<String> vehtype_array,ConStringList,PackStringList;
    ArrayList<User> vehtypearray,ConUserList =new ArrayList<User>(),PackUserList;
    /**
     * tolist feeds the insurance-company dropdown and model_list feeds the model dropdown. Both
     * stay null until their responses arrive with statuscode "1".
     */
    ArrayList<CountryItem> tolist,model_list;
    LinearLayout qr_lay,add_acc_lay;
    TextInputLayout color_lay;
    RelativeLayout image_edit_lay;
    /**
     * ImageArray and ConditionArray are rebuilt from the local tables by composeImages and
     * composeCondition just before an upload. EditObject and EditArray hold the last
     * edit_items_info response.
     */
    JSONObject ImageObject,ModelObject,EditObject;
    JSONArray ImageArray,ConditionArray,EditArray;
    ArrayList<User> images;
    String name,language_id,QTY;
    BikeSwipeAdapter adapter;
    RecyclerView spinneracc;
    Accessories_List_Adapter myAccessoriesAdapter;
    /**
     * Current colour as an ARGB int. It starts at opaque yellow, seeds the picker each time it
     * opens, and is what displayColor formats into the colour field.
     */
    int colors = Color.YELLOW;
    AutoCompleteTextView com_name;
    /**
     * A string flag, not a boolean. It becomes "true" only when MyEditInfo loads an existing
     * record. onBackPressed uses it to choose between leaving at once and asking for confirmation
     * first.
     */
    String EditItemValue="false";
    /**
     * Builds the screen, opens the local tables and restores the draft. The network loads start
     * only if a connection is active, so offline nothing is fetched and MyEditInfo is never
     * reached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bar_nme = UtilMethods.getPreferenceString(this, "add_item");
        language_id = UtilMethods.getPreferenceString(this,"language_id");
         setContentView(R.layout.activity_bike_camera_edit);
         // Both tables are created if missing so that the SELECTs in MyCartAccList,
         // composeCondition and composeImages cannot fail on a first run. bikeList holds one row
         // per accessory; ConditionImages holds image and comment rows that are uploaded with the
         // form.
         db = openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
         db.execSQL("CREATE TABLE IF NOT EXISTS bikeList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,   Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50),Condition VARCHAR(50));");
         db.execSQL("CREATE TABLE IF NOT EXISTS ConditionImages(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TankImage VARCHAR(50),ReadingImage VARCHAR(50),ReadingComment VARCHAR(50),TankComment VARCHAR(50));");
         ActionBar actionBar = getSupportActionBar();
        // The span covers the whole title, from 0 to its length, so the custom typeface applies to
        // every character.
        SpannableString s = new SpannableString("Add Two Wheeler");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        indicted = (CircleIndicator)findViewById(R.id.indicted);
        qr_lay = (LinearLayout) findViewById(R.id.qr_lay);
        color = (EditText) findViewById(R.id.color);
        image_edit_lay = (RelativeLayout) findViewById(R.id.image_edit_lay);
        serial_qr = (ImageView) findViewById(R.id.serial_qr);
        qrvalue = (EditText) findViewById(R.id.qrvalue);
        bike_type = (EditText) findViewById(R.id.bike_type);
        bike_name = (EditText) findViewById(R.id.bike_name);
        spinneracc = (RecyclerView) findViewById(R.id.spinneracc);
        add_acc_lay = (LinearLayout) findViewById(R.id.add_acc_lay);
        color_lay = (TextInputLayout) findViewById(R.id.color_lay);
        my_color = (TextView) findViewById(R.id.my_color);
        articleNo = (EditText) findViewById(R.id.articleNo);
        // Tapping the swatch opens the picker with an alpha slider, so the chosen colour can
        // include transparency.
        my_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(true);
            }
        });
        // The colour text field forwards its taps to the swatch, so that field is only filled
        // through the picker.
        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                my_color.performClick();
            }
        });
        // Index 0 is "Later" and index 1 is "Immediate". MyEditInfo selects index 1 by position,
        // and InsertMyAllData sends the selected label text as UnpackName.
        unpackspinner = (Spinner) findViewById(R.id.unpackspinner);
        List<String> categories = new ArrayList<String>();
        categories.add("Later");
        categories.add("Immediate");
        // Both overrides re-apply the Lato font to every row they return. The font is loaded from
        // assets on each call.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf"));
                ((TextView) v).setTextSize(14);
                return v;
            }
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Regular.ttf"));
                ((TextView) v).setBackgroundColor(Color.parseColor("#d4d4d4"));
                return v;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        unpackspinner.setAdapter(dataAdapter);
        // Before opening the accessory form, every text field except articleNo and qrvalue is
        // written to preferences. When this screen is created again, the setText calls further
        // down in onCreate restore them.
        add_acc_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BikeCameraEdit.this,Bike_Inventry_Form.class);
                UtilMethods.savePreference(getApplicationContext(), "reg_no", reg_no.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "color", color.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "bike_name", bike_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "bike_type", bike_type.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "model", model.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "ins_no", ins_no.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "com_name", com_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "price", price.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "meter_txt", meter_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "acc", acc.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                startActivity(i);
            }
        });
        // The QR icon starts a scan with request code 101; its result only reaches MainQR and a
        // dialog, not a form field.
        qr_img = (ImageView) findViewById(R.id.qr_img);
        qr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BikeCameraEdit.this,QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });
        save_items = (TextView) findViewById(R.id.save_items);
        // These views must be looked up before the preference restore below and before any click
        // listener reads them.
        reg_no = (EditText) findViewById(R.id.reg_no);
        color = (EditText) findViewById(R.id.color);
        model = (AutoCompleteTextView) findViewById(R.id.model_no);
        ins_no = (EditText) findViewById(R.id.ins_no);
        com_name = (AutoCompleteTextView) findViewById(R.id.com_name);
        price = (EditText) findViewById(R.id.price);
        meter_txt = (EditText) findViewById(R.id.meter_txt);
        acc = (EditText) findViewById(R.id.acc);
        comment = (EditText) findViewById(R.id.comment);
        // Restores the draft saved before opening the accessory form. After a save or a
        // back-navigation those keys have been set to "", so the fields come back empty.
        reg_no.setText(UtilMethods.getPreferenceString(getApplicationContext(), "reg_no"));
        color.setText(UtilMethods.getPreferenceString(getApplicationContext(), "color"));
        bike_type.setText(UtilMethods.getPreferenceString(getApplicationContext(), "bike_type"));
        bike_name.setText(UtilMethods.getPreferenceString(getApplicationContext(), "bike_name"));
        model.setText(UtilMethods.getPreferenceString(getApplicationContext(), "model"));
        ins_no.setText(UtilMethods.getPreferenceString(getApplicationContext(), "ins_no"));
        com_name.setText(UtilMethods.getPreferenceString(getApplicationContext(), "com_name"));
        price.setText(UtilMethods.getPreferenceString(getApplicationContext(), "price"));
        meter_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(), "meter_txt"));
        acc.setText(UtilMethods.getPreferenceString(getApplicationContext(), "acc"));
        comment.setText(UtilMethods.getPreferenceString(getApplicationContext(), "comment"));
        // Both the serial icon and the qrvalue field start a code-103 scan, whose result is
        // written into qrvalue.
        serial_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BikeCameraEdit.this,QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        qrvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(BikeCameraEdit.this,QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        // Save goes through SaveMyList, which uploads only if every required field is non-empty.
        save_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SaveMyList();
            }
        });
        // Shows the accessories already stored in bikeList before anything has come back from the
        // network.
        MyCartAccList(spinneracc);
        // One shared, non-cancellable progress dialog. It is shown by PlanOrder and showDialog,
        // and dismissed by hideDialog and at the end of PlanOrder.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Both loads are started together and run independently, so the model list and the company
        // list can arrive in either order.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PlanOrder().execute();
            Getarticle_category();
        } else {
            Toast.makeText(this,"No Interet Connection..",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the AmbilWarna picker preset to the current colour. OK stores the new value and
     * redraws it; cancel leaves the colour unchanged.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colors, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                colors = color;
                displayColor();
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }

    void displayColor() {
        // Formats the colour as eight zero-padded hex digits. For example, the starting
        // Color.YELLOW (0xffffff00) becomes "Current color: 0xffffff00". This text is what
        // SaveMyList checks and what is uploaded as Color.
        color.setText(String.format("Current color: 0x%08x", colors));
        my_color.setBackgroundColor(colors);
    }

    /**
     * Reads every bikeList row into a fresh PackUserList, mapping CarId to id, Accessory to name
     * and QTY to cmt1. It then attaches a new adapter to the horizontal list. An empty table still
     * attaches an empty adapter. An SQLiteException is only printed, and the list then keeps its
     * previous adapter.
     */
    private void MyCartAccList(final RecyclerView spinneracc) {
        PackUserList = new ArrayList<>();
        try {
            final Cursor c = db.rawQuery("SELECT * FROM bikeList", null);
            if (c != null && c.moveToFirst()) {
                do {
                    User user = new User();
                    user.setId(c.getString(c.getColumnIndex("CarId")));
                    user.setName(c.getString(c.getColumnIndex("Accessory")));
                    user.setCmt1(c.getString(c.getColumnIndex("QTY")));
                    PackUserList.add(user);
                } while (c.moveToNext());

            }
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            spinneracc.setLayoutManager(mLayoutManager);
            myAccessoriesAdapter = new Accessories_List_Adapter(getApplicationContext(), PackUserList);
            spinneracc.setAdapter(myAccessoriesAdapter);
            spinneracc.setItemAnimator(new DefaultItemAnimator());
            spinneracc.setNestedScrollingEnabled(false);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the item's article serial and bike type, and builds the article number
     * as serial/Bike/Two Wheeler/type. For example, serial 17 with type Scooter shows "17/Bike/Two
     * Wheeler/Scooter". Non-"1" status codes, bad JSON and network errors change nothing on
     * screen.
     */
    private void GetAllItemInfo() {
    RequestQueue queue=Volley.newRequestQueue(this);
    StringRequest sr=new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (response.equals("")) {
                        Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("statuscode").equals("1")) {
                                arid = jsonObject.getString("article_serial");
                                String biketype = jsonObject.getString("biketype");
                                articleNo.setText(arid+"/Bike/Two Wheeler/"+biketype);
                            }
                        } catch (JSONException e) {
                        }
                    }

                }
            },

            new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                }
            }){


        @Override
        protected Map<String,String> getParams(){
            Map<String,String> params = new HashMap<String, String>();
            params.put("action","check_item_type");
            params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
            params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
            params.put("type", "bike");
            params.put("language_id",String.valueOf(language_id));
            Log.e("msg", params.toString());
            return params;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String,String> params = new HashMap<String, String>();
            return params;
        }
    };

        // A 30-second timeout with zero retries, so a slow POST is not sent a second time. The
        // backoff multiplier has no effect with no retries.
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

}

    /**
     * Checks the required fields in a fixed order and toasts only the first empty one. acc,
     * articleNo and qrvalue are not required. Both compose steps must run before InsertMyAllData,
     * because its request reads the ConditionArray and ImageArray fields when it is sent.
     */
    private void SaveMyList() {
    if (reg_no.getText().toString().length() == 0) {
        Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Reg. No.",Toast.LENGTH_SHORT).show();
    }else if (bike_name.getText().toString().length() == 0) {
        Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Model Name",Toast.LENGTH_SHORT).show();
    }else if (bike_type.getText().toString().length() == 0) {
        Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Model Type",Toast.LENGTH_SHORT).show();
    }else if (model.getText().toString().length() == 0) {
            Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Model No.",Toast.LENGTH_SHORT).show();
    } else if (color.getText().toString().length() == 0) {
            Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Model Color",Toast.LENGTH_SHORT).show();
    } else if (ins_no.getText().toString().length() == 0) {
            Toast.makeText(BikeCameraEdit.this, "Invalid Insurance Policy No ",Toast.LENGTH_SHORT).show();
    }else if (com_name.getText().toString().length() == 0) {
            Toast.makeText(BikeCameraEdit.this, "Invalid Insurance Company Name ",Toast.LENGTH_SHORT).show();

    }  else if(price.getText().toString().length() == 0){
            Toast.makeText(BikeCameraEdit.this, "Invalid Two Wheeler Price ", Toast.LENGTH_SHORT).show();
    } else if(meter_txt.getText().toString().length() == 0){
            Toast.makeText(BikeCameraEdit.this, "Invalid Meter Reading" , Toast.LENGTH_SHORT).show();
    }else if(comment.getText().toString().length() == 0) {
        Toast.makeText(BikeCameraEdit.this, "Invalid Comment ", Toast.LENGTH_SHORT).show();

    } else {
        composeCondition();
        composeImages();
        InsertMyAllData();
    }
  }

    /**
     * Posts the whole item under action add_bike. With statuscode "1" it clears the draft and both
     * tables, then opens the item list. With "2" it toasts the server's statusmessage. Any other
     * code, bad JSON or a network error only hides the progress dialog.
     */
    private void InsertMyAllData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr =    new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        if (response.equals("")) {
                            Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                Log.e("gr8MSG", jsonObject.getString("statuscode"));
                                if (jsonObject.getString("statuscode").equals("1")) {
                                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                                    UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                                    UtilMethods.savePreference(getApplicationContext(), "color", "");
                                    UtilMethods.savePreference(getApplicationContext(), "model", "");
                                    UtilMethods.savePreference(getApplicationContext(), "ins_no", "");
                                    UtilMethods.savePreference(getApplicationContext(), "com_name", "");
                                    UtilMethods.savePreference(getApplicationContext(), "price", "");
                                    UtilMethods.savePreference(getApplicationContext(), "meter_txt", "");
                                    UtilMethods.savePreference(getApplicationContext(), "acc", "");
                                    UtilMethods.savePreference(getApplicationContext(), "comment", "");
                                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                                    UtilMethods.savePreference(getApplicationContext(), "bike_name", "");
                                    UtilMethods.savePreference(getApplicationContext(), "bike_type", "");
                                    // Emptying both tables makes the next item start with no
                                    // leftover accessories or condition images from this one.
                                    db.execSQL("DELETE FROM bikeList");
                                    db.execSQL("DELETE FROM ConditionImages");
                                    startActivity(intent);
                                } else if (jsonObject.getString("statuscode").equals("2")) {
                                    Toast.makeText(BikeCameraEdit.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                            }
                        }

                    }

                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                    }
                }){


            @Override
            protected Map<String,String> getParams(){
                String unpack_type = unpackspinner.getSelectedItem().toString();
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                String hexColor = String.format("0x%08x", colors);
                try {
                    object.put("RegnNo", reg_no.getText().toString());
                    object.put("Model", model.getText().toString());
                    object.put("Color", color.getText().toString());
                    object.put("PolicyNo", ins_no.getText().toString());
                    object.put("CompanyName", com_name.getText().toString());
                    object.put("BikePrice", price.getText().toString());
                    object.put("MeterReading", meter_txt.getText().toString());
                    object.put("AccessoriesComment", acc.getText().toString());
                    object.put("MainComment", comment.getText().toString());
                    // MainQR in the payload comes from the qrvalue field, which only the code-103
                    // scan fills.
                    object.put("MainQR", qrvalue.getText().toString());
                    object.put("PackQR", PackQR);
                    object.put("UnpackName", unpack_type);
                    object.put("article_no", articleNo.getText().toString());
                    object.put("BikeName", bike_name.getText().toString());
                    object.put("BikeType", bike_type.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // bike_data is a JSON array with three elements in a fixed order: the
                // ConditionImages rows, the bikeList rows, then the form object. For example:
                // [[...],[{"id":"5","CarId":"5",...}],{"RegnNo":...}].
                array.put(ImageArray);
                array.put(ConditionArray);
                array.put(object);
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "add_bike");
                params.put("language_id",String.valueOf(language_id));
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("bike_data", array.toString());
                // The unitid preference is sent as bikeid here, and it is the same value
                // MyEditInfo sends as item_id.
                params.put("bikeid",UtilMethods.getPreferenceString(getApplicationContext(),"unitid"));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * The action-bar home button goes through onBackPressed, so it applies the same draft clearing
     * and confirmation as the hardware back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flag = false;
        switch (item.getItemId())
        {
            case android.R.id.home: {
                onBackPressed();
                flag = true;
                break;
            }
            default:
            {
                flag = super.onOptionsItemSelected(item);
                break;
            }
        }
        return flag;
    }

    @Override
    public void onBackPressed() {
        if(EditItemValue.equals("true")){
            if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                UtilMethods.savePreference(getApplicationContext(), "color", "");
                UtilMethods.savePreference(getApplicationContext(), "bike_type", "");
                UtilMethods.savePreference(getApplicationContext(), "bike_name", "");
                UtilMethods.savePreference(getApplicationContext(), "model", "");
                UtilMethods.savePreference(getApplicationContext(), "ins_no", "");
                UtilMethods.savePreference(getApplicationContext(), "com_name", "");
                UtilMethods.savePreference(getApplicationContext(), "price", "");
                UtilMethods.savePreference(getApplicationContext(), "meter_txt", "");
                UtilMethods.savePreference(getApplicationContext(), "acc", "");
                UtilMethods.savePreference(getApplicationContext(), "comment", "");
                UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                UtilMethods.savePreference(getApplicationContext(), "color", "");
                UtilMethods.savePreference(getApplicationContext(), "bike_type", "");
                UtilMethods.savePreference(getApplicationContext(), "bike_name", "");
                UtilMethods.savePreference(getApplicationContext(), "model", "");
                UtilMethods.savePreference(getApplicationContext(), "ins_no", "");
                UtilMethods.savePreference(getApplicationContext(), "com_name", "");
                UtilMethods.savePreference(getApplicationContext(), "price", "");
                UtilMethods.savePreference(getApplicationContext(), "meter_txt", "");
                UtilMethods.savePreference(getApplicationContext(), "acc", "");
                UtilMethods.savePreference(getApplicationContext(), "comment", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                startActivity(intent);
            }
        }else {
            LogOutAlert();
        }
    }


    /**
     * Builds a non-cancellable confirmation dialog from the back_alert layout, so only its two
     * buttons respond. "No" just dismisses it. "Yes" clears the draft and navigates exactly as
     * onBackPressed does in edit mode.
     */
    private void LogOutAlert() {
        // Loads the font once and shares it across all four text views of the dialog.
        Typeface type_name = Typeface.createFromAsset(getAssets(),"fonts/Lato_Regular.ttf");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_alert,null);
        TextView name = (TextView)dialogView.findViewById(R.id.textView11);
        TextView text = (TextView)dialogView.findViewById(R.id.textView14);
        TextView no = (TextView)dialogView.findViewById(R.id.textView16);
        TextView yes = (TextView)dialogView.findViewById(R.id.textView17);
        name.setTypeface(type_name);
        text.setTypeface(type_name);
        no.setTypeface(type_name);
        yes.setTypeface(type_name);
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
                    UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "color", "");
                    UtilMethods.savePreference(getApplicationContext(), "bike_type", "");
                    UtilMethods.savePreference(getApplicationContext(), "bike_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "model", "");
                    UtilMethods.savePreference(getApplicationContext(), "ins_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "com_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "price", "");
                    UtilMethods.savePreference(getApplicationContext(), "meter_txt", "");
                    UtilMethods.savePreference(getApplicationContext(), "acc", "");
                    UtilMethods.savePreference(getApplicationContext(), "comment", "");
                    UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "color", "");
                    UtilMethods.savePreference(getApplicationContext(), "bike_type", "");
                    UtilMethods.savePreference(getApplicationContext(), "bike_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "model", "");
                    UtilMethods.savePreference(getApplicationContext(), "ins_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "com_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "price", "");
                    UtilMethods.savePreference(getApplicationContext(), "meter_txt", "");
                    UtilMethods.savePreference(getApplicationContext(), "acc", "");
                    UtilMethods.savePreference(getApplicationContext(), "comment", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                    startActivity(intent);
                }

            }
        });
        alert.setView(dialogView);

        alert.setView(dialogView);
        alert.setCancelable(false);
        my_alert = alert.create();
       my_alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if(data==null)
                    return;
                //Getting the passed result
                MainQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.d(LOGTAG,"Have scan result in your app activity :"+ MainQR);
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(MainQR);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }if (requestCode == REQUEST_CODE_QR_SCAN1) {
                if(data==null) return;
                PackQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.d(LOGTAG,  "Have scan result in your app activity :"+PackQR);
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(PackQR);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            // The code-103 result goes straight into qrvalue without a dialog, and that text is
            // what the upload sends as MainQR.
            if (requestCode == REQUEST_CODE_QR_SCAN2) {
                if(data==null)
                    return;
                //Getting the passed result
                String serial = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                qrvalue.setText(serial);
                Log.d(LOGTAG,"Have scan result in your app activity :"+ qrvalue);

            }
        }else{
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            if(data!=null) {
                String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
                if (result != null) {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Scan Error");
                    alertDialog.setMessage("QR Code could not be scanned");
                    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }

            }
            return;
        }
    }

    /**
     * Runs two synchronous POSTs off the main thread, images first and then the model list. It
     * fills images and model_list, and onPostExecute hands them to the UI.
     */
    public class PlanOrder extends
            AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Integer... params1) {

            // Relaxes StrictMode for this worker thread only, permitting everything.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url= "https://api.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramsimage = new ArrayList<NameValuePair>();
            List<NameValuePair> paramsmodel = new ArrayList<NameValuePair>();
            paramsimage.add(new BasicNameValuePair("action","bike_images") );
            paramsimage.add(new BasicNameValuePair("language_id",String.valueOf(language_id)) );
            paramsimage.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid")) );
            paramsimage.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")) );
            paramsimage.add(new BasicNameValuePair("bikeid", UtilMethods.getPreferenceString(getApplicationContext(),"unitid")) );
            paramsmodel.add(new BasicNameValuePair("action","model_list") );
            paramsmodel.add(new BasicNameValuePair("type", "bike") );
            paramsmodel.add(new BasicNameValuePair("language_id",String.valueOf(language_id)) );
            paramsmodel.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid")) );
            paramsmodel.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")) );
            // Both calls block in turn on this thread. A null result from either makes the parsing
            // below throw a NullPointerException, which is caught, leaving the lists unset or as
            // they were.
            ImageObject = jParser.getJSONFromUrl(pending_url, paramsimage);
            ModelObject = jParser.getJSONFromUrl(pending_url, paramsmodel);
            try {
                // This is a local array; the ImageArray field used for uploads is not changed
                // here.
                JSONArray ImageArray = ImageObject.getJSONArray("bike_images");
                JSONArray jsonarray = ModelObject.getJSONArray("result");
                images = new ArrayList<>();
                ConStringList = new ArrayList<>();
                ConUserList = new ArrayList<>();
                User cp;
                // Each image entry becomes a User carrying comment as name, id, and the image
                // reference in img1. Missing keys become "" via optString.
                for (int i = 0; i < ImageArray.length(); i++) {
                    cp= new User();
                    cp.setName(ImageArray.getJSONObject(i).optString("comment"));
                    cp.setId(ImageArray.getJSONObject(i).optString("id"));
                    cp.setImg1(ImageArray.getJSONObject(i).optString("image"));
                    images.add(cp);

                }
                // The model list is only built when the model response's statuscode is "1". The
                // image list above is built without checking any status.
                if(ModelObject.getString("statuscode").equals("1")){
                    model_list = new ArrayList<>();
                    for(int i=0; i < jsonarray.length(); i++)
                    {
                        String fullname = jsonarray.getJSONObject(i).optString("name");
                        String  id = (jsonarray.getJSONObject(i).optString("id"));
                        model_list.add(new CountryItem(id,fullname));

                    }
                }

            } catch(JSONException e)
            {
                e.printStackTrace();

            }catch (NullPointerException e) {
                e.printStackTrace();

            }
            return null;
        }



        /**
         * Runs on the main thread. It fills the image pager and makes the model field a
         * tap-to-open dropdown with typing disabled (the key listener is null). Returning false
         * from the touch listener keeps normal touch handling. MyEditInfo is called only from
         * here, so edit data always arrives after the model adapter is attached.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                adapter = new BikeSwipeAdapter(getApplicationContext(), images);
                viewPager.setAdapter(adapter);
                indicted.setViewPager(viewPager);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            try {

                AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(BikeCameraEdit.this, model_list);
                model.setAdapter(adapter);
                model.setKeyListener(null);
                model.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v,
                                           MotionEvent event) {
                        ((AutoCompleteTextView) v).showDropDown();
                        return false;
                    }
                });
            }catch (NullPointerException e) {
                e.printStackTrace();
            }
            // MyEditInfo's showDialog finds the dialog already showing, and the dismiss that
            // follows then hides it while the edit request is still pending.
            MyEditInfo();
            pDialog.dismiss();
        }
    }

    /**
     * Both helpers check isShowing first, so calling either one twice in a row has no further
     * effect.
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
     * Turns every bikeList row into a JSON object keyed by column name: id, CarId, Accessory,
     * Avalibilty, QTY and Condition. Null cells become "", so a row from MyEditInfo with no
     * Condition gives "Condition":"". An empty table leaves the cursor after the last row at once
     * and yields "[]". A column that throws is logged and left out of its row.
     */
    private void composeCondition() {
        Cursor cur = db.rawQuery("SELECT * FROM bikeList", null);
        ConditionArray = new JSONArray();
        new JSONObject();
        cur.moveToFirst(); // moving cursor to the first record
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            Log.e("TAG_NAME", cur.getString(i));
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            ConditionArray.put(rowObject);
            cur.moveToNext();
        }
        Log.d("TAG_NAME", ConditionArray.toString());

    }

    /**
     * Same conversion for ConditionImages (id, TankImage, ReadingImage, ReadingComment,
     * TankComment), stored in the ImageArray field used by the upload.
     */
    private void composeImages() {
        Cursor cur = db.rawQuery("SELECT * FROM ConditionImages", null);
        ImageArray = new JSONArray();
        new JSONObject();
        cur.moveToFirst(); // moving cursor to the first record
        while (!cur.isAfterLast()) {
            int totalColumn = cur.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        if (cur.getString(i) != null) {
                            Log.e("TAG_NAME", cur.getString(i));
                            rowObject.put(cur.getColumnName(i), cur.getString(i));
                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            ImageArray.put(rowObject);
            cur.moveToNext();
        }
        Log.d("TAG_NAME", ImageArray.toString());

    }
    /**
     * Asks whether this article and unit already have saved data. A literal "null" body means
     * there is none, so GetAllItemInfo builds a new article number. With statuscode "1" it enters
     * edit mode and fills every field from the first bike_data element. An empty body gives a
     * toast; any other reply leaves the form as it is.
     */
    private void MyEditInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideDialog();
                        Log.e("response",response);
                        if (response.equals("")) {
                            Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                        } else if(response.equals("null")){
                            GetAllItemInfo();
                        } else {
                            try {
                                EditObject = new JSONObject(response);
                                if (EditObject.getString("statuscode").equals("1")) {
                                    EditItemValue = "true";
                                    EditArray = EditObject.getJSONArray("bike_data");
                                    reg_no.setText(EditArray.getJSONObject(0).getString("RegnNo"));
                                    model.setText(EditArray.getJSONObject(0).getString("Model"));
                                    color.setText(String.format(EditArray.getJSONObject(0).getString("Color")));
                                    ins_no.setText(EditArray.getJSONObject(0).getString("PolicyNo"));
                                    com_name.setText(EditArray.getJSONObject(0).getString("CompanyName"));
                                    price.setText(EditArray.getJSONObject(0).getString("BikePrice"));
                                    meter_txt.setText(EditArray.getJSONObject(0).getString("MeterReading"));
                                    articleNo.setText(EditArray.getJSONObject(0).getString("article_no"));
                                    bike_name.setText(EditArray.getJSONObject(0).getString("BikeName"));
                                    bike_type.setText(EditArray.getJSONObject(0).getString("BikeType"));
                                    comment.setText(EditArray.getJSONObject(0).getString("MainComment"));
                                    // Any value other than "Immediate" leaves the spinner at index
                                    // 0, "Later".
                                    if (EditArray.getJSONObject(0).getString("late_immediate").equals("Immediate")) {
                                        unpackspinner.setSelection(1);
                                    }
                                    JSONArray accessory_data = EditArray.getJSONObject(0).getJSONArray("accessory_data");
                                    for (int i = 0; i < accessory_data.length(); i++) {
                                        String id = accessory_data.getJSONObject(i).getString("CarId");
                                        String QTY = accessory_data.getJSONObject(i).getString("QTY");
                                        String Accessory = accessory_data.getJSONObject(i).getString("Accessory");
                                        // The server's CarId is used as the primary key. "insert
                                        // or ignore" therefore keeps an existing row: with CarId 5
                                        // already stored, a reload neither duplicates it nor
                                        // overwrites its QTY. The list is redrawn from the table
                                        // afterwards.
                                        db.execSQL("insert or ignore into bikeList (id,CarId,Accessory,QTY) values(?,?,?,?)", new Object[]{id, id, Accessory, QTY});
                                    }
                                    MyCartAccList(spinneracc);

                                }
                            } catch (JSONException e) {
                            }
                        }

                    }

                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideDialog();
                    }
                }){


            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<String, String>();
                params.put("action","edit_items_info");
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("language_id",String.valueOf(language_id));
                params.put("article_no",UtilMethods.getPreferenceString(getApplicationContext(),"article_no"));
                params.put("item_id",UtilMethods.getPreferenceString(getApplicationContext(),"unitid"));
                params.put("type","bike");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Unlike the other requests here, this one sets its content type explicitly to
                // form-urlencoded.
                params.put("Content-Type","application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Loads insurance company names into tolist. Each entry is also kept as a User in vehtypearray
     * and as a plain name in vehtype_array.
     */
    private void Getarticle_category() {
        RequestQueue queue=Volley.newRequestQueue(this);
        StringRequest sr=new StringRequest(Request.Method.POST,"https://api.example/index.php?Api/webservice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("statuscode").equals("1")) {
                                    JSONArray jsonarray = jsonObject.getJSONArray("result");
                                    vehtype_array = new ArrayList<String>();
                                    vehtypearray = new ArrayList<User>();
                                    tolist = new ArrayList<>();
                                    for (int i = 0; i < jsonarray.length(); i++) {
                                        User worldpop = new User();
                                        worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                        worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                        vehtypearray.add(worldpop);
                                        vehtype_array.add(jsonarray.getJSONObject(i).optString("name"));
                                        String fullname = jsonarray.getJSONObject(i).optString("name");
                                        String id = (jsonarray.getJSONObject(i).optString("id"));
                                        tolist.add(new CountryItem(id, fullname));
                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                        // The adapter is attached after every non-error response, even one with a
                        // non-"1" status. tolist then holds whatever an earlier call left, or
                        // null.
                        try {

                            AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(BikeCameraEdit.this, tolist);
                            com_name.setAdapter(adapter);
                            // With no key listener the company can only be picked from the
                            // dropdown, which opens on every touch.
                            com_name.setKeyListener(null);
                            com_name.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v,
                                                       MotionEvent event) {
                                    ((AutoCompleteTextView) v).showDropDown();
                                    return false;
                                }
                            });
                        }catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                    }
                },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError){

            }
        }){
            @Override
            protected Map<String,String> getParams(){
                // Only the action and language are sent; unlike the other requests, no session or
                // agenda id is included.
                Map<String,String> params = new HashMap<String, String>();
                params.put("action","insurance_company_name");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                return params;
            }
        };
        // Same single-attempt, 30-second policy as the other Volley requests on this screen.
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
}
