/*
 * Binds each player page's video cover and resets its favour and comment counts to "0". setData
 * only replaces the list reference, so callers must notify the adapter themselves. The holder's
 * instance getters expose the container frame and cover image of a bound page to other code.
 */
package com.lorbefen.android.business.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.media.Video;
import com.lorbefen.android.image.ImageBinder;

import java.util.List;

public class PlayerRecyclerViewAdapter extends RecyclerView.Adapter<PlayerRecyclerViewAdapter.PlayerItemViewHolder> {
    public List<Video> data;
    public final Context context;

    public PlayerRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list, the state before setData is called, counts as empty.
        return data == null ? 0 : data.size();
    }

    public void setData(List<Video> data) {
        this.data = data;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayerItemViewHolder holder, int position) {
        // A null entry is skipped, so a recycled holder keeps whatever it showed before.
        Video video = data.get(position);
        if (video != null) {
            ImageBinder.bind(PlayerItemViewHolder.getCoverImage(holder), video.coverUrl);

            PlayerItemViewHolder.getFavorView(holder).setText("0");
            PlayerItemViewHolder.getCommentView(holder).setText("0");
        }
    }

    @NonNull
    @Override
    public PlayerItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's, with attachToRoot
        // false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_job_player_item, parent, false);
        return new PlayerItemViewHolder(view);
    }

    public static class PlayerItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated view so that binding avoids repeated findViewById calls.
         */
        public final FrameLayout containerView;
        public final ImageView coverView;
        public final TextView favorView;
        public final TextView commentView;

        public PlayerItemViewHolder(@NonNull View itemView) {
            super(itemView);

            containerView = itemView.findViewById(R.id.player_container);
            coverView = itemView.findViewById(R.id.player_cover);
            favorView = itemView.findViewById(R.id.player_favor);
            commentView = itemView.findViewById(R.id.player_comment);
        }

        public static ImageView getCoverImage(PlayerItemViewHolder holder) {
            return holder.coverView;
        }

        public static TextView getFavorView(PlayerItemViewHolder holder) {
            return holder.favorView;
        }

        public static TextView getCommentView(PlayerItemViewHolder holder) {
            return holder.commentView;
        }

        /**
         * Instance getters, unlike the static ones used while binding, let code holding only the
         * holder reach the frame and the cover.
         */
        public FrameLayout getContainerView() {
            return containerView;
        }

        public ImageView getVideoCover() {
            return coverView;
        }
    }
}
