// Stands in for the box's cloud-backup service (POST Cloud? with method and args: bind, username,
// getaccesstoken, unbind, cloudupload, getallcopyfilelists, getcopyfilelist, deleterecord) and for
// the cloud store it copies to (Baidu PCS, https://d.pcs.baidu.com/rest/2.0/pcs/file?method=download),
// whose files are kept in target/stubs/cloud. The cloud account and the backup records live here.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

final class Cloud {
    static final String REMOTE_ROOT = "/apps/pelrelin";
    static final String USER = "cloud_user";
    private static volatile String deviceCode;
    static volatile String accessToken;
    private static final List<Map<String, Object>> records = new CopyOnWriteArrayList<>();

    private Cloud() {
    }

    /** POST Cloud? on the box. */
    @SuppressWarnings("unchecked")
    static void operate(HttpExchange x, Map<String, String> q) throws Exception {
        String method = q.getOrDefault("method", "");
        Object parsed = Json.parse(q.get("args"));
        Map<String, Object> args = parsed instanceof Map ? (Map<String, Object>) parsed : Json.map();
        switch (method) {
            case "bind":
                deviceCode = UUID.randomUUID().toString().substring(0, 8);
                Box.ok(x, "data", Json.map("user_code", deviceCode,
                        "verification_url", "https://openapi.baidu.com/device?code=" + deviceCode));
                return;
            case "getaccesstoken":
                // The stand-in plays the user who confirmed the code on the verification page.
                if (accessToken == null && deviceCode != null) accessToken = UUID.randomUUID().toString().replace("-", "");
                if (accessToken == null) Box.error(x, 1051, "cloud not bound");
                else Box.ok(x, "access_token", accessToken);
                return;
            case "unbind":
                accessToken = null;
                deviceCode = null;
                Box.ok(x);
                return;
            default:
        }
        if (accessToken == null) {
            Box.error(x, 1051, "cloud not bound");
            return;
        }
        switch (method) {
            case "username":
                Box.ok(x, "data", List.of(Json.map("user_name", USER)));
                return;
            case "cloudupload":
                upload(x, Json.strings(Json.write(args.get("path"))));
                return;
            case "getallcopyfilelists":
                Box.ok(x, "data", Box.page(records, str(args.get("start")), str(args.get("count"))));
                return;
            case "getcopyfilelist": {
                Map<String, Object> r = null;
                for (Map<String, Object> e : records) if (e.get("request_id").equals(str(args.get("request_id")))) r = e;
                if (r == null) {
                    Box.error(x, 1003, "no such record");
                    return;
                }
                String rel = str(args.get("relevant_path"));
                rel = rel == null || rel.equals("/") ? "" : rel;
                File dir = store(r.get("remote_path") + rel);
                List<Map<String, Object>> data = new ArrayList<>();
                File[] children = dir.listFiles();
                if (children != null) for (File f : children) {
                    data.add(record((String) r.get("request_id"), r.get("local_path") + rel + "/" + f.getName(),
                            r.get("remote_path") + rel + "/" + f.getName(), f, rel + "/" + f.getName()));
                }
                Box.order(data, "filetype asc,local_path asc");
                Box.ok(x, "data", Box.page(data, str(args.get("start")), str(args.get("count"))));
                return;
            }
            case "deleterecord":
                for (String id : Json.strings(Json.write(args.get("request_ids")))) records.removeIf(r -> r.get("request_id").equals(id));
                Box.ok(x);
                return;
            default:
                Box.error(x, 1006, "unsupported: " + method);
        }
    }

    private static String str(Object o) {
        return o instanceof Double ? String.valueOf(((Double) o).intValue()) : o == null ? null : o.toString();
    }

    private static void upload(HttpExchange x, List<String> paths) throws Exception {
        List<Object> success = new ArrayList<>(), failed = new ArrayList<>();
        for (String p : paths) {
            File f = Box.file(p);
            if (f == null || !f.exists()) {
                failed.add(Json.map("path", p, "errCode", 1047));
                continue;
            }
            String remote = REMOTE_ROOT + Box.boxPath(f).substring(Box.DISK.length() + 1);
            copy(f, store(remote));
            records.add(0, record(UUID.randomUUID().toString(), Box.boxPath(f), remote, f, ""));
            success.add(p);
        }
        Box.ok(x, "success", success, "failed", failed, "data", Json.map("success", success, "failed", failed));
    }

    private static Map<String, Object> record(String id, String local, String remote, File f, String rel) {
        return Json.map("local_path", local, "request_id", id, "remote_path", remote, "ctime", f.lastModified() / 1000,
                "filetype", f.isDirectory() ? "d" : "f", "size", f.isDirectory() ? 0L : f.length(), "status", "success",
                "errCode", 0, "relevant_path", rel);
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) for (File c : children) copy(c, new File(to, c.getName()));
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    private static File store(String remote) {
        return new File(StubServer.WORK, "cloud" + java.nio.file.Paths.get("/" + remote).normalize());
    }

    /** GET https://d.pcs.baidu.com/rest/2.0/pcs/file?method=download&path=...&access_token=... */
    static void download(HttpExchange x, Map<String, String> q) throws Exception {
        File f = store(q.getOrDefault("path", ""));
        if (!x.getRequestURI().getPath().equals("/rest/2.0/pcs/file") || !"download".equals(q.get("method"))) {
            StubServer.send(x, 404, "application/json", Json.write(Json.map("error_code", 3, "error_msg", "unsupported")).getBytes());
        } else if (accessToken == null || !accessToken.equals(q.get("access_token"))) {
            // The access token stays valid here until unbind clears it, whereas access tokens
            // issued by Baidu's OAuth service carry an expiry and stop working once it passes.
            StubServer.send(x, 401, "application/json", Json.write(Json.map("error_code", 110, "error_msg", "token invalid")).getBytes());
        } else if (!f.isFile()) {
            StubServer.send(x, 404, "application/json", Json.write(Json.map("error_code", 31066, "error_msg", "file does not exist")).getBytes());
        } else {
            StubServer.sendFile(x, f, BoxFiles.type(f));
        }
    }
}
