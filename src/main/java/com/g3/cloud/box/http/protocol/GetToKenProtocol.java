/*
 * Requests the actionToken/getToken action and returns the top-level token string only when status
 * is SUCCESS, and null otherwise.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.http.HttpHelper;

import org.json.JSONObject;

public class GetToKenProtocol extends BaseProtocol<String> {
    @Override
    protected String getKey() {
        return HttpHelper.URL_BEATY + "actionToken/getToken.action";

    }

    @Override
    protected String parseFromJson(String json) {

        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (FIELD_VALUE_STATUS.equals(jsonObject.optString(FIELD_STATUS))) {

                // optString yields "" when the key is absent, so a SUCCESS reply without a token
                // returns an empty string, not null.
                token = jsonObject.optString("token");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }


}
