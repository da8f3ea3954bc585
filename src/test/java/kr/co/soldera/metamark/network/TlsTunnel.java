/*
 * The keystore and TLS contexts are built once, on the first construction, and shared by every
 * later tunnel. Each tunnel listens on a free loopback port and points the https proxy properties
 * at it, so the newest tunnel wins. It hands each accepted connection to its own daemon thread.
 * That thread skips the CONNECT headers, answers 200, wraps the socket in server-side TLS and
 * pumps bytes both ways to the backend port. close() only stops new connections; open tunnels end
 * when either side closes.
 */
package kr.co.soldera.metamark.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 테스트용 HTTPS 프록시. https.proxyHost/https.proxyPort 로 앱의 https 요청을 받아
 * (CONNECT), api.server.example 의 자체 서명 인증서로 TLS 를 끝내고 127.0.0.1 의 평문 HTTP 서버로 넘긴다.
 * 앱은 이 인증서를 기본 SSLSocketFactory 로 믿는다.
 */
class TlsTunnel {

    /**
     * Must match the -storepass passed to keytool below.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static SSLContext serverContext;

    private final ServerSocket serverSocket;
    private final int backendPort;

    TlsTunnel(int backendPort) throws Exception {
        if (serverContext == null) {
            createContexts();
        }
        this.backendPort = backendPort;
        // Port 0 picks a free port; the backlog is 50 and the socket is bound to loopback only.
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(() -> {
            try {
                // The loop ends when close() closes the server socket and accept throws.
                while (true) {
                    Socket client = serverSocket.accept();
                    start(() -> tunnel(client));
                }
            } catch (IOException closed) {
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(serverSocket.getLocalPort()));
    }

    void close() throws IOException {
        serverSocket.close();
    }

    private static void createContexts() throws Exception {
        File file = File.createTempFile("tunnel", ".p12");
        // createTempFile leaves an empty file, and keytool rejects an existing empty keystore, so
        // only the name is kept.
        file.delete();
        file.deleteOnExit();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=api.server.example", "-ext", "SAN=dns:api.server.example")
                .inheritIO().start();
        // The exit code is not checked; a keytool failure surfaces when the load below fails.
        keytool.waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD);
        serverContext = SSLContext.getInstance("TLS", "SunJSSE");
        serverContext.init(keys.getKeyManagers(), null, null);

        TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
        // Trusting the same keystore makes the self-signed certificate trusted. The default
        // factory installed below applies process-wide to HttpsURLConnection.
        trust.init(store);
        SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
        clientContext.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    private void tunnel(Socket client) {
        try {
            // CONNECT 요청을 빈 줄까지 읽고 터널을 연다
            InputStream in = client.getInputStream();
            // Counts consecutive CR and LF bytes, and any other byte resets the count to zero, so
            // four in a row is the \r\n\r\n that ends the headers. The loop also stops at end of
            // stream.
            for (int c, ends = 0; ends < 4 && (c = in.read()) >= 0; ) {
                ends = c == '\r' || c == '\n' ? ends + 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // This overload layers a server-mode TLS socket over the connected client. null means
            // no bytes were read ahead, and true closes client along with it.
            Socket tls = serverContext.getSocketFactory().createSocket(client, null, true);
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), backendPort);
            // One direction runs on a new thread and the other on this one.
            start(() -> pipe(tls, backend));
            pipe(backend, tls);
        } catch (IOException e) {
            close(client);
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            // Copies until end of stream or an error. Closing both sockets afterwards also ends
            // the opposite pipe's blocked read.
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException ignored) {
        } finally {
            close(from);
            close(to);
        }
    }

    private static void close(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable);
        // Daemon threads do not keep the JVM alive when a run ends with tunnels still open.
        thread.setDaemon(true);
        thread.start();
    }
}
