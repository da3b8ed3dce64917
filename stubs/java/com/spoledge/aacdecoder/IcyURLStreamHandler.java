// Stand-in for aacdecoder's IcyURLStreamHandler (not served here): opens icy:// streams, whose servers answer "ICY 200 OK".
package com.spoledge.aacdecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

public class IcyURLStreamHandler extends URLStreamHandler {

    @Override
    protected int getDefaultPort() {
        return 80;
    }

    @Override
    protected URLConnection openConnection(URL url) {
        return new IcyURLConnection(url);
    }

    static class IcyURLConnection extends URLConnection {

        private Socket socket;
        private InputStream body;

        IcyURLConnection(URL url) {
            super(url);
        }

        @Override
        public void connect() throws IOException {
            if (connected) {
                return;
            }
            String host = url.getHost();
            int port = url.getPort() == -1 ? 80 : url.getPort();
            String path = url.getFile().isEmpty() ? "/" : url.getFile();
            socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(host, port), getConnectTimeout());
                socket.setSoTimeout(getReadTimeout());
                OutputStream out = socket.getOutputStream();
                String hostHeader = url.getPort() == -1 ? host : host + ":" + port;
                out.write(("GET " + path + " HTTP/1.0\r\nHost: " + hostHeader
                        + "\r\nIcy-MetaData: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                InputStream in = new BufferedInputStream(socket.getInputStream());
                String status = readLine(in);
                String[] parts = status == null ? new String[0] : status.split(" ");
                if (parts.length < 2 || !(parts[0].equals("ICY") || parts[0].startsWith("HTTP/"))
                        || !parts[1].startsWith("2")) {
                    throw new IOException("Unexpected answer from " + host + ": " + status);
                }
                String header;
                // Headers are dropped, so getHeaderField returns null for icy-name and the rest,
                // whereas aacdecoder's connection keeps the response headers.
                while ((header = readLine(in)) != null && !header.isEmpty()) {
                    // Headers are skipped; the body follows the empty line.
                }
                body = in;
                connected = true;
            } catch (IOException e) {
                socket.close();
                throw e;
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            connect();
            return body;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') {
                    line.write(c);
                }
            }
            if (c == -1 && line.size() == 0) {
                return null;
            }
            return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
