/*
 * Runs real HttpCommander requests over HTTPS against a local LoginServer. Before each test the
 * server starts on a free port, and a TlsTunnel points the https proxy properties at it, so each
 * https request goes through the tunnel to the test server. login() sends an API_LOGIN request,
 * then polls while idling the main looper until the listener reports success or error, or about
 * five seconds pass. The tests check the form body, the parsed UserLoginVO and session cookie, the
 * error paths, the connectivity check and how logout parses its boolean.
 */
package kr.co.soldera.metamark.network;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import kr.co.soldera.metamark.vodata.DataFactory;
import kr.co.soldera.metamark.vodata.StructDataVO;
import kr.co.soldera.metamark.vodata.UserLoginVO;
import kr.co.soldera.metamark.vodata.UserLogoutVO;
import loginserver.LoginServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // TLS 는 JDK 의 것으로 (TlsTunnel)
public class HttpCommanderTest {

    private LoginServer server;
    private TlsTunnel tunnel;

    /**
     * done is set by either callback and data only on success, so a listener with done still false
     * means no callback arrived.
     */
    private static class Listener implements OnNetworkListener {
        StructDataVO data;
        boolean error;
        boolean done;

        @Override
        public void ResponseSuccess(ConstNet.apiType cmd, int statusCode, StructDataVO structData) {
            data = structData;
            done = true;
        }

        @Override
        public void RequestError(ConstNet.apiType cmd, int ErrorCode, String ErrorMsg) {
            error = true;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        // The second password holds &, = and +, which must be form-encoded for the server to
        // receive it intact.
        server = new LoginServer(Map.of("student01", "pass1234", "student02", "p&w=1+2"));
        tunnel = new TlsTunnel(server.getPort());
    }

    @After
    public void stopServer() throws Exception {
        tunnel.close();
        server.stop();
        // The tunnel sets these JVM-wide properties; clearing them keeps later tests from using a
        // proxy port that is now closed.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static Listener login(String id, String password) throws InterruptedException {
        ContentValues values = new ContentValues();
        values.put(UserLoginVO.PARAM_ID, id);
        values.put(UserLoginVO.PARAM_PWD, password);
        values.put(UserLoginVO.PARAM_TKN, "token-1");
        Listener listener = new Listener();
        new HttpCommander(RuntimeEnvironment.getApplication(), listener)
                .sendRequest(DataFactory.createRQdata(ConstNet.apiType.API_LOGIN, values));
        // 200 rounds of 25 ms cap the wait at about 5 s. The listener is returned even if not
        // done, which the connectivity test relies on.
        for (int i = 0; i < 200 && !listener.done; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return listener;
    }

    @Test
    public void loginPostsFormAndReturnsServersResult() throws Exception {
        Listener ok = login("student01", "pass1234");
        // The body carries id, password and token as URL-encoded form fields, in that order.
        assertEquals("f_id=student01&f_pwd=pass1234&f_token_id=token-1", server.lastBody);
        assertEquals("success", ((UserLoginVO) ok.data).getResult());
        assertEquals("로그인 되었습니다.", ((UserLoginVO) ok.data).getResultMsg());
        // The session cookie is kept in the static NetworkModule.cookies; the assertion message
        // shows its value on failure.
        assertTrue(NetworkModule.cookies, NetworkModule.cookies.startsWith("JSESSIONID="));
        assertEquals("success", ((UserLoginVO) login("student02", "p&w=1+2").data).getResult());

        Listener wrong = login("student01", "wrong");
        // A wrong password still gets a successful reply; the failure shows only in the result
        // field.
        assertEquals("fail", ((UserLoginVO) wrong.data).getResult());
    }

    @Test
    public void badRepliesAndNoServerEndInRequestError() throws Exception {
        // The one-element arrays let the handler's reply change between requests.
        final int[] status = {200};
        final String[] body = {"<html>not json</html>"};
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        bad.start();
        // The new tunnel overwrites the proxy properties, so the next requests reach this server
        // instead of LoginServer.
        TlsTunnel badTunnel = new TlsTunnel(bad.getAddress().getPort());

        // A 200 reply that is not JSON ends in RequestError.
        assertTrue(login("student01", "pass1234").error);
        status[0] = 500;
        body[0] = "{\"result\":\"success\",\"message\":\"\"}";
        // A 500 status ends in RequestError even when the body is well-formed.
        assertTrue(login("student01", "pass1234").error);

        badTunnel.close();
        bad.stop(0);
        // With server and tunnel closed, the proxy properties still name the closed port, so the
        // connection fails.
        assertTrue(login("student01", "pass1234").error);
    }

    @Test
    public void sendsOnlyOverWifiOrMobile() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With only Wi-Fi down, mobile is still reported connected and the request goes through.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals("success", ((UserLoginVO) login("student01", "pass1234").data).getResult());

        // Cleared so that a null later proves no request reached the server.
        server.lastBody = null;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        Listener listener = login("student01", "pass1234");
        // With both networks down the request is dropped before sending: a toast appears and no
        // callback arrives.
        assertEquals("네트워크 연결을 확인해주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(listener.done);
        assertNull(server.lastBody);

        // 모바일 통신이 없는 기기
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // A missing mobile NetworkInfo counts as not connected instead of failing, and again
        // nothing is sent.
        assertFalse(login("student01", "pass1234").done);
        assertNull(server.lastBody);
    }

    @Test
    public void logoutReplyReadsResultAsBoolean() throws Exception {
        UserLogoutVO logout = (UserLogoutVO) DataFactory.createDataVO(ConstNet.apiType.API_LOGOUT);
        // result must be a JSON boolean, and true reads as true.
        logout.SetDataFromJsonObject(new JSONObject("{\"result\":true}"));
        assertTrue(logout.getResult());

        // A missing key or a non-boolean string such as "yes" makes SetDataFromJsonObject throw
        // JSONException.
        for (String reply : new String[]{"{}", "{\"result\":\"yes\"}"}) {
            try {
                logout.SetDataFromJsonObject(new JSONObject(reply));
                fail(reply);
            } catch (JSONException expected) {
            }
        }
    }
}
