/*
 * Main-screen WebView that turns on JavaScript and support for multiple windows whenever it is
 * inflated from layout XML.
 */
package kr.co.soldera.metamark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 메인 화면용 WebView (SoldeRa 브릿지, alert/confirm, window.open)
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportMultipleWindows(true);
    }
}
