/*
 * Lists saved works as thumbnails that Glide loads from each item's path. The placeholder is
 * chosen by media type, and an extra marker view is shown only for videos.
 */
package com.dalravik.aefiia.editor.adapter;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.List;

public class MyWorkAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {


    public MyWorkAdapter(List<MediaModel> data) {
        super(R.layout.item_my_wrok, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
       QMUIRadiusImageView2 iv= helper.getView(R.id.qiv2_item);

//       根据作品类型选择占位图
        int placeholder;
       // Any flag other than picture or audio gets the video placeholder.
       if (item.getFlag()==MediaModel.FLAG_PICTURE){
           placeholder=R.mipmap.ic_work_img;
       }else if (item.getFlag()==MediaModel.FLAG_AUDIO){
           placeholder=R.mipmap.ic_work_audio;
       }else {
           placeholder=R.mipmap.ic_work_vid;
       }

        Glide.with(getContext())
                .load(item.getPath())
                .placeholder(placeholder)
                .into(iv);



       // The iv_item view is hidden for every flag except video, so only video thumbnails show it.
       helper.setGone(R.id.iv_item,item.getFlag()!=MediaModel.FLAG_VIDEO);
    }
}
