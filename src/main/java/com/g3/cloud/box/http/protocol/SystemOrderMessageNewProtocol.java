package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

/**
 * 新消息请求
 */
public class SystemOrderMessageNewProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return "http://box.app.example/index.php/get_notice_list";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		
		// Fallback for a missing or empty reply; it parses as an object with no list.
		String teString = "{ \"login_status\":1,\"login_message\":\"验证失败\"}";
		
		if(json != null && json.length() > 0){
			// 去掉响应的首字符后再解析
			teString = json.substring(1);
		}
		ResultMessage resultMessage = new ResultMessage();
		try {
			JSONObject jobj = new JSONObject(teString);
			// Login status is not checked; a missing list, or one of JSON null, gives "0".
			if(jobj.optJSONArray("list") != null){
				resultMessage.setStatus("1");
				resultMessage.setMessage("数据检索成功");
				resultMessage.setJson(teString);
			}else {
				resultMessage.setStatus("0");
				resultMessage.setMessage("查无结果");
				resultMessage.setJson(teString);
			}
		} catch (Exception e) {
			// The stripped text is still stored as json when parsing fails.
			e.printStackTrace();
			resultMessage.setMessage("网络异常"+e.getMessage());
			resultMessage.setStatus("-2");
			resultMessage.setJson(teString);
		}
		return resultMessage;
	}

}
