/*
 * Exposes methods that page JavaScript in a WebView can call through the JavascriptInterface
 * annotation, logs each call, and forwards it to the IJSListener given to setJsCallback. The
 * listener must be set before any script call arrives, because each bridge method uses it
 * directly.
 */
package kr.co.soldera.metamark.hybride;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import kr.co.soldera.metamark.interfaces.IJSListener;
import kr.co.soldera.metamark.util.LogUtil;

public class JSImpl {

    public interface ActivityResult {
        public void onResult();
    }

    /**
     * 하이브리드 APP 통신용 인터페이스
     */
    public interface HybridInterface {
        public void GetRSS(String feedUrl);
    }

    private static String TAG = "JSImpl";
	private Context mContext;
	private WebView mWebView;

    /**
     * Receives every forwarded bridge call, and stays null until setJsCallback runs.
     */
    private IJSListener jsCallback = null;

	private InputMethodManager mgr;
	
	/**
	 * JS 결과메세지 콜백함수
	 */
	public static String HYBRID_RESULT_MSG = "Hybrid.CallbackMgr.hybridResult";

	public JSImpl(Context ctx, WebView wv) {
		mContext = ctx;
		mWebView = wv;

		mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		LogUtil.d(TAG, "JSImpl");
	}

    public void setJsCallback(IJSListener listener) {
        this.jsCallback = listener;
        LogUtil.d(TAG, "setJsCallback");
    }

	@JavascriptInterface
	public void TestInterface(String s) {
		LogUtil.d(TAG, "test ::" + s );
        // Replies with a fixed string rather than echoing the script's argument.
        jsCallback.TestInterface("interface OK");

	}

	@JavascriptInterface
	public void QRLib() {
		LogUtil.d(TAG, "QR code lib ?? " );
        jsCallback.QRLib();

	}

	@JavascriptInterface
	public void OMRLib() {
		LogUtil.d(TAG, "OMR lib ?? " );
        jsCallback.OMRLib();

	}
	
}
