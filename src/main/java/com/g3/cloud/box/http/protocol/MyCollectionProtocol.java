/*
 * Requests the actionUsercollect/findByUserid action and wraps the reply in a ResultMessage,
 * keeping the raw body for the caller on both parsed outcomes.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class MyCollectionProtocol extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "actionUsercollect/findByUserid.action";
    }

    @Override
    protected ResultMessage parseFromJson(String json) {

        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject returnData = new JSONObject(json);
            JSONObject RestData = returnData.optJSONObject("data");
            // Only the top-level status decides success. A SUCCESS status with a failing
            // data.rest_code still gives "1".
            if (returnData.optString(FIELD_STATUS).equals(FIELD_VALUE_STATUS)) {
                resultMessage.setStatus("1");
                resultMessage.setJson(json);
                // data is read only after the branch is chosen, so a missing data object throws
                // here. The result then becomes "-1" with the body already stored.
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
