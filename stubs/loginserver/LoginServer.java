/*
 * Stand-in for the sign-in server at https://api.server.example/Common/App/Login, which can't be
 * had here. A plain HTTP/1.1 server on 127.0.0.1, one connection at a time: it takes the form POST
 * f_id=..&f_pwd=..&f_token_id=.. at /Common/App/Login, checks f_id and f_pwd against the accounts
 * it is given and answers 200 with a JSON object holding "result" and "message", with a
 * "Set-Cookie" session on success. The app's URL stays as it is: the tests put a TLS proxy in
 * front of it and point the JVM's https.proxyHost/https.proxyPort at that proxy.
 */
package loginserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {

    private final Map<String, String> accounts;
    private final ServerSocket server;

    /** Last form body received, as sent. */
    public volatile String lastBody;

    public LoginServer(Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                handle(socket.getInputStream(), socket.getOutputStream());
            } catch (IOException ignored) {
            }
        }
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        int length = 0;
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        if (request.length < 2 || !"/Common/App/Login".equals(request[1])) {
            answer(out, "404 Not Found", "", null);
            return;
        }
        if (!"POST".equals(request[0])) {
            answer(out, "405 Method Not Allowed", "", null);
            return;
        }
        lastBody = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : lastBody.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String password = accounts.get(form.get("f_id"));
        if (password != null && password.equals(form.get("f_pwd"))) {
            answer(out, "200 OK", "{\"result\":\"success\",\"message\":\"로그인 되었습니다.\"}",
                    "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
        } else {
            answer(out, "200 OK", "{\"result\":\"fail\",\"message\":\"아이디 또는 비밀번호가 맞지 않습니다.\"}", null);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static void answer(OutputStream out, String status, String body, String cookie) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + "\r\n"
                + "Content-Type: application/json;charset=UTF-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + (cookie != null ? "Set-Cookie: " + cookie + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
