// Stands in for the box's media service: thumbnails scaled from the pictures, the thumbnail zip
// (GetThumbImageZipByHash, with Path2ThumbMap.json), the picture library grouped by month, folder
// and label, the file classes (music/video/doc/apk/other), labels, and the file and picture search.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class BoxMedia {
    private static final Map<String, String> CLASSES = Map.of("picture", "jpg jpeg png gif bmp webp",
            "music", "mp3 wav wma aac flac ogg m4a mid", "video", "mp4 avi mkv 3gp mov wmv rmvb flv",
            "doc", "txt doc docx xls xlsx ppt pptx pdf rtf", "apk", "apk");
    private static final Map<String, String> hashes = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> labels = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, Object>> searches = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> results = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private BoxMedia() {
    }

    static String classOf(File f) {
        String ext = Box.ext(f.getName());
        for (Map.Entry<String, String> c : CLASSES.entrySet()) {
            if (!ext.isEmpty() && (" " + c.getValue() + " ").contains(" " + ext + " ")) return c.getKey();
        }
        return "other";
    }

    static boolean isPicture(File f) {
        return classOf(f).equals("picture");
    }

    static boolean scanned(String path) {
        for (String s : Box.scanFolders) if (path.equals(s) || path.startsWith(s + "/")) return true;
        return false;
    }

    static String hash(File f) throws Exception {
        String key = f.getPath() + "@" + f.lastModified() + "@" + f.length();
        String h = hashes.get(key);
        if (h == null) hashes.put(key, h = BoxFiles.md5(Files.readAllBytes(f.toPath())));
        return h;
    }

    /** Pictures of the library: the picture files in the scan folders. */
    static List<File> pictures() throws IOException {
        List<File> out = new ArrayList<>();
        for (File f : Box.files(new File(Box.root, Box.DISK))) if (isPicture(f) && scanned(Box.boxPath(f))) out.add(f);
        return out;
    }

    static Map<String, Object> picture(File f) throws Exception {
        return Json.map("name", f.getName(), "path", Box.boxPath(f), "size", f.length(),
                "modifyTime", f.lastModified() / 1000, "hash", hash(f), "ext", Box.ext(f.getName()));
    }

    /** The groups a picture belongs to under a group type: its month, its folder or its labels. */
    static List<String> groups(String type, File f) {
        String path = Box.boxPath(f);
        List<String> out = new ArrayList<>();
        if (type.equals("month")) {
            out.add(Instant.ofEpochMilli(f.lastModified()).atZone(ZoneId.systemDefault()).toLocalDate().toString().substring(0, 7));
        } else if (type.equals("folder")) {
            out.add(path.substring(0, path.lastIndexOf('/')));
        } else {
            for (Map.Entry<String, Set<String>> l : labels.entrySet()) if (l.getValue().contains(path)) out.add(l.getKey());
        }
        return out;
    }

    static boolean handle(HttpExchange x, String m, Map<String, String> q) throws Exception {
        switch (m) {
            case "GetThumbImage":
            case "GetThumbImageByType": {
                File f = Box.file(q.get("path"));
                int w = m.equals("GetThumbImage") ? (int) Double.parseDouble(q.getOrDefault("width", "170")) : 1024;
                int h = m.equals("GetThumbImage") ? (int) Double.parseDouble(q.getOrDefault("height", "170")) : 1024;
                File t = f == null || !f.isFile() ? null : thumb(f, w, h);
                if (t == null) Box.error(x, f != null && f.isFile() ? 1009 : 1003, "no thumbnail");
                else StubServer.sendFile(x, t, "image/jpeg");
                return true;
            }
            case "GetThumbImageZipByHash":
                zip(x, Json.strings(q.get("Hash")), (int) Double.parseDouble(q.getOrDefault("width", "120")),
                        (int) Double.parseDouble(q.getOrDefault("height", "80")));
                return true;
            case "GetLibraryGroup": {
                String type = q.getOrDefault("groupType", "month");
                Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                for (File f : pictures()) {
                    for (String g : groups(type, f)) {
                        Map<String, Object> e = groups.computeIfAbsent(g, k -> Json.map("name", k, "icon", "", "count", 0, "modifyTime", 0L));
                        if (type.equals("label")) e.put("label", g);
                        e.put("count", (Integer) e.get("count") + 1);
                        if (f.lastModified() / 1000 >= (Long) e.get("modifyTime")) {
                            e.put("modifyTime", f.lastModified() / 1000);
                            e.put("icon", Box.boxPath(f));
                        }
                    }
                }
                List<Map<String, Object>> data = new ArrayList<>(groups.values());
                Box.order(data, q.get("orderBy"));
                Box.ok(x, "data", data);
                return true;
            }
            case "GetLibraryGroupMonth": {
                List<Map<String, Object>> all = new ArrayList<>();
                for (File f : pictures()) all.add(picture(f));
                Box.order(all, q.getOrDefault("orderBy", "modifyTime desc"));
                Map<String, List<Map<String, Object>>> months = new LinkedHashMap<>();
                for (Map<String, Object> p : all) {
                    months.computeIfAbsent(groups("month", Box.file((String) p.get("path"))).get(0), k -> new ArrayList<>()).add(p);
                }
                List<Map<String, Object>> data = new ArrayList<>();
                months.forEach((k, v) -> data.add(Json.map("groupTime", k, "photos", v)));
                Box.ok(x, "data", data);
                return true;
            }
            case "GetLibraryGroupFiles":
            case "GetLibraryGroupByType": {
                List<Map<String, Object>> data = new ArrayList<>();
                String name = q.getOrDefault("name", "picture");
                if (m.equals("GetLibraryGroupFiles")) {
                    // The app asks a label's pictures with groupType=month too: the value is matched as a label as well.
                    for (File f : pictures()) if (groups(q.getOrDefault("groupType", "month"), f).contains(q.get("groupValue"))
                            || groups("label", f).contains(q.get("groupValue"))) data.add(picture(f));
                } else {
                    for (File f : Box.files(new File(Box.root, Box.DISK))) if (classOf(f).equals(name)) data.add(Box.entry(f));
                }
                Box.order(data, q.getOrDefault("orderBy", "modifyTime desc"));
                Box.ok(x, "data", Box.page(data, q.get("start"), q.get("limit")));
                return true;
            }
            case "SetImageLabel":
            case "DelImageFromLabel": {
                String label = q.get("imagefolder");
                if (label == null || label.isEmpty()) {
                    Box.error(x, 1003, "no label");
                    return true;
                }
                Set<String> set = labels.computeIfAbsent(label, k -> ConcurrentHashMap.newKeySet());
                for (String p : Json.strings(q.get("imagepaths"))) {
                    if (m.equals("SetImageLabel")) set.add(p);
                    else set.remove(p);
                }
                Box.ok(x);
                return true;
            }
            case "DelImageLabel":
                for (String n : Json.strings(q.get("names"))) labels.remove(n);
                Box.ok(x);
                return true;
            case "Search":
                search(x, q);
                return true;
            case "GetSearchStatus": {
                Map<String, Object> s = searches.get(q.get("id"));
                if (s == null) Box.error(x, 1003, "no such search");
                else StubServer.json(x, s);
                return true;
            }
            case "GetSearchResult": {
                List<Map<String, Object>> r = results.get(q.get("id"));
                if (r == null) Box.error(x, 1003, "no such search");
                else Box.ok(x, "data", Box.page(r, q.get("start"), q.get("limit")));
                return true;
            }
            case "CancelSearch":
            case "ClearSearch": {
                Map<String, Object> s = m.equals("CancelSearch") ? searches.get(q.get("id")) : searches.remove(q.get("id"));
                results.remove(q.get("id"));
                if (s == null) Box.error(x, 1003, "no such search");
                else {
                    s.put("canceled", 1);
                    Box.ok(x);
                }
                return true;
            }
            case "SearchPicture": {
                List<Map<String, Object>> all = new ArrayList<>();
                String name = q.getOrDefault("name", "").toLowerCase();
                for (File f : pictures()) if (f.getName().toLowerCase().contains(name)) all.add(picture(f));
                Box.order(all, "modifyTime desc");
                List<Map<String, Object>> data = Box.page(all, q.get("start"), q.get("limit"));
                int start = (int) Double.parseDouble(q.getOrDefault("start", "0"));
                Box.ok(x, "finish", start + data.size() >= all.size() ? 1 : 0, "data", data);
                return true;
            }
            default:
                return false;
        }
    }

    /** A JPEG of the picture scaled to fit w x h, kept in target/stubs/thumbs with the picture's date. */
    static File thumb(File f, int w, int h) throws Exception {
        File t = new File(StubServer.WORK, "thumbs/" + hash(f) + "_" + w + "x" + h + ".jpg");
        if (t.exists()) return t;
        BufferedImage src = isPicture(f) ? ImageIO.read(f) : null;
        if (src == null) return null;
        double scale = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
        int tw = Math.max(1, (int) Math.round(src.getWidth() * scale)), th = Math.max(1, (int) Math.round(src.getHeight() * scale));
        BufferedImage img = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, tw, th, null);
        g.dispose();
        t.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", t);
        t.setLastModified(f.lastModified());
        return t;
    }

    /** A zip of the thumbnails of the pictures with the given hashes, each named by its hash. */
    private static void zip(HttpExchange x, List<String> wanted, int w, int h) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        File z = new File(StubServer.WORK, "thumbs/zip-" + ids.incrementAndGet() + ".zip");
        z.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(z))) {
            Set<String> done = new LinkedHashSet<>();
            for (File f : Box.files(new File(Box.root, Box.DISK))) {
                if (!isPicture(f)) continue;
                String hash = hash(f);
                if (!wanted.contains(hash) || !done.add(hash)) continue;
                File t = thumb(f, w, h);
                if (t == null) continue;
                out.putNextEntry(new ZipEntry(hash));
                out.write(Files.readAllBytes(t.toPath()));
                map.put(Box.boxPath(f), hash);
            }
            out.putNextEntry(new ZipEntry("Path2ThumbMap.json"));
            out.write(Json.write(map).getBytes(StandardCharsets.UTF_8));
        }
        StubServer.sendFile(x, z, "application/zip");
    }

    private static void search(HttpExchange x, Map<String, String> q) throws Exception {
        String folder = q.getOrDefault("folder", "/" + Box.DISK);
        File dir = folder.equals("/") ? new File(Box.root, Box.DISK) : Box.file(folder); // "/": all disks, the one disk here
        if (dir == null || !dir.isDirectory()) {
            Box.error(x, 1003, "not exist");
            return;
        }
        String id = String.valueOf(ids.incrementAndGet());
        String key = q.getOrDefault("keyword", "").toLowerCase();
        long start = StubServer.now() / 1000, size = 0;
        int folders = 0, files = 0;
        String last = Box.boxPath(dir);
        List<Map<String, Object>> found = new ArrayList<>();
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(dir.toPath())) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) s::iterator) {
                File f = p.toFile();
                if (f.equals(dir)) continue;
                if (f.isDirectory()) folders++;
                else files++;
                last = Box.boxPath(f);
                if (f.getName().toLowerCase().contains(key)) {
                    found.add(Box.entry(f));
                    size += f.isFile() ? f.length() : 0;
                }
            }
        }
        results.put(id, found);
        searches.put(id, Json.map("result", 0, "matchCount", found.size(), "totalSize", size, "folderCount", folders,
                "canceled", 0, "finished", 1, "startTime", start, "path", last, "folder", Box.boxPath(dir),
                "fileCount", files, "start", 0));
        Box.ok(x, "id", id);
    }
}
