/*
 * Shows a list of image resource ids through Glide, with the launcher icon as a placeholder while
 * each image loads.
 */
package com.dalravik.aefiia.editor.adapter;

import android.widget.ImageView;

import com.dalravik.aefiia.editor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class RcfViewAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public RcfViewAdapter(List<Integer> data) {
        super(R.layout.tab3_cell, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView = helper.findView(R.id.img);
        // A new RequestOptions is built on each bind, and it carries only the placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher);
        Glide.with(getContext())
                .load(item)
                .apply(options)
                .into(imageView);
    }
}
