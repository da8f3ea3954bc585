/*
 * Describes one request by its command and payload; the URL and form parameters are computed on
 * demand from ConstNet.getURL and the payload's ExtractNetParameter.
 */
package kr.co.soldera.metamark.network;

import kr.co.soldera.metamark.network.ConstNet.apiType;
import kr.co.soldera.metamark.vodata.StructDataVO;

public class RequestData {

	private String url = null;
		
	private apiType commandID;

	private StructDataVO structData = null;


	public RequestData(StructDataVO data, apiType cmd) {
		commandID = cmd;
		structData = data;
	}


	public apiType getCommandID() {
		return commandID;
	}
	
	public String getRequestParameters() {
		return structData.ExtractNetParameter();
	}

	public String getUrl() {
		return ConstNet.getURL(commandID);
	}
	
}
