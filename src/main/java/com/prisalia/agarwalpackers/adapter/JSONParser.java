/*
 * Sends a form-encoded POST and turns the reply body into a JSONObject. read is package-visible so
 * NewJSONParser can reuse the same body reader for its GET. Any exception along the way, whether
 * network, encoding or parse, is logged with the URL and becomes a null return, so callers must
 * check for null.
 */
package com.prisalia.agarwalpackers.adapter;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts form fields to a URL and reads the JSON reply; called off the main thread. Returns null
 * when the request or the parse fails.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Joins name=value pairs with '&' and percent-encodes each side as UTF-8. A null value
            // is sent empty: for example [(a, "x y"), (b, null)] gives "a=x+y&b=".
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            // setDoOutput must be set before getOutputStream. The body is written and closed
            // before the reply is read.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            return new JSONObject(read(connection));
        } catch (Exception e) {
            Log.e("JSONParser", "request failed: " + url, e);
            return null;
        }
    }

    /**
     * Reads the whole body in 8 KB chunks and decodes it as UTF-8. An error status makes
     * getInputStream throw an IOException, which both parsers turn into a null result.
     */
    static String read(HttpURLConnection connection) throws java.io.IOException {
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at the end of the stream, so the loop stops on any count that is not
        // positive.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
