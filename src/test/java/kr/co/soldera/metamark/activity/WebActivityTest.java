/*
 * Robolectric tests that drive WebActivity through its real listeners rather than a browser
 * engine. launch() builds the activity and waits out the update check. Each test then calls the
 * WebViewClient, the WebChromeClient or the "SoldeRa" bridge object directly, and checks the
 * loaded URL, dialogs, toasts, permission requests and started intents. QR scans run the stub
 * QrCodeActivity on a generated PNG named by a system property and hand its result back through
 * receiveResult. The remote config file and the scanner frame are both passed as JVM-wide system
 * properties, which clearProperties resets after each test.
 */
package kr.co.soldera.metamark.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.blikoon.qrcodescanner.view.DrawOnTop;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import kr.co.soldera.metamark.R;
import kr.co.soldera.metamark.hybride.JSImpl;
import kr.co.soldera.metamark.mobileApplication;
import kr.co.soldera.metamark.view.BaseWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * First page the activity loads; the tests also pass it as the page URL argument to client
     * callbacks.
     */
    private static final String LOGIN_URL = "https://www.exam-portal.example/Common/App/Login";

    private WebActivity activity;
    private WebView webView;

    /**
     * System properties outlive a test, so without this a config file or frame set in one test
     * would be read by the next test's fetch or scan.
     */
    @After
    public void clearProperties() {
        System.clearProperty("remoteconfig.file");
        System.clearProperty("qrcodescanner.frame");
    }

    private void launch() throws InterruptedException {
        // setup() runs the create, start and resume lifecycle, so the layout, clients, bridge and
        // permission request exist before any assertion.
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv_main_usage);
        // 업데이트 확인: fetch 콜백 -> BackgroundThread -> handler
        idle();
        // Joining every live BackgroundThread makes launch wait for the update check. The second
        // idle() then runs what those threads posted to the main looper, so an update dialog, if
        // any, exists before the test looks for it.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof WebActivity.BackgroundThread) {
                thread.join();
            }
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /**
     * Looks up the object the activity registered as a JavaScript interface under the name
     * "SoldeRa", the name page scripts use to reach it.
     */
    private JSImpl bridge(WebView view) {
        return (JSImpl) shadowOf(view).getJavascriptInterface("SoldeRa");
    }

    /**
     * Idling after the click makes sure that work the button's listener posts to the main looper
     * has run before the next assertion.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Each confirm() appends its boolean. In alertAndConfirmDialogs a cancelled confirm adds
     * nothing (the test expects only [true] afterwards), so cancellation is checked with
     * wasCancelled instead.
     */
    private static JsResult jsResult(final List<Boolean> answers) {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                answers.add(result.getResult());
            }
        });
    }

    /** window.open 처럼 chrome client 에 새 창을 요청하고, 만들어진 WebView 를 돌려준다 */
    private static WebView openWindow(WebView parent) {
        // The transport travels in Message.obj, as WebView passes it for window.open.
        // onCreateWindow must return true, and the view read back is whichever one the chrome
        // client stored in the transport.
        WebView.WebViewTransport transport = parent.new WebViewTransport();
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
        assertTrue(shadowOf(parent).getWebChromeClient().onCreateWindow(parent, false, true, message));
        return transport.getWebView();
    }

    /**
     * Builds a 300x300 PNG whose black pixels are the QR modules of text. With null text the
     * matrix stays null and every pixel is white, giving a frame with no code. The temp file is
     * deleted when the JVM exits.
     */
    private static File image(String text) throws Exception {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** 스캐너를 실제로 돌려서 그 결과를 WebActivity 로 돌려준다 */
    private void scan(int requestCode, String text) throws Exception {
        // Consumes the next started-for-result intent and checks that it asked for the scanner
        // with the expected request code. It then runs the stub, which decides and finishes inside
        // onCreate, so its result code and intent are ready to deliver to onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(QrCodeActivity.class.getName(), started.intent.getComponent().getClassName());
        System.setProperty("qrcodescanner.frame", image(text).getPath());
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, started.intent).setup().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /**
     * With no permission granted, launch asks for read storage, write storage and camera, in one
     * request and in that order.
     */
    @Test
    public void launchShowsLoginPageWithBridgeAndAsksPermissions() throws Exception {
        launch();

        assertSame(RuntimeEnvironment.getApplication(), mobileApplication.getInstance());
        assertNotNull(mobileApplication.getInstance().getRootMng());
        assertTrue(webView instanceof BaseWebView);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().supportMultipleWindows());
        assertEquals(LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(bridge(webView));
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedStoragePermissionIsNotAskedAgain() throws Exception {
        // Granting only read storage suppresses the whole request, even though write storage and
        // camera stay ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        launch();

        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void pageLoadShowsProgressAndLinksStayInTheView() throws Exception {
        launch();

        // onPageStarted opens a "Loading.." progress dialog, and onPageFinished for the same view
        // dismisses it.
        client().onPageStarted(webView, LOGIN_URL, null);
        AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading..", shadowOf(progress).getMessage().toString());

        client().onPageFinished(webView, LOGIN_URL);
        assertFalse(progress.isShowing());

        String link = "https://www.exam-portal.example/Common/App/Notice";
        // A link under the portal host is handled (true) and loaded into this same view.
        assertTrue(client().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());

        // 포털 밖의 링크는 브리지가 있는 뷰가 아니라 시스템이 연다
        String outside = "https://www.other.example/news";
        // It returns true while the last loaded URL is still link, which shows the view did not
        // navigate; the ACTION_VIEW intent carries the outside URL instead.
        assertTrue(client().shouldOverrideUrlLoading(webView, outside));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(outside, browser.getDataString());
    }

    @Test
    public void firstMainPageCallsGuideOnce() throws Exception {
        launch();

        // Finishing the login page triggers no load, so the guide is tied to the Main page.
        client().onPageFinished(webView, LOGIN_URL);
        assertEquals(LOGIN_URL, shadowOf(webView).getLastLoadedUrl());

        // The first Main page to finish makes the activity load javascript:goAppGuide().
        client().onPageFinished(webView, "https://www.exam-portal.example/Main");
        assertEquals("javascript:goAppGuide()", shadowOf(webView).getLastLoadedUrl());

        // Resetting the last loaded URL here lets the next check prove that a second Main page
        // triggers no further guide call.
        webView.loadUrl(LOGIN_URL);
        client().onPageFinished(webView, "https://www.exam-portal.example/Main");
        assertEquals(LOGIN_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void alertAndConfirmDialogs() throws Exception {
        launch();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();

        // onJsAlert returns true and shows the activity's own dialog, titled alertInfo, with the
        // page's message and an ok button. Clicking that button confirms the result and adds true
        // to answers.
        assertTrue(chrome.onJsAlert(webView, LOGIN_URL, "저장되었습니다.", jsResult(answers)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alertInfo), shadowOf(alert).getTitle().toString());
        assertEquals("저장되었습니다.", shadowOf(alert).getMessage().toString());
        assertEquals(activity.getString(R.string.ok), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);

        // 페이지 로딩 중 confirm 에 "no" -> 그 페이지가 끝나면 종료
        client().onPageStarted(webView, LOGIN_URL, null);
        JsResult confirmResult = jsResult(answers);
        assertTrue(chrome.onJsConfirm(webView, LOGIN_URL, "종료할까요?", confirmResult));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.no), confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Back press leaves the confirm open, so only its buttons can settle the JsResult.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        click(confirm, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shadowOf(confirmResult).wasCancelled());
        // The negative answer does not finish the activity at once; the finish waits until the
        // page started above has finished loading.
        assertFalse(activity.isFinishing());
        client().onPageFinished(webView, LOGIN_URL);
        assertTrue(activity.isFinishing());
        // Only the alert's confirm reached the list; the cancelled confirm added nothing.
        assertEquals(List.of(true), answers);
    }

    @Test
    public void popupWindowsHaveBridgesToTheListenerAndClose() throws Exception {
        launch();

        WebView popup = webView;
        // Each pass opens a popup from the previous one, so the three popups nest, each added as a
        // child of its opener.
        for (int level = 1; level <= 3; level++) {
            WebView parent = popup;
            popup = openWindow(parent);
            assertSame(parent, popup.getParent());
            // Calling QRLib on a popup's own bridge still starts the scanner from the activity
            // with request code 103. So popup bridges report to the same listener as the main
            // view.
            bridge(popup).QRLib();
            assertEquals(103, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        }

        // Child 0 of the main view is the level-1 popup, which holds the other two.
        WebView first = (WebView) webView.getChildAt(0);
        List<Boolean> answers = new ArrayList<>();
        assertTrue(shadowOf(first).getWebChromeClient().onJsConfirm(first, LOGIN_URL, "닫을까요?", jsResult(answers)));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // As in the main view, back does not close a popup's confirm; the positive button answers
        // true.
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(true), answers);

        // Closing the first popup removes it from the main view, and with it the two popups nested
        // inside.
        shadowOf(first).getWebChromeClient().onCloseWindow(first);
        assertEquals(0, ((ViewGroup) webView).getChildCount());
    }

    @Test
    public void paperMarkScanOpensTheScannedText() throws Exception {
        launch();

        bridge(webView).QRLib();
        // Request code 103 marks a paper-mark scan. The decoded text goes in single quotes, with
        // each inner quote backslash-escaped: PAPER-7 'A' becomes doOpenPaperMark('PAPER-7
        // \'A\'').
        scan(103, "PAPER-7 'A'");
        assertEquals("javascript:doOpenPaperMark('PAPER-7 \\'A\\'')", shadowOf(webView).getLastLoadedUrl());

        bridge(webView).QRLib();
        // A blank frame ends with RESULT_CANCELED, so nothing new is loaded and the previous URL
        // stays.
        scan(103, null);
        assertEquals("javascript:doOpenPaperMark('PAPER-7 \\'A\\'')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void omrMarkScanOpensTheScannedText() throws Exception {
        launch();

        bridge(webView).OMRLib();
        // OMR scans use request code 104 and pass the text unchanged to doOpenOmrMark.
        scan(104, "OMR-12");
        assertEquals("javascript:doOpenOmrMark('OMR-12')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeTestInterfaceLogsAndReachesTheListener() throws Exception {
        launch();

        bridge(webView).TestInterface("hello");
        // The bridge logs each TestInterface call under the tag JSImpl, as "test ::" followed by
        // the argument.
        assertTrue(ShadowLog.getLogsForTag("JSImpl").stream().anyMatch(item -> item.msg.equals("test ::hello")));
    }

    @Test
    public void scannerShowsOverlayAndCancelsWithoutCode() throws Exception {
        // With no frame property set (it is cleared after every test), the stub cancels.
        QrCodeActivity noFrame = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noFrame).getResultCode());

        System.setProperty("qrcodescanner.frame", image(null).getPath());
        QrCodeActivity blank = Robolectric.buildActivity(QrCodeActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(blank).getResultCode());
        FrameLayout content = blank.findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) content.getChildAt(0);
        // DrawOnTop is the last child of the content layout, so it is drawn over the frame image.
        assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof DrawOnTop);
    }

    @Test
    public void backTwiceExits() throws Exception {
        launch();

        // The first back press only warns with the closeApp toast; the second one finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.closeApp), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePromptOnlyForNewerVersion() throws Exception {
        // 가져온 값이 없을 때 (이 테스트가 처음 값을 activate 한다)
        launch();
        // With remoteconfig.file unset, the stub's fetch fails, so no version is compared and no
        // dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        File config = File.createTempFile("remoteconfig", ".properties");
        config.deleteOnExit();
        System.setProperty("remoteconfig.file", config.getPath());
        // Each launch rewrites the file and fetches it again; versions 0.9 and 1.0 give no prompt.
        for (String older : new String[]{"0.9", "1.0"}) {
            writeConfig(config, older);
            launch();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }

        // Only 1.1 brings up the update dialog.
        writeConfig(config, "1.1");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.versionUpdate), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.versionUpdateMsg), shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=kr.co.soldera.metamark", market.getDataString());
    }

    /**
     * FileWriter without append replaces the whole file, so each call leaves exactly one
     * latest_version line.
     */
    private static void writeConfig(File config, String latestVersion) throws IOException {
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("latest_version=" + latestVersion + "\n");
        }
    }
}
