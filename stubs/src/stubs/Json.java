// Stand-in support: the small JSON writer and reader the stand-in servers use for their replies and
// for the JSON-like parameters the app sends (path arrays, the Cloud "args" text quoted with ').
package stubs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Map from alternating keys and values, in order. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static String write(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<?, ?> e = it.next();
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                if (it.hasNext()) b.append(',');
            }
            b.append('}');
        } else if (v instanceof List) {
            b.append('[');
            List<?> l = (List<?>) v;
            for (int k = 0; k < l.size(); k++) {
                if (k > 0) b.append(',');
                write(b, l.get(k));
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean || v == null) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    /** Reads JSON, also with '-quoted strings; gives Map, List, String or Double. */
    static Object parse(String text) {
        return text == null || text.trim().isEmpty() ? null : new Json(text.trim()).value();
    }

    /** The strings of a JSON array text; a plain text that is no array is one path. */
    static List<String> strings(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.isEmpty()) return out;
        Object v = text.trim().startsWith("[") ? parse(text) : text;
        if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
        else out.add(String.valueOf(v));
        return out;
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        skip();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            skip();
            while (s.charAt(i) != '}') {
                String k = String.valueOf(value());
                skip();
                i++; // ':'
                m.put(k, value());
                skip();
                if (s.charAt(i) == ',') i++;
                skip();
            }
            i++;
            return m;
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            skip();
            while (s.charAt(i) != ']') {
                l.add(value());
                skip();
                if (s.charAt(i) == ',') i++;
                skip();
            }
            i++;
            return l;
        }
        if (c == '"' || c == '\'') {
            StringBuilder b = new StringBuilder();
            i++;
            while (s.charAt(i) != c) {
                char d = s.charAt(i++);
                if (d == '\\') {
                    d = s.charAt(i++);
                    if (d == 'u') {
                        d = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if (d == 'n') d = '\n';
                    else if (d == 't') d = '\t';
                }
                b.append(d);
            }
            i++;
            return b.toString();
        }
        int start = i;
        while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) i++;
        String w = s.substring(start, i);
        try {
            // A bare word comes back as a Double when it parses as one and as its text otherwise,
            // so true, false and null give the strings "true", "false" and "null" where JSON has
            // booleans and null, and every number, whole or not, is a Double.
            return Double.valueOf(w);
        } catch (NumberFormatException e) {
            return w;
        }
    }
}
