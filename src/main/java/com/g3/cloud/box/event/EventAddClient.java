/*
 * Immutable holder for a UserInfo given at construction; no setter exists to replace it.
 */
package com.g3.cloud.box.event;

import com.g3.cloud.box.been.UserInfo;

public class EventAddClient {
    private UserInfo userInfo;

    public EventAddClient(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
