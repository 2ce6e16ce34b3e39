/*
 * Android screen for entering or editing one four-wheeler item: registration, name, type, model,
 * colour, insurance, price, meter reading, comment, unpack timing and a scanned QR serial, plus
 * accessory rows kept in a local SQLite table. On creation it restores draft values from shared
 * preferences and lists the stored accessory rows. When online, it loads car images and the model
 * list in a background task and the insurance-company list through Volley; the background task
 * then requests the existing item record. A record fills the form and merges its accessories into
 * the table, while a literal "null" reply fetches a new article number instead. Saving checks the
 * required fields, turns both SQLite tables into JSON arrays and posts them with the form; on
 * success it clears the drafts and tables and opens the item list.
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

/**
 * Holds the form widgets, lookup lists and JSON payloads as fields so the network callbacks, the
 * AsyncTask and the save path can all reach them; most stay null until onCreate or a response
 * assigns them.
 */
public class CarCameraEdit extends AppCompatActivity {
    EditText car_reg,color;
    Spinner unpackspinner;
    AutoCompleteTextView model_no,com_name;
    TextView my_color,save_items;
    EditText ins_no,price,meter_txt,acc,comment;
    CircleIndicator indicted;
    ViewPager viewPager;
    /**
     * MainQR is filled by a scan with request code 101 and PackQR by code 102; PackQR goes into
     * the save payload, while the payload's MainQR key takes the text of qrvalue.
     */
    String  MainQR=null, PackQR=null, PackType="No",TankImage,ReadingImage;
    String packid,name,id;
    ArrayList<String> PackStringList,vehtype_array,ConStringList;
    /**
     * Only ConUserList gets a list here; vehtypearray and PackUserList stay null until
     * Getarticle_category or MyCartAccList assigns them.
     */
    ArrayList<User>vehtypearray,PackUserList,ConUserList=new ArrayList<>();
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell which scan
     * returned: 101 fills MainQR, 102 fills PackQR and 103 fills the serial field qrvalue.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_QR_SCAN1 = 102;
    private static final int REQUEST_CODE_QR_SCAN2 = 103;
    private final String LOGTAG = "QRCScanner-MainActivity";
    AlertDialog QrAlert;
    /**
     * App-private database opened in onCreate; it holds the carList accessory rows and the
     * Condition rows that are serialised on save.
     */
    SQLiteDatabase db;
    /**
     * Raw replies of the car_images and model_list requests, set on the background thread inside
     * PlanOrder.
     */
    JSONObject ImageObject,ModelObject;
    ImageView qr_img,serial_qr;
    /**
     * ImageArray is built by composeImages from the Condition table, and ConditionArray by
     * composeCondition from carList; both become the first two elements of car_data.
     */
    JSONArray ImageArray,ConditionArray;
    ProgressDialog pDialog;
    ArrayList<User> images;
    ArrayList<CountryItem> tolist;
    ArrayList<CountryItem> model_list;
    CarSwipeAdapter adapter;
    LinearLayout qr_lay,add_acc_lay;
    RecyclerView spinneracc;
    RelativeLayout image_edit_lay;
    EditText car_type,car_name,qrvalue;
    AlertDialog my_alert;
    /**
     * carid is read from the unitid preference in onCreate and sent as item_id when the existing
     * record is requested.
     */
    String bar_nme,carid,language_id,ReadingComment,TankComment;
    JSONObject EditObject;
    JSONArray EditArray;
    EditText articleNo,item_name1;
    String arid;
    TextInputLayout color_lay;
    Accessories_List_Adapter myAccessoriesAdapter;
    /**
     * Colour picked in the colour dialog, starting as yellow; it is kept as a packed ARGB int and
     * shown as eight hex digits.
     */
    int colors = Color.YELLOW;
    /**
     * Becomes "true" only when MyEditInfo receives statuscode 1, which switches onBackPressed from
     * the confirmation dialog to leaving at once.
     */
    String EditItemValue="false",QTY;
    //**************** For Vehicle Info Code ****************//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference values are read before the layout is set; language_id goes into every request
        // below.
        bar_nme = UtilMethods.getPreferenceString(this,"add_item");
        carid = UtilMethods.getPreferenceString(this,"unitid");
        language_id= UtilMethods.getPreferenceString(this,"language_id");
        setContentView(R.layout.activity_car_camera_edit);
        // Opens the app-private database, creating it if needed, then creates the two tables only
        // when they are absent, so rows left from an earlier visit stay and are listed by
        // MyCartAccList below.
        db = openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS carList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,   Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50),Condition VARCHAR(50),ItemID VARCHAR(50));");
        // Condition rows carry image names and comments for the reading and the tank, plus
        // accessory comment and observation; composeImages sends every row of this table.
        db.execSQL("CREATE TABLE IF NOT EXISTS Condition(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TankImage VARCHAR(50),ReadingImage VARCHAR(50),ReadingComment VARCHAR(50),TankComment VARCHAR(50),AccComment VARCHAR(50),Observation VARCHAR(50),ItemID VARCHAR(50));");
        ActionBar actionBar = getSupportActionBar();
        // Wraps the title in a span so the action bar shows it in the bundled font.
        SpannableString s = new SpannableString("Add Four Wheeler");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        viewPager = findViewById(R.id.view_pager);
        indicted = findViewById(R.id.indicted);
        qr_lay=(LinearLayout)findViewById(R.id.qr_lay);
        save_items=(TextView)findViewById(R.id.save_items);
        color = (EditText)findViewById(R.id.color);
        car_type = (EditText)findViewById(R.id.car_type);
        car_name = (EditText)findViewById(R.id.car_name);
        image_edit_lay=(RelativeLayout)findViewById(R.id.image_edit_lay);
        serial_qr=(ImageView)findViewById(R.id.serial_qr);
        qrvalue=(EditText) findViewById(R.id.qrvalue);
        spinneracc = (RecyclerView) findViewById(R.id.spinneracc);
        add_acc_lay=(LinearLayout)findViewById(R.id.add_acc_lay);
        my_color = (TextView)findViewById(R.id.my_color);
        color_lay = (TextInputLayout)findViewById(R.id.color_lay);
        articleNo = (EditText)findViewById(R.id.articleNo);
        unpackspinner = (Spinner)findViewById(R.id.unpackspinner);
        // Fixed choices for unpack timing: index 0 is Later and index 1 is Immediate, which
        // MyEditInfo relies on when it selects index 1 for an Immediate record.
        List<String> categories = new ArrayList<String>();
        categories.add("Later");
        categories.add("Immediate");
        // Adapter that overrides both the closed view and the dropdown rows to apply the bundled
        // font; the dropdown rows also get a grey background.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner shows its text at size 14 in the bundled font.
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Lato_Regular.ttf"));
                ((TextView) v).setTextSize(14);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                // cast to TextView and set Typeface
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Lato_Regular.ttf"));
                ((TextView) v).setBackgroundColor(Color.parseColor("#d4d4d4"));
                return v;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        // attaching data adapter to spinner
        unpackspinner.setAdapter(dataAdapter);
        // Before leaving for the accessory inventory form, every field is saved to preferences so
        // onCreate can put it back when this screen is created again. The listener reads car_reg
        // and the other fields only at click time, and by then the assignments further down have
        // run.
        add_acc_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CarCameraEdit.this, Car_Inventry_Form.class);
                UtilMethods.savePreference(getApplicationContext(),"reg_no",car_reg.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"color",color.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"car_name",car_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"car_type",car_type.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"model",model_no.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"ins_no",ins_no.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"com_name",com_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"price",price.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"meter_txt",meter_txt.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"acc",acc.getText().toString());
                UtilMethods.savePreference(getApplicationContext(),"comment",comment.getText().toString());
                // The reading and tank values are not on-screen fields; they come from MyEditInfo
                // and stay null for a new item.
                UtilMethods.savePreference(getApplicationContext(),"ReadingImage",ReadingImage);
                UtilMethods.savePreference(getApplicationContext(),"ReadingComment",ReadingComment);
                UtilMethods.savePreference(getApplicationContext(),"TankImage",TankImage);
                UtilMethods.savePreference(getApplicationContext(),"TankComment",TankComment);
                startActivity(i);
            }


        });

        qr_img=(ImageView)findViewById(R.id.qr_img);
        // Opens the scanner for the main QR; its result comes back to onActivityResult under code
        // 101.
        qr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CarCameraEdit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });
        car_reg = (EditText)findViewById(R.id.car_reg);
        color = (EditText)findViewById(R.id.color);
        model_no = (AutoCompleteTextView)findViewById(R.id.model_no);
        ins_no = (EditText)findViewById(R.id.ins_no);
        com_name = (AutoCompleteTextView)findViewById(R.id.com_name);
        price = (EditText)findViewById(R.id.price);
        meter_txt = (EditText)findViewById(R.id.meter_txt);
        acc = (EditText)findViewById(R.id.acc);
        comment = (EditText)findViewById(R.id.comment);

        // Restores the draft values saved by the inventory-form listener; after a successful save
        // or a back navigation these keys hold empty strings, so the form starts blank.
        car_reg.setText(UtilMethods.getPreferenceString(getApplicationContext(),"reg_no" ));
        color.setText(UtilMethods.getPreferenceString(getApplicationContext(),"color" ));
        car_name.setText(UtilMethods.getPreferenceString(getApplicationContext(),"car_name" ));
        car_type.setText(UtilMethods.getPreferenceString(getApplicationContext(),"car_type" ));
        model_no.setText(UtilMethods.getPreferenceString(getApplicationContext(),"model" ));
        ins_no.setText(UtilMethods.getPreferenceString(getApplicationContext(),"ins_no" ));
        com_name.setText(UtilMethods.getPreferenceString(getApplicationContext(),"com_name" ));
        price.setText(UtilMethods.getPreferenceString(getApplicationContext(),"price" ));
        meter_txt.setText(UtilMethods.getPreferenceString(getApplicationContext(),"meter_txt" ));
        acc.setText(UtilMethods.getPreferenceString(getApplicationContext(),"acc" ));
        comment.setText(UtilMethods.getPreferenceString(getApplicationContext(),"comment" ));
        // Tapping either the scanner icon or the serial field itself opens the scanner with code
        // 103, and its result replaces the text of qrvalue.
        serial_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CarCameraEdit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        qrvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(CarCameraEdit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });
        // Validation and upload both happen in SaveMyList.
        save_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveMyList();
            }
        });
        // Lists whatever carList already holds before any network call, so the accessories show
        // even without a connection.
        MyCartAccList(spinneracc);
        // One progress dialog shared by PlanOrder and by showDialog and hideDialog; it is not
        // cancelable, so it stays up until code dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);
        // Network work starts only when an active connection is reported; otherwise the screen
        // keeps its local data and shows a toast. PlanOrder runs on a background thread while
        // Getarticle_category goes through Volley's own queue, so the two can finish in either
        // order.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PlanOrder().execute();
            Getarticle_category();
        }
        else
            Toast.makeText(this,"No Interet Connection..",Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the insurance company names for com_name. The reply must carry statuscode "1" and a
     * result array of objects with name and id.
     */
    private void Getarticle_category() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST,"https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                String name;
                // An empty body shows a toast, but the adapter setup below still runs.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(),"No Response! try again",Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        jsonObject = new JSONObject(response);
                        String statuscode = jsonObject.getString("statuscode");
                        if (statuscode.equals("1")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("result");
                            // Three lists built from the same rows; only tolist, as id and name
                            // pairs, feeds the dropdown below.
                            vehtype_array = new ArrayList<>();
                            vehtypearray = new ArrayList<>();
                            tolist = new ArrayList<>();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                User worldpop = new User();
                                worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                vehtypearray.add(worldpop);
                                vehtype_array.add(jsonarray.getJSONObject(i).optString("name"));
                                name = jsonarray.getJSONObject(i).optString("name");
                                String id = jsonarray.getJSONObject(i).optString("id");
                                tolist.add(new CountryItem(id, name));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                // Runs whether or not parsing succeeded, so after a failed or non-1 reply tolist
                // keeps its earlier value, which is null on the first call.
                try {
                    AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(CarCameraEdit.this, tolist);
                    com_name.setAdapter(adapter);
                    // Removing the key listener stops typing, so the value can only come from the
                    // dropdown, which each touch opens; returning false lets the normal touch
                    // handling run as well.
                    com_name.setKeyListener(null);
                    com_name.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ((AutoCompleteTextView) v).showDropDown();
                            return false;
                        }
                    });
                }catch(NullPointerException e ){
                    // A NullPointerException while wiring the adapter is only printed, and the
                    // field is left without suggestions.
                    e.printStackTrace();
                }

            }
        },  new Response.ErrorListener() {
            // A network error ends the request with no message to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Form fields of the POST body; action selects the server operation.
                params.put("action", "insurance_company_name");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // DefaultRetryPolicy takes timeout, retry count and backoff multiplier; 30000 ms, zero
        // retries and a multiplier of 1 give exactly one attempt lasting up to 30 seconds.
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Opens the colour picker starting from the current colors value; supportsAlpha decides
     * whether the picker offers an alpha control.
     */
    void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, colors, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // color is the color selected by the user.
                colors = color;
                // The picked colour is stored first so displayColor shows the new value in both
                // the field and the swatch.
                displayColor();
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // cancel was selected by the user
            }

        });
        dialog.show();
    }
    /**
     * Writes the colour as eight hex digits; for the starting yellow, 0xFFFFFF00, the field reads
     * "Current color: 0xffffff00", because %x prints the int's bits without a sign. The swatch
     * view gets the same colour as its background.
     */
    void displayColor() {
        // convert number color into string
        String colorString = String.format("Current color: 0x%08x", colors);
        color.setText(colorString);
        my_color.setBackgroundColor(colors);
    }

    //**************** Getting Car Images And Model List From Server ****************//
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {
        /**
         * PlanOrder loads the car image list and the car model list in one background pass, then
         * attaches the adapters and starts the edit lookup on the main thread. The shared dialog
         * is shown before it starts, and onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Void doInBackground(Integer... params1) {
            // Replaces this thread's StrictMode policy with one that permits all operations, for
            // API levels above 9.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            String pending_url = "https://api.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            // Two parameter lists for two calls to the same endpoint: car_images for this agenda
            // and carid, and model_list for type car.
            List<NameValuePair> paramsimage = new ArrayList<>();
            List<NameValuePair> paramsmodel = new ArrayList<>();
            paramsimage.add(new BasicNameValuePair("action", "car_images"));
            paramsimage.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsimage.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid")));
            paramsimage.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id")));
            paramsimage.add(new BasicNameValuePair("carid", UtilMethods.getPreferenceString(getApplicationContext(),"unitid")));
            paramsmodel.add(new BasicNameValuePair("action", "model_list"));
            paramsmodel.add(new BasicNameValuePair("type","car"));
            paramsmodel.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsmodel.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid")));
            paramsmodel.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id")));
            // Both calls block this background thread one after the other; either result may be
            // null, which ends in the NullPointerException catch below.
            ImageObject = jParser.getJSONFromUrl(pending_url, paramsimage);
            ModelObject = jParser.getJSONFromUrl(pending_url, paramsmodel);
            try {
                // This is a local array, separate from the ImageArray field that composeImages
                // fills for the save. Both arrays are read before any list is created, so if
                // either key is missing, images and model_list keep their earlier values, which
                // are null on a first run.
                JSONArray ImageArray = ImageObject.getJSONArray("cars_images");
                JSONArray jsonarray = ModelObject.getJSONArray("result");
                images = new ArrayList<>();
                ConStringList = new ArrayList<>();
                ConUserList = new ArrayList<>();
                // Each image entry becomes a User with the comment as name, the id, and the image
                // value in img1; this is the list CarSwipeAdapter receives.
                for (int i = 0; i < ImageArray.length(); i++) {
                    User user = new User();
                    user.setName(ImageArray.getJSONObject(i).optString("comment"));
                    user.setId(ImageArray.getJSONObject(i).optString("id"));
                    user.setImg1(ImageArray.getJSONObject(i).optString("image"));
                    images.add(user);
                }
                // Model names are taken only when the model reply has statuscode "1"; otherwise
                // model_list is left as it was.
                if (ModelObject.getString("statuscode").equals("1")) {
                    model_list = new ArrayList<>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        String fullname = jsonarray.getJSONObject(i).optString("name");
                        String id = jsonarray.getJSONObject(i).optString("id");
                        model_list.add(new CountryItem(id, fullname));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch(NullPointerException e ){
                e.printStackTrace();
            }
            return null;
        }

    /**
     * Runs on the main thread after doInBackground returns, so the widgets can be changed here.
     */
    @Override
        protected void onPostExecute(Void result) {
            try {
                // The pager gets the image list and the indicator follows its pages; a
                // NullPointerException here is only printed.
                adapter = new CarSwipeAdapter(getApplicationContext(),images);
                viewPager.setAdapter(adapter);
                indicted.setViewPager(viewPager);

            }catch(NullPointerException e ){
                e.printStackTrace();
            }
            try {
                // The same read-only dropdown setup as com_name, fed with model id and name pairs.
                AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(CarCameraEdit.this,model_list);
                model_no.setAdapter(adapter);
                model_no.setKeyListener(null);
                model_no.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ((AutoCompleteTextView) v).showDropDown();
                        return false;
                    }
                });
            }catch(NullPointerException e ){
                e.printStackTrace();
            }
            // The edit lookup starts only after the model adapter is in place, so the values it
            // writes into model_no sit on a ready field. MyEditInfo's showDialog finds the dialog
            // already up, and the dismiss that follows closes it while that request is still
            // running; the reply's hideDialog checks isShowing first.
            MyEditInfo();
            pDialog.dismiss();

        }

    }
    /**
     * Rebuilds the accessory strip from every carList row, mapping CarId to id, Accessory to name
     * and QTY to cmt1. A new adapter is made on each call, so calling it again after MyEditInfo
     * inserts rows shows them.
     */
    private void MyCartAccList(RecyclerView spinneracc) {
        PackUserList = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("SELECT * FROM carList", null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        User user = new User();
                        // The fields id, name and QTY are overwritten for each row and end up
                        // holding the last row's values.
                        id = c.getString(c.getColumnIndex("CarId"));
                        name = c.getString(c.getColumnIndex("Accessory"));
                        QTY = c.getString(c.getColumnIndex("QTY"));
                        user.setId(id);
                        user.setName(name);
                        user.setCmt1(QTY);
                        PackUserList.add(user);
                        Log.e("QTY", name + " " + PackUserList.toString());
                    } while (c.moveToNext());
                }
            }

            // Horizontal list; nested scrolling is off so it does not scroll on its own inside its
            // parent.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false);
            spinneracc.setLayoutManager(mLayoutManager);

            myAccessoriesAdapter = new Accessories_List_Adapter(getApplicationContext(), PackUserList);
            spinneracc.setAdapter(myAccessoriesAdapter);
            spinneracc.setItemAnimator(new DefaultItemAnimator());
            spinneracc.setNestedScrollingEnabled(false);

        } catch (SQLiteException e) {
            // A database error is only printed; if it comes from the query, the layout manager and
            // adapter setup above is skipped.
            e.printStackTrace();
        }
    }
    /**
     * Used when no saved record exists: asks the server for the next article serial and the car
     * type for this agenda, and builds the article number from them. For example, article_serial
     * "105" and cartype "Sedan" give "105/Car/Four Wheeler/Sedan".
     */
    private void GetAllItemInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        String statuscode = jsonObject.getString("statuscode");
                        // Any statuscode other than "1", or a reply missing either key, leaves
                        // articleNo unchanged.
                        if (statuscode.equals("1")) {
                            arid = jsonObject.getString("article_serial");
                            String cartype = jsonObject.getString("cartype");
                            articleNo.setText(arid +"/"+"Car"+"/"+"Four Wheeler"+"/"+cartype);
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "check_item_type");
                params.put("sid",UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("agenda",UtilMethods.getPreferenceString(getApplicationContext(),"agenda_id"));
                params.put("type","car");
                params.put("language_id",String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }



    /**
     * Checks the required fields in a fixed order and stops at the first empty one, so each tap
     * reports only one problem. acc, qrvalue and articleNo are not checked, and length is measured
     * on the raw text, so a field holding only spaces passes.
     */
    private void SaveMyList() {
        if(car_reg.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Reg. No.", Toast.LENGTH_SHORT).show();
        }
        else if(car_name.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Name", Toast.LENGTH_SHORT).show();
        }
        else if(car_type.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Type", Toast.LENGTH_SHORT).show();
        }
        else if(model_no.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Model No.", Toast.LENGTH_SHORT).show();
        }

        else if(color.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Color", Toast.LENGTH_SHORT).show();
        }
        else if(ins_no.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Insurance Policy No ", Toast.LENGTH_SHORT).show();
        }
        else if(com_name.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Insurance Company Name ", Toast.LENGTH_SHORT).show();
        }
        else if(price.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Four Wheeler Price ", Toast.LENGTH_SHORT).show();
        }
        else if(meter_txt.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Meter Reading", Toast.LENGTH_SHORT).show();
        }
        else if(comment.getText().toString().length()==0){
            Toast.makeText(this, "Invalid Comment ", Toast.LENGTH_SHORT).show();
        }

        else {
            // Both arrays are built before InsertMyAllData because its getParams reads
            // ConditionArray and ImageArray when Volley builds the body.
            composeCondition();
            composeImages();
            InsertMyAllData();
        }
    }
    /**
     * Posts the whole item as add_car. On statuscode "1" it clears the draft preferences and both
     * local tables and opens the item list; on "2" it shows the server's statusmessage; any other
     * code or an unparsable reply only closes the dialog.
     */
    private void InsertMyAllData() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                // The dialog is hidden first so it closes whatever the reply holds.
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        jsonObject = new JSONObject(response);
                        String statuscode = jsonObject.getString("statuscode");
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (statuscode.equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                            UtilMethods.savePreference(getApplicationContext(),"reg_no","" );
                            UtilMethods.savePreference(getApplicationContext(),"color","" );
                            UtilMethods.savePreference(getApplicationContext(),"car_name","" );
                            UtilMethods.savePreference(getApplicationContext(),"car_type","" );
                            UtilMethods.savePreference(getApplicationContext(),"model","" );
                            UtilMethods.savePreference(getApplicationContext(),"ins_no","" );
                            UtilMethods.savePreference(getApplicationContext(),"com_name","" );
                            UtilMethods.savePreference(getApplicationContext(),"price","" );
                            UtilMethods.savePreference(getApplicationContext(),"meter_txt","" );
                            UtilMethods.savePreference(getApplicationContext(),"acc","" );
                            UtilMethods.savePreference(getApplicationContext(),"comment","" );
                            UtilMethods.savePreference(getApplicationContext(),"article_no","");
                            UtilMethods.savePreference(getApplicationContext(),"item_id","");
                            // Emptying both tables after a successful save keeps their rows out of
                            // the arrays built for the next item.
                            db.execSQL("DELETE FROM carList");
                            db.execSQL("DELETE FROM Condition");
                            startActivity(intent);
                        }
                        else if (statuscode.equals("2")) {
                            Toast.makeText(CarCameraEdit.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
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
                // Runs when Volley builds the request body, so it uses the field values at send
                // time rather than at tap time. The spinner yields "Later" or "Immediate".
                String unpack_type=unpackspinner.getSelectedItem().toString();
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                String colorString = String.format("0x%08x", colors);
                try {

                    object.put("RegnNo",car_reg.getText().toString());
                    object.put("Model",model_no.getText().toString());
                    object.put("Color",color.getText().toString());
                    object.put("PolicyNo",ins_no.getText().toString());
                    object.put("CompanyName", com_name.getText().toString());
                    object.put("CarPrice",price.getText().toString());
                    object.put("MeterReading",meter_txt.getText().toString());
                    object.put("MainComment",comment.getText().toString());
                    object.put("MainQR",qrvalue.getText().toString());
                    // When PackQR is null, put removes the key, so the object has no PackQR entry;
                    // only a scan with code 102 sets it.
                    object.put("PackQR", PackQR);
                    object.put("UnpackName",unpack_type);
                    object.put("article_no",articleNo.getText().toString());
                    object.put("CarName", car_name.getText().toString());
                    object.put("CarType", car_type.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // car_data is a three-element array in this order: Condition-table rows, carList
                // rows with a positive QTY, then the form object. The elements carry no names, so
                // only their position marks which is which.
                array.put(ImageArray);
                array.put(ConditionArray);
                array.put(object);
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "add_car");
                params.put("language_id", String.valueOf(language_id));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(),"uid"));
                params.put("car_data", array.toString());
                // carid here is read again from the unitid preference at send time, not from the
                // field cached in onCreate.
                params.put("carid", UtilMethods.getPreferenceString(getApplicationContext(),"unitid"));
                Log.e("msg", params.toString());
                return params;

            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    //**************** Get Page Back Using Back Arrow on Top Bar Code ****************//
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow in the action bar takes the same path as the hardware Back key.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //**************** Get Page Back When Click Back BUtton of Hard Key Code ****************//
    @Override
    public void onBackPressed() {
        // Editing an existing record leaves at once; a new entry asks first through LogOutAlert.
        // This override never calls super, so the activity is not finished here; it only starts
        // the item list.
        if(EditItemValue.equals("true")){
            // Both branches clear the same draft keys and differ only at the end: with the
            // All_Items flag set, the flag is cleared and item_id is kept, otherwise item_id is
            // cleared. Neither branch empties carList or Condition, so accessory rows remain for
            // the next visit.
            if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                UtilMethods.savePreference(getApplicationContext(), "color", "");
                UtilMethods.savePreference(getApplicationContext(), "car_name", "");
                UtilMethods.savePreference(getApplicationContext(), "car_type", "");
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
                UtilMethods.savePreference(getApplicationContext(), "car_name", "");
                UtilMethods.savePreference(getApplicationContext(), "car_type", "");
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
        else {
            LogOutAlert();
        }
    }

    /**
     * Confirmation dialog shown when leaving a new entry; it is not cancelable, so only its two
     * buttons close it.
     */
    private void LogOutAlert() {
        Typeface face= Typeface.createFromAsset(getAssets(),"fonts/Lato_Regular.ttf");
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.back_alert,null);
        TextView name=(TextView)dialogView.findViewById(R.id.textView11);
        TextView text=(TextView)dialogView.findViewById(R.id.textView14);
        TextView no=(TextView)dialogView.findViewById(R.id.textView16);
        TextView yes=(TextView)dialogView.findViewById(R.id.textView17);
        name.setTypeface(face);
        text.setTypeface(face);
        no.setTypeface(face);
        yes.setTypeface(face);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // my_alert is assigned below before the dialog is shown, so it is set by the time
                // this click can happen.
                my_alert.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes repeats the navigation of onBackPressed's edit branch, with the same two
                // key-clearing variants chosen by the All_Items flag.
                if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    UtilMethods.savePreference(getApplicationContext(), "reg_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "color", "");
                    UtilMethods.savePreference(getApplicationContext(), "car_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "car_type", "");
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
                    UtilMethods.savePreference(getApplicationContext(), "car_name", "");
                    UtilMethods.savePreference(getApplicationContext(), "car_type", "");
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
        alert.setView(dialogView).setCancelable(false);
        // The built dialog is kept in my_alert so the No button can dismiss it.
        my_alert = alert.create();
        my_alert.show();
    }
    //**************** QR Code Scan Results For Main Vehicle, Pack Side And Serial ****************//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result is matched to a request code; any other result code goes to the
        // error branch, which shows something only if the scanner supplied its error extra.
        if (resultCode == RESULT_OK) {
            if(requestCode == REQUEST_CODE_QR_SCAN) {
                // A missing data intent returns from the whole method. Otherwise the scan text is
                // read under the scanner library's result key, which must be written exactly as it
                // appears here.
                if(data==null)
                    return;
                //Getting the passed result
                MainQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.d(LOGTAG, "Have scan result in your app activity :"+ MainQR);
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(MainQR);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
            // Code 102 fills PackQR, which the save payload sends under the PackQR key.
            if(requestCode == REQUEST_CODE_QR_SCAN1) {
                if(data==null)
                    return;
                //Getting the passed result
                PackQR = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                Log.d(LOGTAG, "Have scan result in your app activity :"+ PackQR);
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(PackQR);
                alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
            // Code 103 puts the scanned serial into qrvalue, whose text is sent as MainQR when
            // saving.
            if(requestCode == REQUEST_CODE_QR_SCAN2) {
                if(data==null)
                    return;
                //Getting the passed result
                String serial = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                qrvalue.setText(serial);
                Log.d(LOGTAG, "Have scan result in your app activity :"+ qrvalue);
            }
        } else {
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            // The scanner reports a decode failure through its own extra; a cancelled scan without
            // that extra shows nothing.
            if (data != null) {
                //Getting the passed result
                String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");

                if( result!=null)
                {
                    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle("Scan Error");
                    alertDialog.setMessage("QR Code could not be scanned");
                    alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Shows or hides the shared dialog only when its current state differs, so overlapping
     * requests don't show it twice or dismiss it when it is already hidden.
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
     * Serialises carList rows with a positive QTY into ConditionArray, one JSONObject per row
     * keyed by column name. QTY has text affinity, so the 0 is compared as text: "3" and "10"
     * pass, while "0", "" and NULL do not. An empty result gives an empty array.
     */
    private void composeCondition() {
        Cursor cur = db.rawQuery("SELECT * FROM carList where QTY>0", null);
        ConditionArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body never
        // runs.
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cur.getColumnName(i) != null) {
                    try {
                        // NULL cells become empty strings, so every row keeps all its column keys,
                        // including id and ItemID.
                        if (cur.getString(i) != null) {
                            Log.e("TAG_NAME", cur.getString(i));

                            rowObject.put(cur.getColumnName(i), cur.getString(i));

                        } else {
                            rowObject.put(cur.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        // A failed put is logged and only that column is left out of the row.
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
     * Converts every row of the Condition table into ImageArray the same way as composeCondition,
     * with no filter.
     */
    private void composeImages() {
        Cursor cur = db.rawQuery("SELECT * FROM Condition", null);
        ImageArray = new JSONArray();
        JSONObject rowObject = new JSONObject();
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
            int totalColumn = cur.getColumnCount();
            rowObject = new JSONObject();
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
     * Asks the server for an existing car record for the stored article number and this item_id.
     * The reply has three outcomes: an empty body shows a toast, the literal text "null" means no
     * record and falls back to GetAllItemInfo, and statuscode "1" fills the form from data[0] and
     * merges its accessories into carList.
     */
    private void MyEditInfo() {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String statuscode;
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
                else if(response.equals("null")){
                    GetAllItemInfo();
                } else {
                    try {
                        EditObject = new JSONObject(response);
                        statuscode = EditObject.getString("statuscode");
                        if (statuscode.equals("1")){
                            // The flag is set before any field is read, so even if a later key is
                            // missing the screen still counts as editing.
                            EditItemValue="true";
                            EditArray= EditObject.getJSONArray("data");
                            // getString throws when a key is absent and the catch below is empty,
                            // so fields already set stay filled while the rest, including the
                            // accessory merge, are skipped.
                            car_reg.setText(EditArray.getJSONObject(0).getString("RegnNo"));
                            model_no.setText(EditArray.getJSONObject(0).getString("Model"));
                            color.setText(String.format("%s", EditArray.getJSONObject(0).getString("Color")));
                            ins_no.setText(EditArray.getJSONObject(0).getString("PolicyNo"));
                            com_name.setText(EditArray.getJSONObject(0).getString("CompanyName"));
                            price.setText(EditArray.getJSONObject(0).getString("CarPrice"));
                            meter_txt.setText(EditArray.getJSONObject(0).getString("MeterReading"));
                            articleNo.setText(EditArray.getJSONObject(0).getString("article_no"));
                            comment.setText(EditArray.getJSONObject(0).getString("MainComment"));
                            car_name.setText(EditArray.getJSONObject(0).getString( "CarName"));
                            car_type.setText(EditArray.getJSONObject(0).getString( "CarType"));
                            ReadingImage=EditArray.getJSONObject(0).getString("ReadingImage");
                            ReadingComment=EditArray.getJSONObject(0).getString("ReadingComment");
                            TankImage=EditArray.getJSONObject(0).getString("TankImage");
                            TankComment=EditArray.getJSONObject(0).getString("TankComment");
                            // Any value other than "Immediate" leaves the spinner where it is,
                            // which on a fresh screen is index 0, Later.
                            if(EditArray.getJSONObject(0).getString("late_immediate").equals("Immediate")){
                                unpackspinner.setSelection(1);
                            }

                            JSONArray accessory_data= EditArray.getJSONObject(0).getJSONArray("accessory_data");
                            for (int i=0; i<accessory_data.length();i++){
                                String id=accessory_data.getJSONObject(i).getString("CarId");
                                String QTY=accessory_data.getJSONObject(i).getString("QTY");
                                String accesorry=accessory_data.getJSONObject(i).getString("Accessory");
                                // CarId serves as both the primary key and the CarId column, so
                                // "insert or ignore" skips a row whose id is already present.
                                // Loading the same record twice with CarId 7 keeps one row 7 with
                                // its existing QTY, not the server's value.
                                db.execSQL("insert or ignore into carList (id,CarId,Accessory,QTY) values(?,?,?,?)", new Object[]{id, id, accesorry, QTY});
                            }
                            // Rebuilds the strip so the merged rows appear.
                            MyCartAccList(spinneracc);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hide the progress dialog
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "edit_items_info");
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                // article_no is read from preferences, and item_id comes from the unitid
                // preference cached in onCreate.
                params.put("article_no", UtilMethods.getPreferenceString(getApplicationContext(), "article_no"));
                params.put("item_id", carid);
                params.put("type", "car");
                Log.e("msg", params.toString());
                return params;

            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only this request adds a Content-Type header; the other requests return an empty
                // header map.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000; // 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

}
