/*
 * Names the message listing endpoint path and turns its JSON reply into a ResultMessage with
 * status "1" for SUCCESS, "0" for any other or missing status, and "-1" when the reply cannot be
 * parsed.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 系统消息请求
 */
public class SystemMessageProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return HttpHelper.URL_BEATY
				+ "actionMessage/findMessageShow.action";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jobj = new JSONObject(json);
			if(jobj.optString("status").equals("SUCCESS")){
				resultMessage.setStatus("1");
				// Both branches keep the raw reply and the server message; only the status code
				// differs.
				resultMessage.setJson(json);
				resultMessage.setMessage(jobj.optString("message"));
			}else{
				resultMessage.setStatus("0");
				resultMessage.setJson(json);
				resultMessage.setMessage(jobj.optString("message"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setStatus("-1");
			resultMessage.setMessage("网络异常"+e.getMessage());
		}
		return resultMessage;
	}

}
