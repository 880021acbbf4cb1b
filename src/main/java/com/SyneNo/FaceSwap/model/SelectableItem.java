package com.SyneNo.FaceSwap.model;

import com.SyneNo.FaceSwap.util.AppUtils;

/**
 * Pairs a display label with a frame type and an int code; all three are fixed at construction.
 */
public class SelectableItem {

    private String label;
    private AppUtils.FrameType callback;
    private int code;

    public SelectableItem(String label, AppUtils.FrameType callback,int code) {
        this.label = label;
        this.callback = callback;
        this.code=code;
    }

    public String getLabel() {
        return label;
    }

    public AppUtils.FrameType getCallback() {
        return callback;
    }

    public int getCode() {
        return code;
    }
}
