/*
 * Holds the network constants that the request classes share: the timeout, charset, request
 * methods and the apiType command set, plus getURL, which maps a command to its endpoint.
 */
package kr.co.soldera.metamark.network;

import kr.co.soldera.metamark.util.NetUtils;

public class ConstNet {

    public static final String URL_CONTEXT = NetUtils.getDeviceWebBaseURL();
    public static final String URL_PRE_API = "mobile";
    public static final String URL_EDUBASE_MOBILE = URL_CONTEXT + URL_PRE_API;

    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";

    public static final String NETWORK_CHARSET = "UTF-8";

    /**
     * In milliseconds; NetworkModule applies it to both the connect and the read timeout.
     */
    public static final int TIME_OUT = 8000;

    public static final String MULTIPART_BOUNDARY = "";

    public static final String REQUEST_METHOD_POST = "POST";
    public static final String REQUEST_METHOD_GET = "GET";

    public enum apiType {
        API_LOGIN,
        API_LOGOUT,
        API_SMS_LIST
    };


    /**
     * Only API_LOGIN has an endpoint, so API_LOGOUT and API_SMS_LIST fall through to null.
     */
    public static final String getURL(apiType cmd) {
        switch (cmd) {
            case API_LOGIN: {
                return "https://api.server.example/Common/App/Login";
            }
        }
        return null;
    }




}
