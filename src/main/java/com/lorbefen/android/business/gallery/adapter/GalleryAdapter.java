/*
 * Shows a grid of images in a RecyclerView and lets the user pick up to maxSelect of them, each
 * picked image carrying a 1-based number that gives the order it was picked. A tap on a cell
 * toggles that image. The image's model and selectedImages are updated, and then the whole list is
 * redrawn. Once the limit is reached, redrawing dims the unselected cells and hides their
 * checkboxes. Every change to the selection is passed to selectListener as the adapter's own list.
 */
package com.lorbefen.android.business.gallery.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.publish.view.extend.SingleToast;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    @Nullable
    public List<ImageViewModel> viewModels;
    public final int itemSize;
    public final int maxSelect;
    /**
     * The picked images in the order they were picked. Each one's index matches its 1-based
     * position here.
     */
    public final List<ImageViewModel> selectedImages;
    @Nullable
    public OnSelectListener selectListener;

    public interface OnSelectListener {
        void onChange(List<ImageViewModel> selectedList);
    }

    public GalleryAdapter(int size, int limit) {
        itemSize = size;
        maxSelect = limit;
        selectedImages = new ArrayList<>();
    }

    /**
     * The list that was bound before is emptied before the new one replaces it. The adapter keeps
     * a reference to the caller's list, so later appends change that same list.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindViewModels(@NonNull List<ImageViewModel> models) {
        if (!FP.empty(viewModels)) {
            viewModels.clear();
        }
        viewModels = models;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addViewModels(@NonNull List<ImageViewModel> models) {
        if (!FP.empty(viewModels)) {
            viewModels.addAll(models);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list rather than a copy, so later toggles change what the caller holds.
     */
    public List<ImageViewModel> getSelectImages() {
        return selectedImages;
    }

    public void setSelectListener(@NonNull OnSelectListener listener) {
        selectListener = listener;
    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryViewHolder(root, itemSize);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, final int position) {
        if (FP.empty(viewModels)) {
            return;
        }
        final ImageViewModel model = viewModels.get(position);
        // The click handler captures the model bound at this position, so a recycled holder gets a
        // new handler on every bind.
        ViewUtil.onClick(holder.root, view -> toggleSelection(model, holder,view));
        ImageBinder.bindRoundCorner(holder.image, DisplayUtil.dp2px(4.0F), model.getModel().getPath(), R.drawable.gallery_item_holder);
        holder.index.setText(String.valueOf(model.getIndex()));
        holder.index.setVisibility(model.isSelect() ? View.VISIBLE : View.GONE);
        holder.checkbox.setSelected(model.isSelect());
        holder.checkbox.setVisibility(View.VISIBLE);
        // At the limit, for example with maxSelect 9 and 9 picks, unselected cells are drawn at
        // alpha 125 and lose their checkbox, while selected cells stay fully opaque.
        if (selectedImages.size() >= maxSelect) {
            holder.image.setImageAlpha(!model.isSelect() ? 125 : 255);
            holder.checkbox.setVisibility(model.isSelect() ? View.VISIBLE : View.GONE);
        } else {
            holder.image.setImageAlpha(255);
        }
    }

    @Override
    public int getItemCount() {
        if (FP.empty(viewModels)) {
            return 0;
        }
        return viewModels.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void toggleSelection(ImageViewModel image, GalleryViewHolder holder, Object view) {
        final boolean wantSelect = !image.isSelect();
        if (selectedImages.size() < maxSelect && wantSelect) {
            // Images larger than 12 * 1024 * 1024 = 12582912 bytes are refused with a toast, and
            // the image stays unselected.
            if (Long.parseLong(image.getModel().getSize()) > 12 * 1024 * 1024) {
                SingleToast.getInstance().showToast(holder.root.getContext(), R.string.publish_image_size_limit);
                return;
            } else {
                image.setSelect(true);
                selectedImages.add(image);
                // The new pick is numbered by its position at the end of the list, so the third
                // pick gets index 3.
                image.setIndex(selectedImages.size());
                notifyDataSetChanged();
                if (selectListener != null) {
                    selectListener.onChange(selectedImages);
                }
            }
        }
        if (!wantSelect && image.isSelect()) {
            image.setSelect(false);
            selectedImages.remove(image);
            // Closes the gap left by the removed pick. With indexes 1, 2 and 3, removing 2 turns 3
            // into 2.
            for (ImageViewModel select : selectedImages) {
                if (select.getIndex() > image.getIndex()) {
                    select.setIndex(select.getIndex() - 1);
                }
            }
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onChange(selectedImages);
            }
        }
    }

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {

        public int size;
        public RelativeLayout root;
        public ImageView image;
        public TextView index;
        public TextView checkbox;

        public GalleryViewHolder(@NonNull View itemView, int itemSize) {
            super(itemView);
            size = itemSize;
            bindViews(itemView);
        }

        /**
         * Forces the root into a square of size by size pixels before the child views are looked
         * up. It changes the existing layout params object in place.
         */
        public final void bindViews(@NonNull View view) {
            root = view.findViewById(R.id.root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.height = params.width = size;
            image = view.findViewById(R.id.image);
            index = view.findViewById(R.id.index);
            checkbox = view.findViewById(R.id.checkbox);
        }
    }
}
