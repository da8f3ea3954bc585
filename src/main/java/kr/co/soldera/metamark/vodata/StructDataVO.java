/*
 * Common contract for API value objects: fill fields from a parsed JSON object or array reply, and
 * render request fields as a query string through ExtractNetParameter.
 */
package kr.co.soldera.metamark.vodata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class StructDataVO {
    @Override
    public abstract String toString();

    public abstract void SetDataFromJsonObject(JSONObject jsonData)
        throws JSONException;

    public abstract void SetDataFromJsonArray(JSONArray jsonData)
        throws JSONException;

    public abstract String ExtractNetParameter();
}
