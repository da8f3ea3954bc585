/*
 * Wraps NetworkModule with a connectivity check before an asynchronous request starts. When
 * neither Wi-Fi nor mobile data is connected, it shows a long toast and sends nothing.
 */
package kr.co.soldera.metamark.network;

import android.content.Context;
import android.widget.Toast;

public class HttpCommander extends NetworkModule {

    private Context context = null;

    public HttpCommander(Context ctx, OnNetworkListener listener) {
        super(listener);
        context = ctx;
    }

    /**콜백 리스너를 제거합니다*/
    public void RemoveCallBackListener() {
        removeListener();
    }

    /**데이터를 서버로 전송합니다*/
    public void sendRequest(RequestData data){
        if(NetStatusCheck()) sendRequestData(data);
        else Toast.makeText(context, "네트워크 연결을 확인해주세요.", Toast.LENGTH_LONG).show();
    }

    /**
     * 네트워크 체크
     *
     * @return true or false
     */
    private boolean NetStatusCheck() {
        // Calls NetStatus.checkStatus twice, so each call queries the ConnectivityManager again.
        if(NetStatus.checkStatus() == NetStatus.NETWORK_STATUS_3G || NetStatus.NETWORK_STATUS_WIFI == NetStatus.checkStatus()) return true;
        else return false;
    }


}
