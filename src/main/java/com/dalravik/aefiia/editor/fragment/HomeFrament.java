/*
 * Home tab that shows a video ad before it opens one of four audio tools. A click only records
 * which button was pressed and calls showVideoAd. When fragmentAdClose later runs, it reads that
 * stored id and either opens the media picker, whose callback starts the chosen tool with the
 * first picked item, or starts the voice-to-editor screen directly.
 */
package com.dalravik.aefiia.editor.fragment;

import android.content.Intent;
import android.view.View;

import butterknife.OnClick;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.activity.PickerMediaActivity;
import com.dalravik.aefiia.editor.activity.function.CutterAudioActivity;
import com.dalravik.aefiia.editor.activity.function.ExtractionAudioActivity;
import com.dalravik.aefiia.editor.activity.function.SpeedActivity;
import com.dalravik.aefiia.editor.activity.function.YuyinToEditorActivity;
import com.dalravik.aefiia.editor.ad.AdFragment;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.dalravik.aefiia.editor.util.PickerMediaListener;

import java.util.ArrayList;

public class HomeFrament extends AdFragment {

    /**
     * Shared between onClick and fragmentAdClose, so the destination is whichever button was
     * clicked last before the callback runs; it defaults to 0, which matches no case.
     */
    private int clickViewId;

    /**
     * Wired through the generated HomeFrament_ViewBinding, which attaches a debounced listener to
     * each of these four ids.
     */
    @OnClick({R.id.audioCut,R.id.audioToEditor,R.id.audioTiqu,R.id.audioSpeed})
    public void onClick(View view){
        clickViewId = view.getId();
        showVideoAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_ui;
    }

    @Override
    protected void init() {

    }

    /**
     * An id not listed below, including the initial 0, falls through the switch and nothing opens.
     */
    @Override
    protected void fragmentAdClose() {
        switch (clickViewId){
            case R.id.audioCut:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeAudio, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        // Assumes the picker returns at least one item; only list index 0 is used,
                        // and an empty list would throw IndexOutOfBoundsException.
                        CutterAudioActivity.show(getContext(),list.get(0));
                    }
                });
                break;
            case R.id.audioTiqu:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeVideo, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        // Audio extraction receives only the file path of a picked video, while
                        // cutting and speed receive the whole MediaModel.
                        ExtractionAudioActivity.show(getContext(),list.get(0).getPath());
                    }
                });
                break;
            case R.id.audioSpeed:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeAudio, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        SpeedActivity.show(getContext(),list.get(0));
                    }
                });
                break;
            case R.id.audioToEditor:
                // This tool needs no media picked first, so it starts at once without a picker
                // callback.
                startActivity(new Intent(getContext(), YuyinToEditorActivity.class));
                break;
        }
    }
}
