/*
 * Loads the logged-in user's delivery agendas from the web service once, in onCreate, and gives
 * the returned JSON array to the inner adapter. A progress dialog that cannot be cancelled stays
 * up from the request until its reply or error. The Details and Start buttons on each row both go
 * through open, which writes the tapped agenda's fields to preferences before starting the next
 * screen. Back always leads to Delivery_Home, whatever screen came before.
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agendas out for delivery. A tap on one keeps it in the "deliveri_" preferences every
 * delivery screen reads, then shows its details or starts its delivery with the verification.
 */
public class Delivery_pending extends AppCompatActivity {

    /**
     * Gets an adapter only when the reply's statuscode is "1"; otherwise it stays empty and
     * empty_lay is shown in its place.
     */
    RecyclerView delivery_list;
    View empty_lay;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelld__task);
        // Runs after setContentView, so the inflated text views exist when their fonts are
        // replaced.
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Delivery");
        // The span runs from 0 to the title's length, so the whole action bar title takes the
        // font.
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Both onResponse and onErrorResponse dismiss it, so the dialog closes on either outcome.
        pDialog.setCancelable(false);
        delivery_list = (RecyclerView) findViewById(R.id.start_list);
        delivery_list.setLayoutManager(new LinearLayoutManager(this));
        empty_lay = findViewById(R.id.empty_lay);

        // Sends the uid and language_id that are already in preferences, plus the fixed values
        // action "agenda_list" and type "delivery".
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "agenda_list");
        params.put("uid", UtilMethods.getPreferenceString(this, "uid"));
        params.put("type", "delivery");
        params.put("language_id", UtilMethods.getPreferenceString(this, "language_id"));
        pDialog.show();
        WebService.post(this, "https://api.example/index.php?Api/webservice", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any statuscode other than "1" shows the empty layout. A missing key or a
                    // reply that is not JSON throws JSONException instead, which shows only the
                    // toast.
                    if (jsonObject.getString("statuscode").equals("1")) {
                        delivery_list.setAdapter(new Delivery_Adapter(jsonObject.getJSONArray("agenda")));
                    } else {
                        empty_lay.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog, so neither the list nor the empty layout
                // changes.
                pDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starting Delivery_Home and then finishing means this screen does not stay on the back
        // stack.
        startActivity(new Intent(getApplicationContext(), Delivery_Home.class));
        finish();
    }

    /**
     * An inner class, not static, so it can call the activity's getAssets, getApplicationContext
     * and startActivity.
     */
    public class Delivery_Adapter extends RecyclerView.Adapter<Delivery_Adapter.MyViewHolder> {
        /**
         * The agenda objects from the reply; getItemCount returns this array's length.
         */
        JSONArray agendas;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView agenda, c_name, address, details, start;

            public MyViewHolder(View view) {
                super(view);
                // Fonts are replaced once for each new holder, not on every bind.
                new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) view);
                agenda = (TextView) view.findViewById(R.id.agenda);
                c_name = (TextView) view.findViewById(R.id.c_name);
                address = (TextView) view.findViewById(R.id.address);
                details = (TextView) view.findViewById(R.id.details);
                start = (TextView) view.findViewById(R.id.start);
            }
        }

        Delivery_Adapter(JSONArray agendas) {
            this.agendas = agendas;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_pending_list, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Declared final so both click listeners capture this row's agenda; each bind sets new
            // listeners, so a recycled holder opens its current row.
            final JSONObject item = agendas.optJSONObject(position);
            holder.agenda.setText(item.optString("agendano"));
            holder.c_name.setText(item.optString("customer_name"));
            // Shows the route as from and to joined by " - ": from "A" and to "B" give "A - B",
            // and missing keys give " - ".
            holder.address.setText(item.optString("from_location") + " - " + item.optString("to_location"));
            holder.details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item, Delivery_List_Details.class);
                }
            });
            holder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(item, StepDelivery.class);
                }
            });
        }

        /**
         * Writes seven preferences from the agenda and then starts the screen. Because optString
         * returns "" for a missing key, an absent gc_no replaces the earlier value with an empty
         * one.
         */
        private void open(JSONObject item, Class<?> screen) {
            Context context = getApplicationContext();
            UtilMethods.savePreference(context, "deliveri_agenda_id", item.optString("id"));
            UtilMethods.savePreference(context, "deliveri_agenda", item.optString("agendano"));
            UtilMethods.savePreference(context, "deliveri_gc", item.optString("gc_no"));
            UtilMethods.savePreference(context, "deliveri_from", item.optString("from_location"));
            UtilMethods.savePreference(context, "deliveri_to", item.optString("to_location"));
            UtilMethods.savePreference(context, "deliveri_c_address", item.optString("customer_address"));
            UtilMethods.savePreference(context, "deliveri_back", "yes");
            // Runs after all the saves, so the new screen reads the agenda that was tapped.
            startActivity(new Intent(context, screen));
        }

        @Override
        public int getItemCount() {
            return agendas.length();
        }
    }
}
