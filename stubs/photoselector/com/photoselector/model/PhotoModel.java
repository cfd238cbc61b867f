/*
 * Replacement for the photo selector library (stubs/photoselector), written from the calls in
 * GBusinessCirclesRelease and CirclesReleaseAdapter. Views are built in code.
 */
package com.photoselector.model;

import java.io.Serializable;

/** 一张图片：文件路径和是否选中 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String originalPath;
    private boolean checked;

    public PhotoModel() {
    }

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
