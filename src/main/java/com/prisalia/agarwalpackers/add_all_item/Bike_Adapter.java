/*
 * Lists User items as rows where the user marks each one available (Yes) or not (No), sets a
 * quantity with plus and minus buttons and types a condition note. Each change is written at once
 * into the local SQLite table bikeList, keyed by CarId. onBindViewHolder wires every row's
 * listeners to InserCon, MyIncrement and MyDecrement. Each of these reads the count from the row's
 * counter text and updates or inserts the bikeList row for that CarId, through the single db
 * handle that Database() opens lazily. Checking Yes reveals the counter and presses plus, so a
 * newly accepted item is saved with quantity 1.
 */
package com.prisalia.agarwalpackers.add_all_item;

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
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;

public class Bike_Adapter extends RecyclerView.Adapter<Bike_Adapter.MyViewHolder> {

    Context context;
    /**
     * Null until the first call to Database(), then shared by every bind and every save.
     */
    SQLiteDatabase db=null;
    /**
     * Rewritten from the stored preference each time a view holder is created.
     */
    String language_id;
    private ArrayList<User> moviesList;

    /**
     * Holds the views of one car_for_view row and the text watcher currently attached to its
     * condition field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView acc;
        public LinearLayout  increse, decrese,add_min_lay;
        public TextView add_cart_text1;
        EditText condition;
        public LinearLayout  ava;
        CheckBox yes,no;
        /**
         * Remembered so the next bind can remove it; otherwise a recycled row would keep saving
         * under the item it showed before.
         */
        TextWatcher watcher;


        public MyViewHolder(View view) {
            super(view);
            ReplaceFont fontChanger = null;
            fontChanger = new ReplaceFont (context.getAssets(), "fonts/Lato_Regular.ttf");
            fontChanger.replaceFonts((ViewGroup) view);

            acc = (TextView) view.findViewById(R.id.acc);
            increse = (LinearLayout) view.findViewById(R.id.increse);
            decrese = (LinearLayout) view.findViewById(R.id.decrese);
            add_min_lay = (LinearLayout) view.findViewById(R.id.add_min_lay);
            add_cart_text1=(TextView)view.findViewById(R.id.add_cart_text1);
            condition=(EditText)view.findViewById(R.id.condition);
            ava=(LinearLayout)view.findViewById(R.id.ava) ;
            yes=(CheckBox)view.findViewById(R.id.yes) ;
            no=(CheckBox)view.findViewById(R.id.no) ;

            language_id = UtilMethods.getPreferenceString(context, "language_id");
            // Set after replaceFonts, which gives every view Lato Regular, so the name alone ends
            // up in Lato Medium.
            acc.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/Lato_Medium.ttf"));

        }
    }


    public Bike_Adapter(Context context, ArrayList<User> moviesList) {
        this.context=context;
        this.moviesList = moviesList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.car_for_view, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Overwritten on every bind; the listeners look the item up again by position instead of
     * reading this field.
     */
    User item;
    @Override
    public void onBindViewHolder( final MyViewHolder holder, final int position) {
        Database();
        item = moviesList.get(position);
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

        // The condition field stays disabled until Yes is checked.
        holder.condition.setEnabled(false);
        holder.yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Unchecking No here runs No's listener, which shows the Yes/No area and hides the
                // counter. The lines after it run later and set the final state: counter shown and
                // field enabled.
                if (holder.yes.isChecked()) {
                    holder. no.setChecked(false);
                    holder.ava.setVisibility(View.GONE);
                    holder.add_min_lay.setVisibility(View.VISIBLE);
                    // Runs MyIncrement through the plus button: a fresh row's counter goes from 0
                    // to 1 and a bikeList row with QTY 1 is stored.
                    holder.increse.performClick();
                    holder.condition.setEnabled(true);
                }else{
                    holder.ava.setVisibility(View.VISIBLE);
                    holder.add_min_lay.setVisibility(View.GONE);
                    holder.condition.setEnabled(false);

                }
            }
        });
        holder.no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (holder.no.isChecked()) {
                    holder. yes.setChecked(false);
                    holder.condition.setEnabled(false);
                    // The watcher is attached by now, so clearing the text runs InserCon, which
                    // stores the empty condition only if the count is above zero.
                    holder.condition.setText("");
                    holder.condition.setBackgroundResource(R.drawable.disable_cond);

                }else{

                    // Reached when No is unchecked, including when the Yes listener unchecks it.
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
                // The listeners are replaced on every bind, so position is the row this view was
                // last bound to.
                MyIncrement(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay );
            }
        });
        holder.decrese.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDecrement(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay);
            }
        });
        // Stored in the holder so the next bind can detach it before resetting the field.
        holder.condition.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit of the note, keystroke by keystroke, saves the whole condition text.
                InserCon(position,moviesList.get(position),holder.add_cart_text1,holder.yes,holder.no,holder.condition,holder.ava,holder.add_min_lay);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Saves the current count and condition without changing the count. Nothing is written while
     * the count is 0, so a note typed before any quantity is set is not stored. The same
     * select-then-update-or-insert step is repeated in MyIncrement and MyDecrement.
     */
    private void InserCon(int position, User Data, TextView txtCount,CheckBox Ava,CheckBox no,EditText condition, LinearLayout ava, LinearLayout add_min_lay) {
        String qtyc = String.valueOf(txtCount.getText());
        // The counter text is set only by this adapter, as a decimal number starting at "0".
        int count=Integer.parseInt(qtyc);

        txtCount.setText(String.valueOf(count));

        if (count > 0) {
            Database();

            // Looks for a stored row for this item; the first match is used.
            Cursor c = db.rawQuery("SELECT * FROM bikeList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c != null &&  c.moveToFirst()) {

                String Userid = c.getString(c.getColumnIndex("CarId"));

                if (Userid != "") {
                    db.execSQL("update bikeList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), String.valueOf(Data.getId())});
                } else {
                    db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

                }
            } else {
                // A new row takes the item id as both id and CarId, the item name as Accessory and
                // the Yes checkbox's label as Avalibilty.
                db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

            }
            c.close();
        }
    }

    /**
     * Adds one to the counter and saves it. For example, a counter showing "2" becomes 3, and the
     * existing row's QTY is set to "3" together with the current condition text.
     */
    private void MyIncrement(int position, User Data, TextView txtCount,CheckBox Ava,CheckBox no,EditText condition, LinearLayout ava, LinearLayout add_min_lay) {
        String qtyc = String.valueOf(txtCount.getText());
        int count=Integer.parseInt(qtyc);

        count++;
        txtCount.setText(String.valueOf(count));

        if (count > 0) {
            Database();

            Cursor c = db.rawQuery("SELECT * FROM bikeList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c != null &&  c.moveToFirst()) {

                String Userid = c.getString(c.getColumnIndex("CarId"));

                if (Userid != "") {
                    db.execSQL("update bikeList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), String.valueOf(Data.getId())});
                } else {
                    db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

                }
            } else {
                db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

            }
            c.close();
        }
    }

    /**
     * Takes one from the counter and saves it, even when the result is 0: the row's QTY becomes
     * "0" rather than the row being removed.
     */
    private void MyDecrement(int position, User Data, TextView txtCount, CheckBox Ava,CheckBox no,EditText condition, LinearLayout ava, LinearLayout add_min_lay) {
        String qtyc = String.valueOf(txtCount.getText());
        int count=Integer.parseInt(qtyc);

        if (count >= 0) {
            count--;
            if(count==0) {
                count = 0;
                // Going from 1 to 0 hides the counter again and shows the Yes/No area.
                add_min_lay.setVisibility(View.GONE);
                ava.setVisibility(View.VISIBLE);
                // Unchecking Yes runs its listener, which also disables the condition field.
                Ava.setChecked(false);
            }
            txtCount.setText(String.valueOf(count));
            Database();

            Cursor c = db.rawQuery("SELECT * FROM bikeList where CarId=?", new String[]{String.valueOf(Data.getId())});
            if (c != null &&  c.moveToFirst()) {

                String Userid = c.getString(c.getColumnIndex("CarId"));

                if (Userid != "") {
                    db.execSQL("update bikeList set QTY=?,Condition=? where CarId=?", new Object[]{String.valueOf(count), condition.getText().toString(), String.valueOf(Data.getId())});
                } else {
                    db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

                }
            } else {
                db.execSQL("insert into bikeList (id,CarId,Accessory,Avalibilty,QTY,Condition) values(?,?,?,?,?,?)", new Object[]{String.valueOf(Data.getId()), String.valueOf(Data.getId()), String.valueOf(Data.getName()), Ava.getText().toString(), txtCount.getText().toString(), condition.getText().toString()});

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
        // A null list shows no rows.
        return moviesList == null ? 0 : moviesList.size();
    }

    // opens the local database once and makes sure the bikeList table exists
    private void Database() {
        if (db != null) {
            return;
        }
        db = context.openOrCreateDatabase("VibhuDb", Context.MODE_PRIVATE, null);
        // Quantity and condition are stored as text. Inserts here give id explicitly, equal to
        // CarId, so the autoincrement value is not used by this adapter.
        db.execSQL("CREATE TABLE IF NOT EXISTS bikeList(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,CarId INTEGER,   Accessory VARCHAR(50),Avalibilty VARCHAR(50),QTY VARCHAR(50),Condition VARCHAR(50));");

    }
}
