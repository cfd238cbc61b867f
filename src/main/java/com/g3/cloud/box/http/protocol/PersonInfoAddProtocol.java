/*
 * Supplies the endpoint path for the user info update call and turns its JSON reply into a
 * ResultMessage, mapping status SUCCESS to "1", any other status to "0" and a parse error to "-1".
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 修改个人信息实体
 */
public class PersonInfoAddProtocol extends BaseProtocol<ResultMessage>{

	public boolean status = false;
	
	@Override
	protected String getKey() {
		return HttpHelper.URL_BEATY
				+ "userInfoController/userInfoUpdate.action";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jobj = new JSONObject(json);
			// optString gives an empty string for a missing status, so such a reply takes the "0"
			// branch.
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
