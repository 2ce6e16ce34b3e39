// The backend stand-in's actions (see Backend): one static method per action the app posts, named
// as the action, reading and changing the stand-in's state.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;
import static backend.Backend.refused;

public class Actions {

    // ---------------------------------------------------------------- agendas

    /** The statuses each list type of agenda_list shows. */
    static List<String> statuses(String type) {
        switch (type) {
            case "pending": return Arrays.asList("pending", "started");
            case "running": return Arrays.asList("running", "stopped");
            case "completed": return Arrays.asList("completed", "delivered");
            case "cancel": return Arrays.asList("cancel");
            case "delivery": return Arrays.asList("out_for_delivery", "delivery_started");
            default: return Arrays.asList();
        }
    }

    static JSONArray agendas(Backend b, String uid, List<String> statuses) throws JSONException {
        JSONArray all = b.db.getJSONArray("agendas");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("uid").equals(uid) && statuses.contains(a.getString("status"))) {
                list.put(a);
            }
        }
        return list;
    }

    public static Object agenda_list(Backend b, Map<String, String> p) throws JSONException {
        JSONArray list = agendas(b, p.get("uid"), statuses(p.get("type") == null ? "" : p.get("type")));
        return list.length() == 0 ? refused("No agenda found") : ok().put("agenda", list);
    }

    public static Object agenda_completed(Backend b, Map<String, String> p) throws JSONException {
        JSONArray list = agendas(b, p.get("uid"), statuses("completed"));
        return list.length() == 0 ? refused("No agenda found") : ok().put("completed", list);
    }

    /** An agenda of the supervisor ("sid"/"uid") by its id ("agenda", "agenda_id" or "aid"). */
    static JSONObject agendaOf(Backend b, Map<String, String> p) throws JSONException {
        String id = p.get("agenda") != null ? p.get("agenda") : p.get("agenda_id") != null ? p.get("agenda_id") : p.get("aid");
        return id == null ? null : b.agenda(id.trim());
    }

    public static Object check_distance(Backend b, Map<String, String> p) throws JSONException {
        return agendaOf(b, p) == null ? refused("Agenda not found") : ok();
    }

    /** Starting work sends the customer an OTP; the agenda waits for it. */
    public static Object start_work(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !statuses("pending").contains(a.getString("status"))) {
            return refused("This agenda can't be started");
        }
        a.put("status", "started");
        return ok().put("otp", b.makeOtp("customer" + a.getString("id"))).put("statusmessage", "OTP sent to the customer");
    }

    public static Object start_work_otp_verify(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !a.getString("status").equals("started")
                || !p.get("otp").trim().equals(b.otps.get("customer" + a.getString("id")))) {
            return refused("OTP invalid! Enter a valid OTP");
        }
        a.put("status", "running");
        return ok().put("statusmessage", "Work started");
    }

    public static Object reject_job(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !statuses("pending").contains(a.getString("status"))) {
            return refused("This agenda can't be rejected");
        }
        a.put("status", "cancel");
        return ok().put("statusmessage", "Agenda rejected");
    }

    // ---------------------------------------------------------------- notifications

    public static Object notification_list(Backend b, Map<String, String> p) throws JSONException {
        JSONArray all = b.db.getJSONArray("notifications");
        JSONArray unread = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("uid").equals(p.get("uid")) && !n.getBoolean("read")) {
                unread.put(new JSONObject().put("id", n.getString("id")).put("title", n.getString("title"))
                        .put("description", n.getString("description")).put("img", Backend.url(n.getString("img"))));
            }
        }
        return unread.length() == 0 ? refused("No new notification") : ok().put("result", unread);
    }

    public static Object read_notification(Backend b, Map<String, String> p) throws JSONException {
        JSONArray all = b.db.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONObject n = all.getJSONObject(i);
            if (n.getString("id").equals(p.get("notification_id")) && n.getString("uid").equals(p.get("uid"))) {
                n.put("read", true);
                return ok();
            }
        }
        return refused("Notification not found");
    }

    // ---------------------------------------------------------------- GET endpoints

    static Object articlesOfAgenda(Backend b, String agendaNo) throws JSONException {
        return new JSONObject().put("Success", "0").put("Message", "Not served yet");
    }

    static Object agendaValidate(Backend b, String agendaNo) throws JSONException {
        return new JSONObject().put("Success", "0").put("Message", "Not served yet");
    }

    static Object packingRecord(Backend b, String agendaNo) throws JSONException {
        return new JSONObject().put("success", "0").put("message", "Not served yet");
    }

    static Object paymentStatus(Backend b, String cfr) throws JSONException {
        return new JSONObject().put("Response", new JSONArray());
    }

    static Object moneyReceipts(Backend b, String agendaNo) throws JSONException {
        return refused("No money receipt");
    }
}
