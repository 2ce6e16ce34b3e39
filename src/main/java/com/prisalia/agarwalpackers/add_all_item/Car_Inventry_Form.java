/*
 * Activity that fetches the accessory list for one vehicle type and shows it in a RecyclerView.
 * vehicleType, adapter and formScreen are package-private hooks that a subclass overrides to reuse
 * the screen, as Bike_Inventry_Form does for "bike". onCreate sets up the fonts, title, progress
 * dialog and Done button before sending the request. The success callback parses "result" into
 * User rows holding only id and name, then installs the adapter. Done and back both start the form
 * screen anew and finish this one.
 */
package com.prisalia.agarwalpackers.add_all_item;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;

import com.prisalia.agarwalpackers.R;
import com.prisalia.agarwalpackers.Utils.UtilMethods;
import com.prisalia.agarwalpackers.Utils.WebService;
import com.prisalia.agarwalpackers.adapter.Car_Adapter;
import com.prisalia.agarwalpackers.adapter.ReplaceFont;
import com.prisalia.agarwalpackers.adapter.TypefaceSpan;
import com.prisalia.agarwalpackers.adapter.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The car's accessories: each row, kept by Car_Adapter in the local carList table, says whether
 * the accessory is there, how many and in what condition. Done goes back to the car's form.
 */
public class Car_Inventry_Form extends AppCompatActivity {

    RecyclerView acc_list;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventry_form);
        // The font walk reaches only the inflated layout; rows the adapter adds later are not
        // touched by it.
        new ReplaceFont(getAssets(), "fonts/Lato_Regular.ttf").replaceFonts((ViewGroup) findViewById(android.R.id.content));
        SpannableString s = new SpannableString("Accessories");
        s.setSpan(new TypefaceSpan(this, "Lato_Regular.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait...");
        // Not cancelable, so the user cannot dismiss it while the list request runs; it is passed
        // to WebService.post together with the request.
        pDialog.setCancelable(false);
        acc_list = (RecyclerView) findViewById(R.id.acc_list);
        acc_list.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done and back share one exit path, onBackPressed.
                onBackPressed();
            }
        });
        AccessoryList();
    }

    String vehicleType() {
        return "car";
    }

    RecyclerView.Adapter adapter(ArrayList<User> list) {
        return new Car_Adapter(this, list);
    }

    Class<?> formScreen() {
        return CarCameraEdit.class;
    }

    private void AccessoryList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "accessory_list");
        // The type comes from the hook, so a subclass gets its own list from the same action, for
        // example "bike" instead of "car".
        params.put("type", vehicleType());
        // Read from preferences on every request, so a changed language applies the next time the
        // screen opens.
        params.put("language_id", UtilMethods.getPreferenceString(getApplicationContext(), "language_id"));
        WebService.post(this, "https://api.example/index.php?Api/webservice", params, pDialog, new WebService.Success() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // getJSONArray and getString throw JSONException when "result", "id" or "name" is
                // missing. onSuccess declares that exception, so a malformed reply stops before
                // any adapter is set.
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                ArrayList<User> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    User user = new User();
                    user.setId(jsonArray.getJSONObject(i).getString("id"));
                    user.setName(jsonArray.getJSONObject(i).getString("name"));
                    list.add(user);
                }
                // The adapter is created only once the reply arrives; until then the list has no
                // adapter and shows nothing.
                acc_list.setAdapter(adapter(list));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Starts the form screen as a new activity and finishes this one, instead of popping back
        // to an existing instance.
        startActivity(new Intent(getApplicationContext(), formScreen()));
        finish();
    }
}
