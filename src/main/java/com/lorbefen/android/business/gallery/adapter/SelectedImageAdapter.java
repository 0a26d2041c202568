/*
 * Holds the thumbnails of the selected images for the strip below the gallery. A tap on a delete
 * icon only reports the image to the listener; the image leaves the strip when the caller answers
 * with deleteData, which finds it by object or by path. Drag reordering enters through moveData.
 */
package com.lorbefen.android.business.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 相册底部已选图片列表: 可删除, 可拖动排序 (拖动由外部 ItemTouchHelper 调用 moveData)
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {

    /**
     * Display order of the strip. bindData replaces it wholesale and leaves it empty for null
     * input.
     */
    public final List<ImageViewModel> images;
    @Nullable
    public OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDelete(ImageViewModel image);
    }

    public SelectedImageAdapter() {
        images = new ArrayList<>();
    }

    public void setDeleteListener(@NonNull OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void bindData(@Nullable List<ImageViewModel> models) {
        images.clear();
        if (!FP.empty(models)) {
            images.addAll(models);
        }
        notifyDataSetChanged();
    }

    /**
     * 按图片路径删除
     */
    public void deleteData(@NonNull ImageViewModel model) {
        // Example: deleting B from A, B, C removes position 1 and then rebinds the one item after
        // it.
        int position = indexOf(model);
        if (position < 0) {
            return;
        }
        images.remove(position);
        notifyItemRemoved(position);
        // Later items are rebound because their positions shifted down by one.
        notifyItemRangeChanged(position, images.size() - position);
    }

    /**
     * The bounds match GalleryImageAdapter.swapIndex. If this list mirrors selectedImages, giving
     * both the same positions keeps their orders in step.
     */
    public void moveData(int fromPosition, int toPosition) {
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= images.size()
                || toPosition >= images.size() || fromPosition == toPosition) {
            return;
        }
        ImageViewModel model = images.remove(fromPosition);
        images.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Object identity is tried first. The path is compared only when no entry is the same object,
     * and -1 means no match or a model without inner data.
     */
    public final int indexOf(@NonNull ImageViewModel model) {
        for (int i = 0; i < images.size(); i++) {
            ImageViewModel image = images.get(i);
            if (image == model) {
                return i;
            }
        }
        if (model.getModel() == null) {
            return -1;
        }
        for (int i = 0; i < images.size(); i++) {
            ImageViewModel image = images.get(i);
            if (image.getModel() != null && Objects.equals(image.getModel().getPath(), model.getModel().getPath())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_selected_item, parent, false);
        return new SelectedViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedViewHolder holder, int position) {
        ImageViewModel model = images.get(position);
        ImageBinder.bindRoundCorner(holder.image, DisplayUtil.dp2px(4.0F), model.getModel().getPath(), R.drawable.gallery_item_holder);
        ViewUtil.onClick(holder.delete, v -> onDeleteClick(holder));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private void onDeleteClick(SelectedViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The size check guards against a position that is stale after a removal.
        if (position == RecyclerView.NO_POSITION || position >= images.size() || deleteListener == null) {
            return;
        }
        // Nothing is removed here.
        deleteListener.onDelete(images.get(position));
    }

    public static class SelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView delete;

        public SelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selectedImage);
            delete = itemView.findViewById(R.id.selectedDelete);
            // Widens the delete icon's touch area by 6 dp.
            ViewUtil.expandTouchZone(delete, DisplayUtil.dp2px(6));
        }
    }
}
