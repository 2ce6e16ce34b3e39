/*
 * Shows packer names from a web service as a checkable list, lets the user narrow it with a search
 * box and add new names through a dialog. onCreate checks connectivity and calls GetTag, whose
 * response fills SAveTagArrYList and builds a fresh inner adapter over it. Ticking or unticking a
 * row calls InsertTag, and the dialog's save calls InsertSelectedTag; both call GetTag again when
 * the server answers statuscode "1". The "unit" preference picks the "_box" action variants and
 * the screen that save and back lead to.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.adapter.AppController;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Packers_List extends AppCompatActivity {

    RecyclerView add_tag_list;
    TextView save, mAdd;
    EditText mSearchtag;
    LinearLayout mNoItemFoundLay;
    ImageView mAddTag;
    TextView mSetTag;
    ImageView mCancel;
    ProgressDialog pDialog;
    SQLiteDatabase db;
    LinearLayout No_Item;
    String action, id, name;
    Save_Tag_List_Adapter_new SaveTagAdapter;
    /**
     * Full unfiltered list from the last load that returned statuscode "1"; it stays null until
     * then, and the adapter only ever receives this list or a subset of it.
     */
    ArrayList<User> SAveTagArrYList;
    /**
     * Dialog last built by AddMYTag; its save and cancel buttons dismiss it through this field.
     */
    AlertDialog dialogalert;
    /**
     * action_type is read once here from the "unit" preference, so a later change to that
     * preference does not switch the request actions until the activity is recreated.
     */
    String action_type, language_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language_id = UtilMethods.getPreferenceString(this, "language_id");
        setContentView(R.layout.activity_add__packers__list);
        ReplaceFont replaceFont = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();

        // The custom typeface span covers the whole title, from index 0 to its length.
        SpannableString s = new SpannableString("Add Packer Name");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        action_type = UtilMethods.getPreferenceString(getApplicationContext(), "unit");

        add_tag_list = (RecyclerView) findViewById(R.id.add_tag_list);
        save = (TextView) findViewById(R.id.save);
        mAdd = (TextView) findViewById(R.id.mAdd);
        mSearchtag = (EditText) findViewById(R.id.mSearchtag);
        mNoItemFoundLay = (LinearLayout) findViewById(R.id.mNoItemFoundLay);
        mAddTag = (ImageView) findViewById(R.id.mAddTag);
        mSetTag = (TextView) findViewById(R.id.mSetTag);
        mCancel = (ImageView) findViewById(R.id.mCancel);
        No_Item = (LinearLayout) findViewById(R.id.No_Item);
        // One non-cancelable dialog is shared by all three requests: each shows it when queued and
        // hides it in both its success and error listeners.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);
        mSetTag.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Medium.ttf"));

        // When offline, the content is swapped for the retry layout and no request is made. Its
        // button starts a new instance of this activity, which checks connectivity again in its
        // own onCreate.
        if (UtilMethods.isConnectedToInternet(getApplicationContext())) {
            GetTag();
        } else {
            setContentView(R.layout.no_net_layout);
            replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), Add_Packers_List.class);
                    startActivity(intent);
                }
            });
        }

        // Targets follow the "unit" preference read at click time: "unit" opens Camera_Edit, "box"
        // opens BoxCameraInput, and any other value does nothing.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String backitem = UtilMethods.getPreferenceString(getApplicationContext(), "unit");
                if (backitem.equals("unit")) {
                    Intent intent = new Intent(getApplicationContext(), Camera_Edit.class);
                    startActivity(intent);
                } else if (backitem.equals("box")) {
                    Intent intent = new Intent(getApplicationContext(), BoxCameraInput.class);
                    startActivity(intent);
                }
            }
        });

        // Opens the add dialog prefilled with mSetTag, which mirrors the current search text, so a
        // name that found no match can be added directly.
        mAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMYTag(mSetTag.getText().toString());
            }
        });

        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMYTag("");
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchtag.setText("");
            }
        });

        mSearchtag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the list and copies the text into mSetTag; the clear icon
                // is visible only while the box holds at least one character.
                filter(s.toString());
                mSetTag.setText(mSearchtag.getText().toString());
                if (mSearchtag.getText().toString().length() == 0)
                    mCancel.setVisibility(View.GONE);
                else
                    mCancel.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Case-insensitive substring match over the full list, keeping its order. For example "ram"
     * keeps "Ramesh" and "Shriram", and an empty query keeps every row because every string
     * contains "".
     */
    private void filter(String s) {
        // nothing loaded yet, nothing to filter
        if (SAveTagArrYList == null || SaveTagAdapter == null) {
            return;
        }
        //new array list that will hold the filtered data
        ArrayList<User> users = new ArrayList<>();
        //looping through existing elements
        for (User o : SAveTagArrYList) {
            //if the existing elements contains the search input
            if (o.getName().toLowerCase().contains(s.toLowerCase())) {
                //adding the element to filtered list
                users.add(o);
            }
        }

        //calling a method of the adapter class and passing the filtered list
        SaveTagAdapter.filter(users);
    }

    /**
     * Posts the list request. On statuscode "1" it rebuilds SAveTagArrYList from "room_tags"; on
     * any other status it shows No_Item and leaves the previous list in place. A new adapter is
     * built on every non-empty response, so the full list is shown whatever the search box holds.
     */
    private void GetTag() {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                // An empty body only raises a toast; the list and the adapter stay as they were.
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("statuscode").equals("1")) {
                            No_Item.setVisibility(View.GONE);
                            SAveTagArrYList = new ArrayList<User>();
                            JSONArray jsonarray = jsonObject.getJSONArray("room_tags");
                            for (int i = 0; i < jsonarray.length(); i++) {
                                User user = new User();
                                user.setId(jsonarray.getJSONObject(i).optString("id"));
                                user.setName(jsonarray.getJSONObject(i).optString("name"));
                                // The server's "uid" is kept in the img1 field.
                                user.setImg1(jsonarray.getJSONObject(i).optString("uid"));
                                // The "added" value is kept as the date; the adapter treats the
                                // exact string "true" as a ticked row.
                                user.setDate(jsonarray.getJSONObject(i).optString("added"));
                                SAveTagArrYList.add(user);
                            }
                        } else {
                            No_Item.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {

                    }
                    // This runs after the try block, so a JSON error still ends with an adapter
                    // over whatever list is current, possibly null. getItemCount treats a null
                    // list as empty.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Add_Packers_List.this);
                    add_tag_list.setLayoutManager(mLayoutManager);
                    SaveTagAdapter = new Save_Tag_List_Adapter_new(getApplicationContext(), SAveTagArrYList, mNoItemFoundLay);
                    add_tag_list.setAdapter(SaveTagAdapter);
                    add_tag_list.setItemAnimator(new DefaultItemAnimator());
                    add_tag_list.setNestedScrollingEnabled(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }) {
            // Volley calls this when it builds the POST body. action_type "box" selects
            // "packers_list_box"; any other value selects "packers_list". The other values are
            // read from stored preferences at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (action_type.equals("box")) {
                    action = "packers_list_box";
                } else {
                    action = "packers_list";
                }
                params.put("action", action);
                params.put("language_id", String.valueOf(language_id));
                params.put("packing_type",UtilMethods.getPreferenceString(Add_Packers_List.this.getApplicationContext(),"agenda_type"));
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));

                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };
        // A 30-second timeout with 0 retries gives one attempt. On failure only the progress
        // dialog is hidden.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Screen width in dp divided by 110 and truncated. For example, 1080 px at density 3 gives 360
     * dp, 3.27, so 3 columns.
     */
    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int noOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density / 110);
        return noOfColumns;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem add = menu.findItem(R.id.add);
        add.setVisible(true);
        // Returning false leaves the click unconsumed, so it then reaches onOptionsItemSelected,
        // which passes it to the superclass.
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                AddMYTag("");
                return false;
            }
        });
        return true;
    }

    /**
     * Builds a dialog from the add_packer_tag layout with its text field preset to message.
     * dialogalert is assigned before show(), so the buttons always dismiss the dialog they belong
     * to.
     */
    private void AddMYTag(String message) {
        final AlertDialog.Builder alert = new AlertDialog.Builder(Add_Packers_List.this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_packer_tag, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);
        TextView save = (TextView) dialogView.findViewById(R.id.save);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        final EditText tags = (EditText) dialogView.findViewById(R.id.tags);
        tags.setText(message);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent before the search box is cleared. Clearing it re-runs the
                // filter over the full list and hides the clear icon.
                InsertSelectedTag(tags.getText().toString());
                mSearchtag.setText("");
                dialogalert.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogalert.dismiss();
            }
        });

        alert.setView(dialogView);
        alert.setCancelable(true);
        dialogalert = alert.create();
        dialogalert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The action-bar home button follows the same path as the system back key.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen first; the preference then decides which
        // screen to start, and values other than "unit" and "box" only finish.
        super.onBackPressed();
        String backitem = UtilMethods.getPreferenceString(getApplicationContext(), "unit");
        if (backitem.equals("unit")) {
            Intent intent = new Intent(getApplicationContext(), Camera_Edit.class);
            startActivity(intent);
        } else if (backitem.equals("box")) {
            Intent intent = new Intent(getApplicationContext(), BoxCameraInput.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles one packer on the server. deleteId is "0" when ticking and the row's own id when
     * unticking; for example, unticking id "12" sends id=12 and delete=12. On success the list is
     * reloaded, otherwise the server's "msg" is shown.
     */
    private void InsertTag(final String id, final String name, final String deleteId) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("statuscode").equals("1")) {
                            GetTag();
                        } else {
                            Toast.makeText(Add_Packers_List.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.hide();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The same action_type test as in GetTag chooses "addPackervalue_box" or
                // "addPackervalue".
                if (action_type.equals("box")) {
                    action = "addPackervalue_box";
                } else {
                    action = "addPackervalue";
                }
                params.put("action", action);
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                params.put("id", id);
                params.put("tagname", name);
                params.put("delete", deleteId);
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike GetTag, this request also sets the form-encoded Content-Type in its
                // headers.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;

            }
        };
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }


    /**
     * An inner, non-static class, so row listeners can call the activity's InsertTag directly.
     */
    public class Save_Tag_List_Adapter_new extends RecyclerView.Adapter<Save_Tag_List_Adapter_new.MyViewHolder> {

        /**
         * The rows currently shown, either the full list or a subset from filter; both lists hold
         * the same User objects.
         */
        private ArrayList<User> moviesList;
        SQLiteDatabase db;
        User item;
        JSONObject object = new JSONObject();
        Context context;
        LinearLayout mNoItemFoundLay;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox add_list;
            public ImageView mCheck;
            public LinearLayout add_tag_lay;


            public MyViewHolder(View view) {
                super(view);
                // Each new holder applies the medium font to every view in its row.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(),"fonts/Lato_Medium.ttf");
                fontChanger.replaceFonts((ViewGroup) view);
                add_list = (CheckBox) view.findViewById(R.id.add_list);
                mCheck = (ImageView) view.findViewById(R.id.mCheck);
                add_tag_lay = (LinearLayout) view.findViewById(R.id.add_tag_lay);
            }
        }


        public Save_Tag_List_Adapter_new(Context context, ArrayList<User> moviesList, LinearLayout mNoItemFoundLay) {
            this.context = context;
            this.moviesList = moviesList;
            this.mNoItemFoundLay = mNoItemFoundLay;
        }

        @Override
        public Save_Tag_List_Adapter_new.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_tag_list, parent, false);

            return new Save_Tag_List_Adapter_new.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final Save_Tag_List_Adapter_new.MyViewHolder holder, final int position) {
            // item is overwritten on every bind and keeps only the last row bound.
            item = moviesList.get(position);

            holder.add_list.setTag(position);
            // Names are parsed as HTML, so markup or entities in a name are rendered rather than
            // shown literally.
            holder.add_list.setText(Html.fromHtml(item.getName()));
            // drop the listener of a recycled row so setting the state does not fire it
            holder.add_list.setOnCheckedChangeListener(null);
            // Only a date of exactly "true" ticks the box and shows the check icon. INVISIBLE
            // rather than GONE keeps the icon's space in unticked rows.
            if (moviesList.get(position).getDate().equals("true")) {
                holder.mCheck.setVisibility(View.VISIBLE);
                holder.add_list.setChecked(true);
            } else {
                holder.mCheck.setVisibility(View.INVISIBLE);
                holder.add_list.setChecked(false);
            }

            // The listener is attached after setChecked, so only user taps send requests. It reads
            // moviesList at click time using the position captured at bind time. The tick state is
            // not stored locally; it is refreshed when a successful request reloads the list.
            holder.add_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("isChecked", String.valueOf(isChecked));
                    if (isChecked) {
                        InsertTag(moviesList.get(position).getId(), moviesList.get(position).getName(), "0");
                    } else {
                        InsertTag(moviesList.get(position).getId(), moviesList.get(position).getName(), moviesList.get(position).getId());
                    }
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Swaps in the given list, shows the no-match layout when it is empty, and redraws every
         * row.
         */
        public void filter(ArrayList<User> filteredList) {
            moviesList = filteredList;
            if (filteredList.size() == 0)
                mNoItemFoundLay.setVisibility(View.VISIBLE);
            else
                mNoItemFoundLay.setVisibility(View.GONE);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // moviesList is null when no load has returned statuscode "1".
            return moviesList == null ? 0 : moviesList.size();
        }

    }

    /**
     * Sends the dialog text as "tags" with the "insertPacker" action, which has no box variant.
     * The text is passed as typed, including an empty string.
     */
    public void InsertSelectedTag(final String tags) {
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("statuscode").equals("1")) {
                            GetTag();
                            // The no-match layout is hidden on success; the search box was cleared
                            // before the request was sent.
                            mNoItemFoundLay.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(Add_Packers_List.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.hide();

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("tags", tags);
                params.put("action", "insertPacker");
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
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
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }
}
