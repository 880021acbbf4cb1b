/*
 * Holds a label, a frame type and an int code, each set once in the constructor and only read
 * after that.
 */
package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.util.AppUtils;

public class SelectableItem {

    private String label;
    private AppUtils.FrameType frameType;
    private int code;

    public SelectableItem(String label, AppUtils.FrameType frameType,int code) {
        this.label = label;
        this.frameType = frameType;
        this.code=code;
    }

    public String getLabel() {
        return label;
    }

    public AppUtils.FrameType getFrameType() {
        return frameType;
    }

    public int getCode() {
        return code;
    }
}
