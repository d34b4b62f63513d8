/*
 * Stand-in for the app's backend and its face-recognition server, which can't be had here.
 * A small in-memory HTTP server (JDK com.sun.net.httpserver) that serves every path the app
 * calls, reads the JSON the app sends and answers in the shapes the app parses:
 *   /api/GetLoginDetails, /api/UserReg_Citizen, /api/GetPersonalCatg_Mst, /api/PersonalInfo,
 *   /api/Questionnaire, /api/Quarantinetracker, /api/GetCommdFinder (rows from stubs/beds.csv),
 *   /FaceRecognition/api/facereginsert, /FaceRecognition/api/faceregcheck,
 *   /FaceRecognition/api/register_face.
 * Run: java stubs/BackendStub.java PORT [APP_VERSION]   (from the project's root; APP_VERSION 1.0)
 */

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStub {
    /** The app version the server takes (Login_Activity sends it as versionid); another asks to update. */
    public static volatile String appVersion = "1.0";
    static final String CITIZEN_ROLE = "3";

    final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> submissions = new ConcurrentHashMap<>();
    final Set<String> trainedDevices = ConcurrentHashMap.newKeySet();
    final Map<String, List<String>> registeredFaces = new ConcurrentHashMap<>();
    HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        if (args.length > 1) {
            appVersion = args[1];
        }
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/");
    }

    public static BackendStub start(int port) throws IOException {
        BackendStub stub = new BackendStub();
        stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object request = body.isBlank() ? null : new Json(body).value();
        Object answer;
        synchronized (this) {
            answer = answer(name, request);
        }
        byte[] out = answer == null ? new byte[0] : Json.write(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null ? 404 : 200, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    Object answer(String name, Object request) throws IOException {
        switch (name) {
            case "GetLoginDetails": return List.of(login(first(request)));
            case "UserReg_Citizen": return List.of(message(register(first(request))));
            case "GetPersonalCatg_Mst": return categories();
            case "PersonalInfo":
            case "Questionnaire":
            case "Quarantinetracker": return List.of(message(submit(name, first(request))));
            case "GetCommdFinder": return beds();
            case "facereginsert": return train(first(request));
            case "faceregcheck": return check(first(request));
            case "register_face": return registerFace(first(request));
            default: return null;
        }
    }

    /** The app sends either one object or an array holding one. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> first(Object request) {
        if (request instanceof List && !((List<?>) request).isEmpty()) {
            request = ((List<?>) request).get(0);
        }
        return request instanceof Map ? (Map<String, Object>) request : new LinkedHashMap<>();
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static Map<String, Object> message(boolean ok) {
        return obj("message", ok ? "success" : "failure");
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    Map<String, Object> login(Map<String, Object> req) {
        Map<String, Object> user = users.get(str(req, "user_name"));
        if (user != null && !str(user, "password").equals(str(req, "password"))) {
            user = null;
        }
        String message = !appVersion.equals(str(req, "versionid")) ? "Please update application to latest version"
                : user != null ? "success" : "failure";
        if (!message.equals("success")) {
            user = null;
        }
        Map<String, Object> answer = obj("message", message);
        for (String key : new String[]{"full_name", "role_id", "user_name", "mobile", "id", "email"}) {
            answer.put(key, user == null ? "" : str(user, key));
        }
        return answer;
    }

    boolean register(Map<String, Object> req) {
        String userName = str(req, "user_name");
        if (userName.isEmpty() || str(req, "password").isEmpty() || str(req, "aadhaar_id").isEmpty() || users.containsKey(userName)) {
            return false;
        }
        Map<String, Object> user = new LinkedHashMap<>(req);
        user.put("id", String.valueOf(users.size() + 1));
        user.put("role_id", CITIZEN_ROLE);
        users.put(userName, user);
        return true;
    }

    List<Object> categories() {
        List<Object> rows = new ArrayList<>();
        String[] labels = {"General Public", "Health Worker", "Foreign Returnee", "Contact of a Positive Case"};
        for (int i = 0; i < labels.length; i++) {
            rows.add(obj("code", String.valueOf(i + 1), "label", labels[i]));
        }
        return rows;
    }

    /**
     * Personal info, questionnaire and tracker selfie are kept for a registered user only; the
     * questionnaire and the attendance selfie also need the place they were sent from (the app
     * sends 0.0 for none).
     */
    boolean submit(String form, Map<String, Object> req) {
        if (!users.containsKey(str(req, "citizenuserid")) || !form.equals("PersonalInfo")
                && str(req, "lat").equals("0.0") && str(req, "lng").equals("0.0")) {
            return false;
        }
        submissions.computeIfAbsent(form, k -> new ArrayList<>()).add(req);
        return true;
    }

    List<Object> beds() throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs", "beds.csv"));
        String[] header = lines.get(0).split(",", -1);
        List<Object> rows = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(",", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) {
                row.put(header[i], cells[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    Map<String, Object> train(Map<String, Object> req) {
        String device = str(req, "user_fk");
        for (int i = 0; i < 10; i++) {
            if (device.isEmpty() || !isImage(str(req, "image" + i))) {
                return obj("status", "False", "message", "Face not trained: image " + (i + 1) + " is missing or unreadable");
            }
        }
        trainedDevices.add(device);
        return obj("status", "True", "message", "Face Trained Successfully");
    }

    Map<String, Object> check(Map<String, Object> req) {
        if (trainedDevices.contains(str(req, "user_fk")) && isImage(str(req, "image"))) {
            return obj("status", "True", "message", "Face Recognised Successfully");
        }
        return obj("status", "False", "message", "Face Not Recognised, Please Train Your Face");
    }

    Map<String, Object> registerFace(Map<String, Object> req) {
        String aadhaar = str(req, "aadhaar_id");
        List<String> images = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            images.add(str(req, "image" + i));
        }
        if (aadhaar.isEmpty() || !images.stream().allMatch(BackendStub::isImage)) {
            return obj("status", "failure", "message", "Face not registered: an image is missing or unreadable");
        }
        if (str(req, "name").isEmpty()) {
            return obj("status", "failure", "message", "Face not registered: the name is missing");
        }
        if (registeredFaces.putIfAbsent(aadhaar, images) != null) {
            return obj("status", "failure", "message", "Aadhaar number already registered");
        }
        return obj("status", "success", "message", "Face Registered Successfully");
    }

    static boolean isImage(String base64) {
        try {
            return !base64.isEmpty() && ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** Just enough JSON for what the app sends: objects, arrays, strings, numbers, literals. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    m.put(key, value());
                    if (skip() == ',') i++;
                }
                i++;
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    l.add(value());
                    if (skip() == ',') i++;
                }
                i++;
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char ch = s.charAt(i);
                    if (ch == '\\') {
                        char e = s.charAt(++i);
                        switch (e) {
                            case 'n': b.append('\n'); break;
                            case 'r': b.append('\r'); break;
                            case 't': b.append('\t'); break;
                            case 'b': b.append('\b'); break;
                            case 'f': b.append('\f'); break;
                            case 'u': b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                            default: b.append(e);
                        }
                    } else {
                        b.append(ch);
                    }
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : word;
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        static String write(Object v) {
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(e.getKey())).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            if (v == null) return "null";
            StringBuilder b = new StringBuilder("\"");
            for (char c : String.valueOf(v).toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            return b.append('"').toString();
        }
    }
}
