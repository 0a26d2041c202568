/*
 * Fixed four-item adapter that pairs an example avatar drawable with its caption string, used for
 * the grid in the avatar demo dialog. The constructor fills the list once. onBindViewHolder copies
 * the pair at each position into the image view and the text view.
 */
package com.lorbefen.android.business.publish.view.collect;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;

import java.util.ArrayList;
import java.util.List;

public class AvatarDemoAdapter extends RecyclerView.Adapter<AvatarDemoAdapter.ViewHolder> {
    /**
     * first is a drawable resource id and second is a string resource id; the order of the entries
     * sets the order in the grid.
     */
    public final List<Pair<Integer, Integer>> demoItems = new ArrayList<>();

    public AvatarDemoAdapter() {
        demoItems.add(new Pair<>(R.drawable.ic_avatar_animal,   R.string.avatar_demo_animal));
        demoItems.add(new Pair<>(R.drawable.ic_avatar_occlude,  R.string.avatar_demo_occlude));
        demoItems.add(new Pair<>(R.drawable.ic_avatar_blurred,  R.string.avatar_demo_blurred));
        demoItems.add(new Pair<>(R.drawable.ic_avatar_exposed,  R.string.avatar_demo_exposed));
    }

    @Override
    public int getItemCount() {
        return demoItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.avatar.setImageResource(demoItems.get(position).first);
        // second is a string resource id, so setText(int) resolves it to text instead of printing
        // the number.
        holder.name.setText(demoItems.get(position).second);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatar;
        public TextView name;

        public ViewHolder(View v) {
            super(v);
            avatar = v.findViewById(R.id.avatar_demo_image);
            name = v.findViewById(R.id.avatar_demo_text);
        }
    }

    @NonNull
    @Override
    public AvatarDemoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply the layout params declared
        // on the item's root view.
        View root = View.inflate(parent.getContext(), R.layout.dialog_publish_avatar_demo_item, null);
        return new ViewHolder(root);
    }
}
