// Stands in for the box's file service: lists, disks and space, create/rename/remove, the OperateFile
// batch and its status, scan folders, download (Range), upload (raw body with parameters in headers,
// or multipart), camera-upload check, contact backup files, and share links. Works on Box's disk folder.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class BoxFiles {
    static final String CONTACTS = "/" + Box.DISK + "/Contacts";
    static final String CAMERA = "/" + Box.DISK + "/Camera Uploads";
    private static final AtomicInteger ids = new AtomicInteger(100);
    private static final Map<String, Map<String, Object>> operations = new ConcurrentHashMap<>();
    static final List<Map<String, Object>> shares = new CopyOnWriteArrayList<>();

    private BoxFiles() {
    }

    static boolean handle(HttpExchange x, String m, Map<String, String> q) throws Exception {
        switch (m) {
            case "GetFileInfo": {
                File f = Box.file(q.get("filePath"));
                if (f == null || !f.exists()) Box.error(x, 1003, "not exist");
                else StubServer.json(x, with(Box.entry(f)));
                return true;
            }
            case "GetFolderList": {
                List<Map<String, Object>> data = new ArrayList<>();
                data.add(Box.entry(new File(Box.root, Box.DISK)));
                Box.ok(x, "total", data.size(), "data", data);
                return true;
            }
            case "GetFileList":
            case "GetImageFileList":
                list(x, m.equals("GetImageFileList"), q);
                return true;
            case "GetAllDiskSpaceInfo":
                Box.ok(x, "data", List.of(Json.map("path", Box.DISK, "max", Box.CAPACITY, "used", Box.used())));
                return true;
            case "GetDiskSpace":
                Box.ok(x, "info", (Box.CAPACITY - Box.used()) / 1024);
                return true;
            case "CreateFolder": {
                File f = Box.file(q.get("path"));
                if (f == null || f.exists()) Box.error(x, 1004, "exists");
                else if (f.mkdirs()) Box.ok(x);
                else Box.error(x, 1008, "read-only");
                return true;
            }
            case "Rename": {
                File f = Box.file(q.get("oldPath"));
                String name = q.get("newName");
                File to = f == null || name == null || name.contains("/") ? null : new File(f.getParentFile(), name);
                if (f == null || !f.exists() || to == null) Box.error(x, 1003, "not exist");
                else if (to.exists()) Box.error(x, 1004, "exists");
                else if (f.renameTo(to)) Box.ok(x);
                else Box.error(x, 1008, "read-only");
                return true;
            }
            case "Remove": {
                File f = Box.file(q.get("path"));
                if (f == null || !f.exists()) Box.error(x, 1003, "not exist");
                else if (delete(f)) Box.ok(x);
                else Box.error(x, 1008, "read-only");
                return true;
            }
            case "OperateFile":
                operate(x, q);
                return true;
            case "GetOperateFileStatus": {
                Map<String, Object> s = operations.get(q.get("id"));
                if (s == null) Box.error(x, 1003, "no such operation");
                else StubServer.json(x, s);
                return true;
            }
            case "ClearOperateFile":
                if (operations.remove(q.get("id")) == null) Box.error(x, 1003, "no such operation");
                else Box.ok(x);
                return true;
            case "SetScanFolder": {
                int added = 0, removed = 0;
                for (String p : Json.strings(q.get("paths"))) if (Box.file(p) != null && Box.scanFolders.add(p)) added++;
                for (String p : Json.strings(q.get("delpaths"))) if (Box.scanFolders.remove(p)) removed++;
                Box.ok(x, "path_num", added, "del_num", removed);
                return true;
            }
            case "DownloadFile":
            case "mediaPlay": {
                File f = Box.file(q.containsKey("filePath") ? q.get("filePath") : q.get("path"));
                if (f == null || !f.isFile()) Box.error(x, 1003, "not exist");
                else StubServer.sendFile(x, f, m.equals("mediaPlay") ? type(f) : "application/octet-stream");
                return true;
            }
            case "FileUpload":
            case "ContactFileUpload":
                upload(x, m.equals("ContactFileUpload"));
                return true;
            case "GetAutoUploadImage": {
                File dir = Box.file(CAMERA + "/" + q.get("path"));
                dir.mkdirs();
                List<String> md5s = new ArrayList<>();
                for (File f : Box.files(dir)) md5s.add(md5(Files.readAllBytes(f.toPath())));
                Box.ok(x, "path", Box.boxPath(dir), "data", md5s);
                return true;
            }
            case "GetContactCount": {
                File newest = null;
                for (File f : Box.files(Box.file(CONTACTS + "/" + q.get("phoneId")))) {
                    if (newest == null || f.lastModified() > newest.lastModified()) newest = f;
                }
                if (newest == null) Box.error(x, 1003, "no contact backup");
                else Box.ok(x, "count", new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8).split("BEGIN:VCARD", -1).length - 1);
                return true;
            }
            case "GetContactAllFileList": {
                List<Map<String, Object>> data = new ArrayList<>();
                for (File f : Box.files(Box.file(CONTACTS))) data.add(Box.entry(f));
                if (data.isEmpty()) Box.error(x, 1003, "no contact backup");
                else Box.ok(x, "data", data);
                return true;
            }
            case "CreateShare": {
                File f = Box.file(q.get("path"));
                if (f == null || !f.exists()) {
                    Box.error(x, 1003, "not exist");
                    return true;
                }
                String id = String.valueOf(ids.incrementAndGet());
                Map<String, Object> s = Json.map("allowpublicaccess", "true".equals(q.get("public")) ? 1 : 0, "id", id,
                        "isdir", f.isDirectory() ? 1 : 0, "isvalid", 1, "location", Box.boxPath(f),
                        "url", "http://my.storage.example/share/" + id, "name", f.getName());
                shares.add(s);
                StubServer.json(x, with(s));
                return true;
            }
            case "GetShares": {
                List<Map<String, Object>> data = new ArrayList<>();
                for (Map<String, Object> s : shares) {
                    File f = Box.file((String) s.get("location"));
                    Map<String, Object> e = new HashMap<>(s);
                    e.putAll(Json.map("isvalid", f.exists() ? 1 : 0, "viewmode", "list",
                            "ext", f.isDirectory() ? "" : Box.ext(f.getName()), "size", f.length(), "modifyTime", f.lastModified() / 1000));
                    data.add(e);
                }
                Box.ok(x, "data", data);
                return true;
            }
            case "DeleteShare":
                if (shares.removeIf(s -> s.get("id").equals(q.get("id")))) Box.ok(x);
                else Box.error(x, 1003, "no such share");
                return true;
            default:
                return false;
        }
    }

    static Map<String, Object> with(Map<String, Object> record) {
        Map<String, Object> m = Json.map("result", 0);
        m.putAll(record);
        return m;
    }

    private static void list(HttpExchange x, boolean images, Map<String, String> q) throws IOException {
        String d = images ? q.get("dir") : q.get("parentDir");
        File dir = Box.file(d);
        File[] children = "".equals(d) ? new File[] {new File(Box.root, Box.DISK)} : dir == null ? null : dir.listFiles(); // "" = the disks
        if (children == null) {
            Box.error(x, 1003, "not exist");
            return;
        }
        String filter = q.getOrDefault("filter", "").toLowerCase();
        List<Map<String, Object>> data = new ArrayList<>();
        for (File f : children) {
            if (images && f.isFile() && !BoxMedia.isPicture(f)) continue;
            String ext = Box.ext(f.getName());
            if (!filter.isEmpty() && !f.getName().toLowerCase().contains(filter) && !List.of(filter.split(",")).contains(ext)) continue;
            Map<String, Object> e = Box.entry(f);
            if (images) e.put("isadd", BoxMedia.scanned(Box.boxPath(f)) ? 1 : 0);
            data.add(e);
        }
        Box.order(data, q.get("orderBy"));
        Box.ok(x, "total", data.size(), "data", Box.page(data, q.get("start"), q.get("limit")));
    }

    private static void operate(HttpExchange x, Map<String, String> q) throws IOException {
        if (!"remove".equals(q.get("method"))) {
            Box.error(x, 1006, "unsupported method");
            return;
        }
        List<String> paths = Json.strings(q.containsKey("paths") ? q.get("paths") : q.get("path"));
        int done = 0;
        String last = "";
        for (String p : paths) {
            File f = Box.file(p);
            if (f != null && f.exists() && delete(f)) {
                done++;
                last = p;
            }
        }
        String id = String.valueOf(ids.incrementAndGet());
        operations.put(id, Json.map("result", 0, "success", done == paths.size() ? 1 : 0, "canceled", 0,
                "totalCount", paths.size(), "finished", 1, "operated", done, "finishedPath", last, "operating", ""));
        Box.ok(x, "id", id);
    }

    private static void upload(HttpExchange x, boolean contact) throws Exception {
        Map<String, String> h = new HashMap<>();
        x.getRequestHeaders().forEach((k, v) -> h.put(k.toLowerCase(), URLDecoder.decode(v.get(0), StandardCharsets.UTF_8)));
        byte[] body = StubServer.body(x);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) body = multipart(body, type.substring(type.indexOf("boundary=") + 9), h);
        String path = h.get("filepath");
        File f = Box.file(contact ? CONTACTS + "/" + path : path);
        if (f == null) {
            Box.error(x, 1003, "not exist");
        } else if (f.exists() && (f.isDirectory() || !contact && !"true".equals(h.get("replaceoldfile")))) {
            Box.error(x, 1004, "exists");
        } else if (body.length - (f.exists() ? f.length() : 0) > Box.CAPACITY - Box.used()) {
            Box.error(x, 1007, "no space");
        } else if (!f.getParentFile().isDirectory() && !contact && !"true".equals(h.get("createfolder")) && h.get("imagemd5") == null) {
            Box.error(x, 1003, "folder not exist");
        } else {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), body);
            if (h.get("modifytime") != null) f.setLastModified(Long.parseLong(h.get("modifytime")) * 1000);
            if (contact || h.get("imagemd5") != null) Box.ok(x);
            else Box.ok(x, "info", Box.entry(f));
        }
    }

    /** The file part of a multipart body; the other parts go into fields. */
    private static byte[] multipart(byte[] body, String boundary, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = new byte[0];
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name.toLowerCase(), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return file;
    }

    static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    static String type(File f) {
        String t = URLConnection.guessContentTypeFromName(f.getName());
        return t == null ? "application/octet-stream" : t;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte d : MessageDigest.getInstance("MD5").digest(data)) b.append(String.format("%02x", d));
        return b.toString();
    }
}
