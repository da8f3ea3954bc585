/*
 * Sends each request as a form-encoded POST on a background AsyncTask and delivers the parsed
 * result to an OnNetworkListener on the UI thread. doInBackground builds the connection from
 * RequestData, writes the parameters, reads a 200 response and wraps it in a ResponseData.
 * onPostExecute then builds the StructDataVO and calls ResponseSuccess, or calls RequestError when
 * no response was produced or parsing fails. A static cookie string is shared by all instances: a
 * login clears it, the login response fills it from Set-Cookie, and later requests send it back.
 */
package kr.co.soldera.metamark.network;

import android.os.AsyncTask;
import android.webkit.CookieManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import kr.co.soldera.metamark.mobileApplication;
import kr.co.soldera.metamark.network.ConstNet.apiType;
import kr.co.soldera.metamark.util.LogUtil;

import org.json.JSONException;

public class NetworkModule {
    private final String TAG = "NetworkModule";

    private mobileApplication mApplication;

    /**
     * Static, so every module instance and task reads and writes the same session cookie; null
     * means no session has been captured.
     */
    public static String cookies;

    private boolean useCookie = true;

    /**
     * Cleared by removeListener, after which finished tasks drop their result without calling
     * anyone.
     */
    private OnNetworkListener listener = null;

    /**
     * Records the last stage a task reached so the exception log shows where it failed; all tasks
     * of this module share it.
     */
    private int request_send_status = NetStatus.NETWORK_REQUEST_START;


    protected NetworkModule(OnNetworkListener listener) {
        mApplication = mobileApplication.getInstance();
        this.listener = listener;
    }

    protected void removeListener() {
        listener = null;

    }

    protected void sendRequestData(RequestData rqData) {
        // Each call creates a new task, because an AsyncTask instance can be executed only once.
        new SendNetworkTask().execute(rqData);

    }

    private class SendNetworkTask extends AsyncTask<RequestData, Integer, ResponseData> {
        private apiType reqCommandID;
        private int reqStatus;
        int rstCode = -1;
        String rstMsg = "";

        @Override
        protected ResponseData doInBackground(RequestData... params) {
            RequestData rqData = params[0];
            this.reqCommandID = rqData.getCommandID();

            final String parameters = rqData.getRequestParameters();
            HttpURLConnection conn = null;

            ResponseData resData = null;
            // Dropping the old cookie before a login lets getCookieFromHeader, which runs only
            // while cookies is null, store the new session.
            if (reqCommandID == apiType.API_LOGIN) {
                cookies = null;
            }

            LogUtil.d(TAG, "parameters >>>" + (parameters != null));

            try {
                LogUtil.d(TAG, "url ====== " + rqData.getUrl());

                URL url = new URL(rqData.getUrl());
                // getConnector returns null if opening the connection fails; then nothing is sent
                // and the task returns null.
                conn = getConnector(url, rqData);

                if (conn != null) {
                    conn.setConnectTimeout(ConstNet.TIME_OUT);
                    conn.setReadTimeout(ConstNet.TIME_OUT);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);

                    request_send_status = NetStatus.NETWORK_REQUEST_SEND;
                    OutputStream os = new BufferedOutputStream(conn.getOutputStream());
                    DataOutputStream dos = new DataOutputStream(os);
                    // writeBytes keeps only the low byte of each char, so the parameters are
                    // expected to be ASCII, for example already URL-encoded.
                    dos.writeBytes(parameters);
                    dos.flush();
                    dos.close();

                    LogUtil.d(TAG, "header ====================== " + conn.getHeaderFields());
                    request_send_status = NetStatus.NETWORK_REQUEST_WAIT;
                    // Any status other than 200 leaves resData null, which onPostExecute reports
                    // as an error.
                    reqStatus = conn.getResponseCode();
                    LogUtil.d(TAG, "reqStatus is >>> " + reqStatus);

                    if (reqStatus == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), ConstNet.NETWORK_CHARSET));

                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while (null != (line = br.readLine())) {
                            sb.append(line).append("\n");
                            LogUtil.d(TAG, "response >>> " + line);

                        }

                        br.close();

                        LogUtil.d(TAG, "rqData.getCommandID() : " + rqData.getCommandID());
                        LogUtil.d(TAG, "sb.toString() : " + ResponseData.getDataString(sb.toString(), rqData.getCommandID()));

                            // getDataString parses the body as the JSON shape expected for this
                            // command and serialises it again; malformed JSON throws
                            // JSONException, caught below.
                            resData = new ResponseData(rqData.getCommandID(), ResponseData.getDataString(sb.toString(), rqData.getCommandID()));

                        if(reqCommandID == apiType.API_LOGIN) {
                            getCookieFromHeader(conn.getHeaderFields());
                        }

                        request_send_status = NetStatus.NETWORK_REQUEST_SUCCESS;
                        LogUtil.d(TAG, "request_send_status : " + request_send_status );


                    }
                }
            } catch (Exception e) {
                // Any I/O or JSON failure lands here and leaves resData as it stood, which is null
                // unless the failure came after it was built.
                LogUtil.d(TAG,"Exception connection exception ==================== ");
                LogUtil.d(TAG, "Exception connection Status >>> " + request_send_status);
                LogUtil.d(TAG,"Exception connection exception ==================== ");
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }

            LogUtil.d(TAG, "resData >>> " + resData);
            return resData;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(ResponseData resData) {

            if (resData == null) {
                if (listener != null) {
                    // The error code comes from the static ResponseData.getRstCode, not from this
                    // task's HTTP status.
                    listener.RequestError(reqCommandID, ResponseData.getRstCode(), rstMsg);
                }
            } else {

                try {
                    resData.MakeStructData();
                    if (listener != null) {
                        // reqStatus is the HTTP status, which is always 200 on this path because
                        // only 200 responses produce a ResponseData.
                        listener.ResponseSuccess(reqCommandID, reqStatus, resData.getStructData());
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        listener.RequestError(reqCommandID, ResponseData.getRstCode(), rstMsg);
                    }
                    e.printStackTrace();
                }

            }
        }

        @Override
        protected void onCancelled() {

        }

        // Connection 인스턴스 생성
        private HttpURLConnection getConnector(URL url, RequestData rqData) {
            // Both branches open the same connection, the https branch only casting it to
            // HttpsURLConnection, and every request is set to POST.
            HttpURLConnection h_conn;
            try {
                String protocol = url.getProtocol();
                protocol = protocol.toLowerCase();

                if (protocol.equals("https")) {
                    h_conn = (HttpsURLConnection) url.openConnection();
                } else {
                    h_conn = (HttpURLConnection) url.openConnection();
                }

                h_conn.setRequestMethod(ConstNet.REQUEST_METHOD_POST);
            } catch (IOException e) {
                h_conn = null;
            }

            setHeader(h_conn, rqData);
            return h_conn;
        }

        /**
         * HttpURLConnection 헤더 셋팅
         */
        private void setHeader(HttpURLConnection h_conn, RequestData data) {
            if (h_conn != null) {
                h_conn.setRequestProperty("Connection", "Keep-Alive");
                if (cookies != null)
                    h_conn.setRequestProperty("cookie", cookies);
                h_conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            }
        }

        /**
         * 쿠키 셋팅
         */
        private void getCookieFromHeader(Map<String, List<String>> headerFields) {
            // Runs only while cookies is null, which doInBackground ensures for each login by
            // clearing it first.
            if (useCookie && cookies == null) {
                // Starting from an empty string means a login response with no Set-Cookie still
                // ends the capture, and later requests send an empty cookie header.
                cookies = "";

                if (headerFields.containsKey("Set-Cookie")) {
                    Iterator<String> cookiesHeader = headerFields.get("Set-Cookie").iterator();

                    while (cookiesHeader.hasNext()) {
                        cookies += cookiesHeader.next();
                    }
                }
                LogUtil.d(TAG, "cookies >>>" + (cookies != null));
                CookieManager.setAcceptFileSchemeCookies(true);
                CookieManager.getInstance().getCookie("http://www.server.example/");
                LogUtil.d(TAG, "CookieManager.getInstance().getCookie(http://www.server.example/) >>>" + (CookieManager.getInstance().getCookie("http://www.server.example/") != null));
                // Copies the captured cookie string into the WebView CookieManager so pages loaded
                // under that path share the login session.
                CookieManager.getInstance().setCookie("http://www.server.example/center", cookies);
            }
        }

    }

}
