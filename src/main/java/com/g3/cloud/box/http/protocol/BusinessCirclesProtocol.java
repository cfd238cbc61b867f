/*
 * Requests the newController/searchNewIndex action and wraps the reply in a ResultMessage. The raw
 * body is kept on both parsed outcomes so the caller can read the payload itself. Success needs
 * status SUCCESS at the top level and rest_code SUCCESS inside data.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class BusinessCirclesProtocol extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "newController/searchNewIndex.action";
    }

    @Override
    protected ResultMessage parseFromJson(String json) {
        KLog.i("ResultMessage", json != null ? json.toString() : "null");
        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject returnData = new JSONObject(json);
            JSONObject RestData = returnData.optJSONObject("data");
            // If status is SUCCESS but data is missing, isStatus throws. If status is not SUCCESS,
            // isStatus never touches data, but the else branch reads it. So a missing data object
            // ends as "-1" either way.
            if (isStatus(returnData,RestData)) {

                resultMessage.setStatus("1");
                // The flag comes from data.message, while the message comes from the top-level
                // message field.
                resultMessage.setFlag(returnData.optJSONObject("data").optString("message"));
                resultMessage.setMessage(returnData.optString("message"));
                resultMessage.setJson(json);
            } else {
                resultMessage.setStatus("0");
                resultMessage.setFlag(returnData.optJSONObject("data").optString("message"));
                resultMessage.setMessage(returnData.optString("message"));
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
