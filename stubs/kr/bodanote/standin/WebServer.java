/*
 * Stand-in for the product's web and REST server, which can't be had here: a small HTTP server on
 * a free port of this machine (JDK com.sun.net.httpserver) that answers the endpoints the app
 * calls. Each answer is computed from the request and from the small data files in data/
 * (companies, users, guests, rooms, versions, hardware codecs, questions, invite-token signers). The app
 * is pointed at it through its own server setting (the server dialog or the saved company URL).
 * Started by the start example and by the tests.
 */
package kr.bodanote.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data files are read again on every request, so edits to data/ apply without a restart. Sessions
 * live only in memory and are lost when the server stops.
 */
public class WebServer {
    private final File dataDir;
    /**
     * A user row is [companyId, loginId, password, display name]. Guests get an empty password.
     * Entries are removed only by logout.
     */
    private final Map<String, String[]> sessions = new ConcurrentHashMap<>(); // token -> user row
    private final Map<String, String> createdConferences = new ConcurrentHashMap<>(); // confcode -> userId
    private HttpServer server;
    private ExecutorService executor;
    private File uploadDir;

    /**
     * This path is relative to the working directory, so the default only works when started from
     * the project root.
     */
    public WebServer() {
        this(new File(System.getProperty("user.dir"), "stubs/kr/bodanote/standin/data"));
    }

    public WebServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of this machine and returns the server's base URL. */
    public String start() throws IOException {
        // Each start makes a new temporary folder; stop does not delete it.
        uploadDir = Files.createTempDirectory("standin-uploads").toFile();
        // Port 0 lets the system pick a free port. Backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        // Requests may run on separate threads at once, which is why the maps are concurrent.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return getUrl();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public File getUploadDir() {
        return uploadDir;
    }

    public void stop() {
        // Neither call waits for exchanges still in progress.
        server.stop(0);
        executor.shutdownNow();
    }

    // region routing

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            // Exact paths must come before the prefix tests that share their start, such as
            // companyskin and note/homework. The regex routes match only one leading segment, so
            // they come last.
            if (path.equals("/rest/api/companyInfo")) {
                companyInfo(ex);
            } else if (path.equals("/rest/api/companyskin")) {
                companySkin(ex);
            } else if (path.startsWith("/rest/api/companyskin/")) {
                skinImage(ex, path.substring("/rest/api/companyskin/".length()));
            } else if (path.equals("/rest/api/login/token")) {
                loginToken(ex);
            } else if (path.equals("/rest/api/appLauncherMode")) {
                // A non-numeric launcherType throws NumberFormatException, which is answered 400.
                Properties p = properties();
                sendJson(ex, 200, new JSONObject().put("success", true)
                        .put("launcherType", Integer.parseInt(p.getProperty("launcherType", "0")))
                        .put("launcherMsg", p.getProperty("launcherMsg", "")));
            } else if (path.equals("/rest/api/verify/hash")) {
                verifyHash(ex);
            } else if (path.endsWith("/newestVersion.do")) {
                newestVersion(ex);
            } else if (path.equals("/rest/api/login")) {
                lobbyEntry(ex);
            } else if (path.equals("/logout")) {
                logout(ex);
            } else if (path.equals("/login/preLoginPage")) {
                sendHtml(ex, 200, loginPage(null, null));
            } else if (path.equals("/rest/api/conference/create/complete.json")) {
                conferenceCreated(ex);
            } else if (path.equals("/rest/api/update/info.do")) {
                updateInfo(ex);
            } else if (path.equals("/download/update.do")) {
                updateFile(ex);
            } else if (path.equals("/rest/api/hwCodec.json")) {
                hwCodec(ex);
            } else if (path.equals("/api/jwt/verify.json")) {
                jwtVerify(ex);
            } else if (path.equals("/rest/api/note/question")) {
                questions(ex);
            } else if (path.equals("/rest/api/note/homework")) {
                homework(ex);
            } else if (path.startsWith("/rest/api/note/homework/")) {
                homeworkFile(ex, path.substring("/rest/api/note/homework/".length()));
            } else if (path.startsWith("/rest/api/upload/")) {
                upload(ex, path.substring("/rest/api/upload/".length()));
            } else if (path.matches("/[^/]+/room/listPage")) {
                roomList(ex, path.split("/")[1]);
            } else if (path.matches("/[^/]+/login")) {
                String[] company = find("companies.txt", 0, path.split("/")[1]);
                sendHtml(ex, company == null ? 404 : 200, loginPage(company, null));
            } else if (path.matches("/[^/]+/login/loginProcessing") && method.equals("POST")) {
                webLogin(ex, path.split("/")[1]);
            } else {
                sendJson(ex, 404, error("NOT_FOUND", "No such page: " + path));
            }
        } catch (JSONException | RuntimeException e) {
            // getMessage may be null, which gives the text "null".
            sendJson(ex, 400, error("BAD_REQUEST", String.valueOf(e.getMessage())));
        }
    }

    // endregion

    // region company, skin, login

    /** POST {companyUrl: "<server>/<companyId>"}: the company's login settings and connect URL. */
    private void companyInfo(HttpExchange ex) throws IOException, JSONException {
        String companyUrl = new JSONObject(body(ex)).optString("companyUrl");
        String companyId = companyUrl.substring(companyUrl.lastIndexOf('/') + 1);
        String[] c = find("companies.txt", 0, companyId);
        if (c == null) {
            sendJson(ex, 404, error("COMPANY_NOT_FOUND", "Unknown company: " + companyId));
            return;
        }
        // Host comes from the request, so the app gets back the address it used to reach this
        // server.
        String connectUrl = baseUrl(ex);
        int loginPageType = Integer.parseInt(c[5]);
        // Type 0 sends no login page; any other type points at this server's page for the company.
        String loginPageUrl = loginPageType == 0 ? "" : connectUrl + "/" + c[0] + "/login";
        sendJson(ex, 200, new JSONObject().put("success", true)
                .put("companyId", c[0])
                .put("serviceCode", Integer.parseInt(c[3]))
                .put("serviceCodeThemeColor", c[4])
                .put("connectUrl", connectUrl)
                .put("appLoginPage", new JSONObject().put("loginPageType", loginPageType)
                        .put("loginPageUrl", loginPageUrl).put("webInfo", loginPageUrl))
                .put("appUnusedAutoLogout", new JSONObject().put("use", c[6].equals("1"))
                        .put("idleTime", Integer.parseInt(c[7]))));
    }

    /** POST {companyUrl: companyId, appName}: where the company's logo and background images are. */
    private void companySkin(HttpExchange ex) throws IOException, JSONException {
        // Unlike companyInfo, this body carries the bare company id, not a URL.
        String companyId = new JSONObject(body(ex)).optString("companyUrl");
        String[] c = find("companies.txt", 0, companyId);
        if (c == null) {
            sendJson(ex, 404, error("COMPANY_NOT_FOUND", "Unknown company: " + companyId));
            return;
        }
        String skin = "/rest/api/companyskin/" + c[0];
        sendJson(ex, 200, new JSONObject().put("success", true)
                .put("companyId", c[0])
                .put("loginLogoImgUrl", skin + "/logo.png")
                .put("loginLogoImgFileId", "logo" + c[8].replace("#", ""))
                .put("backgroundImgUrl", skin + "/background.png")
                .put("backgroundImgFileId", "bg" + c[9].replace("#", "")));
    }

    /** GET /rest/api/companyskin/{companyId}/{logo|background}.png: a plain image in the company's colour. */
    private void skinImage(HttpExchange ex, String rest) throws IOException {
        String[] parts = rest.split("/");
        // When there are not exactly two segments, c stays null and the test below stops before
        // reading parts[1].
        String[] c = parts.length == 2 ? find("companies.txt", 0, parts[0]) : null;
        if (c == null || !(parts[1].equals("logo.png") || parts[1].equals("background.png"))) {
            sendJson(ex, 404, error("NOT_FOUND", "No such image: " + rest));
            return;
        }
        boolean logo = parts[1].equals("logo.png");
        // Logo is 400x120 and background 360x640. The column is "#RRGGBB" with the '#' dropped and
        // read as hex; a malformed colour answers 400.
        byte[] png = png(logo ? 400 : 360, logo ? 120 : 640, Integer.parseInt((logo ? c[8] : c[9]).substring(1), 16));
        send(ex, 200, "image/png", png);
    }

    /**
     * POST LoginRequest {companyId, loginId, userPwd, guestCode, LoginInfo}: a token for a user whose
     * password matches, for a guest code's guest, or for a token this server issued; the token also comes back as the session cookie.
     */
    private void loginToken(HttpExchange ex) throws IOException, JSONException {
        JSONObject req = new JSONObject(body(ex));
        // The body's companyId wins over the ezview-ci header. If both are missing, null matches
        // no row and the answer is 404.
        String companyId = req.optString("companyId", ex.getRequestHeaders().getFirst("ezview-ci"));
        if (find("companies.txt", 0, companyId) == null) {
            sendJson(ex, 404, error("COMPANY_NOT_FOUND", "Unknown company: " + companyId));
            return;
        }
        String[] user;
        // Only the first of LoginInfo, guestCode or password present in the request is tried.
        if (req.has("LoginInfo")) {
            user = sessions.get(req.getString("LoginInfo"));
            // A token issued for another company is refused.
            if (user == null || !user[0].equals(companyId)) {
                sendJson(ex, 401, error("INVALID_TOKEN", "The login has expired. Please log in again."));
                return;
            }
        } else if (req.has("guestCode")) {
            // A guest code logs in as the company's guest that it names (guests.txt).
            String[] guest = find("guests.txt", 1, req.getString("guestCode"));
            if (guest == null || !guest[0].equals(companyId)) {
                sendJson(ex, 401, error("LOGIN_FAILED", "The code is not correct."));
                return;
            }
            // guests.txt columns are company, code, login id, name. They are mapped onto a user
            // row with no password.
            user = new String[]{guest[0], guest[2], "", guest[3]};
        } else {
            user = checkPassword(companyId, req.optString("loginId"), req.optString("userPwd"));
            if (user == null) {
                sendJson(ex, 401, error("LOGIN_FAILED", "The ID or password is not correct."));
                return;
            }
        }
        // Every success issues a new token, even when renewing LoginInfo. The old token stays
        // valid.
        String token = newSession(user);
        // The same token is set as the cookie, so the web pages accept this login too.
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        sendJson(ex, 200, new JSONObject().put("success", true).put("token", token));
    }

    private String[] checkPassword(String companyId, String loginId, String password) throws IOException {
        // The first row with this company and login id decides. A wrong password there is not
        // retried against later duplicate rows.
        for (String[] u : rows("users.txt")) {
            if (u[0].equals(companyId) && u[1].equals(loginId)) {
                return u[2].equals(password) ? u : null;
            }
        }
        return null;
    }

    private String newSession(String[] user) {
        // 32 hexadecimal characters.
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return token;
    }

    /** GET ?osTypeCd&packageNm: the registered signature hash of the package. */
    private void verifyHash(HttpExchange ex) throws IOException, JSONException {
        // versions.txt columns are package, version, seq, hash. A missing parameter is null and
        // matches nothing. osTypeCd is not read.
        String[] v = find("versions.txt", 0, query(ex).get("packageNm"));
        if (v == null) {
            sendJson(ex, 404, error("APP_NOT_FOUND", "Unknown package"));
            return;
        }
        sendJson(ex, 200, new JSONObject().put("success", true).put("data", v[3]));
    }

    /** GET ?deviceType&packageName: the newest version of the package, or an empty answer. */
    private void newestVersion(HttpExchange ex) throws IOException, JSONException {
        String[] v = find("versions.txt", 0, query(ex).get("packageName"));
        if (v == null) {
            // An empty body is sent with no content at all, not a JSON object.
            send(ex, 200, "application/json; charset=utf-8", new byte[0]);
            return;
        }
        sendJson(ex, 200, new JSONObject().put("version", v[1]).put("seq", v[2]));
    }

    // endregion

    // region web pages

    /** GET /rest/api/login?token&language: opens a web session for the token, on to the room list. */
    private void lobbyEntry(HttpExchange ex) throws IOException {
        String token = query(ex).get("token");
        // ConcurrentHashMap.get(null) throws, so a missing token must be tested first.
        String[] user = token == null ? null : sessions.get(token);
        if (user == null) {
            redirect(ex, "/login/preLoginPage");
            return;
        }
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        // The company comes from the session row, not from the request.
        redirect(ex, "/" + user[0] + "/room/listPage");
    }

    /** GET /{companyId}/room/listPage: the rooms of the session user's company, each a command for the app with this server's address (webInfo). */
    private void roomList(HttpExchange ex, String companyId) throws IOException {
        String token = cookie(ex, "JSESSIONID");
        String[] user = token == null ? null : sessions.get(token);
        String[] company = find("companies.txt", 0, companyId);
        // A missing session, an unknown company or another company's session all go to the login
        // page of the requested company.
        if (user == null || company == null || !user[0].equals(companyId)) {
            redirect(ex, "/" + companyId + "/login");
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(company[1])).append("</title></head><body><h1>").append(esc(company[1]))
                .append("</h1><p>").append(esc(user[3].isEmpty() ? user[1] : user[3])).append("</p><ul>");
        String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String[] signer = find("jwt.txt", 0, companyId);
        // jwt.txt columns are authId (the company id), authCode, secret. "0" is sent when the
        // company has no signer.
        String authKey = signer == null ? "0" : signer[1];
        // If cpsPort is absent from server.properties, the text "null" ends up in the command.
        String cpsPort = properties().getProperty("cpsPort");
        for (String[] room : rows("rooms.txt")) {
            if (!room[0].equals(companyId)) {
                continue;
            }
            // Fields are joined with '|' and pairs with '&'. Only values passed through enc are
            // encoded, so the host, cpsPort, company[2], authKey and room[4] must not hold '|' or
            // '&'. The guest flag is "1" when the row has no display name. confOption is sent only
            // for rooms with a password.
            String command = "command=join"
                    + "&serverInfo=" + host + "|" + cpsPort + "|0"
                    + "&confInfo=" + enc(room[1]) + "|0|" + enc(room[2]) + "|1|" + room[4]
                    + "&userInfo=" + company[2] + "|" + authKey + "|" + (user[3].isEmpty() ? "1" : "0") + "|" + enc(user[1])
                    + "||" + enc(user[3]) + "|" + enc(companyId)
                    + (room[3].isEmpty() ? "" : "&confOption=" + enc("8208\u00A3" + room[3]))
                    + "&webInfo=" + enc(baseUrl(ex));
            html.append("<li>").append(esc(room[2])).append(room[3].isEmpty() ? "" : " (password)")
                    .append(" <button onclick=\"AJInterface.webToApp('").append(esc(command))
                    .append("')\">Enter</button></li>");
        }
        html.append("</ul><button onclick=\"AJInterface.postMessage('command=avset')\">Audio and video</button>")
                .append(" <button onclick=\"AJInterface.postMessage('command=logout')\">Log out</button>")
                .append("</body></html>");
        sendHtml(ex, 200, html.toString());
    }

    private String loginPage(String[] company, String message) {
        // With no company, the empty action posts back to the current page, which only shows the
        // form again.
        String action = company == null ? "" : "/" + company[0] + "/login/loginProcessing";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Log in</title></head><body><h1>"
                + (company == null ? "Log in" : esc(company[1])) + "</h1>"
                + (message == null ? "" : "<p>" + esc(message) + "</p>")
                + "<form method=\"post\" action=\"" + action + "\"><input name=\"loginId\">"
                + "<input name=\"userPwd\" type=\"password\"><button>Log in</button></form></body></html>";
    }

    /** POST /{companyId}/login/loginProcessing (loginId, userPwd): the web login form. */
    private void webLogin(HttpExchange ex, String companyId) throws IOException {
        String[] company = find("companies.txt", 0, companyId);
        Map<String, String> form = form(body(ex));
        String[] user = company == null ? null : checkPassword(companyId, form.get("loginId"), form.get("userPwd"));
        if (user == null) {
            // An unknown company gives 404 and a wrong ID or password gives 401, both with the
            // same message.
            sendHtml(ex, company == null ? 404 : 401, loginPage(company, "The ID or password is not correct."));
            return;
        }
        String token = newSession(user);
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
        // The token is hexadecimal only, so it needs no escaping inside the script string.
        sendHtml(ex, 200, "<!DOCTYPE html><html><body><script>"
                + "AJInterface.postMessage('command=webMessage&webMessage={\"LoginInfo\":{\"data\":\"" + token + "\"}}');"
                + "location.replace('/" + companyId + "/room/listPage');</script></body></html>");
    }

    /** GET /logout?companyid: ends the web session, back to the company's login page. */
    private void logout(HttpExchange ex) throws IOException {
        String token = cookie(ex, "JSESSIONID");
        // ConcurrentHashMap.remove(null) throws.
        if (token != null) {
            sessions.remove(token);
        }
        // Max-Age=0 clears the cookie; cookie() also treats an empty value as absent.
        ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=; Path=/; Max-Age=0");
        String companyId = query(ex).get("companyid");
        redirect(ex, companyId == null ? "/login/preLoginPage" : "/" + companyId + "/login");
    }

    // endregion

    // region room

    /** POST groupcode, userId, confcode: records that the user created the conference of a known room. */
    private void conferenceCreated(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = form(body(ex));
        // groupcode is matched against the third column of companies.txt.
        String[] company = find("companies.txt", 2, form.get("groupcode"));
        String[] room = null;
        // The loop keeps the last matching room, unlike find, which returns the first.
        for (String[] r : rows("rooms.txt")) {
            if (company != null && r[0].equals(company[0]) && r[1].equals(form.get("confcode"))) {
                room = r;
            }
        }
        if (room == null) {
            // The status is still 200; the failure shows only in the body.
            sendJson(ex, 200, error("ROOM_NOT_FOUND", "Unknown room: " + form.get("confcode")));
            return;
        }
        // ConcurrentHashMap takes no null values, so a missing userId is stored as "null". A later
        // post for the same room code replaces the earlier entry.
        createdConferences.put(room[1], String.valueOf(form.get("userId")));
        sendJson(ex, 200, new JSONObject().put("success", true).put("confcode", room[1]).put("title", room[2]));
    }

    /** GET ?groupcode: whether the group has a skin. */
    private void updateInfo(HttpExchange ex) throws IOException, JSONException {
        String[] company = find("companies.txt", 2, query(ex).get("groupcode"));
        // A group has a skin when its logo colour column is not empty.
        boolean skin = company != null && !company[8].isEmpty();
        sendJson(ex, 200, new JSONObject().put("data", new JSONObject().put("updateInfo",
                new JSONObject().put("existSkinIni", skin))));
    }

    /**
     * GET ?groupcode&type=skin&filename: a file of the group's skin: its list (SHUpdater_skin.ini,
     * a properties file of its version and files) or its video logo, a plain image in the company's
     * logo colour.
     */
    private void updateFile(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String[] company = find("companies.txt", 2, q.get("groupcode"));
        // A missing filename becomes "null", which matches no file and gives 404.
        String file = String.valueOf(q.get("filename"));
        if (company == null || company[8].isEmpty() || !"skin".equals(q.get("type"))) {
            sendJson(ex, 404, error("NOT_FOUND", "No skin for the group"));
        } else if (file.equals("SHUpdater_skin.ini")) {
            // The list names one file, the logo served below.
            send(ex, 200, "text/plain; charset=utf-8", "SKIN_VER=1\nSKIN_FILE=video_250.png\n".getBytes(StandardCharsets.UTF_8));
        } else if (file.equals("video_250.png")) {
            send(ex, 200, "image/png", png(250, 140, Integer.parseInt(company[8].substring(1), 16)));
        } else {
            sendJson(ex, 404, error("NOT_FOUND", "No such skin file: " + file));
        }
    }

    /** GET ?groupcode&modDatetime: the group's hardware codecs, if changed since modDatetime. */
    private void hwCodec(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> q = query(ex);
        JSONArray list = new JSONArray();
        String modDatetime = "";
        for (String[] c : rows("codecs.txt")) {
            // codecs.txt columns are groupcode, modDatetime, name, uri.
            if (c[0].equals(q.get("groupcode"))) {
                list.put(new JSONObject().put("name", c[2]).put("uri", c[3]));
                // Text comparison picks the newest only when every timestamp has the same width
                // with the most significant part first.
                modDatetime = c[1].compareTo(modDatetime) > 0 ? c[1] : modDatetime;
            }
        }
        JSONObject data = new JSONObject();
        if (list.length() == 0) {
            data.put("status", "NONE");
        } else if (modDatetime.equals(q.get("modDatetime"))) {
            data.put("status", "EQUAL");
        } else {
            data.put("status", "CHANGE").put("modDatetime", modDatetime).put("codecList", list);
        }
        sendJson(ex, 200, new JSONObject().put("resultCode", 200).put("data", data));
    }

    /**
     * POST token with "Authorization: Basic authId:authCode": checks the token's HS256 signature with
     * the signer's secret and its expiry, and hands back its claims.
     */
    private void jwtVerify(HttpExchange ex) throws IOException, JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] signer = null;
        if (auth != null && auth.startsWith("Basic ")) {
            // This decodes with the URL-safe alphabet, so a value holding '+' or '/' fails and is
            // answered 400. split with -1 keeps an empty code. An authCode containing ':' gives
            // three pieces and never matches.
            String[] idCode = new String(Base64.getUrlDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", -1);
            for (String[] s : rows("jwt.txt")) {
                // The loop keeps the last matching row.
                if (idCode.length == 2 && s[0].equals(idCode[0]) && s[1].equals(idCode[1])) {
                    signer = s;
                }
            }
        }
        if (signer == null) {
            sendJson(ex, 401, error("UNAUTHORIZED", "Unknown signer"));
            return;
        }
        // A missing token gives "null", one piece. split drops trailing empty pieces, so "a.b."
        // gives two pieces and is invalid.
        String[] jwt = String.valueOf(form(body(ex)).get("token")).split("\\.");
        boolean valid = false;
        String claims = "";
        if (jwt.length == 3) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(signer[2].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                // JWT signatures are base64url without padding, so the recomputed one is encoded
                // the same way before comparing.
                String sig = Base64.getUrlEncoder().withoutPadding().encodeToString(
                        mac.doFinal((jwt[0] + "." + jwt[1]).getBytes(StandardCharsets.UTF_8)));
                // Bad base64 is caught below as invalid. A payload that is not JSON throws
                // JSONException, which leaves this method and is answered 400.
                String payload = new String(Base64.getUrlDecoder().decode(jwt[1]), StandardCharsets.UTF_8);
                long exp = new JSONObject(payload).optLong("exp", Long.MAX_VALUE);
                // exp is in seconds, the clock in milliseconds.
                valid = sig.equals(jwt[2]) && exp * 1000 > System.currentTimeMillis();
                // The claims go back in standard Base64; payload "{}" gives "e30=".
                claims = Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8));
            } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
                valid = false;
            }
        }
        // The answer is 200 either way; validity is only in the body.
        sendJson(ex, 200, valid ? new JSONObject().put("vaild", true).put("claimsData", claims)
                : new JSONObject().put("vaild", false).put("errorCode", "INVALID_TOKEN"));
    }

    /**
     * GET ?tcmtrlCode&pageNumber&orderNumber&questionCount: questions of a material from a position
     * on, at most questionCount of them (0: all that follow).
     */
    private void questions(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> q = query(ex);
        // A missing or non-numeric parameter throws NumberFormatException and is answered 400.
        int page = Integer.parseInt(q.get("pageNumber"));
        int order = Integer.parseInt(q.get("orderNumber"));
        int count = Integer.parseInt(q.get("questionCount"));
        JSONArray list = new JSONArray();
        // questions.txt columns are material, page, order, uuid, type, objective right, subjective
        // right. Page and order of every row are parsed before the material test, so one bad row
        // fails every request.
        for (String[] r : rows("questions.txt")) {
            int p = Integer.parseInt(r[1]);
            int o = Integer.parseInt(r[2]);
            // Rows are taken in file order, not sorted. "The next count" means that only if the
            // file is ordered by page, then order. Page 2, order 3, count 2 gives (2,3) and (2,4)
            // when they are listed so.
            if (r[0].equals(q.get("tcmtrlCode")) && (p > page || (p == page && o >= order)) && (count <= 0 || list.length() < count)) {
                list.put(new JSONObject().put("questionUuid", r[3]).put("pageNumber", p).put("orderNumber", o)
                        .put("questionType", Integer.parseInt(r[4])).put("objectiveRight", Integer.parseInt(r[5]))
                        .put("subjectiveRight", r[6]));
            }
        }
        sendJson(ex, 200, new JSONObject().put("data", new JSONObject().put("tcmtrlList", list)));
    }

    /** POST multipart (noteHomeworkUuid, ..., file): stores a homework note. */
    private void homework(HttpExchange ex) throws IOException, JSONException {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        // Without a boundary the maps stay empty and the request is answered 400.
        multipart(ex, parts, names);
        String uuid = parts.containsKey("noteHomeworkUuid") ? new String(parts.get("noteHomeworkUuid"), StandardCharsets.UTF_8) : "";
        if (uuid.isEmpty() || !parts.containsKey("file")) {
            sendJson(ex, 400, error("BAD_REQUEST", "noteHomeworkUuid and file are required"));
            return;
        }
        File saved = save("homework/" + uuid, names.get("file"), parts.get("file"));
        sendJson(ex, 200, new JSONObject().put("success", true).put("noteHomeworkUuid", uuid)
                .put("fileName", saved.getName()).put("size", saved.length())
                .put("url", baseUrl(ex) + "/rest/api/note/homework/" + URLEncoder.encode(uuid, "UTF-8")));
    }

    /** GET /rest/api/note/homework/{noteHomeworkUuid}: the homework note stored last for it. */
    private void homeworkFile(HttpExchange ex, String uuid) throws IOException {
        // Only the last path element of the decoded uuid is used. listFiles gives null when the
        // folder is missing, which is treated as no files.
        File[] files = new File(uploadDir, "homework/" + new File(URLDecoder.decode(uuid, "UTF-8")).getName()).listFiles();
        File last = null;
        for (File f : files == null ? new File[0] : files) {
            // With '>=', a tie goes to the file listed later; listing order is not defined.
            if (last == null || f.lastModified() >= last.lastModified()) {
                last = f;
            }
        }
        if (last == null) {
            sendJson(ex, 404, error("NOT_FOUND", "No homework: " + uuid));
            return;
        }
        send(ex, 200, "application/octet-stream", Files.readAllBytes(last.toPath()));
    }

    /** POST multipart (fileType, companyCode, roomCode, userId, regDate, file) to /rest/api/upload/{kind}. */
    private void upload(HttpExchange ex, String kind) throws IOException, JSONException {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        multipart(ex, parts, names);
        // Only these four kinds are accepted.
        if (!kind.matches("attachment|formData|document|formPart") || !parts.containsKey("file")) {
            sendJson(ex, 400, error("BAD_REQUEST", "file is required"));
            return;
        }
        // With no roomCode the file lands directly in the kind's folder.
        String room = parts.containsKey("roomCode") ? new String(parts.get("roomCode"), StandardCharsets.UTF_8) : "";
        File saved = save(kind + "/" + room, names.get("file"), parts.get("file"));
        sendJson(ex, 200, new JSONObject().put("success", true).put("fileName", saved.getName())
                .put("size", saved.length()).put("roomCode", room));
    }

    private File save(String folder, String name, byte[] data) throws IOException {
        File dir = new File(uploadDir, folder);
        dir.mkdirs();
        // Only the last path element of the file name is kept; a missing name becomes "file".
        // Files.write replaces an earlier file of the same name.
        File f = new File(dir, new File(name == null ? "file" : name).getName());
        Files.write(f.toPath(), data);
        return f;
    }

    // endregion

    // region data

    private List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        // The text is split on "\n"; trim removes a trailing '\r'. Only lines starting with '#' in
        // the first column are skipped.
        for (String line : new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                // -1 keeps trailing empty columns, so "a|b|" gives three columns. A row with too
                // few columns throws when indexed, and the request is answered 400.
                rows.add(line.trim().split("\\|", -1));
            }
        }
        return rows;
    }

    private String[] find(String file, int column, String value) throws IOException {
        for (String[] row : rows(file)) {
            // A null value never matches. A missing file throws IOException.
            if (row[column].equals(value)) {
                return row;
            }
        }
        return null;
    }

    private Properties properties() throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(dataDir, "server.properties"))) {
            p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return p;
    }

    // endregion

    // region HTTP helpers

    private static String baseUrl(HttpExchange ex) {
        return "http://" + ex.getRequestHeaders().getFirst("Host");
    }

    private static JSONObject error(String code, String message) {
        try {
            // JSONException is wrapped so callers need not declare it.
            return new JSONObject().put("success", false).put("errorCode", code).put("errorMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] bytes(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(bytes(ex), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped, and a repeated name keeps the
            // last value. URLDecoder turns '+' into a space, and a bad '%' escape throws and gives
            // 400.
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
        // The raw query is decoded only once, in form, so an encoded '&' inside a value does not
        // split it.
        String q = ex.getRequestURI().getRawQuery();
        return form(q == null ? "" : q);
    }

    private static String cookie(HttpExchange ex, String name) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                // An empty value, as set by logout, counts as no cookie.
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    /** Splits a multipart/form-data body into its named parts; file parts also give their file name. */
    private static void multipart(HttpExchange ex, Map<String, byte[]> parts, Map<String, String> fileNames) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        // The boundary runs from "boundary=" to the end of the header, with quotes removed.
        String boundary = "--" + type.substring(b + 9).replace("\"", "");
        // ISO-8859-1 maps each byte to one char and back, so binary file bytes survive the round
        // trip.
        String body = new String(bytes(ex), StandardCharsets.ISO_8859_1);
        // The boundary is quoted because it may contain regex characters. The preamble and the
        // closing "--" piece have no blank line and are skipped.
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            // The first name="..." is taken, so it must come before filename="...", which also
            // contains that text.
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            // Removes the CRLF that comes before the next boundary.
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (file.find()) {
                fileNames.put(name.group(1), file.group(1));
            }
        }
    }

    private static String esc(String s) {
        // '&' goes first so the entities added afterwards are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String enc(String s) {
        try {
            // URLEncoder writes a space as '+'. A literal '+' is already %2B, so the replacement
            // is unambiguous.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        send(ex, 302, "text/html; charset=utf-8", new byte[0]);
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, int code, String html) throws IOException {
        send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // In HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A plain RGB PNG of one colour. */
    static byte[] png(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        // DeflaterOutputStream writes a zlib stream, the format IDAT needs.
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            // Each scanline starts with filter byte 0 (none), then RGB triples. Width 2 gives 7
            // bytes.
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                // Bits of rgb above the low 24 are ignored.
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        // Width and height are four bytes each, big-endian, then bit depth 8, colour type 2
        // (truecolour), and compression, filter and interlace all 0.
        byte[] header = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        header[0] = (byte) (width >>> 24); header[1] = (byte) (width >>> 16); header[2] = (byte) (width >>> 8); header[3] = (byte) width;
        header[4] = (byte) (height >>> 24); header[5] = (byte) (height >>> 16); header[6] = (byte) (height >>> 8); header[7] = (byte) height;
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        // The CRC covers the type and data, not the length.
        crc.update(t);
        crc.update(data);
        int len = data.length;
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so the shifts need no mask.
        out.write(len >>> 24); out.write(len >>> 16); out.write(len >>> 8); out.write(len);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write((int) (c >>> 24)); out.write((int) (c >>> 16)); out.write((int) (c >>> 8)); out.write((int) c);
    }

    // endregion
}
