/*
 * Requests the newController/searchNewAuto action and maps the reply onto a ResultMessage with
 * status "1", "0" or "-1". The raw body is kept for the caller on both parsed outcomes, and no
 * flag is set.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.utils.KLog;
import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class BusinessCirclesProtocolAll extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "newController/searchNewAuto.action";
    }

    @Override
    protected ResultMessage parseFromJson(String json) {
        KLog.i("ResultMessage", json != null ? json.toString() : "null");
        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject returnData = new JSONObject(json);
            // This tests rest_code at the top level of the reply, not inside data, and ignores
            // status. For example, {"rest_code":"SUCCESS"} gives "1" even with no status field,
            // while {"status":"SUCCESS"} alone gives "0".
            if (FIELD_VALUE_DATA_REST_CODE.equals(returnData.optString(FIELD_DATA_REST_CODE))) {

                resultMessage.setStatus("1");
                resultMessage.setMessage(returnData.optString("message"));
                resultMessage.setJson(json);
            } else {
                resultMessage.setStatus("0");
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
