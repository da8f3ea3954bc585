/*
 * Reports which network type is connected, using the application instance's ConnectivityManager.
 * It also defines the integer codes for request progress that NetworkModule tracks while sending.
 */
package kr.co.soldera.metamark.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kr.co.soldera.metamark.mobileApplication;

public class NetStatus {
    public static final int NETWORK_REQUEST_START = 10;
    public static final int NETWORK_REQUEST_SEND = 16;
    public static final int NETWORK_REQUEST_WAIT = 15;
    public static final int NETWORK_REQUEST_TIMEOUT = 13;
    public static final int NETWORK_REQUEST_SUCCESS = 14;

    public static final int NETWORK_STATUS_3G = 0;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_NONE = 2;

    public static int checkStatus() {
        ConnectivityManager cm = (ConnectivityManager) mobileApplication.getInstance()	.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Wi-Fi is checked first, so a device connected to both Wi-Fi and mobile data reports
        // NETWORK_STATUS_WIFI; a null NetworkInfo counts as not connected.
        if(wifiNetwork != null && wifiNetwork.isConnected()) return NETWORK_STATUS_WIFI;
        else if(mobileNetwork != null && mobileNetwork.isConnected()) return NETWORK_STATUS_3G;
        else return NETWORK_STATUS_NONE; //disconnected from Network.
    }
}
