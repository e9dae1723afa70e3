/*
 * Binds filter previews to a list, showing each entry's icon and name and marking one entry as
 * selected. The selected index is held in checkPosition. convert compares each bound item's index
 * with it, and updateCheck moves it and refreshes both the old row and the new row.
 */
package com.dalravik.aefiia.editor.adapter;

import android.widget.TextView;

import com.dalravik.aefiia.editor.R;
import com.dalravik.aefiia.editor.entity.FilterModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

//滤镜效果图显示适配器
public class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {


    /**
     * Starts at 0, so the first entry shows as selected before updateCheck is ever called.
     */
    private int checkPosition=0;



    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        QMUIRadiusImageView iv = helper.getView(R.id.iv_item);
        iv.setImageResource(item.getIcon());

        TextView tv=helper.getView(R.id.tv_item);
        tv.setText(item.getName());
        // The text view's selected state is set first, and the border check below reads it back.
        tv.setSelected(getItemPosition(item)==checkPosition);


        if (tv.isSelected()){
            //设置图片边框
            iv.setBorderWidth(QMUIDisplayHelper.dp2px(getContext(), 1));
        }else {
            iv.setBorderWidth(0);
        }
    }

    /**
     * 更新选中效果图
     */
    public void updateCheck(int position){

        // The old index is kept so its row can rebind without the border. Moving from 0 to 2
        // refreshes rows 0 and 2. Calling again with 2 refreshes row 2 twice.
        int tempPosition=checkPosition;
        checkPosition=position;
        notifyItemChanged(tempPosition);
        notifyItemChanged(checkPosition);

    }

    public int getCheckPosition() {
        return checkPosition;
    }


}
