/*
 * Calls the userInfoController/userInfoLogin action and reports the result as a ResultMessage. The
 * status is "1" when isStatus passes, "0" otherwise and "-1" on an exception, and the result keeps
 * data.message and the raw body.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class LoginUserInfoProtocol extends BaseProtocol<ResultMessage> {
  @Override
  protected String getKey() {
    return HttpHelper.URL_BEATY + "userInfoController/userInfoLogin.action";

  }
private  boolean status=false;

  @Override
  protected ResultMessage parseFromJson(String json) {
    ResultMessage resultMessage = new ResultMessage();
    try {
      JSONObject returnData = new JSONObject(json);
      JSONObject RestData = returnData.optJSONObject("data");
      // The message comes from data.message in both branches, so a reply without data ends as
      // "-1".
      if (isStatus(returnData,RestData)) {

        resultMessage.setStatus("1");
        resultMessage.setMessage(RestData.optString("message"));
        resultMessage.setJson(json);
      } else {
        resultMessage.setStatus("0");
        resultMessage.setMessage(RestData.optString("message"));
        resultMessage.setJson(json);
      }
    } catch (Exception e) {

      e.printStackTrace();
      resultMessage.setStatus("-1");
      resultMessage.setMessage("网络异常" + e.getMessage());
    }

    return resultMessage;
  }

}
