/*
 * Stand-in for the sign-in server at http://api.server.example/Common/App/Login, which can't be
 * had here. A plain HTTP server on 127.0.0.1: it takes the form POST f_id=..&f_pwd=..&f_token_id=..
 * at /Common/App/Login, checks f_id and f_pwd against the accounts it is given and answers 200
 * with a JSON object holding "result" and "message", with a Set-Cookie session on success.
 * The app's URL stays as it is: the JVM's http.proxyHost/http.proxyPort point it here.
 */
package loginserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LoginServer {

    private final Map<String, String> accounts;
    private final HttpServer server;

    /** Last form body received, as sent. */
    public volatile String lastBody;

    public LoginServer(Map<String, String> accounts) throws IOException {
        this.accounts = accounts;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Common/App/Login", this::login);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void login(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : lastBody.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String password = accounts.get(form.get("f_id"));
        if (password != null && password.equals(form.get("f_pwd"))) {
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
            answer(exchange, 200, "{\"result\":\"success\",\"message\":\"로그인 되었습니다.\"}");
        } else {
            answer(exchange, 200, "{\"result\":\"fail\",\"message\":\"아이디 또는 비밀번호가 맞지 않습니다.\"}");
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
