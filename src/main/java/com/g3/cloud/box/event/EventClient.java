/*
 * Carries one UserInfo fixed at construction and exposes it read-only through the getter.
 */
package com.g3.cloud.box.event;

import com.g3.cloud.box.been.UserInfo;

public class EventClient {
    private UserInfo userinfo;

    public EventClient(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
