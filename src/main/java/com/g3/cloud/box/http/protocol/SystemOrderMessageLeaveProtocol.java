package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 系统消息留言请求
 */
public class SystemOrderMessageLeaveProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return "http://box.app.example/index.php/get_reply_list";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		// Used when the reply is missing or empty: it parses as logged in, with no list.
		String teString = "{ \"login_status\":1,\"login_message\":\"验证失败\"}";
		
		if(json != null && json.length() > 0){
			// 去掉响应的首字符后再解析
			teString = json.substring(1);
		}
		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jobj = new JSONObject(teString);
			// Codes differ from the other protocols here: "-1" means the login has expired and
			// "-2" means a parse failure.
			if(jobj.optString("login_status").equals("1")){
				// A missing list, or one of JSON null, gives "0".
				if(jobj.optJSONArray("list") != null){
					resultMessage.setStatus("1");
					resultMessage.setMessage("数据检索成功");
					resultMessage.setJson(teString);
				}else {
					resultMessage.setStatus("0");
					resultMessage.setMessage("查无结果");
					resultMessage.setJson(teString);
				}
			}else {
				resultMessage.setStatus("-1");
				resultMessage.setMessage("登陆失效");
				resultMessage.setJson(teString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultMessage.setMessage("网络异常"+e.getMessage());
			resultMessage.setStatus("-2");
		}
		return resultMessage;
	}

}
