/*
 * Holds a single url string fixed at construction and returned by getUrl.
 */
package com.g3.cloud.box.event;

public class EventUpdateUrlClient {
    private String url;

    public EventUpdateUrlClient(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
