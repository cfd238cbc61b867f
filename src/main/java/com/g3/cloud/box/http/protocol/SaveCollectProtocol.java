/*
 * Names the save-collect endpoint path and reads its JSON reply into a ResultMessage, using status
 * SUCCESS for "1" and anything else for "0"; the server message and raw reply are kept in both
 * cases.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 收藏请求
 */
public class SaveCollectProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return HttpHelper.URL_BEATY
				+ "actionUsercollect/saveCollect.action";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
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
			// On a parse failure the raw reply is not stored and the status becomes "-1".
			e.printStackTrace();
			resultMessage.setStatus("-1");
			resultMessage.setMessage("网络异常"+e.getMessage());
		}
		return resultMessage;
	}

}
