/*
 * Edits one packed unit record against a single web service that chooses its operation from an
 * "action" parameter. When the device is online, onCreate starts PlanOrder, which loads the unit's
 * images and then queues requests for the saved item details, the selected tags and the selected
 * packers. Choosing a unit from the dropdown chains requests for its sub-articles, a generated
 * article number and its packing types. Form values are copied into preferences through
 * UtilMethods before the tag or packer screens open, and they are restored at the end of onCreate.
 * Saving checks three fields and posts everything with add_units.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.text.method.ScrollingMovementMethod;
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
import com.prisalia.agarwalpackers.Utils.CountryItem;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.activity.All_Item_Activyt;
import com.prisalia.agarwalpackers.adapter.AutoCompleteCountryAdapter;
import com.prisalia.agarwalpackers.adapter.JSONParser;
import com.prisalia.agarwalpackers.adapter.MultiSpinner;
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

public class Camera_Edit extends AppCompatActivity {
    AutoCompleteTextView item_name, item_name1;
    RelativeLayout image_edit_lay;
    /**
     * Built in PlanOrder.onPostExecute over images and attached to viewPager; the CircleIndicator
     * is bound to the same pager right after.
     */
    CustomSwipeAdapter adapter;
    ViewPager viewPager;
    AlertDialog my_alert;
    /**
     * Filled on the PlanOrder background thread and read on the main thread in onPostExecute; when
     * parsing fails it keeps whatever value it had before.
     */
    ArrayList<User> images;
    CircleIndicator indicted;
    RecyclerView tag_list, packers_list;
    ArrayList<User> myTagArrYList;
    Tag_List_Adapter myTagAdapter;
    Packers_List_Adapter myPackerAdapter;
    ArrayList<User> mPackersList;
    MultiSpinner pack_spinner;
    Spinner unpackspinner;
    TextView packers_txt, tags;
    LinearLayout add_packes, tagListlay, add_tags, qr_lay;
    ImageView drop1, qr_img, drop, serial_qr, clear, clear2;
    /**
     * myid holds the name, not the id, of the unit picked in item_name's dropdown, and myid1 holds
     * the name of the picked sub-unit; only dropdown clicks set them.
     */
    String myid, myid1;
    ArrayList<String> PackStringList;
    /**
     * packid receives the packing type id (User.w) in OnSpineerClick; veh_id is the article id of
     * the unit picked in item_name's dropdown and is also stored as the vehid preference.
     */
    String packid, veh_id;
    EditText unitvalue, qrvalue, comment, articleNo;
    TextView gc_txt, save_items;
    ProgressDialog pDialog;
    /**
     * Article serial returned by check_item_type; it becomes the first part of the generated
     * article number.
     */
    String arid;
    AlertDialog QrAlert;
    SQLiteDatabase db;
    /**
     * PackObject, ImageObject and EditObject hold the last parsed packing_type, unit_images and
     * edit_items_info responses.
     */
    JSONObject PackObject, ImageObject, EditObject,AllItemObject;
    String bar_nme, language_id;
    String id, name;
    ArrayList<String> vehtype_array;
    ArrayList<CountryItem> fromlist;
    private final String LOGTAG = "QRCScanner-MainActivity";
    ArrayList<User> vehtypearray;
    /**
     * Sent as the first two elements of units_data by InsertMyAllData. In this class only
     * composeTag and composePackers assign them; SeletedTag and SeletedPacker declare local arrays
     * with the same names and leave these fields untouched.
     */
    JSONArray TagArray, PackersArray;
    JSONArray EditArray, PackersListJsonArray, TagListJsonArray;
    ArrayAdapter<String> dataAdapter;
    /**
     * One User per packing type: name is the display name, id carries the qr_capture flag and W
     * the packing type id. Its indexes match PackStringList and dataAdapter, because all three are
     * built in the same loop.
     */
    ArrayList<User> PackUserList = new ArrayList<>();
    /**
     * MainQR and PackQR receive the results of scans 101 and 102 and are sent unchanged when
     * saving. PackType is set from the unit's qr_code value or the packing type's qr_capture
     * value, alongside the visibility of qr_lay.
     */
    String MainQR = "", PackQR = "", PackType = "No";
    /**
     * These request codes route scanner results in onActivityResult: 101 from qr_img fills MainQR,
     * 102 from qr_lay fills PackQR, and 103 from serial_qr or from tapping qrvalue writes into
     * qrvalue.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private static final int REQUEST_CODE_QR_SCAN1 = 102;
    private static final int REQUEST_CODE_QR_SCAN2 = 103;
    ArrayList<String> SubArticle_String_Array;
    ArrayList<User> SubArticle_User_Array;
    /**
     * One ArticleModel per unit category, backing item_name's dropdown; it is rebuilt only when an
     * article_category response has statuscode "1".
     */
    ArrayList<ArticleModel> tolist;
    /**
     * String flag that becomes "true" once edit_items_info returns statuscode "1"; onBackPressed
     * then leaves at once instead of asking for confirmation.
     */
    String EditItemValue="false";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // bar_nme becomes the action bar title, and language_id is sent with every request this
        // screen makes.
        bar_nme = UtilMethods.getPreferenceString(this, "add_item");
        language_id = UtilMethods.getPreferenceString(this, "language_id");

        setContentView(R.layout.activity_camera__edit);

        ActionBar actionBar = getSupportActionBar();

        SpannableString s = new SpannableString(bar_nme);
        // The span covers the whole title, so the Lato font applies to every character of it.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // A single non-cancelable dialog is shared by PlanOrder and all Volley requests.
        // showDialog and hideDialog check isShowing, so whichever response arrives first hides it
        // for everyone.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);

        gc_txt = findViewById(R.id.gc_txt);
        // Lets gc_txt scroll when the joined packing type names are longer than its height.
        gc_txt.setMovementMethod(new ScrollingMovementMethod());
        viewPager = findViewById(R.id.view_pager);
        indicted = findViewById(R.id.indicted);
        tag_list = findViewById(R.id.tag_list);
        add_tags = findViewById(R.id.add_tags);
        tagListlay = findViewById(R.id.tagListlay);
        qr_lay = findViewById(R.id.qr_lay);
        unitvalue = findViewById(R.id.unitvalue);
        image_edit_lay = findViewById(R.id.image_edit_lay);
        serial_qr = findViewById(R.id.serial_qr);
        qrvalue = findViewById(R.id.qrvalue);
        clear = findViewById(R.id.clear);
        clear2 = findViewById(R.id.clear2);
        packers_txt = findViewById(R.id.packers_txt);
        packers_list = findViewById(R.id.packers_list);
        add_packes = findViewById(R.id.add_packes);
        save_items = findViewById(R.id.save_items);
        comment = findViewById(R.id.comment);
        pack_spinner = findViewById(R.id.pack_spinner);
        unpackspinner = findViewById(R.id.unpackspinner);
        articleNo = findViewById(R.id.articleNo);

        // gc_txt serves as the visible face of the multi-select pack_spinner: tapping it opens the
        // spinner, and onSelectedListener writes the chosen names back into it.
        gc_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pack_spinner.performClick();
            }
        });

        // The order matters. MyEditInfo selects index 1 when the saved value is "Immediate", and
        // InsertMyAllData sends the selected string as UnpackName.
        List<String> categories = new ArrayList<String>();
        categories.add("Later");
        categories.add("Immediate");

        // Both overrides apply the Lato font asset to the closed row and to the dropdown rows, and
        // the dropdown rows also get a grey background. The font is loaded from assets on every
        // call.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ("Lato_Regular.ttf")));
                ((TextView) v).setTextSize(14f);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + ("Lato_Regular.ttf")));
                ((TextView) v).setBackgroundColor(Color.parseColor("#d4d4d4"));
                return v;
            }
        };


        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        unpackspinner.setAdapter(dataAdapter);
        tags = findViewById(R.id.tags);


        qr_img = findViewById(R.id.qr_img);
        qr_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(Camera_Edit.this);
                // The main QR scan result is stored in MainQR and shown in a dialog by
                // onActivityResult.
                Intent i = new Intent(Camera_Edit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN);
            }
        });

        // qr_lay is visible only when the chosen unit or packing type asks for a pack QR, or when
        // the saved record already has one; its scan result goes to PackQR.
        qr_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Camera_Edit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN1);
            }
        });

        serial_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Camera_Edit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });

        // Tapping the qrvalue field opens the scanner with the same serial request code as
        // serial_qr, so either path writes the scanned text into qrvalue.
        qrvalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Camera_Edit.this, QrCodeActivity.class);
                startActivityForResult(i, REQUEST_CODE_QR_SCAN2);
            }
        });

        save_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveMyList();
            }
        });

        // Before Add_Packers_List opens, the five form fields are written to preferences, because
        // onCreate refills the form from those keys whenever this screen is created again.
        packers_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.savePreference(getApplicationContext(), "unit", "unit");
                Intent intent = new Intent(getApplicationContext(), Add_Packers_List.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", unitvalue.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                startActivity(intent);
            }
        });

        // Same behaviour as packers_txt: the same fields are saved and the same packer screen is
        // opened.
        add_packes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilMethods.savePreference(getApplicationContext(), "unit", "unit");
                Intent intent = new Intent(getApplicationContext(), Add_Packers_List.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", unitvalue.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                startActivity(intent);
            }
        });

        // The tag screen opens the same way, with delete_img set to "show" and the same five form
        // fields saved for restoring.
        tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddTags.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", unitvalue.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "unit");
                startActivity(intent);
            }
        });

        add_tags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddTags.class);
                UtilMethods.savePreference(getApplicationContext(), "delete_img", "show");
                UtilMethods.savePreference(getApplicationContext(), "itemname", item_name.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "itemname1", item_name1.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", unitvalue.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "article_no", articleNo.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "comment", comment.getText().toString());
                UtilMethods.savePreference(getApplicationContext(), "unit", "unit");
                startActivity(intent);
            }
        });

        // These fields are looked up after the click listeners above that read them. That works
        // because those listeners run only on taps, and by then onCreate has finished.
        item_name = findViewById(R.id.item_name);
        item_name1 = findViewById(R.id.sub_unit);
        drop = findViewById(R.id.drop);
        drop1 = findViewById(R.id.drop1);

        // drop and drop1 forward a click to their text field.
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

        // Clears item_name on every touch event that reaches the icon (down, move or up).
        // Returning false lets the view keep handling the event. The text change then hides clear
        // and shows drop again.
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
        // Add TextChangedListener
        item_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // count is the length of the newly inserted text, not the total length.
                // setText("Sofa") gives 4 and shows clear; setText("") gives 0 and shows drop.
                // Deleting one character from the keyboard also gives 0.
                if (count > 0) {
                    clear.setVisibility(View.VISIBLE);
                    drop.setVisibility(View.GONE);
                } else {
                    clear.setVisibility(View.GONE);
                    drop.setVisibility(View.VISIBLE);
                }
                // Every change sends a fresh article_category request with the current text as
                // hint. This includes the setText calls in the restore at the end of onCreate and
                // in MyEditInfo, so the dropdown follows whatever the field holds.
                Getarticle_category(item_name.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        item_name1.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same visibility rule as item_name, but changes to the sub-unit field send no
                // server request.
                if (count > 0) {
                    clear2.setVisibility(View.VISIBLE);
                    drop1.setVisibility(View.GONE);
                } else {
                    clear2.setVisibility(View.GONE);
                    drop1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Connectivity is checked once. Offline, neither PlanOrder nor the packing type request
        // starts and only a toast appears, but the form below is still restored from preferences.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PlanOrder().execute();

            // A stored vehid means a unit was picked before the user left for the tag or packer
            // screen, so its packing types are reloaded without waiting for a new dropdown click.
            if (!UtilMethods.getPreferenceString(getApplicationContext(), "vehid").equals("")) {
                Packing_type(UtilMethods.getPreferenceString(getApplicationContext(), "vehid"));

            }
        } else {
            Toast.makeText(this, "No Interet Connection..", Toast.LENGTH_SHORT).show();
        }

        // Runs after the text watchers are attached, so restoring item_name also triggers an
        // article_category request and toggles the clear and drop icons.
        item_name.setText(UtilMethods.getPreferenceString(getApplicationContext(), "itemname"));
        item_name1.setText(UtilMethods.getPreferenceString(getApplicationContext(), "itemname1"));
        unitvalue.setText(UtilMethods.getPreferenceString(getApplicationContext(), "unitvalue"));
        articleNo.setText(UtilMethods.getPreferenceString(getApplicationContext(), "article_no"));
        comment.setText(UtilMethods.getPreferenceString(getApplicationContext(), "comment"));

    }

    /**
     * Requests unit categories matching hint (action article_category) and rebuilds item_name's
     * dropdown and its selection handler. Each call creates its own RequestQueue.
     */
    private void Getarticle_category(final String hint) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // On an empty body only a toast is shown; the adapter setup below still runs with
                // whatever tolist holds.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {


                        JSONObject jsonObject = new JSONObject(response);

                        // Only statuscode "1" replaces the lists. Each row feeds vehtypearray
                        // (name, id, qr_code), which is used on selection, and tolist (id, name,
                        // icon, qr_code), which is shown, so both share the same indexes.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            JSONArray jsonarray = jsonObject.getJSONArray("units");
                            vehtype_array = new ArrayList<String>();
                            vehtypearray = new ArrayList<User>();
                            tolist = new ArrayList<ArticleModel>();
                            for (int i = 0; i < jsonarray.length(); i++) {

                                User worldpop = new User();
                                worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                worldpop.setQr_code(jsonarray.getJSONObject(i).optString("qr_code"));
                                vehtypearray.add(worldpop);
                                vehtype_array.add(jsonarray.getJSONObject(i).optString("name"));
                                String fullname = jsonarray.getJSONObject(i).optString("name");
                                String id = jsonarray.getJSONObject(i).optString("id");
                                String img = jsonarray.getJSONObject(i).optString("icon");
                                String qr_capture = jsonarray.getJSONObject(i).optString("qr_code");
                                tolist.add(new ArticleModel(id, fullname, img, qr_capture));
                            }
                        }
                    } catch (org.json.JSONException e) {
                    }
                }
                try {
                    final ArticleWithImageAdapter adapter = new ArticleWithImageAdapter(Camera_Edit.this, tolist);
                    item_name.setAdapter(adapter);

                    // Removing the key listener means item_name can only be set from the dropdown
                    // or by code; the touch listener opens the list on any touch.
                    item_name.setKeyListener(null);

                    item_name.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ((AutoCompleteTextView) v).showDropDown();
                            return false;

                        }
                    });
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                item_name.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position is used as an index into vehtypearray, which was filled in the
                        // same order as the tolist adapter.
                        veh_id = vehtypearray.get(position).getId();
                        myid = vehtypearray.get(position).getName();
                        // Stored so onCreate can reload packing types for this unit after the user
                        // returns from the tag or packer screen.
                        UtilMethods.savePreference(getApplicationContext(), "vehid", veh_id);
                        GetSubCat(veh_id);
                        // GetAllItemInfo receives the unit name, not its id, and sends it as
                        // unittype.
                        GetAllItemInfo(myid);
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                            Packing_type(veh_id);
                        } else {
                            Toast.makeText(Camera_Edit.this, "No Interet Connection..", Toast.LENGTH_SHORT).show();
                        }
                        // A unit whose qr_code is "yes" shows the pack QR row; any other value
                        // hides it. OnSpineerClick can toggle the same row from a packing type.
                        if (vehtypearray.get(position).getQr_code().equals("yes")) {
                            PackType = "yes";
                            qr_lay.setVisibility(View.VISIBLE);
                        } else {
                            PackType = "no";
                            qr_lay.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Volley calls getParams when it builds the form-encoded body. The hint captured when
            // this method was called is sent, not the current text.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "article_category");
                params.put("language_id", String.valueOf(language_id));
                params.put("hint", hint);
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        // DefaultRetryPolicy(30000, 0, 1.0f) means a 30 second timeout, zero retries and no
        // backoff growth, so a slow server produces one failure, which the empty error listener
        // drops.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Asks check_item_type for the next article serial for this agenda and unit type, then writes
     * a generated article number into articleNo.
     */
    private void GetAllItemInfo(final String name) {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {


                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("statuscode").equals("1")) {
                            arid = jsonObject.getString("article_serial");
                            String unittype = jsonObject.getString("unittype");
                            // Example: serial "12", name "Bedroom" and unittype "L" give
                            // "12/Unit/Bedroom-L". It overwrites any article number that was
                            // restored or loaded earlier.
                            articleNo.setText(arid + "/Unit/" + name + "-" + unittype);
                        }
                    } catch (org.json.JSONException e) {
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
                // sid and agenda come from the uid and agenda_id preferences, which identify the
                // user and job in most requests on this screen.
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("type", "unit");
                params.put("unittype", name);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Loads the unit's image list off the main thread with the project's JSONParser, then starts
     * the remaining edit-screen loads from onPostExecute.
     */
    public class PlanOrder extends AsyncTask<String, Integer, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Void doInBackground(final String... params1) {
            // A permit-all thread policy is applied only to the worker thread running
            // doInBackground, so the blocking HTTP call there is allowed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            String pending_url = "https://api.example/index.php?Api/webservice";
            JSONParser jParser = new JSONParser();
            List<NameValuePair> paramsimage = new ArrayList<NameValuePair>();
            paramsimage.add(new BasicNameValuePair("action", "unit_images"));
            paramsimage.add(new BasicNameValuePair("language_id", String.valueOf(language_id)));
            paramsimage.add(new BasicNameValuePair("sid", UtilMethods.getPreferenceString(Camera_Edit.this.getApplicationContext(), "uid")));
            paramsimage.add(new BasicNameValuePair("agenda", UtilMethods.getPreferenceString(Camera_Edit.this.getApplicationContext(), "agenda_id")));
            // unitid identifies the unit whose images are fetched; add_units sends the same
            // preference value.
            paramsimage.add(new BasicNameValuePair("unitid", UtilMethods.getPreferenceString(Camera_Edit.this.getApplicationContext(), "unitid")));
            Log.e("Para", String.valueOf(paramsimage));
            // If ImageObject comes back null, the NullPointerException catch below leaves images
            // as it was.
            ImageObject = jParser.getJSONFromUrl(pending_url, paramsimage);
            try {
                JSONArray ImageArray = ImageObject.getJSONArray("units_images");
                images = new ArrayList<>();
                for (int i = 0; i < ImageArray.length(); i++) {
                    User user = new User();

                    // Each image row maps comment to name, id to id and img to Img1 for
                    // CustomSwipeAdapter.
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
                // If images is null, the catch below leaves the pager without an adapter.
                adapter = new CustomSwipeAdapter(Camera_Edit.this.getApplicationContext(), images);

                viewPager.setAdapter(adapter);
                indicted.setViewPager(viewPager);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // These three requests are queued only after the image list has been handled. They run
            // in parallel, so their responses can arrive in any order.
            MyEditInfo();
            SeletedTag();
            SeletedPacker();
            pDialog.dismiss();
        }
    }

    /**
     * Loads the packing types for an article id (action packing_type), fills pack_spinner and
     * preselects the first type.
     */
    private void Packing_type(final String myid) {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        PackObject = new JSONObject(response);
                        if (PackObject.getString("statuscode").equals("1")) {
                            JSONArray PackArray = PackObject.getJSONArray("packingType");
                            PackStringList = new ArrayList<String>();
                            PackUserList = new ArrayList<>();
                            for (int i = 0; i < PackArray.length(); i++) {
                                User user = new User();
                                user.setName(PackArray.getJSONObject(i).optString("name"));
                                // id stores the qr_capture flag and W stores the real packing type
                                // id; OnSpineerClick reads both by spinner position.
                                user.setId(PackArray.getJSONObject(i).optString("qr_capture"));
                                user.setW(PackArray.getJSONObject(i).optString("id"));
                                PackUserList.add(user);
                                PackStringList.add(PackArray.getJSONObject(i).optString("name"));
                            }
                        }
                    } catch (org.json.JSONException e) {
                    }
                }
                // dataAdapter is a field because onSelectedListener turns selected indexes back
                // into names through it; replacing it here keeps the two in step.
                dataAdapter = new ArrayAdapter<String>(Camera_Edit.this, android.R.layout.simple_list_item_1, PackStringList);
                try {
                    pack_spinner.setAdapter(dataAdapter, false, onSelectedListener);
                    // Example: three types give {true, false, false}, so only the first type
                    // starts selected; an empty list gives a zero-length array with nothing
                    // selected.
                    boolean[] selectedItems = new boolean[dataAdapter.getCount()];
                    if (selectedItems.length > 0) {
                        selectedItems[0] = true;
                    }
                    pack_spinner.setSelected(selectedItems);
                } catch (NullPointerException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "packing_type");
                params.put("article_id", myid);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // This request and the three loaders below send an explicit form Content-Type
                // header; the other requests send an empty header map.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Loads the saved record (action edit_items_info), keyed by the article_no and item_id
     * preferences, and fills the form from its first data row.
     */
    private void MyEditInfo() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        EditObject = new JSONObject(response);
                        if (EditObject.getString("statuscode").equals("1")) {
                            // Set before the fields are read, so Back goes straight to the list
                            // even if a later getString throws.
                            EditItemValue="true";
                            EditArray = EditObject.getJSONArray("data");
                            // Only the first row of data is used. Setting item_name here also
                            // fires its watcher and sends another article_category request.
                            item_name.setText(EditArray.getJSONObject(0).getString("UnitName"));
                            item_name1.setText(EditArray.getJSONObject(0).getString("SubUnitName"));
                            qrvalue.setText(EditArray.getJSONObject(0).getString("SerialQR"));
                            // These are locals, so the fields packid and veh_id keep their earlier
                            // values. getString throws when a key is missing, which stops the rest
                            // of this block.
                            String packid = EditArray.getJSONObject(0).getString("PackerName");
                            String packqr = EditArray.getJSONObject(0).getString("PackQR");
                            String Unpack = EditArray.getJSONObject(0).getString("late_immediate");
                            String veh_id = EditArray.getJSONObject(0).getString("article_id");
                            String artid = EditArray.getJSONObject(0).getString("PackId");
                            String PackId = EditArray.getJSONObject(0).getString("PackId");
                            String TagList = EditArray.getJSONObject(0).getString("Taglist");
                            unitvalue.setText(EditArray.getJSONObject(0).getString("UnitValue"));
                            articleNo.setText(EditArray.getJSONObject(0).getString("article_no"));
                            comment.setText(EditArray.getJSONObject(0).getString("MainComment"));
                            // A non-empty PackQR shows the pack QR row; an empty one leaves the
                            // row's visibility as it was.
                            if (!packqr.equals("")) {
                                qr_lay.setVisibility(View.VISIBLE);
                            }
                            // Index 1 is "Immediate" in the unpack list; any other saved value
                            // keeps the default "Later" at index 0.
                            if (Unpack.equals("Immediate")) {
                                unpackspinner.setSelection(1);
                            }

                            // Reloads the packing types of the saved article so pack_spinner holds
                            // the right choices.
                            if (!veh_id.equals("")) {
                                Packing_type(veh_id);
                            }
                            // gc_txt shows the saved PackId text in black; InsertMyAllData later
                            // sends gc_txt's text back as PackId.
                            if (!PackId.equals("")) {
                                gc_txt.setText(PackId);
                                gc_txt.setTextColor(Color.parseColor("#000000"));
                            }

                        }
                    } catch (org.json.JSONException e) {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "edit_items_info");
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                params.put("article_no", UtilMethods.getPreferenceString(getApplicationContext(), "article_no"));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "unit");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);

    }

    /**
     * Fetches seleted_items for the current item and shows its taglist as a horizontal row. No
     * statuscode check is made. After a parse failure the adapter is still built with whatever
     * myTagArrYList holds.
     */
    private void SeletedTag() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {


                        JSONObject jsonObject = new JSONObject(response);

                        // Each tag needs both id and tagname; a missing key stops the loop, and
                        // only the rows parsed before it are kept.
                        JSONArray TagArray = jsonObject.getJSONArray("taglist");
                        myTagArrYList = new ArrayList<User>();
                        for (int i = 0; i < TagArray.length(); i++) {
                            User user = new User();
                            user.setId(TagArray.getJSONObject(i).getString("id"));
                            user.setName(TagArray.getJSONObject(i).getString("tagname"));
                            myTagArrYList.add(user);
                        }

                    } catch (org.json.JSONException e) {
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Camera_Edit.this, LinearLayoutManager.HORIZONTAL, false);
                    tag_list.setLayoutManager(mLayoutManager);
                    // The adapter receives the tags TextView together with the list it displays.
                    myTagAdapter = new Tag_List_Adapter(getApplicationContext(), myTagArrYList, tags);
                    tag_list.setAdapter(myTagAdapter);
                    tag_list.setItemAnimator(new DefaultItemAnimator());
                    tag_list.setNestedScrollingEnabled(false);
                    // Scrolls so the second tag is in view when the list is shown.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "seleted_items");
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "unit");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Sends the same seleted_items request as SeletedTag but reads packerlist and fills the
     * horizontal packers row.
     */
    private void SeletedPacker() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {


                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray PackersArray = jsonObject.getJSONArray("packerlist");
                        mPackersList = new ArrayList<User>();
                        for (int i = 0; i < PackersArray.length(); i++) {
                            User user = new User();
                            user.setId(PackersArray.getJSONObject(i).getString("id"));
                            user.setName(PackersArray.getJSONObject(i).getString("packername"));
                            mPackersList.add(user);
                        }


                    } catch (org.json.JSONException e) {
                    }
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Camera_Edit.this, LinearLayoutManager.HORIZONTAL, false);
                    packers_list.setLayoutManager(mLayoutManager);
                    // The adapter receives packers_txt together with the list it displays.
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "seleted_items");
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("language_id", String.valueOf(language_id));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("type", "unit");
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Attaches a single-choice listener that reads PackUserList by position: packid gets the type
     * id, and a qr_capture of "Yes" sets PackType and shows the pack QR row.
     */
    private void OnSpineerClick(Spinner pack_spinner) {

        pack_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                packid = PackUserList.get(position).getW();
                if (PackUserList.get(position).getId().equals("Yes")) {
                    PackType = "Yes";
                    qr_lay.setVisibility(View.VISIBLE);
                } else {
                    PackType = "No";
                    qr_lay.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Requests the sub-articles of a unit id (action article_list) and rebuilds item_name1's
     * dropdown and click handler.
     */
    public void GetSubCat(final String ffmyid) {
        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {


                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("statuscode").equals("1")) {
                            // Each row feeds SubArticle_User_Array and fromlist in the same order,
                            // so a dropdown position maps to the same sub-article in both.
                            JSONArray jsonarray = jsonObject.getJSONArray("articles");
                            SubArticle_User_Array = new ArrayList<User>();
                            SubArticle_String_Array = new ArrayList<String>();
                            fromlist = new ArrayList<CountryItem>();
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
                    } catch (org.json.JSONException e) {
                    }
                }
                try {


                    final AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(Camera_Edit.this, fromlist);
                    item_name1.setAdapter(adapter);

                    // As with item_name, the sub-unit field is filled only from its dropdown,
                    // which any touch opens.
                    item_name1.setKeyListener(null);

                    item_name1.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ((AutoCompleteTextView) v).showDropDown();
                            return false;

                        }
                    });
                    item_name1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Stores the sub-unit name at that position.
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
                hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "article_list");
                params.put("id", ffmyid);
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }


    /**
     * Checks unit, sub-unit and unit value in that order. The first empty field produces a toast
     * and stops, so at most one message appears per tap. Only when all three are filled is the
     * save sent.
     */
    private void SaveMyList() {
        if (item_name.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Unit", Toast.LENGTH_SHORT).show();
        } else if (item_name1.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter SubUnit", Toast.LENGTH_SHORT).show();
        } else if (unitvalue.getText().toString().length() == 0) {
            Toast.makeText(this, "Enter Unit Value", Toast.LENGTH_SHORT).show();
        } else {
            InsertMyAllData();
        }
    }

    /**
     * Posts the whole form as add_units. On statuscode "1" it clears the stored form and returns
     * to All_Item_Activyt; on "2" it shows the server's statusmessage.
     */
    private void InsertMyAllData() {

        RequestQueue queue = Volley.newRequestQueue(this);
        showDialog();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://api.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideDialog();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));

                        // Clearing these preferences stops the next visit to this screen from
                        // restoring this item's values.
                        if (jsonObject.getString("statuscode").equals("1")) {
                            Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                            UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                            UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                            UtilMethods.savePreference(getApplicationContext(), "unitvalue", "");
                            UtilMethods.savePreference(getApplicationContext(), "unit", "");
                            UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                            UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                            UtilMethods.savePreference(getApplicationContext(), "comment", "");
                            UtilMethods.savePreference(getApplicationContext(), "vehid", "");
                            startActivity(intent);

                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(Camera_Edit.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (org.json.JSONException e) {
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
                // Read when Volley builds the body, so it sends the spinner's selection at that
                // moment, either "Later" or "Immediate".
                String unpack_type = unpackspinner.getSelectedItem().toString();
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("UnitName", item_name.getText().toString());
                    object.put("SubUnitName", item_name1.getText().toString());
                    object.put("MainQR", MainQR);
                    object.put("PackQR", PackQR);
                    object.put("UnitValue", unitvalue.getText().toString());
                    // gc_txt holds either the comma-joined names from onSelectedListener or the
                    // PackId loaded by MyEditInfo.
                    object.put("PackId", gc_txt.getText().toString());
                    object.put("SerialQR", qrvalue.getText().toString());
                    object.put("UnpackName", unpack_type);
                    object.put("article_no", articleNo.getText().toString());
                    object.put("comment", comment.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // units_data is sent as [tags, packers, unit fields]
                array.put(TagArray);
                // The position in the array identifies each part, so tags must come first, packers
                // second and the unit fields last.
                array.put(PackersArray);
                array.put(object);
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "add_units");
                params.put("language_id", String.valueOf(language_id));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("sid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("units_data", array.toString());
                params.put("unitid", UtilMethods.getPreferenceString(Camera_Edit.this.getApplicationContext(), "unitid"));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Rebuilds gc_txt from the spinner's selection. Example: names [Box, Crate, Wrap] with {true,
     * false, true} give "Box, Wrap, ", including the trailing separator. With nothing selected,
     * the grey prompt is shown instead.
     */
    private MultiSpinner.MultiSpinnerListener onSelectedListener = new MultiSpinner.MultiSpinnerListener() {
        @Override
        public void onItemsSelected(boolean[] selected) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < selected.length; i++) {
                if (selected[i]) {
                    builder.append(dataAdapter.getItem(i)).append(", ");
                }
            }
            if (builder.toString().equals("")) {
                gc_txt.setText("Enter Items Name");
                gc_txt.setTextColor(Color.parseColor("#a1a1a1"));
            } else {
                gc_txt.setText(builder.toString());
                gc_txt.setTextColor(Color.parseColor("#000000"));
            }
        }
    };

    /**
     * The action bar's home arrow goes through onBackPressed, so the same edit-state rule applies
     * to it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Once saved data has loaded, Back clears the stored form and opens All_Item_Activyt with
        // no prompt. Otherwise LogOutAlert asks first.
        if (EditItemValue.equals("true")) {
            // Both branches clear the same item keys; when All_Items equals "All_Items", that flag
            // is cleared as well.
            if (UtilMethods.getPreferenceString(getApplicationContext(), "All_Items").equals("All_Items")) {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", "");
                UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                UtilMethods.savePreference(getApplicationContext(), "unitvalue", "");
                UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                startActivity(intent);
            }
        }else {
            LogOutAlert();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog from back_alert. "No" closes it; "yes" clears
     * the stored form and opens All_Item_Activyt, the same way as the edit branch of
     * onBackPressed.
     */
    private void LogOutAlert() {
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + "Lato_Regular.ttf");
        final AlertDialog.Builder alert = new AlertDialog.Builder(Camera_Edit.this);
        final View dialogView = getLayoutInflater().inflate(R.layout.back_alert, null);
        final TextView name = (TextView) dialogView.findViewById(R.id.textView11);
        final TextView text = (TextView) dialogView.findViewById(R.id.textView14);
        final TextView no = (TextView) dialogView.findViewById(R.id.textView16);
        final TextView yes = (TextView) dialogView.findViewById(R.id.textView17);

        name.setTypeface(face);
        text.setTypeface(face);
        no.setTypeface(face);
        yes.setTypeface(face);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // my_alert is assigned below before the dialog is shown, so it is set by the time
                // either button can be tapped.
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
                    UtilMethods.savePreference(getApplicationContext(), "unitvalue", "");
                    UtilMethods.savePreference(getApplicationContext(), "All_Items", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), All_Item_Activyt.class);
                    UtilMethods.savePreference(getApplicationContext(), "itemname", "");
                    UtilMethods.savePreference(getApplicationContext(), "itemname1", "");
                    UtilMethods.savePreference(getApplicationContext(), "unitvalue", "");
                    UtilMethods.savePreference(getApplicationContext(), "article_no", "");
                    UtilMethods.savePreference(getApplicationContext(), "item_id", "");
                    startActivity(intent);
                }

            }
        });

        alert.setView(dialogView);
        alert.setView(dialogView);
        alert.setCancelable(false);
        // Kept in a field so the "No" listener can close it.
        my_alert = alert.create();
        my_alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK carries a scan. Each branch returns early when no Intent came back.
        if (resultCode == RESULT_OK) {


            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null)
                    return;
                //Getting the passed result
                final String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The main QR is only stored and shown here; it is sent to the server on the next
                // save.
                MainQR = result;
                Log.d(LOGTAG, "Have scan result in your app activity :" + result);
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(result);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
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
                final String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The pack QR is stored for the next save, like MainQR; qr_lay's visibility does
                // not change.
                PackQR=result;
                Log.d(LOGTAG, "Have scan result in your app activity :" + result);
                final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan result");
                alertDialog.setMessage(result);
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
            if (requestCode == REQUEST_CODE_QR_SCAN2) {
                if (data == null)
                    return;
                //Getting the passed result
                String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The serial scan goes straight into the visible qrvalue field, which
                // InsertMyAllData sends as SerialQR.
                qrvalue.setText(result);
                Log.d(LOGTAG, "Have scan result in your app activity :" + qrvalue);

            }
        } else {
            // For any other result code, an error dialog appears only when the scanner supplied a
            // decoding error extra; a plain cancel shows nothing.
            Log.d(LOGTAG, "COULD NOT GET A GOOD RESULT.");
            if (data == null)
                return;
            //Getting the passed result
            String result = data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image");
            if (result != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Scan Error");
                alertDialog.setMessage("QR Code could not be scanned");
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertDialog.show();
            }

        }

    }

    /**
     * Turns every row of the taglist table into a JSON object keyed by column name, with null
     * values stored as "", collects them in TagArray and returns its string form. db must be open
     * before this is called.
     */
    public String composeTag() {
        Cursor cur = db.rawQuery("SELECT Tagname FROM taglist", null);
        TagArray = new JSONArray();
        JSONObject rowObject;
        cur.moveToFirst();
        // Example: rows "Fragile" and null give [{"Tagname":"Fragile"},{"Tagname":""}]. With no
        // rows, moveToFirst leaves the cursor after the last row, and the result is [].
        while (cur.isAfterLast() == false) {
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
            TagArray.put(rowObject);
            cur.moveToNext();
        }
        cur.close();
        return String.valueOf(TagArray);
    }

    /**
     * Same conversion as composeTag, applied to the PackerName column of packerslist, with the
     * result stored in PackersArray.
     */
    public String composePackers() {
        Cursor cur = db.rawQuery("SELECT PackerName FROM packerslist", null);
        PackersArray = new JSONArray();
        JSONObject rowObject;
        cur.moveToFirst();
        while (cur.isAfterLast() == false) {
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
     * The isShowing check makes overlapping requests share one dialog instead of showing it again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when showing, so each response can call this safely even after another
     * response has already closed the dialog.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
