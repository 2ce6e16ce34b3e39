/*
 * Activity for building a list of items with quantities under one item id, stored in a local
 * SQLite table named itemlist. onCreate creates the table and loads the stored rows into a
 * horizontal list through ShowMyTagList. If the network is up, it then runs PlanOrder, which
 * fetches an article list for the stored agenda number and shows it in a vertical list through
 * Saved_Item_List_Adapter; checking a row there stores it, and plus and minus change its stored
 * quantity. The options menu's add item opens a dialog whose name field asks the server for
 * suggestions as the user types; its buttons insert rows. Shared state includes db, Item_Id (read
 * once in onCreate), the count field used by both dialog quantity listeners, and the checed flag
 * shared by every article row; each write is followed by ShowMyTagList to rebuild the horizontal
 * list.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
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
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.prisalia.agarwalpackers.Utils.CountryItem;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.adapter.AutoCompleteCountryAdapter;
import com.prisalia.agarwalpackers.adapter.Item_List_Adapter;
import com.prisalia.agarwalpackers.adapter.NewJSONParser;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Add_Item extends AppCompatActivity {
    /**
     * add_tag_list shows the stored itemlist rows horizontally; save_articles_list shows the
     * articles fetched by PlanOrder.
     */
    RecyclerView add_tag_list, save_articles_list;

    TextView save;
    /**
     * Read from the item_id preference in onCreate; every select, insert, update and delete on
     * itemlist is limited to rows whose ItemID equals it.
     */
    String Item_Id;
    /**
     * Opened in onCreate and then used by the dialog handlers, the article adapter and
     * ShowMyTagList without being reopened.
     */
    SQLiteDatabase db;

    /**
     * id, name and qty are overwritten for each row ShowMyTagList reads, so after a load they hold
     * the last row's values.
     */
    String id;
    String name;
    String qty;
    ArrayList<User> myTagArrYList;
    /**
     * Replaced by a new list on every ShowMyTagList call instead of being updated in place.
     */
    ArrayList<User> SAveTagArrYList;



    Item_List_Adapter SaveTagAdapter;
    ProgressDialog pDialog;
    /**
     * Both lists are rebuilt in step with fromlist on each successful suggestion response, one
     * entry per returned item.
     */
    ArrayList<User> SubArticle_User_Array;
    ArrayList<String> SubArticle_String_Array;



    /**
     * Read in onCreate and sent with every suggestion request.
     */
    String language_id;

    /**
     * Shared by PlusListener and MinusListener; each click first reparses the shown quantity into
     * it, so it only carries over between clicks when that parse fails.
     */
    int count=0;

    /**
     * The dialog built by the latest AddMYTag call; its save and cancel handlers dismiss it
     * through this field.
     */
    AlertDialog dialogalert;
    /**
     * Kept as a field so the dialog's listeners can read it; each AddMYTag call points it at the
     * new dialog's field.
     */
    AutoCompleteTextView tags;

    /**
     * fromlist is rebuilt on each successful suggestion response and feeds the suggestion adapter.
     */
    ArrayList<CountryItem> fromlist,tolist;

    /**
     * One string flag, "true" or "false", for all article rows; the most recent check change on
     * any row sets it, and plus and minus only act when it reads "true".
     */
    String checed="false";

    /**
     * Filled by PlanOrder in the background; if the response's Success is not "1" on the first
     * run, it stays null and the adapter shows no rows.
     */
    ArrayList<User> vehtype_array;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language_id= UtilMethods.getPreferenceString(Add_Item.this,"language_id");
        setContentView(R.layout.activity_add__item);
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Add Items");
        // The span covers the whole title, from index 0 to its length.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
        db= openOrCreateDatabase("VibhuDb",MODE_PRIVATE,null);
        // IF NOT EXISTS makes this a no-op after the first run; quantity and item id are stored as
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS itemlist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "ItemName VARCHAR(50),ItemQty VARCHAR(50),ItemID VARCHAR(50));");
        add_tag_list=(RecyclerView)findViewById(R.id.add_tag_list);
        save_articles_list=(RecyclerView)findViewById(R.id.save_articles_list);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait..");
        pDialog.setCancelable(false);
        save=(TextView)findViewById(R.id.save);
        // Must be read before ShowMyTagList, whose query filters on it.
        Item_Id= UtilMethods.getPreferenceString(getApplicationContext(), "item_id");
        // Leaves for BoxCameraInput; rows are already written as they are added, so nothing more
        // is saved here.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),BoxCameraInput.class);
                startActivity(intent);

            }
        });

               // Runs whatever the network state is, since it only reads the local table.
               ShowMyTagList();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected network starts the article fetch; otherwise the whole screen is
        // replaced by the no-network layout.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            new PlanOrder().execute();

         } else {
            setContentView(R.layout.no_net_layout);
            TextView try_txt = (TextView) findViewById(R.id.try_txt);
            try_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new instance of this activity, which repeats the network check in
                    // its own onCreate.
                    Intent ite = new Intent(getApplicationContext(), Add_Item.class);
                    startActivity(ite);
                }
            });

         }

    }

    /**
     * Reads every itemlist row for Item_Id into a User: id from the row id, name from ItemName,
     * Cmt1 from ItemQty. For example, the row (7, Box, 3, Item_Id) gives id "7", name "Box" and
     * Cmt1 "3". An empty result still installs an adapter with an empty list, which clears the
     * horizontal view.
     */
    private void ShowMyTagList()
    {
        Cursor     c = db.rawQuery("SELECT * FROM itemlist WHERE  ItemID=" + Item_Id, null);
        SAveTagArrYList=new ArrayList<>();
        if(c!=null)
        {
            if  (c.moveToFirst())
            {
                do {
                    User user=new User();
                    id= c.getString(c.getColumnIndex("id"));
                    name= c.getString(c.getColumnIndex("ItemName"));
                    qty=c.getString(c.getColumnIndex("ItemQty"));
                    user.setId(id);
                    user.setName(name);
                    user.setCmt1(qty);


                    SAveTagArrYList.add(user);


                }while (c.moveToNext());
            }
        }
        // A new horizontal layout manager and adapter are set on every call, replacing the
        // previous ones.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Add_Item.this,LinearLayoutManager.HORIZONTAL,false);
        add_tag_list.setLayoutManager(mLayoutManager);
        SaveTagAdapter = new Item_List_Adapter(getApplicationContext(), SAveTagArrYList);
        add_tag_list.setAdapter(SaveTagAdapter);

        add_tag_list.setItemAnimator(new DefaultItemAnimator());
        add_tag_list.setNestedScrollingEnabled(false);

 }

    /**
     * Screen width in dp divided by 110, truncated. For example, 1080 px at density 3.0 is 360 dp,
     * and 360 / 110 = 3.27 gives 3 columns.
     */
    public static int calculateNoOfColumns(Context context) {

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        int noOfColumns = (int) (displayMetrics.widthPixels / displayMetrics.density/110);

        return noOfColumns;
    }





    /**
     * Shows the add item from the home menu and wires it to open the add dialog.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.home, menu);
        MenuItem add = menu.findItem(R.id.add);

        add.setVisible(true);



        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                AddMYTag();

                // Returning false leaves the click unconsumed, so it still goes on to
                // onOptionsItemSelected, where the default branch handles it.
                return false;
            }
        });


        return true;
    }

    /**
     * Builds a fresh dialog on each call: fonts are replaced across the inflated view, the
     * quantity TextView is final so the listeners can capture it, and the tags field is pointed at
     * this dialog's name field.
     */
    private void AddMYTag()
    {


        android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(
                this);
        View dialogView = getLayoutInflater().inflate(R.layout.add_my_item, null);
        //Dynamic Text replace
        ReplaceFont fontChanger = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        fontChanger.replaceFonts((ViewGroup)dialogView);

        TextView add_more=(TextView) dialogView.findViewById(R.id.add_more);
        TextView save=(TextView) dialogView.findViewById(R.id.save);

        TextView cancel=(TextView) dialogView.findViewById(R.id.cancel);



        ImageView  minusbutton=(ImageView) dialogView.findViewById(R.id.minusbutton);
        ImageView plusbutton=(ImageView) dialogView.findViewById(R.id.plusbutton);

        final  TextView qty=(TextView)dialogView.findViewById(R.id.qty);




        tags= (AutoCompleteTextView) dialogView.findViewById(R.id.tags);
        tags.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke sends its own request with the current text. Typing "box" sends
                // "b", "bo" and "box", and each response that arrives replaces the suggestion
                // adapter.
                GetSubCat(tags, tags.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


         // Both listeners edit the dialog's qty text; the validation below reads that same text.
         minusbutton.setOnClickListener(new MinusListener(qty));
        plusbutton.setOnClickListener(new PlusListener(qty));





        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Both checks must pass before a row is written. An empty name is refused;
                // matches("0") is a full-string regex, so only the exact text 0 is refused as a
                // quantity.
                if(tags.getText().toString().length() == 0){
                    Toast.makeText(Add_Item.this, "Enter Item Name", Toast.LENGTH_SHORT).show();
                }


                 else if (qty.getText().toString().matches("0")) {

                    Toast.makeText(Add_Item.this, "Enter Item Quantity", Toast.LENGTH_SHORT).show();


                }
                else {
                    // The values go in as bound arguments. Each save adds a new row, and an
                    // existing row with the same name is left as it is.
                    db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                            new Object[]{tags.getText().toString(), qty.getText().toString(), Item_Id});

                    // The list is reloaded while the dialog is still open, then the dialog closes.
                    ShowMyTagList();
                    dialogalert.dismiss();
                }
             }
        });


        // Same checks and insert as save, but the dialog stays open for another entry.
        add_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(tags.getText().toString().length() == 0){
                    Toast.makeText(Add_Item.this, "Enter Item Name", Toast.LENGTH_SHORT).show();
                }


                else if (qty.getText().toString().matches("0")) {

                    Toast.makeText(Add_Item.this, "Enter Item Quantity", Toast.LENGTH_SHORT).show();


                }
                else {
                    db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                            new Object[]{tags.getText().toString(), qty.getText().toString(), Item_Id});
                    // Clearing tags fires the text watcher, which sends one more suggestion
                    // request with an empty hint. The horizontal list is not reloaded here, so
                    // rows added this way appear only at the next ShowMyTagList call.
                    qty.setText("0");
                    tags.setText("");
                }


            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {

                         // Writes nothing; rows already inserted through add more stay stored.
                         dialogalert.dismiss();
                      }
                 });

                 alert.setView(dialogView);
                // Back press or a touch outside also closes the dialog without saving.
                alert.setCancelable(true);
                 dialogalert = alert.create();

                dialogalert.show();

                }

    /**
     * Raises the shown quantity by one. For example, "4" becomes 5. If the text does not parse,
     * count keeps its previous value, and that value plus one is shown.
     */
    class PlusListener implements View.OnClickListener
    {
        TextView txtCount;

        PlusListener(TextView txtCount)
        {
            this.txtCount = txtCount;
        }

        @Override
        public void onClick(View view)
        {

            String qtyc = String.valueOf(txtCount.getText());
             try {
                 count = Integer.parseInt(qtyc);
            } catch(NumberFormatException e) {
                e.printStackTrace();
            }

              count+=1;
                txtCount.setText("" + count);


        }

    }

    /**
     * Lowers the shown quantity by one, with 0 as the floor. For example, "1" becomes 0, and "0"
     * stays 0 because the branch is skipped.
     */
    class MinusListener implements View.OnClickListener
    {
        TextView txtCount;

        MinusListener(TextView txtCount)
        {

            this.txtCount = txtCount;
        }

         @Override
        public void onClick(View view)
        {



            String qtyc = String.valueOf(txtCount.getText());
            try {
                count = Integer.parseInt(qtyc);
            } catch(NumberFormatException e) {
                e.printStackTrace();
             }


            if(count>0)
            {
                count -= 1;
                txtCount.setText("" + count);
            }


        }

     }


    /**
     * Sends a POST with action item_list, the typed hint and language_id, and turns the reply into
     * suggestions. A new RequestQueue is created on every call.
     */
    public void GetSubCat(final AutoCompleteTextView tags, final String ffmyid){

          RequestQueue queue = Volley.newRequestQueue(Add_Item.this);

         StringRequest sr = new StringRequest(Request.Method.POST,"https://portal.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                 // An empty body only shows a toast, but control still falls through to the
                 // adapter step below.
                 if(response.equals("")){
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
                else{
                    try {
                            JSONObject jsonObject = new JSONObject(response);
                        // If statuscode is missing or the JSON is malformed, the JSONException is
                        // swallowed and the three lists keep their previous contents.
                        String success=jsonObject.getString("statuscode");

                        if(success.equals("1")){
                             JSONArray jsonarray = jsonObject.getJSONArray("item_lists");

                            SubArticle_User_Array = new ArrayList<>();
                            SubArticle_String_Array = new ArrayList<>();

                            fromlist = new ArrayList<>();


                            for (int i = 0; i < jsonarray.length(); i++) {
                                User worldpop=new User();
                                // optString returns an empty string for a missing key, so an entry
                                // without a name or id still adds a row.
                                worldpop.setName(jsonarray.getJSONObject(i).optString("name"));
                                 worldpop.setId(jsonarray.getJSONObject(i).optString("id"));
                                SubArticle_User_Array.add(worldpop);
                                SubArticle_String_Array.add(jsonarray.getJSONObject(i).optString("name"));
                                String fullname=jsonarray.getJSONObject(i).optString("name");
                                String id=jsonarray.getJSONObject(i).optString("id");

                               fromlist.add(new CountryItem(id,fullname));

                            }
                         }
                    } catch (JSONException e) {
                    }
                }

                   // Runs after every non-error response, using whatever fromlist holds at that
                   // moment, which is the previous response's list when this one was not a
                   // success.
                   try {
                        AutoCompleteCountryAdapter adapter = new AutoCompleteCountryAdapter(Add_Item.this, fromlist);
                        tags.setAdapter(adapter);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored, with no message; the field keeps its current
            // suggestions.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "item_list");
                params.put("hint", ffmyid);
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
        // 30 s timeout with 0 retries, so each keystroke's request is tried once.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);
        queue.add(sr);
    }

    /**
     * Binds the fetched articles. Each row shows a name and quantity, and its checkbox stores or
     * removes the matching itemlist row for Item_Id.
     */
    private class Saved_Item_List_Adapter extends RecyclerView.Adapter<Saved_Item_List_Adapter.MyViewHolder> {
        Context context;
        private ArrayList<User> moviesList;

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            public TextView name, qty;
            public ImageView minusbutton,plusbutton;
            public CheckBox check;

            public MyViewHolder(View view) {
                super(view);
                // Holders are never recycled, so each row keeps its own listeners and enabled
                // state.
                setIsRecyclable(false);

                //Dynamic Text replace
                ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
                fontChanger.replaceFonts((ViewGroup)view);

                name = (TextView) view.findViewById(R.id.name);
                qty = (TextView) view.findViewById(R.id.qty);
                minusbutton = (ImageView) view.findViewById(R.id.minusbutton);
                plusbutton = (ImageView) view.findViewById(R.id.plusbutton);
                check = (CheckBox) view.findViewById(R.id.check);

            }
        }


        public Saved_Item_List_Adapter(Context context, ArrayList<User> moviesList) {
            this.context = context;
            this.moviesList = moviesList;
        }

        @Override
        public Saved_Item_List_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.saved_item_adapter, parent, false);

            return new Saved_Item_List_Adapter.MyViewHolder(itemView);
        }

        private int selectedPosition = -1;
        User item;
        @Override
        public void onBindViewHolder(final Saved_Item_List_Adapter.MyViewHolder holder, final int position) {
            item = moviesList.get(position);
            holder.name.setText(Html.fromHtml(item.getName()));
            holder.qty.setText(Html.fromHtml(item.getId()));


            holder.plusbutton.setEnabled(false);
            holder.minusbutton.setEnabled(false);
            holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking looks up a row by name and Item_Id. If one is found, its ItemQty is
                    // set to the fetched Quantity; if not, a row is inserted with it. For example,
                    // checking "Chair" with Quantity "2" stores Chair with 2. The stored value
                    // comes from the fetched Quantity and not the qty text, so a changed count is
                    // not carried into a row written here.
                    if (isChecked) {
                         holder.plusbutton.setEnabled(true);
                        holder.minusbutton.setEnabled(true);

                        // Rows are matched on ItemName within this item's ItemID, so other items'
                        // rows with the same name keep their quantities.
                        Cursor cc = db.rawQuery("SELECT * FROM itemlist WHERE  ItemName=? AND ItemID=?", new String[]{moviesList.get(position).getName(), Item_Id});
                        if (cc != null) {
                            if (cc.moveToFirst()) {
                                if (cc.getString(cc.getColumnIndex("ItemName")) != "") {
                                    db.execSQL("update itemlist set ItemQty=? WHERE  ItemName=? AND ItemID=?",
                                            new Object[]{moviesList.get(position).getId(), moviesList.get(position).getName(), Item_Id});

                                } else {
                                    db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                                            new Object[]{moviesList.get(position).getName(), moviesList.get(position).getId(), Item_Id});


                                }
                            } else {
                                db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                                        new Object[]{moviesList.get(position).getName(), moviesList.get(position).getId(), Item_Id});


                            }

 }

                        ShowMyTagList();

                        // Any row's check sets this one flag, so checking one row lets plus and
                        // minus act on every row whose buttons are enabled.
                        checed="true";

                    }
                    else
                    {
                        holder.plusbutton.setEnabled(false);
                        holder.minusbutton.setEnabled(false);

                        // Unchecking deletes this item's stored rows with this name, and then
                        // reloads the horizontal list.
                        db.execSQL("DELETE FROM itemlist WHERE  ItemName=? AND ItemID=?", new Object[]{moviesList.get(position).getName(), Item_Id});
                        ShowMyTagList();
                        checed="false";
                     }
                 }
            });

            // Acts only while the shared flag is "true", then reloads the horizontal list so it
            // shows the new stored quantity.
            holder.plusbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(checed.equals("true"))
                    {
                        MyIncrement(position, moviesList.get(position),holder.qty);
                        ShowMyTagList();
                    }
                    else {
                        Toast.makeText(context, "Firstly checked items ", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Same gate and reload as plus, going through MyDecrement.
            holder.minusbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(checed.equals("true"))
                    {
                        MyDecrement(position, moviesList.get(position),holder.qty);
                        ShowMyTagList();
                    }
                    else {
                        Toast.makeText(context, "Firstly checked items ", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

        /**
         * Parses the shown quantity without a try block, adds one and shows it. For example, "2"
         * becomes 3, and the stored row for this name and Item_Id is updated to "3". If no row
         * exists, one is inserted with the fetched Quantity instead of the new count.
         */
        private void MyIncrement(int pos,User Data, TextView txtCount)
        {

            String qtyc = String.valueOf(txtCount.getText());
            int count = Integer.parseInt(qtyc);

            count+=1;
            txtCount.setText("" + count);




        if(count>0)
        {
            // IF NOT EXISTS leaves an existing table and its rows unchanged.
            db.execSQL("CREATE TABLE IF NOT EXISTS itemlist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "ItemName VARCHAR(50),ItemQty VARCHAR(50),ItemID VARCHAR(50));");
            Cursor cc = db.rawQuery("SELECT * FROM itemlist  WHERE  ItemName=? AND ItemID=?", new String[]{Data.getName(), Item_Id});
            if (cc != null) {
                if (cc.moveToFirst()) {
                    if (cc.getString(cc.getColumnIndex("ItemName")) != "") {
                        db.execSQL("update itemlist set ItemQty=? WHERE  ItemName=? AND ItemID=?",
                                new Object[]{String.valueOf(count), Data.getName(), Item_Id});

                    } else {
                        db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                                new Object[]{moviesList.get(pos).getName(), moviesList.get(pos).getId(), Item_Id});


                    }
                } else {
                    db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                            new Object[]{moviesList.get(pos).getName(), moviesList.get(pos).getId(), Item_Id});


                }

            }
        }


        }

        /**
         * Lowers the shown and stored quantity by one while it is above 0. For example, "3" shows
         * 2 and stores "2" on the row for this name and Item_Id; if no row is found, one is
         * inserted with the fetched Quantity.
         */
        private void MyDecrement(int pos,User Data, TextView txtCount)
        {

             String qtyc = String.valueOf(txtCount.getText());
            int count = Integer.parseInt(qtyc);
            // A shown 0 stays 0; 1 becomes 0.
            if(count>0)
            {
                count -= 1;
                txtCount.setText("" + count);
                db.execSQL("CREATE TABLE IF NOT EXISTS itemlist(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                        "ItemName VARCHAR(50),ItemQty VARCHAR(50),ItemID VARCHAR(50));");
                Cursor cc = db.rawQuery("SELECT * FROM itemlist  WHERE   ItemName=? AND ItemID=?", new String[]{Data.getName(), Item_Id});
                if (cc != null) {
                    if (cc.moveToFirst()) {
                        if (cc.getString(cc.getColumnIndex("ItemName")) != "") {
                            db.execSQL("update itemlist set ItemQty=? WHERE  ItemName=? AND ItemID=?",
                                    new Object[]{String.valueOf(count), Data.getName(), Item_Id});

                        } else {
                            db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                                    new Object[]{moviesList.get(pos).getName(), moviesList.get(pos).getId(), Item_Id});


                        }
                    } else {
                        db.execSQL("insert into itemlist (ItemName,ItemQty,ItemID) values(?,?,?) ",
                                new Object[]{moviesList.get(pos).getName(), moviesList.get(pos).getId(), Item_Id});


                    }

                }
            }




        }

        @Override
        public int getItemCount() {
            // A null list, left when the fetch did not succeed, counts as zero rows.
            return moviesList == null ? 0 : moviesList.size();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, so RecyclerView never gives one position's
            // holder to another.
            return position;
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }

        return flag;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(getApplicationContext(),BoxCameraInput.class);
        startActivity(intent);
    }

    /**
     * Shows the progress dialog, fetches the article list off the UI thread, then binds it to
     * save_articles_list and dismisses the dialog.
     */
    public class PlanOrder extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

              pDialog.show();

        }

        @Override
        protected Void doInBackground(Integer... param) {


            // On SDK levels above GINGERBREAD, sets a permit-all thread policy for the thread
            // running the fetch.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            // The stored agenda_no preference is appended as is as the AgendaNo query value.
            String pending_url="https://api.example/Saathi.svc/GetArticleListFromAgendaNo?AgendaNo="+UtilMethods.getPreferenceString(getApplicationContext(),"agenda_no");
            NewJSONParser jParser = new NewJSONParser();
            JSONObject jsonObject = jParser.getJSONFromUrl(pending_url);
            try {
                String success=jsonObject.getString("Success");
                // Only Success "1" builds the list. Each entry's Article becomes the name and its
                // Quantity becomes the id; for example, Article Chair with Quantity 2 gives a row
                // showing Chair and 2.
                if(success.equals("1")){

                    JSONArray jsonarray=jsonObject.getJSONArray("Response");

                    vehtype_array=new ArrayList<>();



                    for(int i=0;i<jsonarray.length();i++)
                    {
                        User user=new User();
                        String fullname=jsonarray.getJSONObject(i).optString("Article");
                        String id=jsonarray.getJSONObject(i).optString("Quantity");

                        user.setId(id);
                        user.setName(fullname);

                        vehtype_array.add(user);
                         Log.e("idid",id+"="+fullname);
                     }
                }
            } catch (JSONException e) {
                // On a JSON error, vehtype_array keeps whatever it held before.
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Add_Item.this);
            save_articles_list.setLayoutManager(mLayoutManager);
            Saved_Item_List_Adapter SaveTagAdapter = new Saved_Item_List_Adapter(getApplicationContext(),vehtype_array);
            save_articles_list.setAdapter(SaveTagAdapter);

            save_articles_list.setItemAnimator(new DefaultItemAnimator());
            save_articles_list.setNestedScrollingEnabled(false);

               pDialog.dismiss();



        }

    }

}
