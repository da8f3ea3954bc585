/*
 * Parses a logout reply whose result field is a JSON boolean. Logout sends no parameters, so
 * ExtractNetParameter returns an empty string, and the array form only logs.
 */
package kr.co.soldera.metamark.vodata;

import kr.co.soldera.metamark.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutVO extends StructDataVO {
    private final String KEY_RESULT = "result";

    /**
     * Stays false until SetDataFromJsonObject succeeds.
     */
    private boolean result;

    public boolean getResult() {
        return result;
    }

    @Override
    public void SetDataFromJsonObject(JSONObject jsonData)
        throws JSONException {
        LogUtil.d("UserLogoutVO","SetDataFromJsonObject iN !!!");
        
        if (jsonData == null)
            throw new JSONException("Null Object");
        
        // getBoolean also accepts the strings "true" and "false" in any case, and throws
        // JSONException for a missing key or any other value.
        result = jsonData.getBoolean(KEY_RESULT);
    }

    @Override
    public void SetDataFromJsonArray(JSONArray jsonData)
        throws JSONException {
            LogUtil.d("UserLogoutVO","SetDataFromJsonArray");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("================ UserLogoutVO ================")
          .append("\n");

        return sb.toString();
    }

    @Override
    public String ExtractNetParameter() {
        StringBuilder sb = new StringBuilder();

        return sb.toString();
    }
}
