/*
 * Binds a list of system notices into a RecyclerView, one inflated row per notice showing its
 * date, optional image, title and content. Each bind logs an exposure for the notice id through
 * MessageLogManager. Rows whose notice has a url become clickable. A click logs the notice id,
 * then passes the adapter's context and the url to the ItemListener given to setListener, if one
 * is set. Each holder looks up its four views once when it is created, and the adapter reads them
 * through the holder's static accessors.
 */
package com.lorbefen.android.business.message.system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.message.MessageSystemData;
import com.lorbefen.android.business.message.home.MessageLogManager;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class SystemNoticeAdapter extends RecyclerView.Adapter<SystemNoticeAdapter.SystemNoticeHolder> {
    public final Context context;
    /**
     * Stored as passed, not copied, so the adapter shows whatever this list holds at bind time.
     */
    public final List<MessageSystemData.SystemNotice> notices;
    public ItemListener itemListener;

    public SystemNoticeAdapter(Context context, List<MessageSystemData.SystemNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getItemCount() {
        // Reports zero whenever FP.empty judges the list empty, so onBindViewHolder is not asked
        // for any position.
        return FP.empty(notices) ? 0 : notices.size();
    }

    public void setListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onBindViewHolder(@NonNull SystemNoticeHolder holder, int position) {
        MessageSystemData.SystemNotice notice = notices.get(position);
        SystemNoticeHolder.getDate(holder).setText(notice.date);
        // Visibility is set in both branches because a recycled holder keeps the state left by its
        // previous notice. Without the GONE branch, a notice with no image could show the last
        // bound image.
        if (!FP.empty(notice.image)) {
            SystemNoticeHolder.getImage(holder).setVisibility(View.VISIBLE);
            ImageBinder.bind(SystemNoticeHolder.getImage(holder), notice.image);
        } else {
            SystemNoticeHolder.getImage(holder).setVisibility(View.GONE);
        }
        SystemNoticeHolder.getTitle(holder).setText(notice.title);
        SystemNoticeHolder.getContent(holder).setText(notice.content);

        // Runs on every bind, so a notice is logged again each time its row is rebound, not once
        // per notice.
        MessageLogManager.noticeExpose(notice.id);

        if (!FP.empty(notice.url)) {
            ViewUtil.onClick(holder.itemView, o -> onNoticeClick(notice, o));
        } else {
            // Clearing the listener matters for the same recycling reason: a holder that last
            // showed a notice with a url would otherwise stay clickable and open that old url.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * The click is logged even when no listener is set; only the url hand-off depends on
     * itemListener.
     */
    private void onNoticeClick(MessageSystemData.SystemNotice notice, Object o) {
        MessageLogManager.noticeClick(notice.id);
        if (itemListener != null) {
            itemListener.onClick(context, notice.url);
        }
    }

    @NonNull
    @Override
    public SystemNoticeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // so the root's layout params are kept.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_system_item, parent, false);
        return new SystemNoticeHolder(view);
    }

    public interface ItemListener {
        void onClick(Context context, String url);
    }

    public static class SystemNoticeHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public ImageView image;
        public TextView title;
        public TextView content;

        public SystemNoticeHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Runs once per holder, so onBindViewHolder reuses these references instead of searching
         * the view tree on each bind.
         */
        public final void initView(View view) {
            date = view.findViewById(R.id.notice_date);
            image = view.findViewById(R.id.notice_image);
            title = view.findViewById(R.id.notice_title);
            content = view.findViewById(R.id.notice_content);
        }

        public static TextView getDate(SystemNoticeHolder holder) {
            return holder.date;
        }

        public static ImageView getImage(SystemNoticeHolder holder) {
            return holder.image;
        }

        public static TextView getTitle(SystemNoticeHolder holder) {
            return holder.title;
        }

        public static TextView getContent(SystemNoticeHolder holder) {
            return holder.content;
        }
    }


}
