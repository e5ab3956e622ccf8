/*
 * A plain stand-in for the card recognition server, which can't be had here.
 * No recognition is done: every upload is answered with the card fields taken from
 * the card data file the server is started with (see cards.json next to this file).
 *
 * Run: java ocrserver.OcrServer <port> <cardDataFile>   (needs Gson on the class path)
 */
package ocrserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Every request goes through handle. A login opens a session whose random id travels in the
 * session cookie. Each upload finds its session's order number through that cookie, checks the
 * request against it and answers with the card fields for its kind and side. Encrypted uploads
 * bring an RSA-wrapped AES key, and the reply is encrypted with that same key.
 */
public final class OcrServer {

    /** RSA private key (PKCS#8, base64) matching the public key built into the client. */
    private static final String RSA_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC3UAiSuKV6w/rTU+6u8gtjQ668pzjR0HFi5QfHHUMAeTqXdrZt9I/bCFPUfi+p5C38L3aFlTZ+Tp2D5xuoGBB2XPoyVw6tKTU0CxMjEE4yIQ1UqC9TCd2khgUcuHBxbGrxwt/3/mPmIcGxA85Ho/wRiLNV6pomN5wUefPfd0fnnzZi6sDC6GY4s8qAIXFM0n79xGe4xkMcfU3WGb6K8sZCwbvtbjCDWbY4bWLF5yaqcq2QQfqYAwYAk7wDeHLUzeVc4GD+Z/7dm4MHQmY6touuherYkOlhKvUsglOu9mrlhMHDREoN0K2VSNlm/qJ1BENeplhDBKK9acmIyPDa7YFWGeOBXSLEkgUDDlrTKaHc6ediprR/Xjl4pch1Dem5+XDggh4PV/XNEzhwVM98u/nV+HExl3ut87G+p8ufz+Vr3mfmP2YR05xLZ97iOTGkC6iAeypR9zJTzamfqcHNYFwb79NM/k3H9imEOPoW40mM+82TLzE1FaT1j9A1vk86wITDd8ur23+pqFLanS1MjKItwPFvnLZOOITSGOx/kW0nzwQITxMHJi/JF3zurAr/DHbIjsCsEc2IzJaLcy4TWj7vBncfLlcQPRW0yv5owAHPf9fBGRRDAHVzYSmTVH7TJfFh5KCEluSve2pF8ahgVdJWK8CU7YtKkph7FzFHQRh5guQMQsP4Ajx13ITUhFF7qgt1dKa5cMMP2h4YRYETxnTiddA/sq5id5fHM39jPYoMGQqIG0OYhMdtYx6xaaMtEI8rGFu4/CJPDOFa+5hyduhAZy4pcXprfPta+pUO8Oda2jhWpgHyQ1gdJ3oDtWb5cMPi6SnXdildOT+Uhzv5ZNv4oJZedJVRUyTwTMw6bdMCkWP0/wD2ixnkGC3hHN0v9I978wrD04WutYysk7i5zVD0jbxfsTMkajaFsTayRD1OxCtUHo64w4iGkvaqCPn/Jrt5TQ58vJ03gWS23hX1XxnV3G+qdbEW6Xq74rrwlHdNMeH7+r7a+sAzW2FR0QQfb69qOm++/wSOuUVTSSq5jL2qwXCDgZDcCt+JZO3vDHQVzQimy0Y8dq+OHiD1rX0nUHyO3fcSEGaI+KnKypzaIF9jbqeUHX0P4vzAbhNfnRhHh2F2pzKfxwieW8WjEycNfwtkKztQ1wWPH3cDQyT2stWoOJrAkqzs25RGfniLO9EnZa2Mu/GCUeWUaoqEdC84UckvATioDrIYjYLD9UVc7w9fF1TSvP66aB046nczTPj73ZG5buOIhWcKSzS8WAa8DDV+1kHT5iLjsVTgwwrzi4LmT01d+b9XLogHxduwPM+WQAI3Fqe4W6TkBU7C4pKc6+UJm7OlwuEaBvNiIr+Rvz5wUuniyDPP4feCTC0xQnSOHG+m5njo+IOPBeEVSTWTt9K56uR0cP4l0Yt/0ZZzSsNw3IW+u+8xSy+kL5kHkg3f+YRhe6hw7xvmioHb09W0D+wyGWruQkfaeO3XUhA2DLKvYneyHUR2FDYhOUr/lAuwIU7Yv+xwRzfZAzrcaWASm4AeHkkrLBY/iqoC+bgaCEkcnZlVJNQ5GuPVhjL=";

    /** encrypted upload path -> card kind */
    private static final Map<String, String> UPLOADS = Map.of(
            "/api/ocrapp/uploadEn", "idcard",
            "/api/bankcardocrapp/uploadEn", "bankcard",
            "/api/driverlicenseocrapp/uploadEn", "driverlicense",
            "/api/vehiclelicenseocrapp/uploadEn", "vehiclelicense");
    /**
     * The bank upload without encryption uses the same session check, but its fields arrive in the
     * clear and the card answer goes back unencrypted under result.
     */
    private static final String PLAIN_BANK_UPLOAD = "/api/bankcardocrapp/upload";
    /**
     * Login fails on the first of these, in this order, that is missing, null or empty.
     */
    private static final String[] LOGIN_FIELDS = {"appId", "orderNo", "nonce", "userId", "version", "sign"};

    private final Gson gson = new Gson();
    /**
     * Maps a card key (idcard_front, idcard_back, bankcard, driverlicense, vehiclelicense_front,
     * vehiclelicense_back) to the fields returned for it. A data file holding JSON null leaves
     * this null, which check reports as missing card data.
     */
    private final Map<String, Map<String, String>> cards;
    /** session id -> orderNo given at login */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final PrivateKey privateKey;

    private OcrServer(File cardDataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(cardDataFile.toPath(), StandardCharsets.UTF_8)) {
            cards = gson.fromJson(r, new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        }
        try {
            // The MIME decoder skips characters outside the base64 alphabet, such as line breaks.
            // A key that does not parse stops construction with IllegalStateException.
            byte[] der = Base64.getMimeDecoder().decode(RSA_PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            throw new IllegalStateException("bad built-in RSA key", e);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java ocrserver.OcrServer <port> <cardDataFile>");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        start(port, new File(args[1]));
        System.out.println("OcrServer listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts the server on the loopback address; stop it with {@code stop(0)}. */
    public static HttpServer start(int port, File cardDataFile) throws IOException {
        OcrServer ocr = new OcrServer(cardDataFile);
        // Binding to the loopback address means only local clients can connect, and a backlog of 0
        // leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Every path goes to handle, which does its own routing. With no executor set, exchanges
        // run one at a time on the server's own thread.
        server.createContext("/", ocr::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        // try-with-resources closes the exchange on every branch, including when a handler throws.
        try (ex) {
            String path = ex.getRequestURI().getPath();
            // The body is read before the method check, so it is drained even for a request that
            // is rejected. A body that is not a JSON object becomes an empty object, whose fields
            // str reads as "".
            JsonObject body = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Any method but POST gets a 404 with no body (length -1).
            if (!"POST".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
            } else if (path.equals("/api/login")) {
                login(ex, body);
            } else if (UPLOADS.containsKey(path) || path.equals(PLAIN_BANK_UPLOAD)) {
                // Sessions exist only in memory, so uploads need a cookie from a login made since
                // this server started.
                String sessionOrderNo = sessionOrderNo(ex);
                if (sessionOrderNo == null) {
                    reply(ex, answer("400102", "no login session"));
                } else if (path.equals(PLAIN_BANK_UPLOAD)) {
                    plainBankUpload(ex, body, sessionOrderNo);
                } else {
                    encryptedUpload(ex, body, UPLOADS.get(path), sessionOrderNo);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        }
    }

    private void login(HttpExchange ex, JsonObject body) throws IOException {
        // The real server checks "sign" against the app's secret; that secret isn't known here,
        // so only the presence of the fields is checked.
        for (String field : LOGIN_FIELDS) {
            // str turns missing and null fields into "", so a missing, null or empty field all
            // fail here with code 400101 and the field's name.
            if (str(body, field).isEmpty()) {
                reply(ex, answer("400101", field + " is empty"));
                return;
            }
        }
        // The session id is a random UUID without dashes. Each login adds a new session and none
        // is ever removed, so earlier cookies stay valid.
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, str(body, "orderNo"));
        ex.getResponseHeaders().add("Set-Cookie", "session=" + id + "; Path=/");
        reply(ex, answer("0", "success"));
    }

    private void encryptedUpload(HttpExchange ex, JsonObject body, String kind, String sessionOrderNo) throws IOException {
        byte[] aesKey;
        JsonObject req;
        try {
            // The AES key arrives under encryptedAESKey, encrypted with RSA PKCS#1 padding, and
            // requestBody holds AES-encrypted JSON. Any failure in decoding, decrypting or parsing
            // answers 400103.
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            aesKey = rsa.doFinal(Base64.getMimeDecoder().decode(str(body, "encryptedAESKey")));
            byte[] plain = aes(Cipher.DECRYPT_MODE, aesKey, Base64.getMimeDecoder().decode(str(body, "requestBody")));
            req = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            reply(ex, answer("400103", "cannot decrypt request"));
            return;
        }
        String key = kind;
        // ID cards take their side from cardType ("1" is the back, anything else the front) and
        // vehicle licences from vehicleLicenseSide ("2" is the back). Bank cards and driver
        // licences use the kind itself as the key. For example, cardType "1" gives idcard_back.
        if (kind.equals("idcard")) {
            key = "1".equals(str(req, "cardType")) ? "idcard_back" : "idcard_front";
        } else if (kind.equals("vehiclelicense")) {
            key = "2".equals(str(req, "vehicleLicenseSide")) ? "vehiclelicense_back" : "vehiclelicense_front";
        }
        // A failed check is not sent as a bare failure: its map becomes the encrypted result, so
        // the client sees the failure code only after decrypting enMsg.
        Map<String, String> result = check(key, req, sessionOrderNo, str(req, "image"));
        if (result == null) {
            result = cardAnswer(key, req, str(req, "image"));
        }
        // The inner answer is encrypted with the client's own AES key. The outer code 0 only says
        // that the request could be decrypted.
        byte[] plain = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        Map<String, String> outer = answer("0", "success");
        outer.put("enMsg", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aesKey, plain)));
        reply(ex, outer);
    }

    private void plainBankUpload(HttpExchange ex, JsonObject body, String sessionOrderNo) throws IOException {
        // Unlike the encrypted path, a failed check is sent here as the whole reply.
        Map<String, String> failure = check("bankcard", body, sessionOrderNo, str(body, "bankcardImage"));
        if (failure != null) {
            reply(ex, failure);
            return;
        }
        // answer's map is copied into a map of Object values so that the nested result map can be
        // added.
        Map<String, Object> outer = new LinkedHashMap<>(answer("0", "success"));
        outer.put("result", cardAnswer("bankcard", body, str(body, "bankcardImage")));
        reply(ex, outer);
    }

    /** The failure answer of the order, image and card data checks, or null when all pass. */
    private Map<String, String> check(String key, JsonObject req, String sessionOrderNo, String image) {
        // The order number is checked first (retry "0"), then whether the image decodes (retry
        // "1"), then whether card data exists for the key (retry "0").
        if (!str(req, "orderNo").equals(sessionOrderNo)) {
            return answer("400104", "order does not match the login", "0");
        }
        // readImage gives null both for bad base64 and for bytes that ImageIO cannot read as an
        // image, so both count as unreadable.
        if (readImage(image) == null) {
            return answer("400105", "image unreadable", "1");
        }
        if (cards == null || cards.get(key) == null) {
            return answer("400106", "no card data for " + key, "0");
        }
        return null;
    }

    /** The answer object for one card kind/side (after check passed). */
    private Map<String, String> cardAnswer(String key, JsonObject req, String image) {
        Map<String, String> result = new LinkedHashMap<>();
        result.put("code", "0");
        result.put("msg", "success");
        // Card fields are added after code and msg, so they can override them. orderNo, ocrId, the
        // side and the number band are added later and override any card field with the same name.
        result.putAll(cards.get(key));
        result.put("orderNo", str(req, "orderNo"));
        String ocrId = str(req, "ocrId");
        // An ocrId sent by the client is echoed back. Otherwise each answer gets a new random one.
        result.put("ocrId", ocrId.isEmpty() ? UUID.randomUUID().toString().replace("-", "") : ocrId);
        if (key.startsWith("vehiclelicense")) {
            result.put("vehicleLicenseSide", str(req, "vehicleLicenseSide"));
        }
        if (key.equals("bankcard")) {
            // The image is decoded again here. check has already shown that it decodes, so
            // numberBand never receives null.
            result.put("bankcardNoPhoto", numberBand(readImage(image)));
        }
        // The sign is computed last, over everything else in the map, so a field added after this
        // line would not be covered by it.
        result.put("sign", sign(result));
        return result;
    }

    private static BufferedImage readImage(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 JPEG of the full-width band from 45% to 65% of the image height. */
    private static String numberBand(BufferedImage img) {
        // For an image 400 pixels high, top is 180 and height is 260 - 180 = 80. For a
        // 2-pixel-high image, top is 0 and 65% gives 1, so the band is 1 row; Math.max never lets
        // it drop below 1 row.
        int top = img.getHeight() * 45 / 100;
        int height = Math.max(1, img.getHeight() * 65 / 100 - top);
        BufferedImage band = new BufferedImage(img.getWidth(), height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = band.createGraphics();
        // Drawing at -top moves the source up, so source row top becomes the band's first row and
        // rows below the band are cut off.
        g.drawImage(img, 0, -top, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(band, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private String sessionOrderNo(HttpExchange ex) {
        // Every Cookie header and each ;-separated part of it is tried. The first session cookie
        // with a known id wins, and unknown ids are skipped rather than rejected.
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("session") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            // This is ECB with PKCS5 padding and no IV. A key that is not 16, 24 or 32 bytes long,
            // or bad padding, comes out as IllegalArgumentException.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Upper-case hex SHA-1 of all values but "sign", concatenated in sorted key order. */
    private static String sign(Map<String, String> answer) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys, so the result does not depend on insertion order. For example,
        // {code: 0, msg: success, orderNo: A1} hashes "0successA1". Null values are skipped.
        for (Map.Entry<String, String> e : new TreeMap<>(answer).entrySet()) {
            if (!e.getKey().equals("sign") && e.getValue() != null) {
                sb.append(e.getValue());
            }
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().withUpperCase().formatHex(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * retry is added only when one is given, and any arguments after the first are ignored.
     */
    private static Map<String, String> answer(String code, String msg, String... retry) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (retry.length > 0) {
            m.put("retry", retry[0]);
        }
        return m;
    }

    private void reply(HttpExchange ex, Object answer) throws IOException {
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        // Every routed reply, including a failure, goes out as HTTP 200, so failures differ only
        // in the code inside the body.
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // The length given is the byte count of the UTF-8 JSON, not its character count.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            // Valid JSON that is not an object, such as an array or a number, also becomes an
            // empty object.
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    /** The string value of a field, "" when missing or null. */
    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        // A primitive gives its text, so the number 1 reads as "1" and matches cardType "1"
        // whether the client sends it as a number or a string. Arrays and objects give their JSON
        // text.
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
