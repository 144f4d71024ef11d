/*
 * Replacement for the two web services the app calls, the Places service (maps.googleapis.com:
 * place/nearbysearch, place/textsearch, place/details, place/photo) and the weather service
 * (query.yahooapis.com/v1/public/yql). It computes every answer from its own data files,
 * stubs/data/places.json and stubs/data/weather.json, in the JSON shapes that the app reads. It
 * listens on 127.0.0.1:443; the JVM's hosts file and trust store (made by build/android.sh) send the
 * app's unchanged https URLs here. Started in-process by the tests and by the start.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ReplacementServer implements HttpHandler {
    static final int PAGE_SIZE = 20;
    static final String PLACES = "https://maps.googleapis.com/maps/api/place/";
    private static final Pattern LAT_LNG = Pattern.compile("\\(\\s*(-?[0-9.]+)\\s*,\\s*(-?[0-9.]+)\\s*\\)");

    private final JSONArray places;
    private final JSONArray cities;
    /** Results still to come, by the next_page_token that names them. */
    private final Map<String, List<JSONObject>> pages = new ConcurrentHashMap<>();

    ReplacementServer(String dataDir) throws IOException, JSONException {
        places = new JSONArray(read(dataDir + "/places.json"));
        cities = new JSONArray(read(dataDir + "/weather.json"));
    }

    /**
     * Starts the server once per JVM: the tests' class loaders share it through a system property.
     * The key store is the trust store that the JVM was given, so the client trusts this server.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("replacement.server") != null) {
            return;
        }
        String store = System.getProperty("javax.net.ssl.trustStore");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", new ReplacementServer(System.getProperty("replacement.data", "stubs/data")));
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        System.setProperty("replacement.server", "127.0.0.1:443");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The key parameter that the Places service requires on every request is never read here,
        // so requests without a key are answered too.
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            String path = exchange.getRequestURI().getPath();
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            if (host.startsWith("query.yahooapis.com") && path.equals("/v1/public/yql")) {
                json(exchange, 200, weather(q.get("q")));
            } else if (path.equals("/maps/api/place/nearbysearch/json") || path.equals("/maps/api/place/textsearch/json")) {
                JSONObject answer = search(path.contains("nearby"), q);
                // An unknown or used-up page token gets HTTP 400 here, while the Places web
                // service reports INVALID_REQUEST in the JSON status field of an HTTP 200
                // response.
                json(exchange, answer.has("results") ? 200 : 400, answer);
            } else if (path.equals("/maps/api/place/details/json")) {
                JSONObject place = find("ref-", q.get("reference"));
                if (place == null) {
                    // The Places web service sends NOT_FOUND as the status field of an HTTP 200
                    // response; this stub uses HTTP 404 instead.
                    json(exchange, 404, new JSONObject().put("status", "NOT_FOUND"));
                } else {
                    json(exchange, 200, new JSONObject().put("status", "OK").put("result", details(place)));
                }
            } else if (path.equals("/maps/api/place/photo")) {
                // The Places photo endpoint answers with a redirect to a stored image and needs a
                // maxwidth or maxheight parameter; here the size parameters are ignored and a 32
                // by 32 PNG is sent in the response itself.
                photo(exchange, String.valueOf(q.get("photoreference")));
            } else {
                json(exchange, 404, new JSONObject().put("status", "NOT_FOUND"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONObject search(boolean nearby, Map<String, String> q) throws JSONException {
        String token = q.get("pagetoken");
        List<JSONObject> found;
        if (token != null && !token.isEmpty() && !token.equals("null")) {
            found = pages.remove(token);
            if (found == null) {
                return new JSONObject().put("status", "INVALID_REQUEST");
            }
        } else {
            String[] at = String.valueOf(q.get("location")).split(",");
            final double lat = Double.parseDouble(at[0]);
            final double lng = Double.parseDouble(at[1]);
            double radius = Double.parseDouble(q.get("radius"));
            // Matching is far narrower than the service's. A nearby search uses only the first
            // word of the type parameter and needs an exact type match. A text search keeps only
            // places whose name or types contain every word as a substring.
            String[] words = String.valueOf(nearby ? q.get("type") : q.get("query")).toLowerCase(Locale.ROOT).trim().split("\\s+");
            found = new ArrayList<>();
            for (int i = 0; i < places.length(); i++) {
                JSONObject p = places.getJSONObject(i);
                double d = metres(lat, lng, p.getDouble("lat"), p.getDouble("lng"));
                // A nearby search keeps the places of its type within the radius; a text search
                // the places whose name or type holds every word, nearest first.
                if (nearby ? d <= radius && types(p).contains(" " + words[0] + " ") : holdsAll(p, words)) {
                    found.add(result(p, nearby).put("_d", d));
                }
            }
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(a.optDouble("_d"), b.optDouble("_d"));
                }
            });
        }
        JSONObject answer = new JSONObject().put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
        JSONArray results = new JSONArray();
        // The service stops at 60 results in three pages of 20, but this stub has no cap and keeps
        // handing out pages until the list runs out.
        for (int i = 0; i < Math.min(PAGE_SIZE, found.size()); i++) {
            JSONObject r = found.get(i);
            r.remove("_d");
            results.put(r);
        }
        if (found.size() > PAGE_SIZE) {
            String next = UUID.randomUUID().toString();
            // The token can be used as soon as it is returned and is dropped on first use. The
            // Places service instead rejects a next_page_token that is used within a short delay
            // after it is issued.
            pages.put(next, new ArrayList<>(found.subList(PAGE_SIZE, found.size())));
            answer.put("next_page_token", next);
        }
        return answer.put("results", results);
    }

    private static String types(JSONObject p) throws JSONException {
        StringBuilder all = new StringBuilder(" ");
        JSONArray types = p.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            all.append(types.getString(i)).append(' ');
        }
        return all.toString();
    }

    private static boolean holdsAll(JSONObject p, String[] words) throws JSONException {
        String text = (p.getString("name") + types(p).replace('_', ' ')).toLowerCase(Locale.ROOT);
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static String address(JSONObject p) throws JSONException {
        return p.getString("street") + ", " + p.getString("city");
    }

    private JSONObject result(JSONObject p, boolean nearby) throws JSONException {
        JSONObject r = new JSONObject()
                .put("id", p.getString("id"))
                .put("place_id", p.getString("id"))
                .put("name", p.getString("name"))
                .put(nearby ? "vicinity" : "formatted_address", address(p))
                .put("geometry", new JSONObject().put("location", new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng"))))
                .put("reference", "ref-" + p.getString("id"))
                .put("icon", PLACES + "photo?photoreference=icon-" + p.getJSONArray("types").getString(0))
                .put("types", p.getJSONArray("types"));
        if (p.has("rating")) {
            r.put("rating", p.getDouble("rating"));
        }
        if (p.has("open")) {
            r.put("opening_hours", new JSONObject().put("open_now", p.getBoolean("open")));
        }
        if (p.has("photo")) {
            r.put("photos", new JSONArray().put(new JSONObject().put("photo_reference", "photo-" + p.getString("id")).put("height", 320).put("width", 320)));
        }
        return r;
    }

    private JSONObject details(JSONObject p) throws JSONException {
        JSONObject r = result(p, false);
        r.put("url", "https://maps.google.com/?cid=" + p.getString("id"));
        if (p.has("phone")) {
            r.put("formatted_phone_number", p.getString("phone"));
        }
        if (p.has("website")) {
            r.put("website", p.getString("website"));
        }
        if (p.has("reviews")) {
            JSONArray reviews = new JSONArray();
            JSONArray given = p.getJSONArray("reviews");
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < given.length(); i++) {
                JSONObject g = given.getJSONObject(i);
                int days = g.getInt("days_ago");
                reviews.put(new JSONObject()
                        .put("author_name", g.getString("author"))
                        .put("rating", g.getInt("rating"))
                        .put("time", now - days * 86400L)
                        .put("relative_time_description", ago(days))
                        .put("text", g.getString("text")));
            }
            r.put("reviews", reviews);
        }
        return r;
    }

    static String ago(int days) {
        if (days < 7) {
            return days + " days ago";
        } else if (days < 30) {
            return (days / 7) + (days < 14 ? " week ago" : " weeks ago");
        } else if (days < 365) {
            return (days / 30) + (days < 60 ? " month ago" : " months ago");
        }
        return (days / 365) + (days < 730 ? " year ago" : " years ago");
    }

    private JSONObject find(String prefix, String reference) throws JSONException {
        for (int i = 0; reference != null && i < places.length(); i++) {
            if ((prefix + places.getJSONObject(i).getString("id")).equals(reference)) {
                return places.getJSONObject(i);
            }
        }
        return null;
    }

    /** A place's photo is a square of its colour; a type's icon is grey. */
    private void photo(HttpExchange exchange, String reference) throws IOException, JSONException {
        JSONObject place = find("photo-", reference);
        int rgb;
        if (place != null && place.has("photo")) {
            rgb = Integer.parseInt(place.getString("photo"), 16);
        } else if (reference.startsWith("icon-")) {
            rgb = 0x9e9e9e;
        } else {
            json(exchange, 404, new JSONObject().put("status", "NOT_FOUND"));
            return;
        }
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The weather of the city in the data nearest to the "(lat,lng)" that the query names, in °C. */
    private JSONObject weather(String yql) throws JSONException {
        Matcher m = LAT_LNG.matcher(String.valueOf(yql));
        JSONObject results = null;
        if (m.find()) {
            double lat = Double.parseDouble(m.group(1));
            double lng = Double.parseDouble(m.group(2));
            JSONObject city = null;
            for (int i = 0; i < cities.length(); i++) {
                JSONObject c = cities.getJSONObject(i);
                if (city == null || metres(lat, lng, c.getDouble("lat"), c.getDouble("lng"))
                        < metres(lat, lng, city.getDouble("lat"), city.getDouble("lng"))) {
                    city = c;
                }
            }
            JSONObject now = city.getJSONObject("condition");
            JSONArray forecast = new JSONArray();
            JSONArray days = city.getJSONArray("forecast");
            Calendar day = Calendar.getInstance();
            SimpleDateFormat date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
            for (int i = 0; i < days.length(); i++) {
                JSONObject d = days.getJSONObject(i);
                forecast.put(new JSONObject().put("date", date.format(day.getTime()))
                        .put("high", String.valueOf(d.getInt("high"))).put("low", String.valueOf(d.getInt("low")))
                        .put("code", String.valueOf(d.getInt("code"))));
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            JSONObject item = new JSONObject()
                    .put("condition", new JSONObject().put("temp", String.valueOf(now.getInt("temp")))
                            .put("code", String.valueOf(now.getInt("code"))).put("text", now.getString("text")))
                    .put("forecast", forecast);
            results = new JSONObject().put("channel", new JSONObject()
                    .put("location", new JSONObject().put("city", city.getString("city")).put("country", city.getString("country")))
                    .put("units", new JSONObject().put("temperature", "C"))
                    .put("item", item));
        }
        return new JSONObject().put("query", new JSONObject().put("count", results == null ? 0 : 1).put("results", results == null ? JSONObject.NULL : results));
    }

    static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), "UTF-8"));
            }
        }
        return q;
    }

    private static void json(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }
}
