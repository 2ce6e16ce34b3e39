// The backend stand-in: a small working replacement for the company's web service, which can't
// be had here. One server for every host name of the app (stubs/hosts maps them to this machine),
// on https port 443 only (self-signed key in stubs/backend/keystore.p12). Its state
// lives in memory, seeded from stubs/backend/seed.json; every action reads and changes it, so the
// app sees its own writes. The tests start a fresh one; nothing of it goes into the app.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {

    static final String DIR = "stubs/backend/";
    static final String HOST = "https://api.example";

    private HttpsServer https;
    private final Random random = new Random();

    /** The whole state, as the seed file gives it and the actions change it. */
    public final JSONObject db;
    /** Files served back: uploaded photos, placeholder images, money receipts. */
    final Map<String, byte[]> files = new HashMap<>();
    /** OTPs made for a mobile number (login) or an agenda (customer, delivery). */
    public final Map<String, String> otps = new HashMap<>();
    private int nextId = 1000;
    /** While held, requests wait (as a slow network would) until released. */
    private volatile java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(0);

    private Backend() throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "seed.json")), StandardCharsets.UTF_8));
        byte[] placeholder = Files.readAllBytes(Paths.get(DIR + "placeholder.png"));
        for (String name : new String[]{"slide1.png", "slide2.png", "slide3.png", "article.png", "angle.png", "notice.png"}) {
            files.put(name, placeholder);
        }
        JSONArray docs = db.getJSONArray("help_documents");
        for (int i = 0; i < docs.length(); i++) {
            files.put(docs.getJSONObject(i).getString("document"), docs.getJSONObject(i).getString("description").getBytes(StandardCharsets.UTF_8));
        }
    }

    public static Backend start() throws Exception {
        Backend backend = new Backend();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR + "keystore.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        backend.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        backend.https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backend.https.createContext("/", backend::handle);
        backend.https.start();
        return backend;
    }

    /** Requests wait from now on until release: a screen opens before its replies arrive. */
    public void hold() {
        gate = new java.util.concurrent.CountDownLatch(1);
    }

    public void release() {
        gate.countDown();
    }

    public void stop() {
        release();
        https.stop(0);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            gate.await();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            if (path.startsWith("/files/")) {
                byte[] body = files.get(path.substring("/files/".length()));
                send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body);
                return;
            }
            Map<String, String> p = form(readAll(exchange.getRequestBody()));
            if (query != null && query.contains("=")) {
                p.putAll(form(query));
            }
            Object reply;
            if (path.endsWith("/GetArticleListFromAgendaNo")) {
                reply = Actions.articlesOfAgenda(this, p.get("AgendaNo"));
            } else if (path.endsWith("/AgendaValidate")) {
                reply = Actions.agendaValidate(this, p.get("AgendaNo"));
            } else if (path.equals("/api.php")) {
                reply = Actions.packingRecord(this, p.get("agenda_no"));
            } else if ("Api/paymentstatus".equals(query)) {
                reply = Actions.paymentStatus(this, p.get("cfr"));
            } else if ("Api/mrview".equals(query)) {
                reply = Actions.moneyReceipts(this, p.get("agenda_no"));
            } else {
                reply = action(p.get("action") == null ? "" : p.get("action"), p);
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object action(String action, Map<String, String> p) throws Exception {
        switch (action) {
            // start and login
            case "Cms_Content": return cms(p);
            case "send_otp_for_supervisor":
            case "resend_otp_for_supervisor": return sendLoginOtp(p);
            case "otp_verify": return verifyLoginOtp(p);
            case "voice_otp": return voiceOtp(p);
            default:
                try {
                    return Actions.class.getMethod(action, Backend.class, Map.class).invoke(null, this, p);
                } catch (NoSuchMethodException e) {
                    return refused("Unknown action " + action);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
        }
    }

    // ---------------------------------------------------------------- replies and helpers

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("statuscode", "1").put("statusmessage", "Success");
    }

    static JSONObject refused(String message) throws JSONException {
        return new JSONObject().put("statuscode", "2").put("statusmessage", message);
    }

    String makeOtp(String key) {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        otps.put(key, otp);
        return otp;
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** Keeps an uploaded photo (base64) and gives the address it is served at. */
    String storeImage(String base64) {
        String name = "photo" + newId() + ".jpg";
        files.put(name, Base64.getMimeDecoder().decode(base64));
        return url(name);
    }

    static String url(String file) {
        return file.startsWith("http") ? file : HOST + "/files/" + file;
    }

    JSONObject supervisorByMobile(String mobile) throws JSONException {
        JSONArray all = db.getJSONArray("supervisors");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("mobile").equals(mobile)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    public JSONObject agenda(String id) throws JSONException {
        JSONArray all = db.getJSONArray("agendas");
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (a.getString("id").equals(id) || a.getString("agendano").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** The items stored for every agenda (the tests add their own). */
    public JSONArray items() throws JSONException {
        return db.getJSONArray("items");
    }

    public JSONObject item(String id) throws JSONException {
        return Actions.item(this, id);
    }

    JSONObject agendaByCfr(String cfr) throws JSONException {
        JSONArray all = db.getJSONArray("agendas");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("cfr_no").equals(cfr)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---------------------------------------------------------------- start and login

    private JSONObject cms(Map<String, String> p) throws JSONException {
        JSONArray slides = db.getJSONObject("cms").optJSONArray(p.get("language_id"));
        if (slides == null) {
            return refused("No content for this language");
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < slides.length(); i++) {
            JSONObject s = slides.getJSONObject(i);
            result.put(new JSONObject().put("title", s.getString("title")).put("desc", s.getString("desc")).put("img", url(s.getString("img"))));
        }
        return ok().put("result", result);
    }

    private JSONObject sendLoginOtp(Map<String, String> p) throws JSONException {
        if (supervisorByMobile(p.get("mobile")) == null) {
            return refused("This mobile number is not registered");
        }
        return ok().put("otp", makeOtp(p.get("mobile"))).put("statusmessage", "OTP sent to " + p.get("mobile"));
    }

    private JSONObject verifyLoginOtp(Map<String, String> p) throws JSONException {
        JSONObject supervisor = supervisorByMobile(p.get("mobile"));
        if (supervisor == null || !p.get("otp").equals(otps.get(p.get("mobile")))) {
            return refused("OTP invalid! Enter a valid OTP");
        }
        otps.remove(p.get("mobile"));
        return ok().put("uid", supervisor.getString("uid")).put("mobile", supervisor.getString("mobile"));
    }

    private JSONObject voiceOtp(Map<String, String> p) throws JSONException {
        if (p.get("mobile") == null || p.get("mobile").isEmpty()) {
            return refused("Mobile number missing");
        }
        return ok().put("statusmessage", "You will get a call on " + p.get("mobile") + " with your OTP");
    }
}
