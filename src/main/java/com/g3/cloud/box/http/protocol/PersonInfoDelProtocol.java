/*
 * Supplies the endpoint path for deleting a user info record and converts the JSON reply into a
 * ResultMessage: "1" for status SUCCESS, "0" otherwise, "-1" when parsing throws.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class PersonInfoDelProtocol extends BaseProtocol<ResultMessage> {
	@Override
	protected String getKey() {
		return HttpHelper.URL_BEATY
				+ "userInfoController/deleteUserInfoById.action";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
		// Logs the raw reply before parsing, writing "null" for a null reply, so even replies that
		// then fail to parse are recorded.
		KLog.i("ResultMessage", json == null?"null":json.toString());
		try {
			JSONObject jobj = new JSONObject(json);
			if(jobj.optString("status").equals("SUCCESS")){
				resultMessage.setStatus("1");
				resultMessage.setMessage(jobj.optString("message"));
				resultMessage.setJson(json);
			}else {
				resultMessage.setStatus("0");
				resultMessage.setMessage(jobj.optString("message"));
				resultMessage.setJson(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setStatus("-1");
			resultMessage.setMessage("网络异常"+e.getMessage());
		}
		return resultMessage;
	}
}
