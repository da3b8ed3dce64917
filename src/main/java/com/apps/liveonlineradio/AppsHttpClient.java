/*
 * Sends HTTP GET requests and URL-encoded form POSTs over HttpURLConnection and returns the
 * response body as a UTF-8 string. Both methods open their connection through open, which sets
 * 15-second connect and read timeouts, and end in readResponse, which turns any status outside 200
 * to 299 into an IOException and disconnects on every path.
 */
package com.apps.liveonlineradio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP GET and form POST; returns the response body and throws on any failure.
 */
public class AppsHttpClient {

    public static String doGETRequest(String url) throws IOException {
        return readResponse(open(url));
    }

    /**
     * Keys and values are turned into text with String.valueOf, so a null becomes "null", and
     * pairs follow the map's iteration order, which a HashMap does not fix. Example: {q=a b, n=2}
     * gives a body like q=a+b&n=2.
     */
    public static String doPostRequest(HashMap params, String url) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Object entry : params.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        byte[] bytes = body.toString().getBytes("UTF-8");

        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // The length comes from the encoded UTF-8 bytes that are written next, so the
        // Content-Length header matches the body exactly.
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return readResponse(conn);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        return conn;
    }

    private static String readResponse(HttpURLConnection conn) throws IOException {
        try {
            // Reading the code sends the request if it has not gone out yet; for example, a 404
            // becomes "HTTP 404 from" followed by the URL.
            int code = conn.getResponseCode();
            if (code < 200 || code > 299)
                throw new IOException("HTTP " + code + " from " + conn.getURL());
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1)
                    buffer.write(chunk, 0, n);
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs after success and after any exception, so each call leaves no connection open.
            conn.disconnect();
        }
    }
}
