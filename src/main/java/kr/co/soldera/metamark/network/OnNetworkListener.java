/*
 * Receives the outcome of each NetworkModule request on the UI thread: parsed data on success, or
 * an error code and message.
 */
package kr.co.soldera.metamark.network;

import kr.co.soldera.metamark.vodata.StructDataVO;

public interface OnNetworkListener {
    public void ResponseSuccess(ConstNet.apiType cmd, int statusCode, StructDataVO structData);
    public void RequestError(ConstNet.apiType cmd, int ErrorCode, String ErrorMsg);
}
