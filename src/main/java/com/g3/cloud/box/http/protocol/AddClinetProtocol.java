/*
 * Calls the userInfoController/saveUserinfoType action and turns the reply into a ResultMessage.
 * The base class's request methods build the URL from getKey and pass the raw body to
 * parseFromJson. Status "1" means the top-level status was SUCCESS, "0" means any other status,
 * and "-1" means the body could not be handled.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class AddClinetProtocol extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {

            return HttpHelper.URL_BEATY + "userInfoController/saveUserinfoType.action";
    }

    @Override
    protected ResultMessage parseFromJson(String json) {
        KLog.i("ResultMessage", json != null ? "json=" + json.toString() : "json=null");
        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // Only the top-level status decides the branch here; data.rest_code is not consulted,
            // unlike isStatus.
            if (jsonObj.optString(FIELD_STATUS).equals(FIELD_VALUE_STATUS)) {

                resultMessage.setStatus("1");
                resultMessage.setFlag(jsonObj.optString("message"));
                resultMessage.setMessage(jsonObj.optString("message"));
                resultMessage.setJson(json);
            } else {
                resultMessage.setStatus("0");
                // The failure branch reads the flag from the nested data object. If a reply has no
                // data object, this line throws, the result ends as "-1" and no json is stored.
                resultMessage.setFlag(jsonObj.optJSONObject("data").optString("message"));

                resultMessage.setMessage(jsonObj.optString("message"));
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
