/*
 * Builds a bare ListView in code and fills it from the help_category action at Constants.BASE_URL,
 * sent with the stored language_id. Category ids and names are collected in the same loop, so a
 * row's position indexes its id. Back leads to a new Help screen.
 */
package com.prisalia.agarwalpackers.help;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prisalia.agarwalpackers.Utils.Constants;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The categories of help documents; a tap keeps the category in "cat" and lists its documents.
 */
public class Help_Category extends AppCompatActivity {

    ListView cat_list;
    /**
     * Parallel to the adapter's names: ids.get(i) is the id of row i. It is filled by the single
     * request made in onCreate.
     */
    List<String> ids = new ArrayList<>();
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created in code, with no layout resource, and serves as the whole content
        // view.
        cat_list = new ListView(this);
        setContentView(cat_list);
        SpannableString s = new SpannableString("Help Category");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        cat_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches ids because names and ids were appended in the same loop
                // order.
                UtilMethods.savePreference(getApplicationContext(), "cat", ids.get(position));
                startActivity(new Intent(getApplicationContext(), Doc_PDF.class));
            }
        });
        Categories();
    }

    private void Categories() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "help_category");
        params.put("language_id", UtilMethods.getPreferenceString(getApplicationContext(), "language_id"));
        WebService.post(this, Constants.BASE_URL, params, pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Every element must have "id" and "name", or getString throws JSONException. For
                // example, [{"id":"3","name":"Packing"}] gives row 0 the label "Packing" and
                // ids[0] the value "3".
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ids.add(jsonArray.getJSONObject(i).getString("id"));
                    names.add(jsonArray.getJSONObject(i).getString("name"));
                }
                // The adapter is set only after both lists are full, so no row can be tapped
                // before its id exists.
                cat_list.setAdapter(new ArrayAdapter<>(Help_Category.this, android.R.layout.simple_list_item_1, names));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Recreates Help and finishes this screen, rather than returning to whatever lies beneath
        // it.
        startActivity(new Intent(getApplicationContext(), Help.class));
        finish();
    }
}
