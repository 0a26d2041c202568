/*
 * Grid adapter over six preset default avatars, each pairing a local drawable with the remote
 * image address of the same avatar. Binding shows the local drawable. It also sets a click handler
 * that passes both the drawable id and the address at that position to the OnAvatarSelectListener,
 * if one is set.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class AvatarSelectAdapter extends RecyclerView.Adapter<AvatarSelectAdapter.ViewHolder> {

    public interface OnAvatarSelectListener {
        /**
         * avatarRes is the local drawable that was shown, and avatarUrl is the remote address
         * paired with it.
         */
        void onAvatarSelect(@DrawableRes int avatarRes, String avatarUrl);
    }

    /**
     * first is the drawable shown in the grid and second is the address returned on selection; the
     * two stay paired by index.
     */
    public final List<Pair<Integer, String>> avatarItems = new ArrayList<>();
    public AvatarSelectAdapter.OnAvatarSelectListener listener;

    public AvatarSelectAdapter() {
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_0, "https://video.avatars.example/image/default/2140D4173A8B4D90A30C0C1D5F0AAAC2-6-2.png"));
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_1, "https://video.avatars.example/image/default/DADE33BE51BA43409D0CCA0180B0477B-6-2.png"));
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_2, "https://video.avatars.example/image/default/7CA385C0215B4152A8598F338CC74520-6-2.png"));
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_3, "https://video.avatars.example/image/default/4C6B4E6549414B6FA3509B1F5EEFB105-6-2.png"));
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_4, "https://video.avatars.example/image/default/98E1B119ADCB49EFB5688C92A4BC956D-6-2.png"));
        avatarItems.add(new Pair<>(R.drawable.ic_default_avatar_5, "https://video.avatars.example/image/default/A69BD7A8C672441BAE093CC7537EE5C1-6-2.png"));
    }

    @Override
    public int getItemCount() {
        return avatarItems.size();
    }

    public void setListener(OnAvatarSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarSelectAdapter.ViewHolder holder, int position) {
        holder.avatar.setImageResource(avatarItems.get(position).first);
        // The handler is attached again on each bind with the position being bound, so a recycled
        // holder reports the row it now shows.
        ViewUtil.onClick(holder.itemView, v -> onItemClick(position, v));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;

        public ViewHolder(View root) {
            super(root);
            avatar = root.findViewById(R.id.avatar_select_item_image);
        }
    }

    @NonNull
    @Override
    public AvatarSelectAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the root layout params from
        // the item XML.
        View root = View.inflate(parent.getContext(), R.layout.dialog_publish_avatar_select_item, null);
        return new ViewHolder(root);
    }

    private void onItemClick(int position, Object v) {
        // Read once so that the null check and the call use the same reference.
        OnAvatarSelectListener listener = this.listener;
        if (listener != null) {
            listener.onAvatarSelect(avatarItems.get(position).first, avatarItems.get(position).second);
        }
    }
}
