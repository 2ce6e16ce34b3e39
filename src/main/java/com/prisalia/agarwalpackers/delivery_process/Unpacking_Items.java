/*
 * Shows the items of one delivery consignment under three tabs (ALL, UNPACK, FILTER), with a
 * filter drawer, a search bar and a badge holding the total item count fetched from a web service.
 * The consignment number, agenda id, user id, language and an optional tab to reopen are read from
 * shared preferences when the screen is created. The drawer's radio buttons and checkbox do not
 * talk to the fragments directly: they write the "Sortby", "damage" and "missing" preferences, and
 * Search or Clear then rebuilds the pager with fresh fragment instances. Search text leaves the
 * activity as a local broadcast with action "custom-message" and extra "search_txt".
 */
package com.prisalia.agarwalpackers.delivery_process;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.fragment.All_Items;
import com.prisalia.agarwalpackers.fragment.Unpack_Items;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Holds no item data itself; item lists live in the fragments, and this activity only keeps widget
 * references, preference values and the header badge.
 */
public class Unpacking_Items extends AppCompatActivity {
    TabLayout tabLayout;
    String Gc_No, Agenda_Id, Sid;
    ViewPager viewPager;
    TextView search, clear;
    /**
     * Indexed by tab position; its length drives the loop in setupTabIcons and must match the
     * three fragments added in setupViewPager, or getTabAt returns null for the extra index.
     */
    String[] tabTitle = new String[]{"All", "UNPACK", "FILTER"};
    /**
     * Despite the name these are drawable ids, one per tab in the same order as tabTitle;
     * prepareTabView shows only the one at index 2.
     */
    int[] unreadCount = new int[]{R.drawable.delivery, R.drawable.unload, R.drawable.filter_icon};
    private DrawerLayout drawer;
    ImageView cancel;
    RadioButton sortByI, sortByL, damageZero, damageOne;
    CheckBox missing;
    String language_id;
    private NavigationView navigationView;
    String tab_value;
    int launchTarget;
    LinearLayout fliter_lay;
    ProgressDialog pDialog;
    LinearLayout gc_detail, pending, search_lay;
    TextView deliveri_c_address, gc_no, from, to;
    ImageBadgeView total_item;
    EditText search_txt;
    ImageView cancel_imag, search_items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpacking__items);
        // Values written by an earlier screen; any missing key is passed on as whatever
        // UtilMethods returns for an absent preference.
        Gc_No = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc");
        Agenda_Id = UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_agenda_id");
        Sid = UtilMethods.getPreferenceString(getApplicationContext(), "uid");
        language_id = UtilMethods.getPreferenceString(Unpacking_Items.this, "language_id");
        launchTarget = UtilMethods.getPreferenceInt(Unpacking_Items.this, "LAUNCH_TARGET");
        // A page index kept as text; it is consumed once further down and then reset to "".
        tab_value = UtilMethods.getPreferenceString(Unpacking_Items.this, "tab_value");

        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        // Must run after setContentView, because it walks the views already attached under the
        // content root.
        replaceFont.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        ActionBar actionBar = getSupportActionBar();
        SpannableString s = new SpannableString("Unpacking Items");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);

        // Created before GettingUnloadItems, which calls show() on it straight away.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        // The request is asynchronous and Volley delivers its callbacks on the main thread after
        // onCreate returns, so total_item, assigned further down, is set by the time the response
        // is handled.
        GettingUnloadItems(Sid, Agenda_Id);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        sortByI = (RadioButton) findViewById(R.id.i);
        sortByL = (RadioButton) findViewById(R.id.l);

        damageZero = (RadioButton) findViewById(R.id.ma);
        damageOne = (RadioButton) findViewById(R.id.mi);

        missing = (CheckBox) findViewById(R.id.missing);
        // Seeds the three filter preferences from the widgets' checked state at creation, so
        // values left over from an earlier visit are overwritten; with nothing checked each key
        // becomes "".
        if (sortByI.isChecked())
            UtilMethods.savePreference(getApplicationContext(), "Sortby", "i");
        else if (sortByL.isChecked())
            UtilMethods.savePreference(getApplicationContext(), "Sortby", "l");
        else
            UtilMethods.savePreference(getApplicationContext(), "Sortby", "");

        if (damageZero.isChecked())
            UtilMethods.savePreference(getApplicationContext(), "damage", "0");
        else if (damageOne.isChecked())
            UtilMethods.savePreference(getApplicationContext(), "damage", "1");
        else
            UtilMethods.savePreference(getApplicationContext(), "damage", "");

        if (missing.isChecked())
            UtilMethods.savePreference(getApplicationContext(), "missing", "1");
        else
            UtilMethods.savePreference(getApplicationContext(), "missing", "");

        // Checking writes the key and unchecking clears it to "", unless the other button of the
        // group took over. Each button only ever touches its own key: "Sortby", "damage" or
        // "missing".
        sortByI.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilMethods.savePreference(getApplicationContext(), "Sortby", "i");
                } else if (!sortByL.isChecked())
                    UtilMethods.savePreference(getApplicationContext(), "Sortby", "");
            }
        });

        sortByL.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilMethods.savePreference(getApplicationContext(), "Sortby", "l");
                } else if (!sortByI.isChecked())
                    UtilMethods.savePreference(getApplicationContext(), "Sortby", "");
            }
        });

        damageZero.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilMethods.savePreference(getApplicationContext(), "damage", "0");
                } else if (!damageOne.isChecked())
                    UtilMethods.savePreference(getApplicationContext(), "damage", "");
            }
        });

        damageOne.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilMethods.savePreference(getApplicationContext(), "damage", "1");
                } else if (!damageZero.isChecked())
                    UtilMethods.savePreference(getApplicationContext(), "damage", "");
            }
        });

        // Unlike the radio pairs, the checkbox has no partner, so unchecking always writes "".
        missing.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilMethods.savePreference(getApplicationContext(), "missing", "1");
                } else
                    UtilMethods.savePreference(getApplicationContext(), "missing", "");
            }
        });

        // With three pages, a limit of 3 keeps every fragment alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        // The adapter must be set before setupWithViewPager below, since the tabs are built from
        // the adapter's pages.
        setupViewPager(viewPager);
        search = (TextView) findViewById(R.id.search);
        clear = (TextView) findViewById(R.id.clear);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Chooses the start page from the drawer state: FILTER (2) when the drawer is open at the
        // right edge, otherwise ALL (0).
        if (drawer.isDrawerOpen(Gravity.END)) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }

        cancel = (ImageView) findViewById(R.id.cancel);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // One-shot request from another screen: e.g. "1" opens UNPACK, then the key is cleared so
        // the next launch falls back to the page chosen above. The text must parse as an int or
        // parseInt throws.
        if (!"".equals(tab_value)) {
            viewPager.setCurrentItem(Integer.parseInt(tab_value));
            UtilMethods.savePreference(getApplicationContext(), "tab_value", "");
        }
        // Rebuilds the tab strip from the adapter, which drops custom views, so setupTabIcons has
        // to run after this call.
        tabLayout.setupWithViewPager(viewPager);

        // Leaving the drawer moves back to ALL so the empty FILTER page is not left showing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                viewPager.setCurrentItem(0);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                // A new adapter makes the tab layout repopulate its tabs from it, which loses the
                // custom tab views, hence setupTabIcons again right after.
                setupViewPager(viewPager);
                try {
                    // getTabAt can return null if the tab count and tabTitle disagree; the catch
                    // keeps that from ending the click handler with a crash.
                    setupTabIcons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawers();
                // The preferences are reset first; the setChecked(false) calls below then fire the
                // listeners, which write "" again, so both paths end in the same state.
                UtilMethods.savePreference(getApplicationContext(), "missing", "");
                UtilMethods.savePreference(getApplicationContext(), "damage", "");
                UtilMethods.savePreference(getApplicationContext(), "Sortby", "");
                sortByL.setChecked(false);
                sortByI.setChecked(false);
                damageZero.setChecked(false);
                damageOne.setChecked(false);
                missing.setChecked(false);
                // Rebuilding after the reset recreates the fragments once the preferences are
                // empty.
                setupViewPager(viewPager);
                try {
                    setupTabIcons();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only selection opens the drawer; picking ALL or UNPACK afterwards does not close it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // the FILTER tab opens the filter drawer
                if (tab.getPosition() == 2) {
                    drawer.openDrawer(Gravity.END);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        try {
            setupTabIcons();
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pending = (LinearLayout) findViewById(R.id.pending);
        gc_detail = (LinearLayout) findViewById(R.id.gc_detail);
        fliter_lay = (LinearLayout) findViewById(R.id.fliter_lay);
        search_lay = (LinearLayout) findViewById(R.id.search_lay);
        search_txt = (EditText) findViewById(R.id.search_txt);
        cancel_imag = (ImageView) findViewById(R.id.cancel_imag);
        search_items = (ImageView) findViewById(R.id.search_items);

        // Tapping the filter area swaps the header (filter row, consignment details, pending row)
        // for the search bar; cancel_imag below restores it.
        fliter_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fliter_lay.setVisibility(View.GONE);
                gc_detail.setVisibility(View.GONE);
                pending.setVisibility(View.GONE);
                search_lay.setVisibility(View.VISIBLE);
            }
        });

        cancel_imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fliter_lay.setVisibility(View.VISIBLE);
                gc_detail.setVisibility(View.VISIBLE);
                pending.setVisibility(View.VISIBLE);
                search_lay.setVisibility(View.GONE);
            }
        });

        total_item = (ImageBadgeView) findViewById(R.id.total_item);
        gc_no = (TextView) findViewById(R.id.gc_no);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        // Header text comes from the same preferences as Gc_No; the label prefix is added here,
        // not stored.
        gc_no.setText("GC No. : " + UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_gc"));
        from.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_from"));
        to.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_to"));
        deliveri_c_address = (TextView) findViewById(R.id.deliveri_c_address);
        deliveri_c_address.setText(UtilMethods.getPreferenceString(getApplicationContext(), "deliveri_c_address"));

        // Only the consignment number gets the bold face; the rest of the layout keeps the regular
        // font applied earlier.
        gc_no.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Lato_Bold.ttf"));

        search_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit broadcasts the whole current text, including "" after the field is
                // cleared, to any receiver registered locally for "custom-message".
                Intent intent = new Intent("custom-message");
                intent.putExtra("search_txt", search_txt.getText().toString());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            }
        });
        search_items.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the same text as the watcher, so a receiver can be triggered again
                // without editing.
                Intent intent = new Intent("custom-message");
                intent.putExtra("search_txt", search_txt.getText().toString());
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * Posts a form with action "items_for_unloading" and fills the total-items badge from the
     * reply; statuscode "1" sets the badge from total_items, "2" shows statusmessage as a toast,
     * and any other code changes nothing on screen.
     */
    private void GettingUnloadItems(final String sid, final String agenda_Id) {

        // A new request queue is built on each call; this method is called once, from onCreate.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, "https://www.workforce.example/index.php?Api/webservice", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden before any branch, so the dialog goes away whether the body is empty,
                // successful or reports an error.
                pDialog.hide();
                if (response.equals("")) {
                    Toast.makeText(getApplicationContext(), "No Response! try again", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("gr8MSG", jsonObject.getString("statuscode"));
                        if (jsonObject.getString("statuscode").equals("1")) {
                            // getInt throws JSONException if total_items is missing or not
                            // numeric, which lands in the catch and leaves the badge unchanged.
                            total_item.setBadgeValue(jsonObject.getInt("total_items"));
                        } else if (jsonObject.getString("statuscode").equals("2")) {
                            Toast.makeText(Unpacking_Items.this, jsonObject.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only hide the dialog; the badge keeps its earlier
                // value.
                pDialog.hide();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("action", "items_for_unloading");
                params.put("agenda", agenda_Id);
                params.put("sid", sid);
                // String.valueOf turns a null language_id into the text "null" rather than
                // throwing.
                params.put("language_id", String.valueOf(language_id));
                Log.e("msg", params.toString());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Matches the form encoding Volley uses for the values returned by getParams.
                params.put("Content-Type", "application/x-www-form-urlencoded");

                return params;
            }
        };

        int socketTimeout = 30000;
        // 30 000 ms timeout with 0 retries: a single attempt, after which onErrorResponse runs.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        sr.setRetryPolicy(policy);

        queue.add(sr);
    }

    /**
     * Builds the custom view for one tab; e.g. pos 2 gives title "FILTER" with filter_icon
     * visible, while pos 0 and 1 hide their icon.
     */
    private View prepareTabView(int pos) {
        View view = getLayoutInflater().inflate(R.layout.custom_tab, null);

        ReplaceFont replaceFont = new ReplaceFont(this.getAssets(), "fonts/Lato_Regular.ttf");
        replaceFont.replaceFonts((ViewGroup) view);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        ImageView tv_count = (ImageView) view.findViewById(R.id.tv_count);
        tv_title.setText(tabTitle[pos]);
        tv_count.setImageResource(unreadCount[pos]);
        // Positions below 2 are ALL and UNPACK, so only FILTER shows an icon.
        if (pos < 2) {
            tv_count.setVisibility(View.GONE);
        } else {
            tv_count.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The order of addFrag calls fixes the page positions 0, 1 and 2 that tabTitle, unreadCount
     * and the tab listener rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        PackingViewPagerAdapter adapter = new PackingViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new All_Items(), "ALL");
        adapter.addFrag(new Unpack_Items(), "UNPACK");
        // A blank placeholder page; the filter controls live in the drawer, which opens when this
        // tab is selected.
        adapter.addFrag(new Fragment(), "FILTER");
        viewPager.setAdapter(adapter);
    }

    /**
     * The titles set here replace the adapter titles ("ALL" is shown as "All"), and this must run
     * after the tab layout has its tabs, i.e. after setupWithViewPager or an adapter change.
     */
    private void setupTabIcons() {
        for (int i = 0; i < tabTitle.length; i++) {
            tabLayout.getTabAt(i).setCustomView(prepareTabView(i));
        }
    }

    /**
     * The action-bar Up button goes through the same path as the device back button, and the event
     * counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }

    /**
     * super is not called, so instead of the default finish this starts the unloading-items
     * screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Unloading_Items.class);
        startActivity(intent);
    }

}
