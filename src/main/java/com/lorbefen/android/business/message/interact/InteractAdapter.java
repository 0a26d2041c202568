/*
 * Drives a RecyclerView list of interaction notices, one InteractCard per notice. The row's view
 * type comes from InteractTypeHelper.interactToInt, and onCreateViewHolder hands it to the card.
 * When a card's button is clicked, the card reports its position back through a callback, which
 * records it as selectedPosition. A later refreshMarkStatus call uses that position to turn a
 * marked notice into a confirmed or rejected one and redraw that row.
 */
package com.lorbefen.android.business.message.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.message.MessageInteractData;
import com.lorbefen.android.business.message.interact.card.InteractCard;
import com.lorbefen.android.utils.FP;

import java.util.List;

public class InteractAdapter extends RecyclerView.Adapter<InteractCard> {

    public final Context context;

    public final List<MessageInteractData.InteractNotice> notices;

    /**
     * -1 means no row is chosen. refreshMarkStatus ignores any value outside the list, so a stale
     * position is harmless.
     */
    public int selectedPosition = -1;

    public InteractAdapter(Context context, List<MessageInteractData.InteractNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    private void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // Returns 0 when FP.empty reports the list empty, so no row is requested.
        return FP.empty(notices) ? 0 : notices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Packs notice type and card layout into one int. For example, a marked notice (6) on a
        // link card with text (5) gives 65.
        return InteractTypeHelper.interactToInt(notices.get(position), context);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void loadMore(List<MessageInteractData.InteractNotice> list) {
        // Appends to the list the caller passed in, so that list grows as well, then redraws every
        // row rather than only the new range.
        this.notices.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshMarkStatus(boolean confirm) {
        if (selectedPosition >= 0 && selectedPosition < notices.size()) {
            //直接改变数据两源并刷新列表
            MessageInteractData.InteractNotice item = notices.get(selectedPosition);
            // Only a notice still in the marked state changes, so a row already confirmed or
            // rejected stays as it is.
            if (item.type != InteractTypeHelper.ExtraType.TYPE_MARKED.getType())
                return;
            item.type = confirm ? InteractTypeHelper.ExtraType.TYPE_MARKED_CONFIRM.getType() : InteractTypeHelper.ExtraType.TYPE_MARKED_REJECT.getType();
            // The new type also changes the view type, for example from 65 to 75 on confirm, so
            // the row is rebuilt with the matching layout.
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull InteractCard holder, int position) {
        holder.onBindViewHolder(notices.get(position), position);
        // The callback is set again on every bind, so the card reports the position it was last
        // bound to.
        holder.setOnBtnClickListener(this::setSelectedPosition);
    }

    @NonNull
    @Override
    public InteractCard onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_interact_item, parent, false);
        return new InteractCard(context, view, viewType);
    }
}
