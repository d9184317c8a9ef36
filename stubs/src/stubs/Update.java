// Stands in for the app update server (http://upgrade.example/update?appid=&version=&lang=&os=):
// the update XML, with an <updatecheck codebase=...> only when the version asked about is older than
// the one held here, and the package itself at the codebase URL.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

final class Update {
    static final String NEWEST = "9.9.0";
    static final String OLDEST_SUPPORTED = "1.0";

    private Update() {
    }

    static void handle(HttpExchange x, String path, Map<String, String> q) throws Exception {
        String apk = "pelrelin-" + NEWEST + ".apk";
        File file = new File(StubServer.WORK, "update/" + apk);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // In this stub the package is a single line of UTF-8 text, not an Android package,
            // which is a zip archive; only its byte size and MD5 in the update XML follow from it.
            Files.write(file.toPath(), ("package " + NEWEST + " of " + q.getOrDefault("appid", "com.pelrelin.app")).getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals("/download/" + apk)) {
            StubServer.sendFile(x, file, "application/vnd.android.package-archive");
            return;
        }
        if (!path.equals("/update")) {
            StubServer.send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String asked = q.getOrDefault("version", "0").replaceAll("[^0-9.]", "");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response appid=\"")
                .append(q.getOrDefault("appid", "")).append("\" version=\"").append(asked).append("\">");
        if (Box.compare(asked.isEmpty() ? "0" : asked, NEWEST) < 0) {
            boolean force = Box.compare(asked.isEmpty() ? "0" : asked, OLDEST_SUPPORTED) < 0;
            xml.append("<updatecheck codebase=\"http://upgrade.example/download/").append(apk).append("?fileName=").append(apk)
                    .append("\" version=\"").append(NEWEST).append("\" isForce=\"").append(force ? 1 : 0)
                    .append("\" size=\"").append(file.length()).append("\" updateMsg=\"Version ").append(NEWEST)
                    .append(" is out.\" hash=\"").append(BoxFiles.md5(Files.readAllBytes(file.toPath())))
                    .append("\" arguments=\"\"/>");
        }
        xml.append("</response>");
        StubServer.send(x, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }
}
