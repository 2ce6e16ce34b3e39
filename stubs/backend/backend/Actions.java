// The backend stand-in's actions (see Backend): one static method per action the app posts, named
// as the action, reading and changing the stand-in's state.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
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

    // ---------------------------------------------------------------- packing: the agenda's work

    /** The agenda's items of one kind (unit, box, car, bike); only saved ones unless all is set. */
    static JSONArray items(Backend b, String agendaId, String type, boolean all) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray items = b.db.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("agenda").equals(agendaId) && (type == null || item.getString("type").equals(type))
                    && (all || !item.optBoolean("draft"))) {
                found.put(item);
            }
        }
        return found;
    }

    static JSONObject item(Backend b, String id) throws JSONException {
        JSONArray items = b.db.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    static void log(JSONObject agenda, String status) throws JSONException {
        if (!agenda.has("log")) {
            agenda.put("log", new JSONArray());
        }
        agenda.getJSONArray("log").put(new JSONObject().put("agenda_status", status)
                .put("updated_datetime", new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm").format(new java.util.Date())));
    }

    public static Object total_items(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null) {
            return refused("Agenda not found");
        }
        int units = items(b, a.getString("id"), "unit", false).length(), box = items(b, a.getString("id"), "box", false).length();
        int car = items(b, a.getString("id"), "car", false).length(), bike = items(b, a.getString("id"), "bike", false).length();
        return ok().put("total", String.valueOf(units + box + car + bike)).put("units", String.valueOf(units)).put("box", String.valueOf(box))
                .put("car", String.valueOf(car)).put("bike", String.valueOf(bike)).put("status", a.getString("status"));
    }

    public static Object work_log_list(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        return a == null || !a.has("log") ? refused("No work log") : ok().put("result_data", a.getJSONArray("log"));
    }

    /** Stopping or restarting work asks for a PIN, sent to the supervisor. */
    static Object workOtp(Backend b, Map<String, String> p, String from) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !a.getString("status").equals(from)) {
            return refused("The work is not " + from);
        }
        return ok().put("otp", b.makeOtp("work" + a.getString("id"))).put("statusmessage", "OTP sent");
    }

    static Object verifyWorkOtp(Backend b, Map<String, String> p, String from, String to) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !a.getString("status").equals(from)) {
            return refused("The work is not " + from);
        }
        if (!p.get("otp").equals(b.otps.get("work" + a.getString("id")))) {
            return refused("OTP invalid! Enter a valid OTP");
        }
        a.put("status", to);
        log(a, to);
        return ok().put("status", to);
    }

    public static Object stop_work_otp(Backend b, Map<String, String> p) throws JSONException {
        return workOtp(b, p, "running");
    }

    public static Object stop_work_otp_verify(Backend b, Map<String, String> p) throws JSONException {
        return verifyWorkOtp(b, p, "running", "stopped");
    }

    public static Object restart_work(Backend b, Map<String, String> p) throws JSONException {
        return workOtp(b, p, "stopped");
    }

    public static Object restart_work_otp_verify(Backend b, Map<String, String> p) throws JSONException {
        return verifyWorkOtp(b, p, "stopped", "running");
    }

    // ---------------------------------------------------------------- packing: units, boxes, cars, bikes

    /** Without its data an add makes a new item and gives its id; with it, the item is saved. */
    static Object add(Backend b, Map<String, String> p, String type, String dataKey, String idKey) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null) {
            return refused("Agenda not found");
        }
        if (p.get(dataKey) == null) {
            String id = b.newId();
            b.db.getJSONArray("items").put(new JSONObject().put("agenda", a.getString("id")).put("type", type).put("id", id)
                    .put("draft", true).put("tags", new JSONArray()).put("packers", new JSONArray()).put("images", new JSONArray()));
            return ok().put(idKey, id);
        }
        JSONObject item = item(b, p.get(idKey.equals("boxid") ? "unitid" : idKey));
        if (item == null || !item.getString("agenda").equals(a.getString("id"))) {
            return refused("Item not found");
        }
        JSONArray data = new JSONArray(p.get(dataKey));
        JSONObject fields = data.getJSONObject(data.length() - 1);
        for (java.util.Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
            String key = keys.next();
            item.put(key, fields.get(key));
        }
        if (type.equals("box")) {
            item.put("box_items", data.optJSONArray(2) == null ? new JSONArray() : data.getJSONArray(2));
        }
        if (type.equals("car") || type.equals("bike")) {
            JSONArray accessories = new JSONArray();
            JSONArray rows = data.optJSONArray(1);
            for (int i = 0; rows != null && i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                accessories.put(new JSONObject().put("CarId", row.optString("CarId")).put("Accessory", row.optString("Accessory"))
                        .put("QTY", row.optString("QTY")).put("Condition", row.optString("Condition")));
            }
            item.put("accessory_data", accessories);
        }
        item.remove("draft");
        return ok().put("statusmessage", "Saved");
    }

    public static Object add_units(Backend b, Map<String, String> p) throws JSONException {
        return add(b, p, "unit", "units_data", "unitid");
    }

    public static Object add_box(Backend b, Map<String, String> p) throws JSONException {
        return add(b, p, "box", "box_data", "boxid");
    }

    public static Object add_car(Backend b, Map<String, String> p) throws JSONException {
        return add(b, p, "car", "car_data", "carid");
    }

    public static Object add_bike(Backend b, Map<String, String> p) throws JSONException {
        return add(b, p, "bike", "bike_data", "bikeid");
    }

    static String names(Backend b, JSONObject item, String list, String catalog) throws JSONException {
        StringBuilder names = new StringBuilder();
        JSONArray ids = item.getJSONArray(list);
        for (int i = 0; i < ids.length(); i++) {
            names.append(i == 0 ? "" : ", ").append(b.db.getJSONArray(catalog).getString(ids.getInt(i)));
        }
        return names.toString();
    }

    static String firstImage(JSONObject item) throws JSONException {
        JSONArray images = item.getJSONArray("images");
        return images.length() == 0 ? Backend.url("article.png") : images.getJSONObject(0).getString("img");
    }

    /** A saved item as the lists and the edit screens read it. */
    static JSONObject row(Backend b, JSONObject item) throws JSONException {
        JSONObject row = new JSONObject(item.toString());
        row.put("Tagname", names(b, item, "tags", "tags")).put("Taglist", names(b, item, "tags", "tags"))
                .put("PackerName", names(b, item, "packers", "packers")).put("img", firstImage(item))
                .put("MainComment", item.optString("MainComment", item.optString("comment")))
                .put("late_immediate", item.optString("UnpackName", "Later"))
                .put("article_id", item.optString("article_id")).put("PackId", item.optString("PackId"))
                .put("PackQR", item.optString("PackQR")).put("SerialQR", item.optString("SerialQR"));
        for (String key : new String[]{"UnitName", "SubUnitName", "UnitValue", "article_no", "BoxType", "BoxSize", "TotalItem",
                "BarCode", "RegnNo", "Model", "Color", "PolicyNo", "CompanyName", "CarPrice", "BikePrice", "MeterReading",
                "CarName", "CarType", "BikeName", "BikeType", "ReadingImage", "ReadingComment", "TankImage", "TankComment"}) {
            row.put(key, item.optString(key));
        }
        row.put("accessory_data", item.optJSONArray("accessory_data") == null ? new JSONArray() : item.getJSONArray("accessory_data"));
        return row;
    }

    static Object list(Backend b, Map<String, String> p, String type, String key) throws JSONException {
        JSONObject a = agendaOf(b, p);
        JSONArray rows = new JSONArray();
        JSONArray items = a == null ? new JSONArray() : items(b, a.getString("id"), type, false);
        for (int i = 0; i < items.length(); i++) {
            rows.put(row(b, items.getJSONObject(i)));
        }
        return rows.length() == 0 ? refused("No item added") : ok().put(key, rows);
    }

    public static Object unit_list(Backend b, Map<String, String> p) throws JSONException {
        return list(b, p, "unit", "units_data");
    }

    public static Object box_list(Backend b, Map<String, String> p) throws JSONException {
        return list(b, p, "box", "boxs_data");
    }

    public static Object car_list(Backend b, Map<String, String> p) throws JSONException {
        return list(b, p, "car", "car_data");
    }

    public static Object bike_list(Backend b, Map<String, String> p) throws JSONException {
        return list(b, p, "bike", "bike_data");
    }

    public static Object delete_items(Backend b, Map<String, String> p) throws JSONException {
        JSONArray items = b.db.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString("id").equals(p.get("item_id")) && item.getString("agenda").equals(p.get("agenda"))) {
                items.remove(i);
                return ok().put("statusmessage", "Item deleted");
            }
        }
        return refused("Item not found");
    }

    /** The saved item for its edit screen; an item not saved yet answers the literal null. */
    public static Object edit_items_info(Backend b, Map<String, String> p) throws JSONException {
        JSONObject item = item(b, p.get("item_id"));
        if (item == null || item.optBoolean("draft")) {
            return "null";
        }
        JSONArray data = new JSONArray().put(row(b, item));
        return ok().put("data", data).put("bike_data", data);
    }

    /** The tags and packers of an item, by the ids of their catalogues. */
    public static Object seleted_items(Backend b, Map<String, String> p) throws JSONException {
        JSONObject item = item(b, p.get("item_id"));
        JSONArray tags = new JSONArray(), packers = new JSONArray();
        for (int i = 0; item != null && i < item.getJSONArray("tags").length(); i++) {
            int id = item.getJSONArray("tags").getInt(i);
            tags.put(new JSONObject().put("id", String.valueOf(id)).put("tagname", b.db.getJSONArray("tags").getString(id)));
        }
        for (int i = 0; item != null && i < item.getJSONArray("packers").length(); i++) {
            int id = item.getJSONArray("packers").getInt(i);
            packers.put(new JSONObject().put("id", String.valueOf(id)).put("packername", b.db.getJSONArray("packers").getString(id)));
        }
        return ok().put("taglist", tags).put("packerlist", packers);
    }

    /** A catalogue (tags or packers), each entry marked "added" when the item has it. */
    static Object catalogue(Backend b, Map<String, String> p, String catalog) throws JSONException {
        JSONObject item = item(b, p.get("item_id"));
        JSONArray names = b.db.getJSONArray(catalog), rows = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            boolean added = item != null && contains(item.getJSONArray(catalog), i);
            rows.put(new JSONObject().put("id", String.valueOf(i)).put("name", names.getString(i))
                    .put("uid", p.get("uid")).put("added", String.valueOf(added)));
        }
        return ok().put("room_tags", rows);
    }

    static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    /** Adds a new name to the catalogue and gives it to the item. */
    static Object insert(Backend b, Map<String, String> p, String catalog) throws JSONException {
        JSONObject item = item(b, p.get("item_id"));
        String name = p.get("tags") == null ? "" : p.get("tags").trim();
        if (item == null || name.isEmpty()) {
            return refused("Enter a name").put("msg", "Enter a name");
        }
        b.db.getJSONArray(catalog).put(name);
        item.getJSONArray(catalog).put(b.db.getJSONArray(catalog).length() - 1);
        return ok();
    }

    /** Gives the item a catalogue entry ("delete" 0) or takes it away ("delete" its id). */
    static Object toggle(Backend b, Map<String, String> p, String catalog) throws JSONException {
        JSONObject item = item(b, p.get("item_id"));
        if (item == null) {
            return refused("Item not found").put("msg", "Item not found");
        }
        int id = Integer.parseInt(p.get("id"));
        JSONArray ids = item.getJSONArray(catalog);
        for (int i = ids.length() - 1; i >= 0; i--) {
            if (ids.getInt(i) == id) {
                ids.remove(i);
            }
        }
        if ("0".equals(p.get("delete"))) {
            ids.put(id);
        }
        return ok();
    }

    public static Object room_tags(Backend b, Map<String, String> p) throws JSONException {
        return catalogue(b, p, "tags");
    }

    public static Object room_tags_box(Backend b, Map<String, String> p) throws JSONException {
        return catalogue(b, p, "tags");
    }

    public static Object packers_list(Backend b, Map<String, String> p) throws JSONException {
        return catalogue(b, p, "packers");
    }

    public static Object packers_list_box(Backend b, Map<String, String> p) throws JSONException {
        return catalogue(b, p, "packers");
    }

    public static Object insertTag(Backend b, Map<String, String> p) throws JSONException {
        return insert(b, p, "tags");
    }

    public static Object insertPacker(Backend b, Map<String, String> p) throws JSONException {
        return insert(b, p, "packers");
    }

    public static Object addTagvalue(Backend b, Map<String, String> p) throws JSONException {
        return toggle(b, p, "tags");
    }

    public static Object addTagvalue_box(Backend b, Map<String, String> p) throws JSONException {
        return toggle(b, p, "tags");
    }

    public static Object addPackervalue(Backend b, Map<String, String> p) throws JSONException {
        return toggle(b, p, "packers");
    }

    public static Object addPackervalue_box(Backend b, Map<String, String> p) throws JSONException {
        return toggle(b, p, "packers");
    }

    // ---------------------------------------------------------------- packing: catalogues

    /** Entries of a catalogue whose name holds the hint (all of them for an empty hint). */
    static JSONArray matching(JSONArray all, String hint, String field, String value) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject entry = all.getJSONObject(i);
            if ((hint == null || entry.getString("name").toLowerCase().contains(hint.toLowerCase().trim()))
                    && (field == null || entry.getString(field).equals(value))) {
                found.put(entry);
            }
        }
        return found;
    }

    public static Object article_category(Backend b, Map<String, String> p) throws JSONException {
        JSONArray rows = new JSONArray(), found = matching(b.db.getJSONArray("article_categories"), p.get("hint"), null, null);
        for (int i = 0; i < found.length(); i++) {
            rows.put(new JSONObject(found.getJSONObject(i).toString()).put("qr_code", "no").put("icon", Backend.url("article.png")));
        }
        return ok().put("units", rows);
    }

    public static Object article_list(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("articles", matching(b.db.getJSONArray("articles"), null, "category", p.get("id")));
    }

    public static Object item_list(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("item_lists", matching(b.db.getJSONArray("articles"), p.get("hint"), null, null));
    }

    public static Object packing_type(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("packingType", b.db.getJSONArray("packing_types"));
    }

    public static Object box_type_list(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("box_types", matching(b.db.getJSONArray("box_types"), p.get("hint"), null, null));
    }

    public static Object box_size_list(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("box_sizes", b.db.getJSONArray("box_sizes"));
    }

    public static Object model_list(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("result", b.db.getJSONArray("car".equals(p.get("type")) ? "car_models" : "bike_models"));
    }

    public static Object insurance_company_name(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("result", b.db.getJSONArray("insurance_companies"));
    }

    public static Object accessory_list(Backend b, Map<String, String> p) throws JSONException {
        JSONArray list = b.db.getJSONObject("accessories").optJSONArray(p.get("type"));
        return list == null ? refused("No accessory") : ok().put("result", list);
    }

    /** The next article number of a kind of item in the agenda. */
    public static Object check_item_type(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null) {
            return refused("Agenda not found");
        }
        String type = p.get("type");
        String name = p.get(type + "type") == null ? type : p.get(type + "type");
        return ok().put("article_serial", String.valueOf(items(b, a.getString("id"), null, true).length()))
                .put(type + "type", name);
    }

    /** The angles of a car or bike, each with the photo taken of it ("" until one is). */
    public static Object angle_type(Backend b, Map<String, String> p) throws JSONException {
        JSONArray angles = b.db.getJSONObject("angle_types").optJSONArray(p.get("type"));
        JSONObject item = item(b, p.get("carid"));
        JSONArray rows = new JSONArray();
        for (int i = 0; angles != null && i < angles.length(); i++) {
            JSONObject angle = angles.getJSONObject(i);
            String photo = "";
            for (int j = 0; item != null && j < item.getJSONArray("images").length(); j++) {
                JSONObject image = item.getJSONArray("images").getJSONObject(j);
                if (angle.getString("id").equals(image.optString("angle_id"))) {
                    photo = image.getString("img");
                }
            }
            rows.put(new JSONObject().put("id", angle.getString("id")).put("name", angle.getString("name"))
                    .put("icon", Backend.url(angle.getString("icon"))).put("main_img", photo));
        }
        return ok().put("result", rows);
    }

    // ---------------------------------------------------------------- photos

    public static Object upload_image(Backend b, Map<String, String> p) throws JSONException {
        String owner = p.get("unitid") != null ? p.get("unitid") : p.get("uniqid");
        JSONObject item = item(b, owner);
        if (item == null || p.get("image") == null || p.get("image").isEmpty()) {
            return refused("Item or photo missing");
        }
        JSONArray images = item.getJSONArray("images");
        if (p.get("angle_id") != null) {
            for (int i = images.length() - 1; i >= 0; i--) {
                if (p.get("angle_id").equals(images.getJSONObject(i).optString("angle_id"))) {
                    images.remove(i);
                }
            }
        }
        images.put(new JSONObject().put("id", b.newId()).put("img", b.storeImage(p.get("image")))
                .put("comment", p.get("comment") == null ? "" : p.get("comment"))
                .put("angle_id", p.get("angle_id") == null ? "" : p.get("angle_id"))
                .put("delivery", "delivery".equals(p.get("item_type"))));
        return ok().put("statusmessage", "Photo saved");
    }

    /** An item's photos, after the page "001" the screens show to add one. */
    static Object images(Backend b, String owner, String key) throws JSONException {
        JSONObject item = item(b, owner);
        JSONArray rows = new JSONArray().put(new JSONObject().put("id", "001").put("comment", "Add Photo")
                .put("img", Backend.url("article.png")).put("image", Backend.url("article.png")));
        for (int i = 0; item != null && i < item.getJSONArray("images").length(); i++) {
            JSONObject image = item.getJSONArray("images").getJSONObject(i);
            rows.put(new JSONObject().put("id", image.getString("id")).put("comment", image.getString("comment"))
                    .put("img", image.getString("img")).put("image", image.getString("img")));
        }
        return ok().put(key, rows);
    }

    public static Object unit_images(Backend b, Map<String, String> p) throws JSONException {
        return images(b, p.get("unitid"), "units_images");
    }

    public static Object box_images(Backend b, Map<String, String> p) throws JSONException {
        return images(b, p.get("unitid"), "units_images");
    }

    public static Object car_images(Backend b, Map<String, String> p) throws JSONException {
        return images(b, p.get("carid"), "cars_images");
    }

    public static Object bike_images(Backend b, Map<String, String> p) throws JSONException {
        return images(b, p.get("bikeid"), "bike_images");
    }

    static Object removeImage(Backend b, String owner, String id) throws JSONException {
        JSONObject item = item(b, owner);
        JSONArray images = item == null ? new JSONArray() : item.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            if (images.getJSONObject(i).getString("id").equals(id)) {
                images.remove(i);
                return ok().put("statusmessage", "Photo deleted");
            }
        }
        return refused("Photo not found");
    }

    public static Object remove_image(Backend b, Map<String, String> p) throws JSONException {
        return removeImage(b, p.get("unitid"), p.get("id"));
    }

    public static Object remove_box_image(Backend b, Map<String, String> p) throws JSONException {
        return removeImage(b, p.get("boxid"), p.get("id"));
    }

    public static Object remove_car_image(Backend b, Map<String, String> p) throws JSONException {
        return removeImage(b, p.get("carid"), p.get("id"));
    }

    public static Object remove_bike_image(Backend b, Map<String, String> p) throws JSONException {
        return removeImage(b, p.get("bikeid"), p.get("id"));
    }

    // ---------------------------------------------------------------- agenda details, payment, pre-challan

    public static Object agenda_detail(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null) {
            return refused("Agenda not found");
        }
        JSONObject detail = new JSONObject(a.toString()).put("total_item", String.valueOf(items(b, a.getString("id"), null, false).length()))
                .put("driver_with_truck", a.optString("team_img")).put("truck_with_goods", "");
        if (!detail.has("vehicle_info")) {
            detail.put("vehicle_info", new JSONObject().put("ismarketvehicle", "No").put("drivermobileno", "").put("drivername", "")
                    .put("driveroperator", ""));
        }
        return ok().put("agenda", new JSONArray().put(detail));
    }

    /** The packing record that the ERP's agenda_detail gave, as Payment_Page hands it on. */
    public static Object insert_packing(Backend b, Map<String, String> p) throws JSONException {
        JSONObject record = new JSONObject(p.get("jsondata") == null ? "{}" : p.get("jsondata"));
        JSONObject a = record.optJSONObject("data") == null ? null : b.agenda(record.getJSONObject("data").optString("agenda_no"));
        if (a == null) {
            return new JSONObject().put("Success", "0").put("Message", "No packing record for this agenda");
        }
        a.put("packing_record", record.getJSONObject("data"));
        return new JSONObject().put("Success", "1").put("Message", "Packing record saved");
    }

    static double payable(JSONObject a) throws JSONException {
        return Double.parseDouble(a.getString("total_amount")) - Double.parseDouble(a.getString("paid_amount"));
    }

    /** A payment in cash or by cheque, booked to the agenda of its CFR ("GCNo"). */
    public static Object insert_payment(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = b.agendaByCfr(p.get("GCNo"));
        double amount;
        try {
            amount = Double.parseDouble(p.get("CashAmount")) + Double.parseDouble(p.get("ChequeAmount"));
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (a == null) {
            return new JSONObject().put("Success", "0").put("Message", "CFR No. not found");
        }
        if (amount <= 0 || amount > payable(a) + 0.001) {
            return new JSONObject().put("Success", "0").put("Message", "The amount must be more than 0 and at most the payable amount");
        }
        a.put("paid_amount", String.format(java.util.Locale.US, "%.2f", Double.parseDouble(a.getString("paid_amount")) + amount));
        String mrNo = "MR" + b.newId();
        b.files.put(mrNo + ".html", ("<html><body><h3>Money Receipt " + mrNo + "</h3><p>Agenda " + a.getString("agendano")
                + ", received Rs. " + amount + " from " + p.get("ReceiverName") + "</p></body></html>").getBytes());
        if (!a.has("receipts")) {
            a.put("receipts", new JSONArray());
        }
        a.getJSONArray("receipts").put(new JSONObject().put("MrNo", mrNo).put("MrAmount", String.format(java.util.Locale.US, "%.2f", amount))
                .put("MRUrl", Backend.url(mrNo + ".html")).put("MrDate", new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date())));
        return new JSONObject().put("Success", "1").put("Response", new JSONArray().put(new JSONObject().put("Status", "1")
                .put("TranXaction", "Payment received, MR No. " + mrNo)));
    }

    /** Sends the customer a link to pay online; the payment itself comes later. */
    public static Object online_payment(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = b.agendaByCfr(p.get("cfr_no"));
        if (a == null) {
            return refused("CFR No. not found");
        }
        return ok().put("statusmessage", "Payment link sent to " + p.get("mobile"));
    }

    /** Completes a stopped agenda whose pre-challan the supervisor confirmed. */
    public static Object complete_agenda(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        if (a == null || !a.getString("status").equals("stopped")) {
            return refused("Only a stopped agenda can be completed");
        }
        a.put("status", "completed");
        log(a, "completed");
        return ok().put("statusmessage", "Agenda completed");
    }

    // ---------------------------------------------------------------- generate agenda, help

    public static Object check_agenda(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = b.agenda(p.get("agenda_no") == null ? "" : p.get("agenda_no").trim());
        if (a == null || !a.getString("uid").equals(p.get("sid"))) {
            return new JSONObject().put("statuscode", "3").put("statusmessage", "Agenda Not Found");
        }
        return ok().put("agenda_no", a.getString("agendano")).put("agenda_id", a.getString("id"));
    }

    public static Object terms(Backend b, Map<String, String> p) throws JSONException {
        String terms = b.db.getJSONObject("terms").optString(p.get("type"), null);
        return terms == null ? refused("Not found") : ok().put("terms", terms);
    }

    public static Object help_category(Backend b, Map<String, String> p) throws JSONException {
        return ok().put("result", b.db.getJSONArray("help_categories"));
    }

    public static Object help_data(Backend b, Map<String, String> p) throws JSONException {
        JSONArray docs = matching(b.db.getJSONArray("help_documents"), null, "category", p.get("cat")), rows = new JSONArray();
        for (int i = 0; i < docs.length(); i++) {
            JSONObject doc = docs.getJSONObject(i);
            rows.put(new JSONObject().put("id", doc.getString("id")).put("document", Backend.url(doc.getString("document")))
                    .put("description", doc.getString("description")));
        }
        return rows.length() == 0 ? refused("No document in this category") : ok().put("result", rows);
    }

    // ---------------------------------------------------------------- delivery

    /** The agenda's packed items as the delivery screens list them. */
    static JSONObject deliveryItem(JSONObject item) throws JSONException {
        String type = item.getString("type");
        String name = type.equals("unit") ? item.optString("UnitName") : type.equals("box") ? item.optString("BoxType")
                : type.equals("car") ? item.optString("CarName") : item.optString("BikeName");
        String detail = type.equals("unit") ? item.optString("SubUnitName") : type.equals("box") ? item.optString("BoxSize")
                : item.optString("RegnNo");
        JSONArray images = new JSONArray();
        int delivered = 0;
        for (int i = 0; i < item.getJSONArray("images").length(); i++) {
            JSONObject image = item.getJSONArray("images").getJSONObject(i);
            images.put(new JSONObject().put("img", image.getString("img")).put("comment", image.getString("comment")));
            delivered += image.optBoolean("delivery") ? 1 : 0;
        }
        if (images.length() == 0) {
            images.put(new JSONObject().put("img", Backend.url("article.png")).put("comment", ""));
        }
        return new JSONObject().put("id", item.getString("id")).put("Name", name).put("type", type).put("item", detail)
                .put("qrcode", item.optString("SerialQR", item.optString("MainQR"))).put("images", images)
                .put("item_unpacked", item.optBoolean("unpacked") ? "1" : "0").put("missing", item.optBoolean("missing") ? "yes" : "no")
                .put("damage", item.optString("damage", "0")).put("late_immediate", item.optString("UnpackName", "Later"))
                .put("unpacked_img", String.valueOf(delivered)).put("title", item.optString("title", type)).put("subtitle", detail);
    }

    static JSONObject deliveryAgenda(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = agendaOf(b, p);
        return a != null && statuses("delivery").contains(a.getString("status")) ? a : null;
    }

    public static Object unit_box_car_bike_list(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        if (a == null) {
            return refused("Agenda not out for delivery");
        }
        JSONArray result = new JSONArray();
        String[][] kinds = {{"box", "box_item"}, {"unit", "units_data"}, {"car", "car_data"}, {"bike", "bike_data"}};
        for (String[] kind : kinds) {
            JSONArray rows = new JSONArray(), items = items(b, a.getString("id"), kind[0], false);
            for (int i = 0; i < items.length(); i++) {
                rows.put(row(b, items.getJSONObject(i)).put("SerialQR", deliveryItem(items.getJSONObject(i)).getString("qrcode")));
            }
            result.put(new JSONObject().put(kind[1], rows));
        }
        return ok().put("result_data", result);
    }

    public static Object verify_payment_pending_amount(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        return a == null ? refused("Agenda not out for delivery")
                : ok().put("pamount", String.format(java.util.Locale.US, "%.2f", payable(a)));
    }

    /** The team's photo and the charges collected at the door start the delivery. */
    public static Object delivery_payment_verification(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        if (a == null || p.get("teamimg") == null || p.get("teamimg").isEmpty()) {
            return refused("The team's photo is needed");
        }
        a.put("team_img", b.storeImage(p.get("teamimg"))).put("halt_charge", p.get("hcharge")).put("storage_charge", p.get("scharge"));
        a.put("status", "delivery_started");
        return ok().put("statusmessage", "Payment verified");
    }

    public static Object delivery_otp(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        return a == null ? refused("Agenda not out for delivery")
                : ok().put("statusmessage", "OTP sent to the customer").put("otp_sent", b.makeOtp("delivery" + a.getString("id")).length());
    }

    public static Object delivery_otp_verify(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        if (a == null || !p.get("otp").equals(b.otps.get("delivery" + a.getString("id")))) {
            return refused("OTP invalid! Enter a valid OTP");
        }
        a.put("delivery_verified", true);
        return ok().put("statusmessage", "OTP verified");
    }

    static int[] counts(Backend b, JSONObject a) throws JSONException {
        JSONArray items = items(b, a.getString("id"), null, false);
        int unloaded = 0;
        for (int i = 0; i < items.length(); i++) {
            unloaded += items.getJSONObject(i).optBoolean("unloaded") ? 1 : 0;
        }
        return new int[]{items.length(), unloaded};
    }

    public static Object items_for_unloading(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        if (a == null) {
            return refused("Agenda not out for delivery");
        }
        int[] counts = counts(b, a);
        return ok().put("total_items", counts[0]).put("total_unload_items", counts[1]).put("total_remaining_items", counts[0] - counts[1]);
    }

    /** The agenda's item with this QR code that is still on the truck. */
    static JSONObject onTruck(Backend b, JSONObject a, String qrcode) throws JSONException {
        JSONArray items = items(b, a.getString("id"), null, false);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (!item.optBoolean("unloaded") && deliveryItem(item).getString("qrcode").equalsIgnoreCase(qrcode.trim())) {
                return item;
            }
        }
        return null;
    }

    public static Object check_items_for_unloading(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        JSONObject item = a == null || p.get("qrcode") == null ? null : onTruck(b, a, p.get("qrcode"));
        if (item == null) {
            return refused("No item to unload has this code");
        }
        JSONObject row = deliveryItem(item);
        return ok().put("id", item.getString("id")).put("name", row.getString("type")).put("title", row.getString("Name"))
                .put("subtitle", row.getString("item"));
    }

    public static Object unload_items(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        JSONObject item = a == null || p.get("qrcode") == null ? null : onTruck(b, a, p.get("qrcode"));
        if (item == null || !item.getString("id").equals(p.get("uniqid"))) {
            return refused("No item to unload has this code");
        }
        item.put("unloaded", true);
        return ok().put("statusmessage", "Item unloaded");
    }

    /**
     * The delivery lists: unloaded items ("type" 1), items still on the truck ("type" 0), all
     * unloaded items with the filters ("search" all) and the unpacked ones ("unpack" 1).
     */
    public static Object unload_items_and_remain_items(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        JSONArray items = a == null ? new JSONArray() : items(b, a.getString("id"), null, false), rows = new JSONArray();
        List<Object[]> sorted = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            boolean unloaded = item.optBoolean("unloaded"), unpacked = item.optBoolean("unpacked");
            boolean listed = "1".equals(p.get("unpack")) ? unpacked : "0".equals(p.get("type")) ? !unloaded : unloaded;
            if ("all".equals(p.get("search"))) {
                listed = unloaded && (p.get("damage") == null || p.get("damage").isEmpty() || p.get("damage").equals(item.optString("damage", "0")))
                        && (!"1".equals(p.get("missing")) || item.optBoolean("missing"));
            }
            if (listed) {
                // "service_type" sorts by the item's name ("i") or by its location, its room tags ("l").
                JSONObject row = deliveryItem(item);
                sorted.add(new Object[]{"i".equals(p.get("service_type")) ? row.getString("Name")
                        : "l".equals(p.get("service_type")) ? names(b, item, "tags", "tags") : "", row});
            }
        }
        sorted.sort(Comparator.comparing(row -> (String) row[0]));
        for (Object[] row : sorted) {
            rows.put(row[1]);
        }
        return rows.length() == 0 ? refused("No item") : ok().put("result_data", rows);
    }

    /** Marks the listed items ("product_id") of the agenda by setting a flag on each. */
    static Object mark(Backend b, Map<String, String> p, String listKey, String flag) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        JSONArray rows = new JSONArray(p.get(listKey) == null ? "[]" : p.get(listKey));
        if (a == null || rows.length() == 0) {
            return refused("Choose an item");
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject item = item(b, rows.getJSONObject(i).getString("product_id"));
            if (item != null && item.getString("agenda").equals(a.getString("id"))) {
                item.put(flag, true);
            }
        }
        return ok().put("statusmessage", "Saved");
    }

    public static Object report_items(Backend b, Map<String, String> p) throws JSONException {
        return mark(b, p, "report_data", "missing");
    }

    public static Object multiple_unpacked_items(Backend b, Map<String, String> p) throws JSONException {
        return mark(b, p, "unpack_data", "unpacked");
    }

    public static Object items_images_from_id(Backend b, Map<String, String> p) throws JSONException {
        JSONObject item = item(b, p.get("uniqid"));
        return item == null ? refused("Item not found") : ok().put("image", deliveryItem(item).getJSONArray("images"));
    }

    public static Object generate_pod(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        JSONArray items = a == null ? new JSONArray() : items(b, a.getString("id"), null, false), rows = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            rows.put(deliveryItem(items.getJSONObject(i)));
        }
        return rows.length() == 0 ? refused("No item") : ok().put("result_data", rows);
    }

    /** The proof of delivery: both signatures, kept for the agenda, which is then delivered. */
    public static Object submit_pod(Backend b, Map<String, String> p) throws JSONException {
        JSONObject a = deliveryAgenda(b, p);
        if (a == null || p.get("signature") == null || p.get("signature").isEmpty()
                || p.get("signature1") == null || p.get("signature1").isEmpty()) {
            return refused("Both signatures are needed");
        }
        a.put("pod", new JSONObject().put("signature", b.storeImage(p.get("signature"))).put("signature1", b.storeImage(p.get("signature1"))));
        a.put("status", "delivered");
        return ok().put("statusmessage", "Your POD is Successfully Generated");
    }

    // ---------------------------------------------------------------- GET endpoints

    /** The articles packed in the agenda's units, with how many of each. */
    static Object articlesOfAgenda(Backend b, String agendaNo) throws JSONException {
        JSONObject a = b.agenda(agendaNo == null ? "" : agendaNo);
        if (a == null) {
            return new JSONObject().put("Success", "0").put("Message", "Agenda not found");
        }
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        JSONArray units = items(b, a.getString("id"), "unit", false);
        for (int i = 0; i < units.length(); i++) {
            counts.merge(units.getJSONObject(i).optString("SubUnitName"), 1, Integer::sum);
        }
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            rows.put(new JSONObject().put("Article", e.getKey()).put("Quantity", String.valueOf(e.getValue())));
        }
        return new JSONObject().put("Success", "1").put("Response", rows);
    }

    static Object agendaValidate(Backend b, String agendaNo) throws JSONException {
        JSONObject a = b.agenda(agendaNo == null ? "" : agendaNo);
        String message = a == null ? "Agenda Not Found" : a.getString("status").equals("cancel") ? "Agenda is Cancelled" : "Agenda is Valid";
        return new JSONObject().put("Success", "1").put("Response", new JSONArray().put(new JSONObject().put("Message", message)));
    }

    /** The ERP's packing record of an agenda: its customer, route and items. */
    static Object packingRecord(Backend b, String agendaNo) throws JSONException {
        JSONObject a = b.agenda(agendaNo == null ? "" : agendaNo);
        if (a == null) {
            return new JSONObject().put("success", "0").put("message", "Agenda not found");
        }
        JSONObject total = (JSONObject) total_items(b, java.util.Collections.singletonMap("agenda", a.getString("id")));
        return new JSONObject().put("success", "1").put("data", new JSONObject().put("agenda_no", a.getString("agendano"))
                .put("cfr_no", a.getString("cfr_no")).put("customer_name", a.getString("customer_name"))
                .put("from_location", a.getString("from_location")).put("to_location", a.getString("to_location"))
                .put("total_items", total.getString("total")));
    }

    static Object paymentStatus(Backend b, String cfr) throws JSONException {
        JSONObject a = b.agendaByCfr(cfr == null ? "" : cfr);
        if (a == null) {
            return new JSONObject().put("Response", new JSONArray().put(new JSONObject().put("cfr", "not found")));
        }
        return new JSONObject().put("Response", new JSONArray().put(new JSONObject().put("cfr", "generate")
                .put("PaybleAmt", String.format(java.util.Locale.US, "%.2f", payable(a)))
                .put("TotalGCValue", a.getString("total_amount")).put("TotalCFRValue", a.getString("total_amount"))
                .put("paid_amount", a.getString("paid_amount"))));
    }

    static Object moneyReceipts(Backend b, String agendaNo) throws JSONException {
        JSONObject a = b.agenda(agendaNo == null ? "" : agendaNo);
        return a == null || !a.has("receipts") ? refused("No money receipt yet") : ok().put("mrdata", a.getJSONArray("receipts"));
    }
}
