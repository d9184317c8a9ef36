// Stands in for the account server (my.service.example, my.storage.example and the other my.*.example
// names): the ServerApi calls at /account/<method>, the app's own /account/register,
// /accounts/login, /accounts/list, /accounts/sendVerifyEmail, /getFileServerInfo and
// /core/authenticateprofile. It keeps the accounts (none at start), their verify codes (sent back in
// the replies instead of by SMS or mail) and the binding of the box to an account. Passwords are
// kept as the md5 hex the app sends; the md5 password is also the account's token.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Accounts {
    static final Set<String> reqKeys = ConcurrentHashMap.newKeySet();
    static final List<Map<String, Object>> accounts = new CopyOnWriteArrayList<>();
    static final List<String> feedback = new CopyOnWriteArrayList<>();
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final Map<String, Long> mailSent = new ConcurrentHashMap<>();
    private static final List<Object> QUESTIONS = List.of(Json.map("id", 1, "question", "What was the name of your first pet?"),
            Json.map("id", 2, "question", "In which city were you born?"), Json.map("id", 3, "question", "What is your favourite book?"));
    private static final Random random = new Random();
    private static int nextUid = 10001;

    private Accounts() {
    }

    static synchronized void handle(HttpExchange x, String path, Map<String, String> q) throws Exception {
        String m = path.substring(path.lastIndexOf('/') + 1);
        Map<String, Object> a = find(q.containsKey("uid") ? q.get("uid") : q.get("username"));
        String pw = q.get("password");
        switch (path.replaceAll("/[^/]*$", "") + "/" + m) {
            case "/getFileServerInfo": {
                String key = UUID.randomUUID().toString().replace("-", "");
                reqKeys.add(key);
                StubServer.json(x, Json.map("result", 0, "message", "ok", "reqKey", key,
                        "fileDownloadUrl", "http://mr.relay.example/fileService", "fileUploadUrl", "http://mr.relay.example/fileService"));
                return;
            }
            case "/core/authenticateprofile": {
                boolean ok = false;
                for (Map<String, Object> e : accounts) {
                    String answer = answers(e).get(q.getOrDefault("secretqn", ""));
                    ok |= answer != null && answer.equalsIgnoreCase(q.get("secretans"));
                }
                reply(x, q.containsKey("secretqn") ? ok ? 0 : 9 : 1);
                return;
            }
            case "/accounts/login":
            case "/accounts/list":
                if (!check(x, a, pw)) return;
                if (m.equals("login") && "mail".equals(a.get("registerType")) && !"1".equals(String.valueOf(a.get("emailVerifyed")))) reply(x, 27);
                else reply(x, 0, "data", equipment(a));
                return;
            case "/accounts/sendVerifyEmail":
            case "/account/retryAccountRequest":
                if (!check(x, a, pw)) return;
                if ("1".equals(String.valueOf(a.get("emailVerifyed")))) reply(x, 29);
                else {
                    a.put("emailVerifyed", 1); // the stand-in plays the user following the mailed link
                    reply(x, 0);
                }
                return;
            case "/account/register":
            case "/account/registerByPhone":
            case "/account/registerUser": {
                String name = q.containsKey("mobile") ? q.get("mobile") : q.containsKey("mail") ? q.get("mail") : q.get("username");
                if (name == null || name.isEmpty() || pw == null || pw.isEmpty()) reply(x, 1);
                else if (find(name) != null) reply(x, 2);
                else if (m.equals("registerUser") && !code("mobile:" + name, q.get("verifyCode"))) reply(x, 26);
                else {
                    boolean mail = name.contains("@");
                    Map<String, Object> e = Json.map("uid", String.valueOf(nextUid++), "mobile", mail ? "" : name,
                            "email", mail ? name.toLowerCase() : "", "emailVerifyed", mail && code("mail:" + name.toLowerCase(), q.get("verifyCode")) ? 1 : 0,
                            "creationDate", LocalDateTime.now().withNano(0).toString().replace('T', ' '),
                            "registerType", mail ? "mail" : "mobile", "setSecurityQuestion", "0", "password", pw);
                    e.put("answers", new ConcurrentHashMap<String, String>());
                    accounts.add(e);
                    reply(x, 0, "user", user(e));
                }
                return;
            }
            default:
                if (!path.startsWith("/account/")) {
                    Box.error(x, 1005, "box not bound"); // box requests while the box address is the account host
                    return;
                }
        }
        switch (m) {
            case "getVerifyCode":
            case "sendVerifyCode":
            case "requestVerifyCode":
            case "sendMailCode": {
                String to = q.containsKey("mail") ? "mail:" + q.get("mail").toLowerCase() : "mobile:" + q.get("mobile");
                Map<String, Object> owner = find(q.containsKey("mail") ? q.get("mail") : q.get("mobile"));
                if (q.containsKey("password")) {
                    if (!check(x, a, pw)) return;
                    to = "unbind:" + a.get("uid");
                } else if (m.equals("getVerifyCode") || m.equals("sendVerifyCode")) {
                    if (owner != null) {
                        reply(x, 2);
                        return;
                    }
                } else if (owner == null) {
                    reply(x, 3);
                    return;
                }
                if (m.equals("sendMailCode") && StubServer.now() - mailSent.getOrDefault(to, 0L) < 60000) {
                    reply(x, 59);
                    return;
                }
                mailSent.put(to, StubServer.now());
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(to, code);
                reply(x, 0, "verifyCode", code);
                return;
            }
            case "resetPassword":
            case "resetPasswordByMail": {
                String who = m.equals("resetPassword") ? q.get("mobile") : q.get("mail");
                Map<String, Object> e = find(who);
                if (e == null) reply(x, 3);
                else if (!code((m.equals("resetPassword") ? "mobile:" : "mail:") + who.toLowerCase(), q.get("verifyCode"))) reply(x, 1);
                else {
                    e.put("password", pw);
                    reply(x, 0);
                }
                return;
            }
            case "getSecurityQuestions":
                reply(x, 0, "securityQuestions", QUESTIONS);
                return;
            case "modifyPassword":
                if (check(x, a, q.get("oldPassword"))) {
                    a.put("password", q.get("newPassword"));
                    reply(x, 0);
                }
                return;
            default:
        }
        // unbindBox takes any two of the password, the code and the serial: a password not given isn't checked
        boolean noPassword = a != null && m.equals("unbindBox") && (pw == null || pw.isEmpty() || pw.equalsIgnoreCase(BoxFiles.md5(new byte[0])));
        if (!noPassword && !check(x, a, m.equals("activateBox") ? q.get("code") : pw)) return;
        String uid = (String) a.get("uid");
        switch (m) {
            case "login":
                if ("mail".equals(a.get("registerType")) && !"1".equals(String.valueOf(a.get("emailVerifyed")))) reply(x, 27);
                else reply(x, 0, "user", user(a));
                return;
            case "checkLogin":
                reply(x, 0);
                return;
            case "getUserInfo":
                reply(x, 0, "user", user(a));
                return;
            case "saveSecurityQuestions":
                for (String raw : x.getRequestURI().getRawQuery().split("&")) {
                    if (!raw.startsWith("question=")) continue;
                    String[] v = URLDecoder.decode(raw.substring(9), StandardCharsets.UTF_8).split(",", 2);
                    if (v.length == 2) answers(a).put(v[0], v[1]);
                }
                a.put("setSecurityQuestion", answers(a).isEmpty() ? "0" : "1");
                reply(x, 0);
                return;
            case "bindByPhone":
                if (find(q.get("mobile")) != null) reply(x, 2);
                else if (!code("mobile:" + q.get("mobile"), q.get("verifyCode"))) reply(x, 1);
                else {
                    a.put("mobile", q.get("mobile"));
                    reply(x, 0);
                }
                return;
            case "bindByMail": {
                Map<String, Object> owner = find(q.get("mail"));
                if (owner != null && owner != a) reply(x, 48);
                else {
                    a.put("email", q.get("mail").toLowerCase());
                    a.put("emailVerifyed", owner == a ? 1 : 0); // its own mail: sent again, the stand-in follows the link
                    reply(x, 0);
                }
                return;
            }
            case "unbindMobile":
            case "unbindMail": {
                boolean phone = m.equals("unbindMobile");
                String key = phone ? "mobile" : "email";
                String other = (String) a.get(phone ? "email" : "mobile");
                if (!String.valueOf(q.get(phone ? "mobile" : "mail")).equalsIgnoreCase((String) a.get(key))) reply(x, 7);
                else if (phone && (other.isEmpty() || !"1".equals(String.valueOf(a.get("emailVerifyed"))))) reply(x, 27);
                else if (other.isEmpty()) reply(x, 8);
                else {
                    a.put(key, "");
                    reply(x, 0);
                }
                return;
            }
            case "destroyAccount":
                accounts.remove(a);
                if (uid.equals(Box.owner)) Box.owner = null;
                reply(x, 0);
                return;
            case "activateBox":
                if (!Box.NAME.equalsIgnoreCase(q.get("boxId"))) reply(x, 7);
                else if (Box.owner != null) reply(x, Box.owner.equals(uid) ? 0 : 13);
                else {
                    Box.owner = uid;
                    reply(x, 0);
                }
                return;
            case "unbindBox": {
                String sn = q.getOrDefault("sn", ""), code = q.getOrDefault("verifyCode", "");
                if ((noPassword ? 0 : 1) + (sn.isEmpty() ? 0 : 1) + (code.isEmpty() ? 0 : 1) < 2) reply(x, 1);
                else if (!code.isEmpty() && !code("unbind:" + uid, code)) reply(x, 1);
                else if (!sn.isEmpty() && !Box.NAME.equalsIgnoreCase(sn) || !uid.equals(Box.owner)) reply(x, 5);
                else {
                    Box.owner = null;
                    reply(x, 0);
                }
                return;
            }
            case "loginDevice":
                if (!uid.equals(Box.owner) || !(Box.NAME.equals(q.get("deviceId")) || "1".equals(q.get("deviceId")))) reply(x, 5);
                else {
                    Box.nickName = q.get("deviceName");
                    reply(x, 0);
                }
                return;
            case "saveFeedback":
                feedback.add(uid + " " + q.get("version") + ": " + q.get("content"));
                reply(x, 0);
                return;
            case "fetchEquipmentInfo":
                reply(x, 0, "data", equipment(a));
                return;
            default:
                reply(x, 15);
        }
    }

    static Map<String, Object> find(String who) {
        if (who == null || who.isEmpty()) return null;
        for (Map<String, Object> a : accounts) {
            if (who.equals(a.get("uid")) || who.equals(a.get("mobile")) || who.equalsIgnoreCase((String) a.get("email"))) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> answers(Map<String, Object> a) {
        return (Map<String, String>) a.get("answers");
    }

    /** Replies 3 (no such user) or 9 (wrong password) and gives false unless the password fits. */
    private static boolean check(HttpExchange x, Map<String, Object> a, String pw) throws Exception {
        if (a == null) reply(x, 3);
        else if (pw == null || !(pw.equalsIgnoreCase((String) a.get("password"))
                || BoxFiles.md5(pw.getBytes(StandardCharsets.UTF_8)).equals(a.get("password"))
                || BoxFiles.md5(URLEncoder.encode(pw, "UTF-8").getBytes(StandardCharsets.UTF_8)).equals(a.get("password")))) reply(x, 9);
        else return true;
        return false;
    }

    private static boolean code(String key, String given) {
        return given != null && given.equals(codes.get(key)) && codes.remove(key) != null;
    }

    private static Map<String, Object> user(Map<String, Object> a) {
        return Json.map("uid", a.get("uid"), "mobile", a.get("mobile"), "email", a.get("email"),
                "emailVerifyed", a.get("emailVerifyed"), "creationDate", a.get("creationDate"),
                "registerType", a.get("registerType"), "setSecurityQuestion", a.get("setSecurityQuestion"));
    }

    /** The boxes bound to the account: the stand-in's one box when it is bound to it. */
    private static List<Object> equipment(Map<String, Object> a) {
        List<Object> out = new ArrayList<>();
        if (a.get("uid").equals(Box.owner)) {
            out.add(Json.map("id", 1, "online", StubServer.now() >= Box.offlineUntil, "name", Box.NAME, "nickName", Box.nickName,
                    "type", 1, "localIP", "127.0.0.1", "localPort", 80, "natIP", "127.0.0.1", "natPort", 80,
                    "versionCode", Box.version, "hardwareVersion", "2.0", "status", Box.status()));
        }
        return out;
    }

    private static final String[] MESSAGES = new String[60];

    static {
        MESSAGES[0] = "ok";
        MESSAGES[1] = "wrong parameter or code";
        MESSAGES[2] = "user name already used";
        MESSAGES[3] = "user does not exist";
        MESSAGES[5] = "not the owner";
        MESSAGES[7] = "resource does not exist";
        MESSAGES[8] = "mail and phone both empty";
        MESSAGES[9] = "user name or password does not match";
        MESSAGES[13] = "box already bound";
        MESSAGES[15] = "unknown command";
        MESSAGES[26] = "wrong verify code";
        MESSAGES[27] = "mail not verified";
        MESSAGES[29] = "mail already verified";
        MESSAGES[48] = "mail already used";
        MESSAGES[59] = "too frequent, try later";
    }

    private static void reply(HttpExchange x, int result, Object... kv) throws Exception {
        Map<String, Object> m = Json.map("result", result, "message", MESSAGES[result] == null ? "error" : MESSAGES[result]);
        if (kv.length > 0 && "verifyCode".equals(kv[0])) m.put("message", "verify code " + kv[1] + " sent");
        m.putAll(Json.map(kv));
        StubServer.json(x, m);
    }
}
