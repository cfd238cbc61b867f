/*
 * Requests the userInfoController/findUserinfoByParentid action and wraps the reply in a
 * ResultMessage with a status, data.message and the raw body.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class MyMembersProtocol extends BaseProtocol<ResultMessage> {

  @Override
  protected String getKey() {
    return HttpHelper.URL_BEATY + "userInfoController/findUserinfoByParentid.action";
  }
  @Override
  protected ResultMessage parseFromJson(String json) {
    ResultMessage resultMessage = new ResultMessage();

    try {
      JSONObject returnData = new JSONObject(json);
      JSONObject RestData = returnData.optJSONObject("data");
      // This is "1" only when status and data.rest_code are both SUCCESS. A missing data object
      // throws and gives "-1".
      if (isStatus(returnData,RestData)) {
        resultMessage.setStatus("1");
        resultMessage.setJson(json);
        resultMessage.setMessage(RestData.optString("message"));
      } else {
        resultMessage.setStatus("0");
        resultMessage.setJson(json);
        resultMessage.setMessage(RestData.optString("message"));
      }
    } catch (Exception e) {
      e.printStackTrace();
      resultMessage.setStatus("-1");
      resultMessage.setMessage("网络异常" + e.getMessage());
    }
    return resultMessage;
  }
}
