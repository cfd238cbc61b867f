/*
 * Plain mutable holder for one video's id, title, duration, size and file path.
 */
package com.g3.cloud.box.activity.hx.domain;

public class VideoEntity {
    public int ID;
    public String title;
    public int duration;
    public int size;
    public String filePath;
}
