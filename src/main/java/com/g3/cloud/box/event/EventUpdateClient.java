/*
 * Immutable carrier of a UserInfo passed to the constructor and returned unchanged.
 */
package com.g3.cloud.box.event;

import com.g3.cloud.box.been.UserInfo;

public class EventUpdateClient {
    private UserInfo userInfo;

    public EventUpdateClient(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
