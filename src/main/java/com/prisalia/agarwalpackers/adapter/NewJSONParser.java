package com.prisalia.agarwalpackers.adapter;

import android.util.Log;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the JSON reply of a GET; called off the main thread. Returns null when the request or
 * the parse fails.
 */
public class NewJSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(JSONParser.read((HttpURLConnection) new URL(url).openConnection()));
        } catch (Exception e) {
            Log.e("NewJSONParser", "request failed: " + url, e);
            return null;
        }
    }
}
