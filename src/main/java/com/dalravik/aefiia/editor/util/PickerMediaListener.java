package com.dalravik.aefiia.editor.util;

import com.dalravik.aefiia.editor.entity.MediaModel;

import java.util.ArrayList;

/**
 * Receives the media chosen in PickerMediaActivity.
 */
public interface PickerMediaListener {
    /**
     * Each chosen item is a MediaModel; its flag tells picture, audio or video.
     */
    void onPicker(ArrayList<MediaModel> list);
}
