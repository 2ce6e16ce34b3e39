package com.prisalia.agarwalpackers.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to the web service, as every screen does: the reply's text goes to the
 * listener, a failure to the error listener. The request is sent once and waits 30 seconds.
 */
public class WebService {

    public static void post(Context context, String url, final Map<String, String> params,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        StringRequest sr = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Volley.newRequestQueue(context).add(sr);
    }

    /** What a screen does with a reply whose statuscode is "1". */
    public interface Success {
        void onSuccess(JSONObject reply) throws JSONException;
    }

    /**
     * Posts while the dialog shows; a reply with statuscode "1" goes to the screen, any other
     * shows its statusmessage.
     */
    public static void post(final Context context, String url, Map<String, String> params, final ProgressDialog dialog, final Success success) {
        dialog.show();
        post(context, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    JSONObject reply = new JSONObject(response);
                    if (reply.getString("statuscode").equals("1")) {
                        success.onSuccess(reply);
                    } else {
                        Toast.makeText(context, reply.getString("statusmessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(context, "No Response! try again", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        });
    }
}
