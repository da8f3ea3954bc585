/*
 * Carries the raw JSON response body for one command and, once MakeStructData runs, the
 * StructDataVO that DataFactory fills from it. Before NetworkModule builds this object,
 * getDataString checks the body's JSON shape for the command.
 */
package kr.co.soldera.metamark.network;

import android.util.Log;

import kr.co.soldera.metamark.network.ConstNet.apiType;
import kr.co.soldera.metamark.util.LogUtil;
import kr.co.soldera.metamark.vodata.DataFactory;
import kr.co.soldera.metamark.vodata.StructDataVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData {

	private static final String KEY_RESULT_CODE = "result";

	private static int mRstCD;

	private apiType commandID;

	private String strResData = null;

	private StructDataVO structData = null;

	public ResponseData(apiType cmd, String resData) {
		if (resData != null) {
			Log.i("ResponseData", resData);
		}
		commandID = cmd;
		// An empty body is stored as null.
		if (resData != null && !"".equals(resData)) {
			strResData = resData;
		}
	}

	public static int getRstCode() {
		return mRstCD;
	}

	public static String getDataString(String data, apiType cmd) throws JSONException {
		String temp = null;
		JSONObject jObj = null;
		JSONArray jArry = null;

		// An API_SMS_LIST body must be a JSON array and an API_LOGIN body a JSON object; a body of
		// the wrong shape throws JSONException, and any other command gives null.
		switch (cmd) {
			case API_SMS_LIST: {
				jArry = new JSONArray(data);
				for (int i = 0; i < jArry.length(); i++) {
					jObj = jArry.getJSONObject(i);
				}
				temp = jArry.toString();
			}
			break;
			case API_LOGIN: {
				jObj = new JSONObject(data);
				temp = jObj.toString();
			}
			break;
			default: {
				temp = null;
			}
			break;
		}
		return temp;
	}

	public apiType getCommandID() {
		return commandID;
	}

	public StructDataVO getStructData() {
		return structData;
	}

	public void MakeStructData() throws JSONException {
		structData = DataFactory.createDataVO(commandID);

		// Returns before parsing when DataFactory has no VO for the command or there is no body,
		// leaving structData null or unfilled.
		if (structData == null || strResData == null) return;

		if (commandID.equals(ConstNet.apiType.API_LOGIN)) {

			JSONObject jObj = DataFactory.MakeJsonObject(strResData);
			LogUtil.d("MakeStructData", "login :::" + jObj.toString());
			structData.SetDataFromJsonObject(jObj);

		}else {
			JSONObject jObj = DataFactory.MakeJsonObject(strResData);
			LogUtil.d("MakeStructData", "etc :::" + jObj.toString());
			structData.SetDataFromJsonObject(jObj);
		}
	}
}
