/*
 * Holds the shared constants of the app: web-service endpoint strings, Google Maps web-service
 * base URLs, fragment tags with matching indexes, unit and travel-mode labels, and field-name
 * strings. The only logic is getUrl, which appends query parameters to one of two Places search
 * URLs. Every member except the context field is static, so callers read them without an instance.
 */
package com.prisalia.agarwalpackers.Utils;

import android.content.Context;
import android.location.Location;

public class Constants {
    // url's for get data......
    public static final String BASE_URL="https://www.api-host.example/index.php?Api/webservice";
    public static  final String SIGN_IN_URL="https://www.api-host.example/index.php?Api/webservicesignin.php";
    public static  final String CATTOGERY_LIST_URL="https://www.api-host.example/index.php?Api/webservicecat_list.php";
    public static  final String SEARCH_LIST_URL="https://www.api-host.example/index.php?Api/webservicesearch_list.php";
    public static  final String SUBMIT_ID_URL="https://www.api-host.example/index.php?Api/webservicesubmit_refid.php";
public static final boolean SHOW_ADVERTISEMENT = true;
//    Api Url
public static String testUrl="http://reports-host.example/androidreports/api_og.php";

    Context c;

    /**
     * Keeps the given context in c; none of the static members below need an instance.
     */
    public Constants(Context context) {
        this.c = context;
    }

    /**
     * Google Maps API URLs
     */
    public static final String FORMAT_URL_PHOTO = "https://maps.googleapis.com/maps/api/place/photo?";
    public static final String FORMAT_DIRECTION_URL = "https://maps.googleapis.com/maps/api/directions/json?";
    public static final String DETAIL_LOCATION_REF = "https://maps.googleapis.com/maps/api/place/details/json?";
    public static final String URL_TYPE_SEARCH = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?";
    public static final String URL_TEXT_SEARCH = "https://maps.googleapis.com/maps/api/place/textsearch/json?";
    public static final String URL_GETDISTANCE = "https://maps.googleapis.com/maps/api/distancematrix/json?";

    /**
     * Fragment Tag Starts
     */
    public static final String TAG_HOME = "TAG_HOME";
    public static final String TAG_MY_LOCATION = "TAG_LOCATION";
    public static final String TAG_FAVORITE = "TAG_FAVORITE";
    public static final String TAG_SETTINGS = "TAG_SETTINGS";
    public static final String TAG_LOGIN = "TAG_LOGIN";
    public static final String TAG_ABOUT = "TAG_ABOUT";
    /**
     * Fragment Tag Closed
     */

    /**
     * Transitional Fragment index
     */
    public static final int HOME_INDEX = 0;
    /**
     * The indexes 0 to 5 follow the same order as the fragment tags above: home, location,
     * favorites, settings, login, about.
     */
    public static final int MY_LOCATION_INDEX = 1;
    public static final int FAVORITES_INDEX = 2;
    public static final int SETTINGS_INDEX = 3;
    public static final int LOGIN_INDEX = 4;
    public static final int ABOUT_US_INDEX = 5;
    /**
     * Unit Types
     */
    public final static String UNIT_KILOMETTER = "Kilometers";
    public final static String UNIT_MILE = "Miles";

    public final static String DRIVING = "Driving";
    public final static String WALKING = "Walking ";

    /**
     * Lower-case forms of the two mode labels above.
     */
    public final static String TRAVEL_MODE_DRIVING = "driving";
    public final static String TRAVEL_MODE_WALKING = "walking";

    public static final String PIORITY_RATING = "prominence";
    public static final String PIORITY_DISTANCE = "distance";
    public static final String USER_NAME = "name";
    public static final String FRIST_NAME = "firstname";
    public static final String LAST_NAME = "lastname";
    public static final String USER_ADDRESS = "address";
    public static final String USER_EMAIL = "email";
    /**
     * The value uid is the same preference key that Agenda_Details reads as the session id.
     */
    public static final String USER_ID = "uid";
    public static final String USER_IMAEG_URL = "user_group";
    public static final String USER_GROUP = "user_group";
    public static final String JF_CONTACT_NUMBER = "mobile";


    public static final String URL_RATE_APP = "https://play.google.com/store/apps/details?id=com.nearmepro";
    /**
     * Static and mutable, so any class can read or replace it; nothing in this class assigns it,
     * so it starts as null.
     */
    public static Location LOC;


    /**
     * Picks the nearby-search URL only when type is exactly nearbysearch and sends searchtype as
     * type; any other type gives the text-search URL with searchtype sent as query. Arguments are
     * appended as is, without encoding, and string concatenation turns a null argument into the
     * text null. A null type throws NullPointerException. Example: ("nearbysearch", 12.5, 77.6,
     * "1000", true, "cafe", "en", key, "") gives the nearby-search base URL followed by
     * location=12.5,77.6&radius=1000&type=cafe&sensor=true&key=…&language=en&pagetoken= with an
     * empty token.
     */
    public static String getUrl(String type, double lat, double longi, String radious, boolean sensor, String searchtype, String lang, String gkey, String pagetoken) {
        String finalUrl;
        if (type.equals("nearbysearch")) {
            finalUrl = URL_TYPE_SEARCH + "location=" + lat + "," + longi + "&radius=" + radious + "&type=" + searchtype + "&sensor=" + sensor + "&key=" + gkey + "&language=" + lang + "&pagetoken=" + pagetoken;
        } else {
            finalUrl = URL_TEXT_SEARCH + "location=" + lat + "," + longi + "&radius=" + radious + "&query=" + searchtype + "&sensor=" + sensor + "&key=" + gkey + "&language=" + lang + "&pagetoken=" + pagetoken;
        }
        return finalUrl;
    }
}
