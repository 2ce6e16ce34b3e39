/*
 * An Android screen that loads the room tags for the current item from a web service and shows
 * them as a searchable checkbox list. It also lets the user create a new tag. When the device is
 * online, onCreate wires the views and calls GetTag. GetTag posts a request and builds the inner
 * adapter from the returned "room_tags" array. Toggling a checkbox calls InsertTag, and saving the
 * add dialog calls InsertSelectedTag; each reloads the whole list through GetTag when the reply
 * has statuscode "1". The "unit" preference chooses between the box and non-box actions and
 * decides which screen save and back open.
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
import com.android.volley.toolbox.Volley;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.Tag_List_Adapter;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddTags extends AppCompatActivity {
    RecyclerView save_tag_list, add_tag_list;
    ArrayList<User> myTagArrYList;
    private boolean ascending = true;
    private CompoundButton lastCheckedRB = null;
    /**
     * action_type holds the "unit" preference, read once in onCreate; each request's getParams
     * compares it to "box". action is overwritten inside getParams before every send.
     */
    String id, name, action_type, action, language_id;
    ProgressDialog pDialog;
    Tag_List_Adapter myTagAdapter;
    ImageView edit;
    TextView save;
    ArrayList<String> Article_String_Array;
    EditText mSearchtag;
    ImageView mAddTag,mCancel;
    LinearLayout mNoItemFoundLay;
    /**
     * Recreated on every GetTag reply that is not empty, so it always wraps the latest downloaded
     * list.
     */
    Save_Tag_List_Adapter_new SaveTagAdapter;
    /**
     * Full tag list from the last GetTag reply. filter always searches this list, never the
     * adapter's current filtered one.
     */
    ArrayList<User> SAveTagArrYList;
    TextView mSetTag;

    SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set and sent as language_id by GetTag.
        language_id = UtilMethods.getPreferenceString(AddTags.this, "language_id");
        setContentView(R.layout.activity_add_tags);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Add Tags");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        // Read once here, so a change to the "unit" preference while this screen is open is not
        // seen by requests. The save and back handlers read the preference again when they run.
        action_type = UtilMethods.getPreferenceString(getApplicationContext(), "unit");
        add_tag_list = findViewById(R.id.add_tag_list);
        save_tag_list = findViewById(R.id.save_tag_list);

        edit = findViewById(R.id.edit);
        save = findViewById(R.id.save);
        mSearchtag = findViewById(R.id.mSearchtag);
        mNoItemFoundLay = findViewById(R.id.mNoItemFoundLay);
        mAddTag=findViewById(R.id.mAddTag);
        mSetTag=findViewById(R.id.mSetTag);
        mCancel=findViewById(R.id.mCancel);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);

        mSetTag.setTypeface(Typeface.createFromAsset(this.getAssets(),"fonts/Lato_Medium.ttf"));

        // Offline, the no-network layout replaces the screen and no tags are requested. The retry
        // text starts a new AddTags without finishing this one.
        if (UtilMethods.isConnectedToInternet(getApplicationContext())) {
            GetTag();
        } else {
            setContentView(R.layout.no_net_layout);
            fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
            TextView txt = findViewById(R.id.try_txt);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), AddTags.class);
                    startActivity(intent);
                }
            });
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values other than "unit" or "box" start no screen.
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


        mAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // mSetTag mirrors the search text (set in afterTextChanged), so the dialog opens
               // pre-filled with what the user searched for.
               AddMYTag(mSetTag.getText().toString());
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

                // Runs on every edit. An empty string matches every name, because contains("") is
                // true, so clearing the search restores the full list.
                filter(s.toString());


                mSetTag.setText(mSearchtag.getText().toString());
               // The clear icon shows only while the search box has text.
               if(mSearchtag.getText().toString().length()==0)
               {
                   mCancel.setVisibility(View.GONE);
               }
               else
               {
                   mCancel.setVisibility(View.VISIBLE);
               }

            }
        });


    }

    /**
     * Case-insensitive substring match over the full list, using the default locale for
     * lower-casing. For example, "kit" keeps "Kitchen" and drops "Bedroom".
     */
    private void filter(String text) {
        // Tags are not loaded yet (or the request failed)
        if (SAveTagArrYList == null || SaveTagAdapter == null) {
            return;
        }
        ArrayList<User> filterdNames = new ArrayList<>();
        for (User s : SAveTagArrYList) {
            if (s.getName().toLowerCase().contains(text.toLowerCase())) {
                filterdNames.add(s);
            }
        }

        // The adapter swaps in the matches and toggles the no-item layout itself.
        SaveTagAdapter.filter(filterdNames);
    }

    /**
     * Each call creates a new request queue and shows the progress dialog. Both the response and
     * error callbacks hide it. An empty body only shows a toast and leaves the current adapter in
     * place.
     */
    private void GetTag() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://workforce.movers.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject myobj = new JSONObject(response);

                        // The list is replaced only after the body parses as a JSON object; if it
                        // does not, the previous list (or null on the first call) is kept.
                        SAveTagArrYList = new ArrayList<>();
                        JSONArray jsonarray = myobj.getJSONArray("room_tags");
                        for (int i = 0; i < jsonarray.length(); i++) {
                            User user = new User();
                            user.setId(jsonarray.getJSONObject(i).optString("id"));
                            user.setName(jsonarray.getJSONObject(i).optString("name"));
                            // The uid is stored in the img1 field. "added" is stored in the date
                            // field, which the adapter treats as the checked state: "true" shows
                            // the item checked, and any other value leaves it unchecked.
                            user.setImg1(jsonarray.getJSONObject(i).optString("uid"));
                            user.setDate(jsonarray.getJSONObject(i).optString("added"));
                            SAveTagArrYList.add(user);


                        }


                    } catch (JSONException e) {
                    }
                    // Reached even after a JSONException, so the adapter gets whatever the list
                    // holds then: the earlier list, an empty list when "room_tags" is missing, or
                    // a partial list. A null list shows zero rows, because getItemCount guards
                    // against it.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AddTags.this);
                    save_tag_list.setLayoutManager(mLayoutManager);
                    // A fresh adapter shows the full list, so any search text still in the box no
                    // longer filters until it is edited again.
                    SaveTagAdapter = new Save_Tag_List_Adapter_new(getApplicationContext(), SAveTagArrYList,mNoItemFoundLay);
                    save_tag_list.setAdapter(SaveTagAdapter);
                    save_tag_list.setItemAnimator(new DefaultItemAnimator());
                    save_tag_list.setNestedScrollingEnabled(false);





                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A "box" unit asks for room_tags_box; every other value asks for room_tags.
                if (action_type.equals("box")) {
                    action = "room_tags_box";
                } else {
                    action = "room_tags";
                }
                params.put("action", action);
                params.put("language_id", String.valueOf(language_id));
                params.put("packing_type", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_type"));
                params.put("uid", UtilMethods.getPreferenceString(getApplicationContext(), "uid"));
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));
                Log.e("msg", params.toString());
                return params;
            }
        };

        // Thirty-second timeout with zero retries, so each POST is sent at most once by Volley.
        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        requestQueue.add(sr);
    }

    /**
     * Screen width in dp divided by 110 and truncated. For example, 1080 px at density 3.0 gives
     * 360 dp, and 360 / 110 = 3.27 gives 3 columns. Screens narrower than 110 dp give 0.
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
        // Opens the add dialog with an empty field. Returning false leaves the click unconsumed,
        // so onOptionsItemSelected still receives it.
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
     * Holds the most recently created dialog; the dialog's save and cancel buttons dismiss it
     * through this field.
     */
    AlertDialog dialogalert;

    /**
     * Builds and shows a dialog whose field starts with the given text. Save posts that text
     * through InsertSelectedTag even when it is empty, then clears the search box and closes the
     * dialog. Clearing the search makes the text watcher restore the full list and hide the clear
     * icon.
     */
    private void AddMYTag(String text) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.add_my_tag, null);
        ReplaceFont fontChanger = new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup) dialogView);

        TextView save = (TextView) dialogView.findViewById(R.id.save);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);

        final EditText tags = (EditText) dialogView.findViewById(R.id.tags);
        tags.setText(text);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

    /**
     * Posts a tag toggle for the current item and agenda. deleteId is "0" when the tag is being
     * checked and the tag's own id when it is unchecked. On statuscode "1" the list is reloaded;
     * otherwise the server's msg is shown. A reply without statuscode throws inside the try block
     * and is only printed.
     */
    private void InsertTag(final String id, final String name, final String deleteId) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://workforce.movers.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("statuscode").equals("1")) {
                            GetTag();
                        } else {
                            Toast.makeText(AddTags.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Unlike GetTag, this request sets the form Content-Type header explicitly.
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Box units use addTagvalue_box; every other value uses addTagvalue.
                if (action_type.equals("box")) {
                    action = "addTagvalue_box";
                } else {
                    action = "addTagvalue";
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
        };

        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        requestQueue.add(sr);
    }

    /**
     * Creates a new tag from the dialog text. The action is always insertTag, whatever the unit
     * type is.
     */
    public void InsertSelectedTag(final String tags) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://workforce.movers.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {

                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getString("statuscode").equals("1")) {
                            GetTag();
                            // Hidden at once, before the reload started just above has returned.
                            mNoItemFoundLay.setVisibility(View.GONE);

                        } else {
                            Toast.makeText(AddTags.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.hide();
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("tags", tags);
                params.put("action", "insertTag");
                params.put("item_id", UtilMethods.getPreferenceString(getApplicationContext(), "item_id"));
                params.put("agenda", UtilMethods.getPreferenceString(getApplicationContext(), "agenda_id"));

                Log.e("msg", params.toString());
                return params;
            }
        };

        int socketTimeout = 30000;// 30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        requestQueue.add(sr);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow goes through onBackPressed, so it gets the same screen routing.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first. The follow-up screen is then chosen by the "unit"
        // preference as it stands now, and no screen is started for other values.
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
     * Inner adapter, so its checkbox listener can call the activity's InsertTag. The list it shows
     * can be replaced by filter.
     */
    public class Save_Tag_List_Adapter_new extends RecyclerView.Adapter<Save_Tag_List_Adapter_new.MyViewHolder> {
        JSONObject object = new JSONObject();
        User item;
        Context context;
        LinearLayout mNoItemFoundLay;
        private ArrayList<User> moviesList;
        SQLiteDatabase db;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            public CheckBox add_list;

            public ImageView mCheck;




            public LinearLayout add_tag_lay;

            public MyViewHolder(View view) {
                super(view);
                // Fonts are replaced once per created holder, not on every bind.
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Medium.ttf");
                fontChanger.replaceFonts((ViewGroup) view);

                add_list = view.findViewById(R.id.add_list);
                mCheck=view.findViewById(R.id.mCheck);

                add_tag_lay = view.findViewById(R.id.add_tag_lay);

            }
        }


        public Save_Tag_List_Adapter_new(Context context, ArrayList<User> moviesList,LinearLayout mNoItemFoundLay) {
            this.context = context;
            this.moviesList = moviesList;
            this.mNoItemFoundLay=mNoItemFoundLay;

        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_tag_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // item always holds the most recently bound user.
            item = moviesList.get(position);

            holder.add_list.setTag(position);

            // Names are parsed as HTML, so entities such as &amp; display as &.
            holder.add_list.setText(Html.fromHtml(item.getName()));

            // Detach the recycled listener so restoring the state does not send a request
            holder.add_list.setOnCheckedChangeListener(null);
            // A date field of "true" marks the tag as attached; the check icon is kept invisible
            // rather than gone so row layout does not shift.
            if (moviesList.get(position).getDate().equals("true")) {
                holder.mCheck.setVisibility(View.VISIBLE);
                holder.add_list.setChecked(true);
            } else {
                holder.mCheck.setVisibility(View.INVISIBLE);
                holder.add_list.setChecked(false);
            }

            // position is fixed at bind time but indexes moviesList as it is when the user taps.
            // Every successful toggle reloads through GetTag, so the checked state shown afterward
            // comes from the server.
            holder.add_list.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e("isChecked", String.valueOf(isChecked));
                    if (isChecked) {
                        // Checking sends delete "0". Unchecking sends the tag's own id as delete,
                        // for example id "12" sends delete "12".
                        InsertTag(moviesList.get(position).getId(), moviesList.get(position).getName(),"0");
                    } else {
                        InsertTag(moviesList.get(position).getId(), moviesList.get(position).getName(),moviesList.get(position).getId());
                    }
                }
            });


        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Replaces the list reference rather than copying it. An empty result shows the no-item
         * layout, and a non-empty one hides it.
         */
        public void filter(ArrayList<User> filterdNames) {
            this.moviesList = filterdNames;

            if (filterdNames.size() == 0) {
                mNoItemFoundLay.setVisibility(View.VISIBLE);
            } else {
                mNoItemFoundLay.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // Guards against the null list GetTag can pass when its first reply is not JSON.
            return moviesList == null ? 0 : moviesList.size();
        }
    }



}
