/*
 * Gives a fixed address that requests page 1 with 10 items per page, and wraps the reply text
 * unparsed in a ResultMessage.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.utils.ResultMessage;

/**
 * 展示商家页面条目请求
 */
public class ShowBusinessProtocol extends BaseProtocol<ResultMessage>{

	@Override
	protected String getKey() {
		return "http://show.app.example/index.php?c=scene&a=mys&pageNo=1&pageSize=10&";
	}

	@Override
	protected ResultMessage parseFromJson(String json) {
		ResultMessage resultMessage = new ResultMessage();
		try {
			// Only null is checked: any non-null text, even empty or malformed, gives status "1".
			if(json != null){
				resultMessage.setStatus("1");
				resultMessage.setJson(json);
			}else {
				resultMessage.setStatus("0");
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
