// Stands in for the storage box: its web service as reached through the relay
// (/webMessageRelayService/<boxKey>.<uid>/<Method>), through the relay's file server
// (/fileService/<boxKey>.<uid>/<reqKey>/<Method>) and directly (/<Method>, the LAN/NAT path).
// Its disk is a real folder (target/stubs/box/disk1) seeded from stubs/seed and pictures drawn at
// seed time; the system releases its update source holds are files named by version in
// target/stubs/box/system (2.4.0 at seed). Replies use the box envelope {"result":0,...} /
// {"result":1,"errCode":N,"errMsg":...}.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

final class Box {
    static final String NAME = "PLRB000000000001"; // the box key, also its serial number
    static final String DISK = "disk1";
    static final long CAPACITY = 4L << 30;
    static final String RELEASE = "2.4.0"; // the system release held at seed time
    static File root;
    static volatile String owner; // uid of the account the box is bound to (Accounts.activateBox)
    static volatile String nickName = "Home box";
    static volatile String version = "2.3.1";
    static volatile boolean mounted = true;
    static volatile long offlineUntil;
    static final Set<String> scanFolders = new LinkedHashSet<>();

    private Box() {
    }

    /** Fresh copy of stubs/seed plus drawn pictures, each with its own date. */
    static void seed(File dir) throws IOException {
        root = dir;
        if (dir.exists()) try (Stream<Path> s = Files.walk(dir.toPath())) {
            s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        Path seed = Paths.get("stubs/seed");
        try (Stream<Path> s = Files.walk(seed)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = dir.toPath().resolve(seed.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        Object[][] pictures = {
            {"Photos/sunset.jpg", "2014-03-08", new Color(250, 120, 40), new Color(90, 30, 120)},
            {"Photos/garden.jpg", "2014-03-21", new Color(60, 170, 60), new Color(230, 230, 90)},
            {"Photos/Trip/harbour.jpg", "2015-07-02", new Color(40, 90, 200), new Color(220, 240, 255)},
            {"Camera/cat.png", "2015-07-15", new Color(120, 80, 40), new Color(250, 250, 250)},
        };
        for (Object[] p : pictures) {
            File f = new File(dir, DISK + "/" + p[0]);
            f.getParentFile().mkdirs();
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setPaint(new GradientPaint(0, 0, (Color) p[2], 320, 240, (Color) p[3]));
            g.fillRect(0, 0, 320, 240);
            g.setColor(Color.WHITE);
            g.fillOval(110, 70, 100, 100);
            g.dispose();
            String name = f.getName();
            ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
            f.setLastModified(LocalDate.parse((String) p[1]).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        }
        scanFolders.clear();
        scanFolders.add("/" + DISK);
        File system = new File(dir, "system");
        system.mkdirs();
        Files.write(new File(system, RELEASE).toPath(), ("system " + RELEASE).getBytes());
    }

    /** The newest system release held in target/stubs/box/system, or the box's own version when none is newer. */
    static String newest() {
        String n = version;
        String[] held = new File(root, "system").list();
        for (String r : held == null ? new String[0] : held) if (compare(r, n) > 0) n = r;
        return n;
    }

    static void handle(HttpExchange x, String path, Map<String, String> q) throws Exception {
        String[] seg = path.substring(1).split("/");
        String m = seg[seg.length - 1];
        boolean relayed = seg.length > 1;
        if (relayed) {
            String key = seg.length > 2 ? seg[1] : "";
            boolean known = seg[0].equals("webMessageRelayService") && seg.length == 3
                    || seg[0].equals("fileService") && seg.length == 4 && Accounts.reqKeys.contains(seg[2]);
            if (!known || owner == null || !key.equals(NAME + "." + owner)) {
                error(x, 1005, "box not bound");
                return;
            }
        }
        if (StubServer.now() < offlineUntil) { // restarting: the relay says so, the box itself is unreachable
            if (relayed) error(x, 20, "box offline");
            else StubServer.send(x, 503, "text/plain", new byte[0]);
            return;
        }
        switch (m) {
            case "GetServerInfo":
                ok(x, "name", NAME, "version", version);
                return;
            case "Login":
                if (NAME.equals(q.get("sn"))) ok(x);
                else error(x, 1001, "login failed");
                return;
            case "GetSystemVersion":
                ok(x, "version", version);
                return;
            case "IsNeedUpgrade":
                String newest = newest();
                boolean need = compare(version, newest) < 0;
                ok(x, "isneed", need ? "yes" : "no",
                        "isnecessary", need && !version.split("\\.")[0].equals(newest.split("\\.")[0]) ? "yes" : "no");
                return;
            case "SystemUpgrade":
                String release = newest();
                if (compare(version, release) >= 0) {
                    error(x, 1006, "no newer system");
                    return;
                }
                version = release;
                offlineUntil = StubServer.now() + 3000;
                ok(x);
                return;
            case "RestartBox":
                mounted = true;
                offlineUntil = StubServer.now() + 2000;
                ok(x);
                return;
            case "ShutdownDisk":
                mounted = false;
                ok(x);
                return;
            case "Cloud":
                Cloud.operate(x, q);
                return;
            default:
        }
        if (!mounted) {
            error(x, m.equals("GetAllDiskSpaceInfo") ? 1023 : 1050, "disk not mounted");
            return;
        }
        if (!BoxFiles.handle(x, m, q) && !BoxMedia.handle(x, m, q)) error(x, 1006, "unsupported: " + m);
    }

    /** Upgrade state as the account server reports it. */
    static String status() {
        return StubServer.now() < offlineUntil ? "upgrading" : "normal";
    }

    static int compare(String a, String b) {
        String[] p = a.split("\\."), r = b.split("\\.");
        for (int i = 0; i < Math.max(p.length, r.length); i++) {
            int d = Integer.parseInt(i < p.length ? p[i] : "0") - Integer.parseInt(i < r.length ? r[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    static void ok(HttpExchange x, Object... kv) throws IOException {
        Map<String, Object> m = Json.map("result", 0);
        m.putAll(Json.map(kv));
        StubServer.json(x, m);
    }

    static void error(HttpExchange x, int code, String msg) throws IOException {
        StubServer.json(x, Json.map("result", 1, "errCode", code, "errMsg", msg));
    }

    /** The disk file of a box path ("/disk1/a/b", or "/mnt/pelreLin/a/b": the box's own name of its disk); null when it is outside the disks. */
    static File file(String boxPath) {
        if (boxPath == null) return null;
        Path p = Paths.get("/" + boxPath).normalize();
        if (p.startsWith("/mnt/pelreLin")) p = Paths.get("/" + DISK).resolve(Paths.get("/mnt/pelreLin").relativize(p));
        if (p.getNameCount() == 0 || !p.getName(0).toString().equals(DISK)) return null;
        return new File(root, p.toString());
    }

    static String boxPath(File f) {
        return "/" + root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /** The box's record of a file, as GetFileInfo and the lists give it (times in seconds). */
    static Map<String, Object> entry(File f) throws IOException {
        String path = boxPath(f);
        java.nio.file.attribute.BasicFileAttributes a = Files.readAttributes(f.toPath(), java.nio.file.attribute.BasicFileAttributes.class);
        return Json.map("createTime", a.creationTime().toMillis() / 1000, "dir", path.substring(0, Math.max(1, path.lastIndexOf('/'))),
                "name", f.getName(), "path", path, "type", f.isDirectory() ? "folder" : "file",
                "visitTime", a.lastAccessTime().toMillis() / 1000, "modifyTime", f.lastModified() / 1000,
                "ext", f.isDirectory() ? "" : ext(f.getName()), "size", f.isDirectory() ? 0L : f.length(),
                "mode", f.canWrite() ? 1 : 0);
    }

    /** Every file (not folder) under a folder. */
    static List<File> files(File dir) throws IOException {
        List<File> out = new ArrayList<>();
        if (dir != null && dir.exists()) try (Stream<Path> s = Files.walk(dir.toPath())) {
            s.filter(Files::isRegularFile).forEach(p -> out.add(p.toFile()));
        }
        return out;
    }

    static long used() throws IOException {
        long n = 0;
        for (File f : files(new File(root, DISK))) n += f.length();
        return n;
    }

    /** Sorts records by an orderBy text such as "type desc,name asc". */
    static void order(List<Map<String, Object>> list, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) return;
        Comparator<Map<String, Object>> c = (a, b) -> 0;
        for (String part : orderBy.split(",")) {
            String[] w = part.trim().split("\\s+");
            Comparator<Map<String, Object>> one = (a, b) -> compareValues(a.get(w[0]), b.get(w[0]));
            c = c.thenComparing(w.length > 1 && w[1].equalsIgnoreCase("desc") ? one.reversed() : one);
        }
        list.sort(c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? -1 : 1;
        if (a instanceof String) return ((String) a).compareToIgnoreCase((String) b);
        return ((Comparable) a).compareTo(b);
    }

    /** The records from start, at most limit of them (limit < 0: all). */
    static <T> List<T> page(List<T> list, String start, String limit) {
        int s = Math.max(0, start == null ? 0 : (int) Double.parseDouble(start));
        int l = limit == null ? -1 : (int) Double.parseDouble(limit);
        int e = l < 0 ? list.size() : Math.min(list.size(), s + l);
        return s >= e ? new ArrayList<>() : new ArrayList<>(list.subList(s, e));
    }
}
