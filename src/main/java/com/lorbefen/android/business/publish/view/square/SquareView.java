/*
 * Lays out a grid of picked images in a RecyclerView, with cell width derived from screen width,
 * column count, spacing and padding read from XML attributes. SquareItemManager holds the items
 * and SquareAdapter renders them; every mutating method here changes the manager first and then
 * notifies the adapter. Cards report taps through cardCallback, which turns them into grid changes
 * and calls on the optional IImage listener. An ItemTouchHelper lets the user drag cards to
 * reorder them. The grid height is set only by requestLayoutByItems, which nothing here calls on
 * its own.
 */
package com.lorbefen.android.business.publish.view.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.recyclerview.VerticalRecyclerView;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.publish.adapter.SquareItemDecoration;
import com.lorbefen.android.business.publish.model.SquareModel;
import com.lorbefen.android.business.publish.view.square.adapter.SquareAdapter;
import com.lorbefen.android.business.publish.view.square.card.SquareCardFactory;
import com.lorbefen.android.business.publish.view.square.data.SquareCardDataFactory;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchHelperCallback;
import com.lorbefen.android.business.publish.view.square.sort.ItemTouchListener;
import com.lorbefen.android.utils.DisplayUtil;

import java.util.List;

public class SquareView extends FrameLayout {
    public VerticalRecyclerView recyclerView;
    public SquareAdapter adapter;
    public SquareItemManager itemManager;
    @Nullable
    public IImage imageListener;
    /**
     * Pixel width of one cell. It is computed once in init and reused both by the adapter and for
     * the grid height.
     */
    public int itemWidth;
    /**
     * Spacing in dp as read from XML; it is converted to pixels wherever it enters a height.
     */
    public int itemSpacing;

    public SquareView(@NonNull Context context) {
        this(context, null);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        this(context, attributeSet, defStyle, 0);
    }

    public SquareView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle, int defRes) {
        super(context, attributeSet, defStyle, defRes);
        // This runs after SquareView's field initializers, so cardCallback is already set when
        // init hands it to the adapter.
        init(context, attributeSet);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItem(int id, @NonNull ImageModel imageModel) {
        itemManager.insertItem(id, imageModel);
        // A full refresh redraws every card after the manager changes, so it does not depend on
        // knowing which positions shifted.
        adapter.notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItems(int id, @NonNull List<ImageModel> imageModels) {
        itemManager.insertItems(id, imageModels);
        adapter.notifyDataSetChanged();
    }

    public final void init(Context context, AttributeSet attributeSet) {
        // These defaults apply when the view is built from code without attributes: 3 columns, at
        // most 9 cells, 8 dp spacing and no padding.
        int spanCount = 3;
        int maxCount = 9;
        int spacing = 8;
        int paddingStart = 0;
        int paddingEnd = 0;
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.SquareView);
            // Attributes are read by their index in the SquareView styleable array. Index 4 feeds
            // both spacing and itemSpacing.
            maxCount = typedArray.getInt(0, 9);
            spanCount = typedArray.getInt(3, 3);
            spacing = typedArray.getInt(4, 8);
            itemSpacing = typedArray.getInt(4, 8);
            paddingStart = typedArray.getInt(2, 0);
            paddingEnd = typedArray.getInt(1, 0);
            typedArray.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.layout_square, this);
        recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        SquareItemDecoration itemDecoration = new SquareItemDecoration(new Rect
            (0, DisplayUtil.dp2px((float) spacing) / 2, 0, DisplayUtil.dp2px((float) spacing) / 2));
        recyclerView.addItemDecoration(itemDecoration);
        // Takes the screen width, subtracts both paddings and the gaps between columns, and splits
        // the rest evenly. On a 1080 px screen at 3 px per dp with the defaults, (1080 - 0 - 0 -
        // 24 * 2) / 3 = 344 px per cell. Integer division drops any remainder.
        itemWidth = (DisplayUtil.getScreenWidth() - DisplayUtil.dp2px(paddingStart) - DisplayUtil.dp2px(paddingEnd)
            - DisplayUtil.dp2px((float) spacing) * (spanCount - 1)) / spanCount;

        adapter = new SquareAdapter(new SquareCardFactory(), new SquareCardDataFactory(), cardCallback);
        itemManager = new SquareItemManager();
        // The adapter gets the maximum cell count and the cell width before it receives the item
        // list.
        adapter.setItemCount(maxCount);
        adapter.setItemWidth(itemWidth);
        // The adapter receives the list from the manager. Later changes go through the manager and
        // are then followed by a notify call here.
        adapter.setItems(itemManager.getItems());
        recyclerView.setAdapter(adapter);
        // Drag-to-reorder: the listener below decides which moves are allowed and how the dragged
        // card looks.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelperCallback(new ItemTouchListener() {
            @Override
            public void onItemMoved(int fromPosition, int toPosition) {
                // the "add image" card never moves and nothing moves onto it
                if (itemManager.isAddItem(fromPosition) || itemManager.isAddItem(toPosition)) {
                    return;
                }
                // Only the adapter is asked to move the item, using the positions reported by the
                // drag callback.
                adapter.moveItem(fromPosition, toPosition);
            }

            @Override
            public void onItemDone(int position) {

            }

            @Override
            public void onItemDelete(int position) {

            }

            @Override
            public void onItemSelected(View itemView) {
                // A picked-up card turns slightly translucent and rises 5 dp so that it draws
                // above its neighbours; onItemReleased undoes both changes.
                itemView.setAlpha(0.9F);
                itemView.setTranslationZ(DisplayUtil.dp2px(5.0F));
            }

            @Override
            public void onItemReleased(View itemView) {
                itemView.setAlpha(1.0F);
                itemView.setTranslationZ(0);
            }
        }));
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void deleteItem(int position) {
        itemManager.deleteItem(position);
        // The manager is changed before the notify call, so the adapter already sees the shorter
        // list when it animates the removal.
        adapter.notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void deleteItem(String imagePath) {
        // Removes the item by file path and animates the removal at the position the manager
        // returns for that path.
        adapter.notifyItemRemoved(itemManager.deleteItem(imagePath));
    }

    public List<ImageModel> getImageItems() {
        return itemManager.getImageItems();
    }

    public List<SquareModel> getItems() {
        return itemManager.getItems();
    }

    /**
     * Sets the grid height to one, two or three rows, where a row is one cell plus one spacing.
     * For example, with getItemCount of 5 and the numbers from init, the middle case applies: 344
     * * 2 + 24 * 2 = 736 px.
     */
    public void requestLayoutByItems() {
        int itemCount = adapter.getItemCount();
        int height;
        if (itemCount <= 3) {
            height = itemWidth + DisplayUtil.dp2px(itemSpacing);
        } else if (itemCount > 6) {
            height = itemWidth * 3 + DisplayUtil.dp2px(itemSpacing) * 3;
        } else {
            height = itemWidth * 2 + DisplayUtil.dp2px(itemSpacing) * 2;
        }

        // New params replace the RecyclerView's current ones, keeping the full width and fixing
        // the computed height.
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();
    }

    public void setImageListener(@NonNull IImage imageListener) {
        this.imageListener = imageListener;
    }

    public interface IImage {
        void onAddImage();

        void onDelImage(String path);

        void onClickImage(String path);
    }

    /**
     * Translates card messages into grid changes and listener calls; message ids other than 8, 9
     * and 11 are ignored.
     */
    public final ICardCallback cardCallback = new ICardCallback() {
        @Override
        public void dispatchMessage(@NonNull CardMessage message) {
            // 8: add image, 9: delete image, 11: click image
            switch (message.id) {
                case 8:
                    // The listener is optional, so each call to it is guarded.
                    if (imageListener != null) {
                        imageListener.onAddImage();
                    }
                    break;
                case 9:
                    // The card is removed from the grid before the listener hears about it, and
                    // the removal happens even when no listener is set.
                    deleteItem((String) message.param);
                    if (imageListener != null) {
                        imageListener.onDelImage((String) message.param);
                    }
                    break;
                case 11:
                    if (imageListener != null) {
                        imageListener.onClickImage((String) message.param);
                    }
                    break;
            }
        }
    };
}
