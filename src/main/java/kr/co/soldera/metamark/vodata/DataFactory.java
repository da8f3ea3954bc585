/*
 * Maps a ConstNet.apiType to its value object and, for login, builds the RequestData to send.
 * createRQdata fills a UserLoginVO from ContentValues keyed by that class's PARAM_ constants;
 * other types give null.
 */
package kr.co.soldera.metamark.vodata;

import android.content.ContentValues;

import kr.co.soldera.metamark.network.ConstNet;
import kr.co.soldera.metamark.network.RequestData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataFactory {
    public static StructDataVO createDataVO(ConstNet.apiType type) {
        StructDataVO ret = null;
        // Only login and logout have value objects; every other type returns null.
        switch (type) {
            case API_LOGIN:
                ret = new UserLoginVO();
                break;
            case API_LOGOUT:
                ret = new UserLogoutVO();
                break;
        }

        return ret;
    }

    public static JSONObject MakeJsonObject(String jsonData)
        throws JSONException
    {
        return new JSONObject(jsonData);
    }

    public static JSONArray MakeJsonArray(String jsonData)
        throws JSONException
    {
        return new JSONArray(jsonData);
    }

    public static RequestData createRQdata(ConstNet.apiType type, ContentValues param) {
        RequestData rdata = null;
        StructDataVO sData = null;

        // Only API_LOGIN yields a request; for any other type, including API_LOGOUT, rdata stays
        // null. A key missing from param leaves that field null.
        switch (type) {
            case API_LOGIN: {
                sData = createDataVO(type);
                UserLoginVO uvo = (UserLoginVO) sData;
                uvo.setUserId(param.getAsString(UserLoginVO.PARAM_ID));
                uvo.setPassword(param.getAsString(UserLoginVO.PARAM_PWD));
                uvo.setDeviceToken(param.getAsString(UserLoginVO.PARAM_TKN));
                rdata = new RequestData(sData, type);
                break;
            }
        }

        return rdata;
    }
}
