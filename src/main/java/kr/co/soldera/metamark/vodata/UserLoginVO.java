/*
 * Holds the login request fields and the server's result and message. DataFactory sets id,
 * password and token, and ExtractNetParameter turns them into a form-encoded query string.
 * SetDataFromJsonObject reads the reply, and the array form is ignored.
 */
package kr.co.soldera.metamark.vodata;

import android.net.Uri;

import kr.co.soldera.metamark.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginVO extends StructDataVO {
    /**
     * These keys already end in "=", so ExtractNetParameter appends the URL-encoded values. DataFactory
     * also uses them as ContentValues keys.
     */
    public static String PARAM_ID  = "f_id=";
    public static String PARAM_PWD = "f_pwd=";
    public static String PARAM_TKN = "f_token_id=";

    private final String KEY_RESULT = "result";
    private final String KEY_RESULT_MSG = "message";

    private String result        = null;
    private String resultMessage = null;

    private String userId        = null;
    private String password      = null;

    private String tokenId       = null;

    public UserLoginVO() {
    }

    @Override
    public void SetDataFromJsonArray(JSONArray jsonData)
        throws JSONException
    {
    }

    @Override
    public void SetDataFromJsonObject(JSONObject jsonData)
        throws JSONException
    {
        LogUtil.d("UserLoginVO", "SetDataFromJsonObject iN !!!");

        if (jsonData == null)
            throw new JSONException("Null Object");

        // getString throws JSONException if a key is absent; when only message is missing, result
        // is already assigned before the throw.
        result        = jsonData.getString(KEY_RESULT);
        resultMessage = jsonData.getString(KEY_RESULT_MSG);
    }

    @Override
    public String toString() {
        // Prints only a header line, with no field values.
        StringBuilder sb = new StringBuilder();

        sb.append("================ UserLoginVO ================")
          .append("\n");

        return sb.toString();
    }

    public String getResult() {
        return result;
    }

    public String getResultMsg() {
        return resultMessage;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceToken(String token) {
        this.tokenId = token;
    } 

    @Override
    public String ExtractNetParameter() {
        StringBuilder sb = new StringBuilder();

        // Uri.encode escapes reserved characters, so a password "a&b" becomes "a%26b"; with id
        // "u1", password "p" and token "t" the output is f_id=u1&f_pwd=p&f_token_id=t.
        sb.append(PARAM_ID).append(Uri.encode(userId)).append("&")
          .append(PARAM_PWD).append(Uri.encode(password)).append("&")
          .append(PARAM_TKN).append(Uri.encode(this.tokenId));

        return sb.toString();
    }
}
