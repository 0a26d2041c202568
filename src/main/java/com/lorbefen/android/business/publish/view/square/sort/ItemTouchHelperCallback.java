/*
 * Connects a RecyclerView's ItemTouchHelper drag gestures to an ItemTouchListener. A long press
 * starts a drag and swiping is turned off. Each selection, release and move is passed on to the
 * listener. getMovementFlags picks the drag directions from the layout manager, and onMove reports
 * the adapter positions of the dragged and target items.
 */
package com.lorbefen.android.business.publish.view.square.sort;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * @Desc RecyclerView的MoveAble和MoveListener回调
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Receives every drag event. It is set once in the constructor and never replaced.
     */
    @NonNull
    public final ItemTouchListener listener;

    /**
     * @param listener 拖拽监听
     */
    public ItemTouchHelperCallback(@NonNull ItemTouchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper calls this with a null holder when a drag ends, so only real selections
        // are forwarded; the end of the drag reaches the listener through clearView instead.
        if (viewHolder != null) {
            listener.onItemSelected(viewHolder.itemView);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        listener.onItemReleased(viewHolder.itemView);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // GridLayoutManager extends LinearLayoutManager, so this grid check must come before the
        // linear one, or grids would be limited to one axis. Swipe flags are 0 in every branch.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // A horizontal list drags only left and right; a vertical list drags only up and down.
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        }
        // Other layout managers, or no layout manager at all, fall back to all four directions.
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read at the moment of the move, for example (2, 3) when item 2 is dragged
        // over item 3. Returning true tells ItemTouchHelper that the move was applied.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // START and END are relative directions, so their physical side follows the layout
        // direction.
        if (direction == ItemTouchHelper.START) {
            // 左滑
            listener.onItemDelete(viewHolder.getAdapterPosition());
        } else if (direction == ItemTouchHelper.END) {
            // 右滑
            listener.onItemDone(viewHolder.getAdapterPosition());
        }
    }


}
