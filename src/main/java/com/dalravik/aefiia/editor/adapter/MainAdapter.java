/*
 * Shows a list of image resource ids, placing each image at the start, centre or end of its frame
 * in a pattern that repeats every three positions.
 */
package com.dalravik.aefiia.editor.adapter;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalravik.aefiia.editor.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MainAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public MainAdapter(List<Integer> data) {
        super(R.layout.item_main, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView imageView=helper.getView(R.id.iv_item);
        imageView.setImageResource(item);

        int position = getItemPosition(item);

        // The cast holds only while the image's parent in item_main is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();

        // Positions 0, 1 and 2 give start, centre and end, and position 4 gives 4 % 3 = 1, which
        // is centre. A position of -1 gives -1 % 3 = -1, which falls to the default, start.
        switch (position % 3) {
            case 1:
                layoutParams.gravity = Gravity.CENTER;

                break;
            case 2:
                layoutParams.gravity = Gravity.END;

                break;
            default:
                layoutParams.gravity = Gravity.START;
                break;
        }

        imageView.setLayoutParams(layoutParams);
    }
}
