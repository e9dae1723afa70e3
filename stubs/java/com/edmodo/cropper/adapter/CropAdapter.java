// Stand-in for the cropper's adapter package (com.edmodo.cropper.adapter), which the served
// cropper lacks: the row of crop shapes, the chosen one shown in the check colour.
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.CropModel;

import java.util.Arrays;
import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.Holder> {

    private final List<CropModel> mModels = Arrays.asList(
            new CropModel("自由", false, 1, 1),
            new CropModel("1:1", true, 1, 1),
            new CropModel("3:4", true, 3, 4),
            new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16),
            new CropModel("16:9", true, 16, 9));
    private int mCheckColor = Color.BLUE;
    private int mCheckPosition = 0;
    private Listener mListener;

    public CropAdapter setCheckColor(int checkColor) {
        mCheckColor = checkColor;
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setGravity(Gravity.CENTER);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CropModel model = mModels.get(position);
        holder.text.setText(model.getName());
        holder.text.setTextColor(position == mCheckPosition ? mCheckColor : Color.DKGRAY);
        holder.text.setOnClickListener(v -> {
            int previous = mCheckPosition;
            mCheckPosition = holder.getAdapterPosition();
            notifyItemChanged(previous);
            notifyItemChanged(mCheckPosition);
            if (mListener != null) {
                mListener.onItemClick(mModels.get(mCheckPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    public interface Listener {
        void onItemClick(CropModel model);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
