package com.g3.cloud.box.http.protocol;

import android.text.TextUtils;

import com.g3.cloud.box.utils.ResultMessage;

import org.json.JSONObject;

public class InformationReleaseProtocol extends BaseProtocol<ResultMessage> {
    @Override
    protected String getKey() {
        return "http://api.example/index.php/send_sem";
    }

    /**
     * The first character of the body is dropped before parsing. A null body uses the default
     * envelope, as does an empty one.
     */
    @Override
    protected ResultMessage parseFromJson(String json) {
        String json_User ="{ \"login_status\":1,\"login_message\":\"验证失败\"}";
        if(!TextUtils.isEmpty(json)) {
             // 去掉返回内容的第一个字符
             json_User = json.substring(1);
        }

        ResultMessage resultMessage = new ResultMessage();
        try {
            JSONObject jsonObj = new JSONObject(json_User);
            // Only a body with login_status "1" counts as success; the default envelope (no body or
            // an empty one) is a failure with the login kept. The message is read from "message" in
            // both branches.
            if (!TextUtils.isEmpty(json) && jsonObj.optString("login_status").equals("1")) {
                resultMessage.setStatus("1");
                resultMessage.setJson(json_User);
                resultMessage.setMessage(jsonObj.optString("message"));
            } else {
                resultMessage.setStatus("0");
                resultMessage.setJson(json_User);
                resultMessage.setMessage(jsonObj.optString("message"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure the stripped text is kept and no message is set.
            resultMessage.setJson(json_User);
            resultMessage.setStatus("-1");
        }
        return resultMessage;
    }

}
