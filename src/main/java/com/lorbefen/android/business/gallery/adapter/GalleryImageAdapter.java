/*
 * Drives a photo grid whose selection lives in selectedImages, ordered by selection, where each
 * entry's index is its 1-based place in that list. Taps on the checkbox or number go through
 * toggleSelection, which checks the maxSelect cap and the file-size limit before setSelected
 * changes the list. Taps on the picture give the listener copies of the selection for preview. The
 * preview's result comes back through setSelectedImages and bottom-list reordering through
 * swapIndex; these and deselection renumber with refreshIndex. onBindViewHolder re-reads each
 * cell's flag and number from selectedImages by path, so that list decides what a cell shows.
 */
package com.lorbefen.android.business.gallery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.publish.util.PublishUtil;
import com.lorbefen.android.business.publish.view.extend.SingleToast;
import com.lorbefen.android.cache.file.FileUtils;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 相册图片网格: 点击右上角选择框选中/取消 (按选中顺序编号), 点击图片进入大图预览
 */
public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.GalleryImageViewHolder> {
    // 单张图片大小上限 12M
    public static final long MAX_IMAGE_SIZE = 12 * 1024 * 1024;

    /**
     * Grid contents in display order. bindData replaces them, the list addData appends a page, and
     * the single-item addData or selecting an unknown path inserts at position 0.
     */
    public final List<ImageViewModel> viewModels;
    public final int itemSize;
    /**
     * Once selectedImages reaches this size, toggleSelection refuses new picks and every
     * unselected cell is dimmed.
     */
    public final int maxSelect;
    // 已选中的图片, 按选中顺序排列, index 从 1 开始
    public final List<ImageViewModel> selectedImages;
    /**
     * While this is null, picture taps do nothing and selection changes are not reported.
     */
    @Nullable
    public OnSelectListener selectListener;

    public interface OnSelectListener {
        /** 选中列表发生变化 */
        void onSelected(List<ImageViewModel> selects);

        /**
         * 预览大图
         *
         * @param position   点击的位置
         * @param pageImages 当前相册页的全部图片
         * @param allImages  已选中图片 (副本)
         */
        void onShow(int position, List<ImageViewModel> pageImages, ArrayList<ImageViewModel> allImages);
    }

    public GalleryImageAdapter(int itemSize, int maxSelect) {
        this.itemSize = itemSize;
        this.maxSelect = maxSelect;
        this.viewModels = new ArrayList<>();
        this.selectedImages = new ArrayList<>();
    }

    public void setSelectListener(@NonNull OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * The grid is cleared even for null or empty input, but selectedImages is kept, so earlier
     * picks reappear on matching paths.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void bindData(@Nullable List<ImageViewModel> models) {
        viewModels.clear();
        if (!FP.empty(models)) {
            viewModels.addAll(models);
            syncSelectState(models);
        }
        notifyDataSetChanged();
    }

    /**
     * Syncing first makes already-selected paths in the new page show their flag and number; only
     * the appended range is announced.
     */
    public void addData(@Nullable List<ImageViewModel> models) {
        if (FP.empty(models)) {
            return;
        }
        int start = viewModels.size();
        viewModels.addAll(models);
        syncSelectState(models);
        notifyItemRangeInserted(start, models.size());
    }

    /**
     * 新增一张图片 (如从系统相册选取), 插入到最前面
     */
    public void addData(@NonNull ImageViewModel model) {
        // Unlike the list overload, this skips syncSelectState, and every existing item shifts
        // down one position.
        viewModels.add(0, model);
        notifyItemInserted(0);
    }

    /**
     * 已选中的图片 (可直接修改)
     */
    public List<ImageViewModel> getSelectImages() {
        // Editing this list directly skips refreshIndex and all notifications.
        return selectedImages;
    }

    /**
     * 按路径选中/取消选中图片, 相册中没有该图片时选中会新增到最前面
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelected(@NonNull String path, boolean select) {
        ImageViewModel model = findByPath(viewModels, path);
        if (select) {
            // Selecting a path that is already selected, or selecting at the cap, returns silently
            // with no notification.
            if (findByPath(selectedImages, path) != null || selectedImages.size() >= maxSelect) {
                return;
            }
            // An unknown path gets a fresh model from PublishUtil, placed at the top of the grid.
            if (model == null) {
                model = PublishUtil.createImageViewModel(selectedImages.size() + 1, true, path);
                viewModels.add(0, model);
            }
            model.setSelect(true);
            selectedImages.add(model);
            // The index is the list size after adding: with two images selected, the new one
            // becomes 3.
            model.setIndex(selectedImages.size());
        } else {
            // The selected entry may be a different object from the grid's, because
            // setSelectedImages keeps the preview's object when the grid lacks the path. For that
            // reason both flags are cleared.
            ImageViewModel selected = findByPath(selectedImages, path);
            if (selected == null) {
                return;
            }
            selectedImages.remove(selected);
            selected.setSelect(false);
            if (model != null) {
                model.setSelect(false);
            }
            // Renumbering closes the gap: removing B from A1, B2, C3 leaves A1, C2.
            refreshIndex();
        }
        // A full refresh is used because reaching or leaving the cap changes the dimming of every
        // cell, and renumbering moves the numbers on other cells.
        notifyDataSetChanged();
        notifySelectChanged();
    }

    /**
     * 用大图预览页返回的选中列表覆盖当前选中状态
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedImages(@Nullable ArrayList<ImageViewModel> selects) {
        // All flags are cleared first, so images dropped in the preview end up unselected in both
        // lists.
        for (ImageViewModel model : selectedImages) {
            model.setSelect(false);
        }
        for (ImageViewModel model : viewModels) {
            model.setSelect(false);
        }
        selectedImages.clear();
        if (!FP.empty(selects)) {
            List<ImageViewModel> ordered = new ArrayList<>(selects);
            // Entries are sorted by the incoming index before renumbering, so indexes 3 and 1
            // become 1 and 2 in that order.
            Collections.sort(ordered, (a, b) -> Integer.compare(a.getIndex(), b.getIndex()));
            for (ImageViewModel select : ordered) {
                // Entries without a model or path are skipped, as are repeated paths; the first
                // one in index order wins.
                if (select.getModel() == null || FP.empty(select.getModel().getPath())
                        || findByPath(selectedImages, select.getModel().getPath()) != null) {
                    continue;
                }
                // The grid's own object is preferred so its cell shows the flag; the preview's
                // object is used when the grid lacks the path.
                ImageViewModel model = findByPath(viewModels, select.getModel().getPath());
                if (model == null) {
                    model = select;
                }
                model.setSelect(true);
                selectedImages.add(model);
            }
            refreshIndex();
        }
        notifyDataSetChanged();
    }

    /**
     * 底部已选列表拖动排序后, 同步选中顺序
     */
    @SuppressLint("NotifyDataSetChanged")
    public void swapIndex(int fromPosition, int toPosition) {
        // Positions refer to selectedImages, not the grid. Out-of-range or equal positions are
        // ignored.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= selectedImages.size()
                || toPosition >= selectedImages.size() || fromPosition == toPosition) {
            return;
        }
        // Moving 0 to 2 in A, B, C gives B, C, A, and renumbering then makes A number 3.
        ImageViewModel model = selectedImages.remove(fromPosition);
        selectedImages.add(toPosition, model);
        refreshIndex();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GalleryImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_item, parent, false);
        return new GalleryImageViewHolder(root, itemSize);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryImageViewHolder holder, int position) {
        // The inner model must be non-null here, since its path is read without a check.
        final ImageViewModel model = viewModels.get(position);
        ImageViewModel selected = findByPath(selectedImages, model.getModel().getPath());
        boolean isSelect = selected != null;
        model.setSelect(isSelect);
        if (isSelect) {
            model.setIndex(selected.getIndex());
        }
        ImageBinder.bindRoundCorner(holder.image, DisplayUtil.dp2px(4.0F), model.getModel().getPath(), R.drawable.gallery_item_holder);
        holder.index.setText(String.valueOf(model.getIndex()));
        holder.index.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        holder.checkbox.setSelected(isSelect);
        holder.checkbox.setVisibility(View.VISIBLE);
        // At the cap, unselected cells are drawn at alpha 125 of 255 and lose their checkbox, so
        // only deselection remains possible.
        if (selectedImages.size() >= maxSelect) {
            holder.image.setImageAlpha(isSelect ? 255 : 125);
            holder.checkbox.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        } else {
            holder.image.setImageAlpha(255);
        }
        // toggleSelection acts on the model captured at bind time, while showImage reads the
        // holder's position at tap time.
        ViewUtil.onClick(holder.checkbox, v -> toggleSelection(holder, model));
        ViewUtil.onClick(holder.index, v -> toggleSelection(holder, model));
        ViewUtil.onClick(holder.image, v -> showImage(holder));
    }

    @Override
    public int getItemCount() {
        return viewModels.size();
    }

    private void showImage(GalleryImageViewHolder holder) {
        // NO_POSITION occurs while the item is being removed or a layout is pending; in that case
        // the tap is dropped.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || selectListener == null) {
            return;
        }
        // Each copy shares the inner model but has its own index and flag, so the preview can
        // change the selection without touching this adapter.
        ArrayList<ImageViewModel> selects = new ArrayList<>();
        for (ImageViewModel model : selectedImages) {
            ImageViewModel copy = new ImageViewModel();
            copy.setModel(model.getModel());
            copy.setIndex(model.getIndex());
            copy.setSelect(true);
            selects.add(copy);
        }
        selectListener.onShow(position, viewModels, selects);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void toggleSelection(GalleryImageViewHolder holder, ImageViewModel image) {
        Context context = holder.itemView.getContext();
        String path = image.getModel().getPath();
        ImageViewModel selected = findByPath(selectedImages, path);
        // Deselection is handled first, so a selected image can still be unticked at the cap.
        if (selected != null) {
            setSelected(path, false);
            return;
        }
        // The cap is checked before the size, so at the cap an oversized image shows the count
        // message.
        if (selectedImages.size() >= maxSelect) {
            new QJToast(context).setNoImageMode()
                    .setText(DisplayUtil.getString(R.string.publish_upload_image_size_limit, maxSelect)).show();
            return;
        }
        // The limit is 12 × 1024 × 1024 = 12,582,912 bytes; a file of exactly that size is
        // accepted.
        if (getFileSize(image) > MAX_IMAGE_SIZE) {
            SingleToast.getInstance().showToast(context, R.string.publish_image_size_limit);
            return;
        }
        setSelected(path, true);
    }

    private void notifySelectChanged() {
        if (selectListener != null) {
            selectListener.onSelected(selectedImages);
        }
    }

    private void refreshIndex() {
        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).setIndex(i + 1);
            selectedImages.get(i).setSelect(true);
        }
    }

    /**
     * 新加载的图片同步已选中状态 (已选中的图片可能先于相册分页加载)
     */
    private void syncSelectState(List<ImageViewModel> models) {
        // Only selected paths get an index copied. Unselected models keep their old index, which
        // stays hidden because the number view is gone.
        for (ImageViewModel model : models) {
            ImageViewModel selected = findByPath(selectedImages, model.getModel().getPath());
            model.setSelect(selected != null);
            if (selected != null) {
                model.setIndex(selected.getIndex());
            }
        }
    }

    /**
     * The recorded size string is used when it parses as a long. An empty or non-numeric value
     * falls back to the length of the file at the path.
     */
    private static long getFileSize(ImageViewModel image) {
        String size = image.getModel().getSize();
        if (!FP.empty(size)) {
            try {
                return Long.parseLong(size);
            } catch (NumberFormatException ignored) {
                // fall through
            }
        }
        return FileUtils.getFileLength(image.getModel().getPath());
    }

    @Nullable
    private static ImageViewModel findByPath(List<ImageViewModel> models, String path) {
        // Returns null for an empty list or path. Entries without a model are skipped, and the
        // first matching path wins.
        if (FP.empty(models) || FP.empty(path)) {
            return null;
        }
        for (ImageViewModel model : models) {
            if (model.getModel() != null && path.equals(model.getModel().getPath())) {
                return model;
            }
        }
        return null;
    }

    public static class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView image;
        public TextView index;
        public TextView checkbox;

        /**
         * Forces each cell to an itemSize square and widens the checkbox's touch area by 6 dp.
         */
        public GalleryImageViewHolder(@NonNull View itemView, int itemSize) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            ViewGroup.LayoutParams params = root.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            root.setLayoutParams(params);
            image = itemView.findViewById(R.id.image);
            index = itemView.findViewById(R.id.index);
            checkbox = itemView.findViewById(R.id.checkbox);
            ViewUtil.expandTouchZone(checkbox, DisplayUtil.dp2px(6));
        }
    }
}
