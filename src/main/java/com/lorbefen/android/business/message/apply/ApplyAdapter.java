/*
 * Fills a RecyclerView with apply notices: each row shows an avatar, name, date and info text,
 * logs an exposure when bound, and, if the notice carries a user URL, logs a click and opens that
 * URL in a web view when tapped. The adapter keeps the list and context passed to its constructor
 * and reads rows straight from that list. Each holder looks up its four views once when it is
 * created, and binding reaches them through the holder's static getters.
 */
package com.lorbefen.android.business.message.apply;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.message.MessageApplyData;
import com.lorbefen.android.business.message.home.MessageLogManager;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyHolder> {
    public final List<MessageApplyData.ApplyNotice> notices;
    public final Context context;

    public ApplyAdapter(Context context, List<MessageApplyData.ApplyNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @NonNull
    @Override
    public ApplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_message_apply_item, parent, false);
        return new ApplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ApplyHolder holder, int position) {
        MessageApplyData.ApplyNotice notice = notices.get(position);
        // This runs on every bind, so a row that is rebound after scrolling is reported again.
        MessageLogManager.deliverExpose(notice.userId);
        ImageBinder.bind(ApplyHolder.getAvatar(holder), notice.avatar,
                ImageBinder.SMALL, R.drawable.default_avatar_gray);
        ApplyHolder.getName(holder).setText(notice.name);
        ApplyHolder.getDate(holder).setText(notice.date);
        ApplyHolder.getInfo(holder).setText(notice.info);

        // Holders are recycled, so the listener must be cleared here; otherwise a row without a
        // URL would keep the click handler of the row it last showed.
        if (FP.empty(notice.userUrl)) {
            holder.itemView.setOnClickListener(null);
            return;
        }

        // A new bundle is built on each bind and captured by the listener, so a tap opens this
        // notice's URL.
        Bundle bundle = new Bundle();
        bundle.putBoolean("web_host", false);
        bundle.putString("web_url", notice.userUrl);
        ViewUtil.onClick(holder.itemView, v -> onItemClicked(notice, bundle, v));
    }

    private void onItemClicked(MessageApplyData.ApplyNotice notice, Bundle bundle, Object o) {
        // The click is logged before the web view is launched.
        MessageLogManager.deliverClick(notice.userId);
        QJLauncher.launchWebView(context, bundle);
    }

    @Override
    public int getItemCount() {
        // When FP.empty reports the list empty, zero rows are shown and size() is not called.
        return FP.empty(notices) ? 0 : notices.size();
    }

    public static class ApplyHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView nameView, infoView;
        public TextView dateView;

        public ApplyHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Runs once from the constructor, so rebinding reuses these views without further lookups.
         */
        public final void initView(View view) {
            avatarView = view.findViewById(R.id.apply_avatar);
            nameView = view.findViewById(R.id.apply_name);
            infoView = view.findViewById(R.id.apply_info);
            dateView = view.findViewById(R.id.apply_date);
        }

        public static ImageView getAvatar(ApplyHolder holder) {
            return holder.avatarView;
        }

        public static TextView getName(ApplyHolder holder) {
            return holder.nameView;
        }

        public static TextView getDate(ApplyHolder holder) {
            return holder.dateView;
        }

        public static TextView getInfo(ApplyHolder holder) {
            return holder.infoView;
        }
    }
}
