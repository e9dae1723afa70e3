/*
 * Shows pickable media as a grid of thumbnails and keeps the chosen items in checkModels, a list
 * this adapter owns and returns directly from getCheckModels. A click on a picked item removes it.
 * In single-pick mode a click replaces the old pick with the new one. When a multi-pick adapter is
 * full, a click reports through Listener instead of adding. convert then sets each row's checkbox
 * from membership in checkModels.
 */
package com.dalravik.aefiia.editor.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.entity.MediaModel;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

//选择分类下的图片或音频、视频的适配器
public class  PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {


    /**
     * The most items that may be checked. A value of 1 switches the click handling to
     * single-choice replacement.
     */
    private final int maxCheckSize;
    /**
     * Holds items in click order. contains and remove compare items with equals.
     */
    private final ArrayList<MediaModel>checkModels =new ArrayList<>();
    private Listener mListener;


    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        // The adapter handles its own item clicks, so selection works without any setup by the
        // caller.
        setOnItemClickListener(this);
        this.maxCheckSize=maxCheckSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 iv = helper.getView(R.id.qiv2_item);
        if (item.getFlag()==MediaModel.FLAG_AUDIO){
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(R.drawable.icon_audio);
        }else {
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(iv);

        }

//        清除焦点后按是否已选中设置勾选状态
        CheckBox checkBox=helper.getView(R.id.cb_item);
        checkBox.clearFocus();

        // Rows are recycled, so the checked state is set again on every bind instead of keeping
        // the state of a previous item.
        checkBox.setChecked(checkModels.contains(item));



        TextView tv=helper.getView(R.id.tv_item);

        if (item.getFlag()==MediaModel.FLAG_PICTURE){
            tv.setVisibility(View.GONE);
        }else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        MediaModel item =getItem(position);

        if (checkModels.contains(item)){
            checkModels.remove(item);
            notifyItemChanged(position);
        }else if (maxCheckSize==1&&checkModels.size()==maxCheckSize){//仅选择一张
            // With maxCheckSize 1 and one item held, clicking a second item clears the first,
            // refreshes its row, then adds and refreshes the new one, so one item stays checked.
            int p=getItemPosition(checkModels.get(0));
            checkModels.clear();
            notifyItemChanged(p);

            checkModels.add(item);
            notifyItemChanged(position);

        } else if (checkModels.size()==maxCheckSize){
            if (mListener!=null) mListener.maxPickerPrompt();
        }else {
            checkModels.add(item);
            notifyItemChanged(position);
        }

    }


    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener{
        void maxPickerPrompt();
    }
}
