/*
 * Fetches the userInfoController/findByUserid record and maps its data object onto UserInfo with
 * Gson. The result is null when status is not SUCCESS or when parsing throws.
 */
package com.g3.cloud.box.http.protocol;

import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;

import org.json.JSONObject;

public class FindUserInfoProtocol extends BaseProtocol<UserInfo> {
  @Override
  protected String  getKey() {
  return  HttpHelper.URL_BEATY + "userInfoController/findByUserid.action";

  }

  @Override
  protected UserInfo parseFromJson(String json) {
    UserInfo userInfo = null;
    try {
      JSONObject jsonObject = new JSONObject(json);
      if (FIELD_VALUE_STATUS.equals(jsonObject.optString(FIELD_STATUS))) {
         JSONObject jsoninfo= jsonObject.optJSONObject(FIELD_DATA);
        // Gson fills UserInfo by matching JSON names. The three flags below are then set to "N"
        // whatever the server sent.
        userInfo = gson.fromJson(jsoninfo.toString() , UserInfo.class);
        userInfo.setIsqgs("N");
        userInfo.setIspt("N");
        userInfo.setIsgys("N");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return userInfo;
  }


}
