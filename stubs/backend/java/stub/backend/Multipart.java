// Part of the stub backend, which stands in for the Daily Update app's server in runs and tests.
package stub.backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Minimal multipart/form-data parser for the stub backend; works on raw bytes. */
final class Multipart {
    /** One form part: filename is null for text parts. */
    record Part(String filename, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static Map<String, Part> parse(byte[] body, String contentType) {
        Map<String, Part> parts = new HashMap<>();
        int bi = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // Prefix CRLF so the first boundary looks like every other one.
        byte[] d = new byte[body.length + 2];
        d[0] = '\r';
        d[1] = '\n';
        System.arraycopy(body, 0, d, 2, body.length);
        int pos = indexOf(d, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < d.length && d[start] == '-' && d[start + 1] == '-') break;
            int headEnd = indexOf(d, crlf2, start);
            if (headEnd < 0) break;
            int next = indexOf(d, delim, headEnd + 4);
            if (next < 0) break;
            String headers = new String(d, start, headEnd - start, StandardCharsets.UTF_8);
            String name = attr(headers, "name");
            if (name != null) {
                parts.put(name, new Part(attr(headers, "filename"), Arrays.copyOfRange(d, headEnd + 4, next)));
            }
            pos = next;
        }
        return parts;
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
