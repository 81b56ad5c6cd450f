// Part of the replacement server (see ReplacementServer): reads a multipart/form-data body into its parts.
package com.jaldania.lyygbuyer.server;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

public class Multipart {
    public static class Part {
        public String name, fileName;
        public byte[] body;

        public String text() {
            return new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static List<Part> parse(RecordedRequest request) {
        List<Part> parts = new ArrayList<>();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) return parts;
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        byte[] body = request.getBody().readByteArray();
        byte[] delimiter = ("--" + boundary).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1), headerStart);
            String headers = new String(body, headerStart, headerEnd - headerStart, java.nio.charset.StandardCharsets.UTF_8);
            Part part = new Part();
            part.name = match(headers, "[; ]name=\"([^\"]*)\"");
            part.fileName = match(headers, "filename=\"([^\"]*)\"");
            int from = headerEnd + 4, to = next - 2;
            part.body = java.util.Arrays.copyOfRange(body, from, Math.max(from, to));
            parts.add(part);
            start = next;
        }
        return parts;
    }

    /** The text fields of a multipart body. */
    public static java.util.Map<String, String> fields(List<Part> parts) {
        java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
        for (Part p : parts) if (p.fileName == null) m.put(p.name, p.text());
        return m;
    }

    static String match(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
