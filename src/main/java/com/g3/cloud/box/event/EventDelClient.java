/*
 * Wraps one position string set once in the constructor, readable only.
 */
package com.g3.cloud.box.event;

public class EventDelClient {
    private String position;

    public EventDelClient(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
