/*
 * Replacement for the photo selector library (stubs/photoselector), written from the calls in
 * GBusinessCirclesRelease and CirclesReleaseAdapter. Views are built in code.
 */
package com.photoselector.util;

/** 预览页删除了一张图片（EventBus 事件） */
public class EventDelCircles {
    private final int position;
    private final String stringPath;

    public EventDelCircles(int position, String stringPath) {
        this.position = position;
        this.stringPath = stringPath;
    }

    public int getPosition() {
        return position;
    }

    public String getStringPath() {
        return stringPath;
    }
}
