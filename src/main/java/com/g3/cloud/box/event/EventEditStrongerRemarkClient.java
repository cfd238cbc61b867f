/*
 * Holds one remark string supplied at construction, with a getter but no setter.
 */
package com.g3.cloud.box.event;

public class EventEditStrongerRemarkClient {
    private String remark;

    public EventEditStrongerRemarkClient(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }
}
