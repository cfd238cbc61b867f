/*
 * Queries the fixed info_list URL instead of the shared base URL and sorts the reply into four
 * statuses. These are "1" for rows found, "0" for an empty or null list, "-1" for a login_status
 * other than "1", and "-2" when parsing throws.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class InformationFindProtocol extends BaseProtocol<ResultMessage> {
	@Override
	protected String getKey() {
		return "http://api.example/index.php/info_list";
	}


	/**
	 * The first character of the body is dropped before parsing. A null or empty body uses the
	 * default envelope instead.
	 */
	@Override
	protected ResultMessage parseFromJson(String json) {
		String json_User ="{ \"login_status\":1,\"login_message\":\"验证失败\"}";
		if(json!=null && json.length() > 0) {
			// 去掉返回内容的第一个字符
			json_User = json.substring(1);
			KLog.i("ResultMessage", json_User.toString());
		}

		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jsonObj = new JSONObject(json_User);
			// optString turns a numeric 1 into "1", so both the number and string forms pass.
			if (jsonObj.optString("login_status").equals("1")) {
				// A JSON null list reads as "null" and counts as no results. A missing list reads
				// as "" and goes on to the array check, where optJSONArray gives null and length
				// throws. That path ends as "-2", and the default envelope takes it too.
				if(!jsonObj.optString("list").equals("null")) {
					if (jsonObj.optJSONArray("list").length() > 0) {
						resultMessage.setStatus("1");
						resultMessage.setMessage("数据检索成功");
						resultMessage.setJson(json_User);
					} else {
						resultMessage.setStatus("0");
						resultMessage.setMessage("查无结果");
						resultMessage.setJson(json_User);
					}
				}else
				{
					resultMessage.setStatus("0");
					resultMessage.setMessage("查无结果");
					resultMessage.setJson(json_User);
				}
			} else {
				resultMessage.setStatus("-1");
				resultMessage.setMessage("登陆失效");
				resultMessage.setJson(json_User);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setMessage("网络异常"+e.getMessage());
			resultMessage.setStatus("-2");
		}
		return resultMessage;
	}

}
