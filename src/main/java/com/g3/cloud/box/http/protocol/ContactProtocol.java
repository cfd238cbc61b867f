/*
 * Requests the userInfoController/findUserInfoIndex action, logs the raw reply and wraps it in a
 * ResultMessage. The outcome is "1" when both status and data.rest_code are SUCCESS, "0"
 * otherwise, and "-1" when parsing throws.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class ContactProtocol extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "userInfoController/findUserInfoIndex.action";

    }

    @Override
    protected ResultMessage parseFromJson(String json) {
        KLog.i("GGGGG", json != null ? json.toString() : "null");
        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject returnData = new JSONObject(json);
            JSONObject RestData = returnData.optJSONObject("data");

            // The data object is read in both branches. A reply lacking data throws either in
            // isStatus or in optString, and so never reaches "0".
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
            // The message keeps the network-error prefix followed by the exception text, so
            // callers can show it directly.
            e.printStackTrace();
            resultMessage.setStatus("-1");
            resultMessage.setMessage("网络异常" + e.getMessage());
        }
        return resultMessage;
    }
}
