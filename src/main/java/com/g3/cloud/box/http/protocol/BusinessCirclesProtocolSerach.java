/*
 * Requests the newController/searchNew action and reduces the reply to a ResultMessage holding a
 * status code, data.message and the raw body.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class BusinessCirclesProtocolSerach extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "newController/searchNew.action";
    }

    @Override
    protected ResultMessage parseFromJson(String json) {

        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject returnData = new JSONObject(json);
            JSONObject RestData = returnData.optJSONObject("data");
            // Success requires status SUCCESS and data.rest_code SUCCESS. Any other combination
            // gives "0", so a failed search still hands back the body.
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

            // This is reached for a null or malformed body, or for a reply with no data object.
            // The status is "-1" and no json is kept.
            e.printStackTrace();
            resultMessage.setStatus("-1");
            resultMessage.setMessage("网络异常" + e.getMessage());
        }
        return resultMessage;
    }
}
