/*
 * Lists the accessories of one unit, whose id is read from the "unitid" preference, and saves what
 * is entered in each row to the local SQLite table carList. Each row has yes and no check boxes, a
 * quantity counter with plus and minus buttons, and a condition field. When a row is bound, its
 * holder is reset and then restored from the table row matching this unit and the accessory id.
 * Checking yes shows the counter and presses plus. Each count change or condition edit passes
 * through MyIncrement, MyDecrement or InserCon, which update or insert the table row. Database()
 * opens the database lazily and is called before every query, so the shared db field is set before
 * use.
 */
package com.prisalia.agarwalpackers.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;

import java.util.ArrayList;

/**
 * Rows are keyed by accessory id in CarId; ItemID holds the unit id.
 */
public class Car_Adapter extends RecyclerView.Adapter<Car_Adapter.MyViewHolder> {

    private ArrayList<User> moviesList;
    Context context;
    User item;
    /**
     * carid is shared by all rows and is set again each time a holder is created.
     */
    String language_id,carid;
    /**
     * Null until Database() first runs; after that, the same handle is used for every query.
     */
    SQLiteDatabase db=null;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView acc,add_cart_text1;
        public LinearLayout increse,decrese,add_min_lay;
        EditText condition;
        public LinearLayout ava;
        CheckBox yes,no;
        TextWatcher watcher;
        public MyViewHolder(View view) {
            super(view);

            ReplaceFont fontChanger = new ReplaceFont(context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup)view);

            acc = (TextView) view.findViewById(R.id.acc);
            increse = (LinearLayout) view.findViewById(R.id.increse);
            decrese = (LinearLayout) view.findViewById(R.id.decrese);
            add_min_lay = (LinearLayout) view.findViewById(R.id.add_min_lay);
            add_cart_text1 = (TextView) view.findViewById(R.id.add_cart_text1);
            condition = (EditText) view.findViewById(R.id.condition);
            ava = (LinearLayout) view.findViewById(R.id.ava);
            yes = (CheckBox) view.findViewById(R.id.yes);
            no = (CheckBox) view.findViewById(R.id.no);

            language_id= UtilMethods.getPreferenceString(context,"language_id");
            acc.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/Lato_Medium.ttf"));

            // Read on each holder creation, so a change to the preference takes effect only for
            // holders created after it.
            carid = UtilMethods.getPreferenceString(context, "unitid");
        }
    }

    public Car_Adapter(Context context, ArrayList<User> moviesList) {
        this.context=context;
        this.moviesList = moviesList;
    }

    @Override
    public Car_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_for_view, parent, false);

        return new Car_Adapter.MyViewHolder(itemView);
    }
    @Override
    public void onBindViewHolder(final Car_Adapter.MyViewHolder holder, final int position) {
        // Opens the database and makes sure the table exists, on the first bind.
        Database();
        item = moviesList.get(position);
        holder.condition.setEnabled(false);
        holder.acc.setText(Html.fromHtml(item.getName()));
        // A recycled holder starts again as a new one: its old listeners and watcher are removed
        // before anything is reset, so they save nothing for another row.
        holder.condition.removeTextChangedListener(holder.watcher);
        holder.yes.setOnCheckedChangeListener(null);
        holder.no.setOnCheckedChangeListener(null);
        holder.yes.setChecked(false);
        holder.no.setChecked(false);
        holder.add_cart_text1.setText("0");
        holder.condition.setText("");
        holder.ava.setVisibility(View.VISIBLE);
        holder.add_min_lay.setVisibility(View.GONE);

        // The row of this accessory for the unit, if one is saved.
        Cursor c=db.rawQuery("SELECT * FROM carList where ItemID=? and CarId=?", new String[]{String.valueOf(carid), item.getId()});
        if (c!=null){
            if  (c.moveToFirst()) {
                do {
                    String qua = c.getString(c.getColumnIndex("QTY"));
                    String Condition = c.getString(c.getColumnIndex("Condition"));
                    holder.add_cart_text1.setText(qua);
                    holder.condition.setText(Condition);
                    // A saved quantity of "0" leaves the row unchecked. Any other value, such as
                    // "2", checks yes and shows that number.
                    if (!qua.equals("0")){
                        // performClick toggles the box and runs whatever listener is attached at
                        // that moment. There is none yet, because the listeners are removed above
                        // and set below.
                        holder.yes.performClick();
                    }
                } while (c.moveToNext());
            }
        }

        // Checking yes clears no first, so the no listener's layout changes run before the ones
        // below and are overridden by them. Pressing plus then adds one to the count and saves it;
        // a count of 0 becomes 1.
        holder.yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.yes.isChecked()){
                    holder.no.setChecked(false);
                    holder.ava.setVisibility(View.GONE);
                    holder.add_min_lay.setVisibility(View.VISIBLE);
                    holder.increse.performClick();
                    holder.condition.setEnabled(true);
                }else {
                    holder.ava.setVisibility(View.VISIBLE);
                    holder.add_min_lay.setVisibility(View.GONE);
                    holder.condition.setEnabled(false);
                }

            }
        });

        // Checking no clears yes, which hides the counter through the yes listener. Clearing the
        // condition then fires the watcher, which saves an empty condition while the count is
        // above 0; the count itself is not reset here.
        holder.no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (holder.no.isChecked()){
                    holder.yes.setChecked(false);
                    holder.condition.setEnabled(false);
                    holder.condition.setText("");
                    holder.condition.setBackgroundResource(R.drawable.disable_cond);
                }else {
                    holder.ava.setVisibility(View.VISIBLE);
                    holder.add_min_lay.setVisibility(View.GONE);
                    holder.condition.setEnabled(true);
                    holder.condition.setBackgroundResource(R.drawable.gray_back);
                }

            }
        });

        holder.increse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyIncrement(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay);
            }
        });
        holder.decrese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDecrement(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay);
            }
        });

        // The watcher is kept on the holder so the next bind can remove exactly this instance.
        holder.condition.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, so each keystroke triggers a write of the
                // condition for this accessory.
                InserCon(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Saves the typed condition together with the current count, but only while the count is above
     * 0. Text typed before any quantity is chosen is not stored.
     */
    private void InserCon(int position, User Data, TextView txtCount, CheckBox Ava,CheckBox no,EditText condition,LinearLayout ava,LinearLayout add_min_lay){
        //Read the count text and convert to int
        String qtyc= String.valueOf(txtCount.getText());
        // The counter text is always set by this adapter to a whole number, so parseInt has digits
        // to read.
        int count =Integer.parseInt(qtyc);
        //set the value back to the count text
        txtCount.setText(""+count);
        if (count>0) {
            Database();
            // Looks up by CarId alone; the unit id in carid is written only when a new row is
            // inserted.
            Cursor c=db.rawQuery("SELECT * FROM carList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c!=null ) {
                if  (c.moveToFirst()) {
                    if(c.getString(c.getColumnIndex("CarId"))!="") {
                        //Update Record
                        db.execSQL("update carList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), Data.getId()});
                    }
                    else {
                        // The accessory id is used for both id and CarId. Avalibilty takes the yes
                        // box's text, and QTY takes the counter text.
                        db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                    }
                }else {

                    //Insert Record
                    db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                }
            }else {

                //Insert Record
                db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
            }
            c.close();
        }
    }
    /**
     * Adds one to the counter and saves it. For example, "0" becomes 1 and, with no table row for
     * this accessory, a row is inserted with QTY "1". If the row exists, only QTY and Condition
     * are updated.
     */
    private void MyIncrement(int position, User Data, TextView txtCount, CheckBox Ava,CheckBox no,EditText condition,LinearLayout ava,LinearLayout add_min_lay){
        //Read the count text and convert to int and increase the value by 1
        String qtyc= String.valueOf(txtCount.getText());
        int count =Integer.parseInt(qtyc);
        count++;

        //set the updated value to the count text
        txtCount.setText(""+count);
        // The count is at least 1 here whenever the counter held a value of 0 or more.
        if (count>0) {
            Database();
            Cursor c=db.rawQuery("SELECT * FROM carList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c!=null ) {
                if  (c.moveToFirst()) {
                    if(c.getString(c.getColumnIndex("CarId"))!="") {
                        //Update Record
                        db.execSQL("update carList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), Data.getId()});
                    }
                    else {
                        db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                    }
                }else {

                    //Insert Record
                    db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                }
            }else {

                //Insert Record
                db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
            }
            c.close();
        }
    }
    /**
     * Subtracts one and saves the new count. For example, 2 becomes 1 and the counter stays open.
     * 1 becomes 0, which hides the counter, shows the yes/no layout and unchecks yes. That runs
     * the yes listener's unchecked branch, and the row is then updated with QTY "0".
     */
    private void MyDecrement(int position, User Data, TextView txtCount, CheckBox Ava,CheckBox no,EditText condition,LinearLayout ava,LinearLayout add_min_lay) {

        //Read the count text and convert to int and decrease the value by 1
        String qtyc = String.valueOf(txtCount.getText());
        int count = Integer.parseInt(qtyc);

        if (count >= 0) {
            //decrease the count by 1
            count -= 1;
            if (count == 0){
                // Reaching 0 switches the row back to the yes/no choice before the count is saved.
                count = 0;
                add_min_lay.setVisibility(View.GONE);
                ava.setVisibility(View.VISIBLE);
                Ava.setChecked(false);
            }
            //set the updated value to the count text
            txtCount.setText("" + count);
            Database();
            Cursor c=db.rawQuery("SELECT * FROM carList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c!=null ) {
                if  (c.moveToFirst()) {
                    if(c.getString(c.getColumnIndex("CarId"))!="") {
                        //Update Record
                        db.execSQL("update carList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), Data.getId()});
                    }
                    else {
                        db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                    }
                }else {

                    //Insert Record
                    db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
                }
            }else {

                //Insert Record
                db.execSQL("insert into carList (id,CarId,Accessory,Avalibilty,QTY,Condition,ItemID) values(?,?,?,?,?,?,?)", new Object[]{Data.getId(), Data.getId(), Data.getName(), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString(), carid});
            }
            c.close();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return moviesList == null ? 0 : moviesList.size();
    }

    /**
     * Opens the app-private database once and creates carList if it is missing; later calls return
     * at once because db is already set.
     */
    private void Database(){
        if (db != null) {
            return;
        }
        db=context.openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
        // QTY and Condition are stored as text, so the counter is parsed from the screen, not from
        // the database, before any arithmetic.
        db.execSQL("CREATE TABLE IF NOT EXISTS carList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,"
                + "   Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50),Condition VARCHAR(50),ItemID VARCHAR(50));");
    }
}
