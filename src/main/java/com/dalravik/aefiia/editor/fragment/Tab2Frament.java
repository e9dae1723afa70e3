/*
 * Tab that shows three video tools as a looping 3D cover flow of icons. Tapping a card stores its
 * adapter position and calls showVideoAd. fragmentAdClose maps that position to crop, mirror or
 * filter, opens the video picker, and passes the first picked video to the chosen screen.
 */
package com.dalravik.aefiia.editor.fragment;

import butterknife.BindView;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.activity.PickerMediaActivity;
import com.dalravik.aefiia.editor.activity.function.CropActivity;
import com.dalravik.aefiia.editor.activity.function.EditActivity;
import com.dalravik.aefiia.editor.activity.function.MirrorActivity;
import com.dalravik.aefiia.editor.ad.AdFragment;
import com.dalravik.aefiia.editor.adapter.RcfViewAdapter;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.dalravik.aefiia.editor.util.PickerMediaListener;
import com.dalravik.aefiia.editor.view.RecyclerCoverFlow;

import java.util.ArrayList;
import java.util.List;

public class Tab2Frament extends AdFragment {

    @BindView(R.id.rcfView)
    RecyclerCoverFlow rcfView;
    private RcfViewAdapter mAdapter;
    /**
     * Position from the adapter click, read by fragmentAdClose; 0, 1 and 2 match the order of
     * getViewData.
     */
    private int mCheckPos;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        // init runs after rcfView is bound, so the adapter can be attached here; set3DItem and
        // setLoop are called before setAdapter.
        mAdapter = new RcfViewAdapter(getViewData());
        rcfView.set3DItem(true);
        rcfView.setLoop();
        rcfView.setAdapter(mAdapter);
        // Only the position is kept; the adapter and view arguments are not used.
        mAdapter.setOnItemClickListener((adapter, view, pos) -> {
            mCheckPos = pos;
            showVideoAd();
        });
    }

    /**
     * Order matters: index 0 crop icon, 1 mirror icon, 2 filter icon, matching the cases in
     * fragmentAdClose.
     */
    private List<Integer> getViewData() {
        List<Integer> data = new ArrayList<>();
        data.add(R.mipmap.video_cut_icon);
        data.add(R.mipmap.video_jingxiang_icon);
        data.add(R.mipmap.video_lvjing_icon);
        return data;
    }

    @Override
    protected void fragmentAdClose() {
        // With setLoop in effect, this switch only handles positions 0 to 2; any other position
        // falls through and nothing opens.
        switch (mCheckPos){
            case 0:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeVideo, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        CropActivity.Companion.show(getContext(),list.get(0).getPath());
                    }
                });

                break;
            case 1:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeVideo, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        MirrorActivity.Companion.show(getContext(),list.get(0).getPath());
                    }
                });
                break;
            case 2:
                PickerMediaActivity.Companion.show(requireActivity(), PickerMediaActivity.typeVideo, new PickerMediaListener() {
                    @Override
                    public void onPicker(ArrayList<MediaModel> list) {
                        // Uses the inherited mContext rather than getContext and passes the whole
                        // MediaModel plus a fixed integer, unlike the other two cases, which pass
                        // only the path.
                        EditActivity.Companion.show(mContext, 6, list.get(0));
                    }
                });
                break;
        }
    }
}
