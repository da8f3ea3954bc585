/*
 * Hosts the app's web front end in a WebView, bridges page JavaScript to native QR scanning, and
 * checks for a newer store version at startup. onCreate starts the remote-config fetch first. It
 * then wires the main view's page client, chrome client and JavaScript bridge before loading the
 * login page, so the bridge exists when the first page runs. Window requests from pages are served
 * by up to three nested popup WebViews, each a child of the one before and each with its own
 * bridge sharing one listener. The version check runs from the fetch callback to a background
 * thread, then to a main-thread handler that shows the update dialog, sharing the storeVersion and
 * deviceVersion fields along the way.
 */
package kr.co.soldera.metamark.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.lang.ref.WeakReference;

import kr.co.soldera.metamark.R;
import kr.co.soldera.metamark.hybride.JSImpl;
import kr.co.soldera.metamark.interfaces.IJSListener;
import kr.co.soldera.metamark.network.ConstNet;
import kr.co.soldera.metamark.util.LogUtil;

public class WebActivity extends Activity implements View.OnClickListener
{
            
    private final String TAG = "WebActivity";

    static boolean read_external_storage_granted;
    /**
     * Passed as the permission request code; nothing in this class assigns it, so it holds Java's
     * default of 0.
     */
    static int REQUEST_READ_EXTERNAL_STORAGE;

    /**
     * Main page view; declared static, so it is shared by every instance of this activity and the
     * last onCreate to run owns it.
     */
    protected static WebView mWebView;
    /**
     * Popup views for the first, second and third levels of nested window requests; each field
     * holds only the view most recently created at its level.
     */
    protected WebView newWebView;
    protected WebView new2WebView;
    protected WebView new3WebView;

    /**
     * mJSInterface serves the main view, mnJSInterface is reassigned to whichever first- or
     * second-level popup was created last, and mn2JSInterface serves third-level popups.
     */
    protected JSImpl mJSInterface   = null;
    protected JSImpl mnJSInterface  = null;
    protected JSImpl mn2JSInterface = null;
    /**
     * Shared callback for every bridge; it is assigned in onCreate before the first page load, so
     * popups created later receive it.
     */
    protected IJSListener mJSListener = null;
    /**
     * Non-null only between a page start and the finish that dismisses it, so overlapping starts
     * do not stack dialogs.
     */
    ProgressDialog mProgressDialog  = null;

    /**
     * Window in milliseconds within which a second back press exits.
     */
    private final  long    FINISH_INTERVAL_TIME = 2000;
    private long backPressedTime = 0;
    /**
     * Set to 1 when the user answers no to a page confirm or a QR scan is launched, and reset to 0
     * at each main-view page start; a main-view page finishing while it is 1 closes the activity.
     */
    private long answerComfirm   = 0;

    /**
     * Request codes that let onActivityResult tell an OMR scan (104) from any other scan.
     */
    private final static int REQUEST_CODE_OX_QR  = 103;
    private final static int REQUEST_CODE_OMR_QR = 104;


    /********** update 처리 관련******************/
    private BackgroundThread mBackgroundthread;
    /**
     * Created while the activity is constructed on the main thread, so the handler is bound to the
     * main looper and its messages run where dialogs can be shown.
     */
    private final DeviceVersionCheckHandler deviceVersionCheckHandler = new DeviceVersionCheckHandler(this);

    /**
     * Written by the remote-config callback and the background thread, then read by handleMessage;
     * the thread writes both before it sends the message.
     */
    String storeVersion;
    String deviceVersion;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Starts the asynchronous remote-config fetch; its result arrives later and drives the
        // version check independently of page loading.
        configInitialize();

        // 권한 확인 및 요청
        if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.i("permission", "request READ_EXTERNAL_STORAGE");

            // Asks for storage read and write plus camera in one request when read access is
            // missing; page loading below does not wait for the answer.
            ActivityCompat.requestPermissions(WebActivity.this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , Manifest.permission.CAMERA},
                    REQUEST_READ_EXTERNAL_STORAGE);
        }

        mWebView = findViewById(R.id.wv_main_usage);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.d(TAG, "onPageStarted url)::" + url);

                // Clearing the flag at every load start means only a no answer or scan launch made
                // after this point affects this load's finish.
                answerComfirm = 0;
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.show(WebActivity.this, "", "Loading..", true);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LogUtil.d(TAG, "onPageFinished url)::" + url);

                // The flag defaults to false when absent. Example: on a fresh install the login
                // page finishes (no Main in the URL, nothing happens), then the main page
                // finishes, so the flag is saved and the guide is called; later loads just log.
                SharedPreferences sharedPreferences = getSharedPreferences("isFirst", MODE_PRIVATE); // 해당 이름으로 된 프리퍼런스 파일이 없다면 새로 만들 것
                boolean first = sharedPreferences.getBoolean("isFirst", false); // 프리퍼런스에 isFirst 라는 key값으로 ture, false 값 받아오기, 해당 값 없으면 false를 가져옴
                LogUtil.d(TAG, "first::"+ first);

                if (first == false && url.contains("Main")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isFirst", true); // 값 넣어주기  true or false
                    // commit writes synchronously, so the flag is stored before the guide script
                    // runs.
                    editor.commit(); // and commit
                    mWebView.loadUrl("javascript:goAppGuide()");
                } else {
                    LogUtil.d(TAG, "is not first");
                }

                // If a no answer or scan launch set the flag during this load, the activity
                // finishes instead of dismissing the dialog; otherwise the dialog is dismissed and
                // cleared so the next start can show a new one.
                if (answerComfirm == 1) {
                    finish();
                }
                else {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 포털 페이지만 브리지가 있는 이 뷰에서 열고, 그 밖의 주소는 시스템에 넘긴다
                Uri uri = Uri.parse(url);
                // Only the portal host or the ConstNet.URL_CONTEXT host loads here, where the
                // bridge is attached; any other URL, including hostless ones such as tel: links
                // where getHost returns null, goes to the system viewer, and a missing handler is
                // only logged.
                if ("www.exam-portal.example".equals(uri.getHost()) || ConstNet.URL_CONTEXT.equals(uri.getHost())) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        LogUtil.e(TAG, "no activity for url)::" + url);
                    }
                }
                LogUtil.d(TAG, "shouldOverrideUrlLoading url)::" + url);
                // Always true, so the WebView never navigates by itself; allowed hosts load only
                // through the explicit loadUrl above.
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress < 100) {
                    LogUtil.d(TAG, "onProgressChanged newProgress::" + newProgress);
                }
            }

            // Serves window requests from the main view by building a first-level popup that is
            // added as a child of the main view and fills it with MATCH_PARENT params.
            @Override
            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                    LogUtil.d(TAG, "?? ??? 11::getOriginalUrl " + webView.getOriginalUrl());

                newWebView = new WebView(WebActivity.this);
                newWebView.setWebViewClient(new WebViewClient());
                newWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // Script may open further windows, which is what lets the second level below be
                // reached; file access is on, but pages loaded from file URLs cannot reach other
                // files or origins; caching is off, so each popup load goes to the network.
                newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                newWebView.getSettings().setJavaScriptEnabled(true);
                newWebView.getSettings().setSupportMultipleWindows(true);
                newWebView.getSettings().setSupportZoom(false);
                newWebView.getSettings().setBuiltInZoomControls(false);
                newWebView.getSettings().setUseWideViewPort(false);
                newWebView.getSettings().setLoadsImagesAutomatically(true);
                newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                newWebView.getSettings().setAllowFileAccess(true);
                newWebView.getSettings().setDomStorageEnabled(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    newWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                    newWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    newWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                newWebView.getSettings().setAppCacheEnabled(false);
                // Attached to the main view before being handed back, so closing the popup just
                // removes it and reveals the main page again.
                mWebView.addView(newWebView);
                // Removes the popup on window close, opens second-level popups, and handles alert
                // and confirm the same way as the main view.
                newWebView.setWebChromeClient(new WebChromeClient() {

                    @Override
                    public void onCloseWindow(WebView webView) {
                        super.onCloseWindow(webView);
                        LogUtil.d(TAG, "onCloseWindow 1---");
                        mWebView.removeView(webView);
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        if (newProgress < 100) {
                            LogUtil.d(TAG, "new webview ==== onProgressChanged newProgress::" + newProgress);
                        }
                    }

                    @Override
                    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                            LogUtil.d(TAG, "getOriginalUrl " + webView.getOriginalUrl());

                        // Same pattern one level deeper: the new view is attached to the
                        // first-level popup and removed from it on close.
                        new2WebView = new WebView(WebActivity.this);

                        new2WebView.setWebViewClient(new WebViewClient());
                        new2WebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                        new2WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        new2WebView.getSettings().setJavaScriptEnabled(true);
                        new2WebView.getSettings().setSupportMultipleWindows(true);
                        new2WebView.getSettings().setSupportZoom(false);
                        new2WebView.getSettings().setBuiltInZoomControls(false);
                        new2WebView.getSettings().setUseWideViewPort(false);
                        new2WebView.getSettings().setLoadsImagesAutomatically(true);
                        new2WebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        new2WebView.getSettings().setAllowFileAccess(true);
                        new2WebView.getSettings().setDomStorageEnabled(true);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            new2WebView.getSettings().setAllowFileAccessFromFileURLs(false);
                            new2WebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            new2WebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }

                        new2WebView.getSettings().setAppCacheEnabled(false);
                        newWebView.addView(new2WebView);
                        new2WebView.setWebChromeClient(new WebChromeClient() {

                            @Override
                            public void onCloseWindow(WebView webView) {
                                super.onCloseWindow(webView);
                                LogUtil.d(TAG, "onCloseWindow 2------");
                                newWebView.removeView(webView);
                            }

                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                if (newProgress < 100) {
                                    LogUtil.d(TAG, "new222 webview ==== onProgressChanged newProgress::" + newProgress);
                                }
                            }

                            @Override
                            public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE)
                                    LogUtil.d(TAG, "getOriginalUrl " + webView.getOriginalUrl());

                                // Third-level popups get only script and window settings, and
                                // their chrome client does not override onCreateWindow, so a
                                // further window request falls to WebChromeClient's default, which
                                // creates no window.
                                new3WebView = new WebView(WebActivity.this);

                                new3WebView.setWebViewClient(new WebViewClient());
                                new3WebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                new3WebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                new3WebView.getSettings().setJavaScriptEnabled(true);
                                new3WebView.getSettings().setSupportMultipleWindows(true);
                                new2WebView.addView(new3WebView);
                                new3WebView.setWebChromeClient(new WebChromeClient() {

                                    @Override
                                    public void onCloseWindow(WebView webView) {
                                        super.onCloseWindow(webView);
                                        LogUtil.d(TAG, "onCloseWindow 3------");
                                        new2WebView.removeView(webView);
                                    }

                                    @Override
                                    public void onProgressChanged(WebView view, int newProgress) {
                                        if (newProgress < 100) {
                                            LogUtil.d(TAG, "new333 webview ==== onProgressChanged newProgress::" + newProgress);
                                        }
                                    }
                                });

                                // Replaces the plain client set above and only logs; with no
                                // shouldOverrideUrlLoading, links keep loading inside this popup.
                                new3WebView.setWebViewClient(new WebViewClient() {

                                    @Override
                                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                        LogUtil.d(TAG, "new222 Webview ===>>>  onPageStarted url)::" + url);
                                    }
                                });

                                // Each popup gets a bridge under the same name as the main view,
                                // bound to that popup and sharing mJSListener, so page scripts
                                // reach the same native actions from any level.
                                mn2JSInterface = new JSImpl(WebActivity.this, new3WebView);
                                mn2JSInterface.setJsCallback(mJSListener);
                                new3WebView.addJavascriptInterface(mn2JSInterface, "SoldeRa");
                                ((WebView.WebViewTransport)resultMsg.obj).setWebView(new3WebView);
                                // Hands the new view back through the transport message; the
                                // WebView then loads the requested window into it, and returning
                                // true reports that a window was created.
                                resultMsg.sendToTarget();
                                return true;
                            }
                        });

                        new2WebView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                LogUtil.d(TAG, "new222 Webview ===>>>  onPageStarted url)::" + url);
                            }
                        });

                        // Reassigns mnJSInterface, so from now on it refers to this second-level
                        // bridge rather than the first-level one.
                        mnJSInterface = new JSImpl(WebActivity.this, new2WebView);
                        mnJSInterface.setJsCallback(mJSListener);
                        new2WebView.addJavascriptInterface(mnJSInterface, "SoldeRa");
                        ((WebView.WebViewTransport)resultMsg.obj).setWebView(new2WebView);
                        resultMsg.sendToTarget();
                        return true;
                    }

                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                        LogUtil.d(TAG, "onJsAlert::"+ message);
                        new AlertDialog.Builder(WebActivity.this)
                                .setTitle(R.string.alertInfo)
                                .setMessage(message)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                result.confirm();
                                            }
                                        })
                                .setCancelable(false)
                                .create()
                                .show();

                        return true;
                    }

                    @Override
                    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                        LogUtil.d(TAG, "onJsConfirm::"+ message);
                        new AlertDialog.Builder(WebActivity.this)
                                .setTitle(R.string.alertInfo)
                                .setMessage(message)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                result.confirm();
                                            }
                                        })
                                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                        // A no answer here sets the activity-wide flag that the
                                        // main view's onPageFinished reads.
                                        answerComfirm = 1;
                                    }
                                })
                                .setCancelable(false)
                                .create().show();

                        return true;
                    }
                });

                // Replaces the plain client set when the popup was built; it only logs page
                // starts.
                newWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        LogUtil.d(TAG, "new Webview ===>>>  onPageStarted url)::" + url);
                    }
                });

                mnJSInterface = new JSImpl(WebActivity.this, newWebView);
                mnJSInterface.setJsCallback(mJSListener);
                newWebView.addJavascriptInterface(mnJSInterface, "SoldeRa");
                ((WebView.WebViewTransport)resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                LogUtil.d(TAG, "onJsAlert::"+ message);
                new AlertDialog.Builder(WebActivity.this)
                        .setTitle(R.string.alertInfo)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                LogUtil.d(TAG, "onJsConfirm::" + message);

                // OK confirms and No cancels while setting the close flag; with cancelling
                // disabled, the confirm always resolves through one of the two buttons.
                new AlertDialog.Builder(WebActivity.this)
                        .setTitle(R.string.alertInfo)
                        .setMessage(message)
                        .setPositiveButton(R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                                answerComfirm = 1;
                            }
                        })
                        .setCancelable(false)
                        .create().show();

                return true;
            }
        });

        // The bridge is created, given its listener, and added before loadUrl, so the login page
        // can already see it.
        mJSInterface = new JSImpl(WebActivity.this, mWebView);
        mJSListener = new IJSListener() {
            @Override
            public void TestInterface(String message) {
            }

            @Override
            public void OMRLib() {
                // Sets the close flag before opening the scanner, so a main-view load that
                // finishes while it is still 1 closes the activity.
                answerComfirm = 1;

                Intent intent = new Intent(WebActivity.this, QrCodeActivity.class);
                // CLEAR_TOP closes any activities above an existing scanner instance in the task
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_CODE_OMR_QR);

            }

            @Override
            public void QRLib() {
                LogUtil.d(TAG, "###################  QRLib #######################");
                answerComfirm = 1;
                //  다른 activity호출하기
                Intent intent = new Intent(WebActivity.this, QrCodeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_CODE_OX_QR);
            }
        };
        mJSInterface.setJsCallback(mJSListener);

        mWebView.addJavascriptInterface(mJSInterface, "SoldeRa");

        // First page; later navigation is filtered by shouldOverrideUrlLoading above.
        mWebView.loadUrl("https://www.exam-portal.example/Common/App/Login");

    }

    /**
     * 하드웨어 백버튼 이벤트
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.d(TAG, "11111111111 hw back key");

        if (newWebView != null) {
            LogUtil.d(TAG, "hw back dashboard");
        }

        // Only logs and passes every key to super, so the back key still reaches onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "11111111111 onBackPressed");
        long tempTime = System.currentTimeMillis();
        // Example: backPressedTime starts at 0, so the first press gives a huge interval, shows
        // the toast and stores the time, say 10000; a press at 11500 gives 1500, which is within
        // 2000, so the activity closes.
        long intervalTime = tempTime - backPressedTime;

        // The 0 <= check also rejects a negative interval if the clock moved backwards.
        if (0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime)
        {
            super.onBackPressed();
        }
        else
        {
            backPressedTime = tempTime;
            Toast.makeText(getApplicationContext(), R.string.closeApp, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "requestCode :: " + requestCode);

        // Only RESULT_OK is handled, so a cancelled scan changes nothing in the page.
        if (Activity.RESULT_OK == resultCode) {

            LogUtil.d(TAG, "result DATA :: " + data.getStringExtra("got_qrlib_scan_relult"));

            // OMR scans call the OMR page function; every other request code, including the OX
            // scan, calls the paper function.
            if (requestCode == REQUEST_CODE_OMR_QR) {
                mWebView.loadUrl("javascript:doOpenOmrMark('" + escapeJsString(data.getStringExtra("got_qrlib_scan_relult")) + "')");
            } else {
                mWebView.loadUrl("javascript:doOpenPaperMark('" + escapeJsString(data.getStringExtra("got_qrlib_scan_relult")) + "')");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 스캔 결과를 JavaScript 문자열 리터럴 안에 안전하게 넣기 위한 escape
     */
    private static String escapeJsString(String value) {
        // A null result comes back as null, which string concatenation turns into the text null
        // inside the quotes, for example doOpenOmrMark('null').
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; example: a\b'c becomes a\\b\'c.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    @Override
    public void onDetachedFromWindow() {
        Log.v(TAG, ">>>>>>>>>>>>>>>> xxxxxxxx onDetachedFromWindow() ");
        // An IllegalArgumentException from the superclass is caught and ignored, so detaching
        // never throws it.
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {}
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        LogUtil.d(TAG,"config : " + newConfig.orientation + ", newConfig.screenLayout : " + newConfig.screenLayout);
        LogUtil.e(TAG,"newConfig.densityDpi : " + newConfig.densityDpi);
        LogUtil.i(TAG,"uiMode : " + newConfig.uiMode);
        LogUtil.i(TAG,"smallestScreenWidthDp : " + newConfig.smallestScreenWidthDp);
        LogUtil.i(TAG,"screenWidthDp : " + newConfig.screenWidthDp + ", screenHeightDp : " + newConfig.screenHeightDp);
    }

    /**
     * Config 설정 후 Fetch
     */
    public void configInitialize() {
        // Firebase 설정값 초기화 및 activated
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode is off, so the normal fetch throttling rules apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);

        // An expiration of 0 treats any cached values as stale, so every call asks the server,
        // within throttling limits.
        long cacheExpiration = 0;

        // Passing the activity scopes the listener to it, so the callback is removed if the
        // activity stops before the fetch completes.
        firebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // On failure nothing is activated, and the read below returns the previously
                    // active value or the library default.
                    firebaseRemoteConfig.activateFetched();
                }

                // A key with no value reads as an empty string, which the background thread then
                // replaces with 1.0.
                storeVersion = firebaseRemoteConfig.getString("latest_version");
                LogUtil.d(TAG, "remove latestVersion : " + storeVersion);

                // A new thread is started on each completion; it reads package info off the main
                // thread and posts the result back through the handler.
                mBackgroundthread = new BackgroundThread();
                mBackgroundthread.start();

            }
        });
    }
    /**
     * static handler 사용
     */
    private void handleMessage(Message msg) {
        // String.compareTo compares character by character; example: store 1.2 against device 1.1
        // differs at the last character, 2 after 1, so the result is positive and the dialog
        // appears, while equal strings give 0 and no dialog.
        if (storeVersion.compareTo(deviceVersion) > 0) {
            // version diff exists!!!
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Light));
            AlertDialog dialog = builder.setTitle(R.string.versionUpdate)
                    .setMessage(R.string.versionUpdateMsg)
                    .setPositiveButton("update", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 업데이트 버튼 이벤트
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Opens the store listing for this app's own package name.
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton("no", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 취소 버튼 이벤트
                        }
                    })
                    .create();
            // Touching outside closes the dialog, the same as the no button.
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    /**
     * handler
     * private처리
     */
    private static class DeviceVersionCheckHandler extends Handler {
        /**
         * A weak reference keeps a pending message from holding the activity in memory after it is
         * destroyed.
         */
        private final WeakReference<WebActivity> webActivityWeakReference;

        public DeviceVersionCheckHandler (WebActivity webActivity) {
            this.webActivityWeakReference = new WeakReference<>(webActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebActivity activity = webActivityWeakReference.get();
            // If the activity has already been collected, the message is dropped and no dialog is
            // shown.
            if (activity != null) {
                activity.handleMessage(msg); // handleMessage() 그대로 사용해도 됨
            }
        }
    }

    /**
     * Firebase Config 갱신 및 Update Dialog
     */
    public class BackgroundThread extends Thread {

        public void run() {
            LogUtil.d(TAG, "storeVersion ==>" + storeVersion);
            // An empty value falls back to 1.0 before the comparison.
            if (storeVersion.equals(null) || storeVersion.equals("")) {  // 방어로직 추가
                storeVersion = "1.0";   // default 설정
            }

            // Device 내의 설정값
            try {
                // versionName is the installed package's version string, compared as text against
                // storeVersion.
                deviceVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                LogUtil.d(TAG, "deviceVersion ==>" + deviceVersion);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Firebase 설정값과 Device 설정 값 비교
            deviceVersionCheckHandler.sendMessage(deviceVersionCheckHandler.obtainMessage());

        }
    }

}
