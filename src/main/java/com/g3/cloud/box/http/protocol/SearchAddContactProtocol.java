/*
 * Names the user search endpoint path and converts its reply into a ResultMessage, deciding
 * success through the inherited isStatus check and taking the message from the nested data object,
 * not the top level.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 添加好友接口
 */
public class SearchAddContactProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return HttpHelper.URL_BEATY
				+ "userInfoController/searchUserInfo.action";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jobj = new JSONObject(json);
			// When data is absent this is null, so reading its message throws and the result ends
			// as "-1".
			JSONObject teJsonObject = jobj.optJSONObject("data");
			if(isStatus(jobj,teJsonObject)){
				resultMessage.setStatus("1");
				resultMessage.setMessage(teJsonObject.optString("message"));
				resultMessage.setJson(json);
			}else {
				resultMessage.setStatus("0");
				resultMessage.setMessage(teJsonObject.optString("message"));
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
