/*
 * Shows a list of operation sites, each with a second title, a background image and a three-column
 * grid of job types whose taps go to a ClickListener. refreshData swaps in a new list, and
 * onBindViewHolder fills each item, builds a fresh OperationJobTypeAdapter for its jobs, sizes the
 * background from the job count and loads the image. selectedPosition is shared by binding and the
 * job tap callback: a tap records the item's position and redraws the list, and resetSelectedState
 * sets it back to -1. Backgrounds are fetched as files by Glide and shown as nine-patch drawables
 * when the decoded bitmap carries a nine-patch chunk.
 */
package com.lorbefen.android.business.interview.emulate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.EmulateListModel;
import com.lorbefen.android.business.base.model.response.interview.OperationSite;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class OperationSiteAdapter extends RecyclerView.Adapter<OperationSiteAdapter.OperationSiteViewHolder> {
    public List<OperationSite> sites;
    public ClickListener clickListener;
    /**
     * -1 means no item is selected; otherwise it holds the adapter position of the item whose job
     * was last tapped.
     */
    public int selectedPosition = -1;

    public OperationSiteAdapter(ClickListener listener) {
        this.clickListener = listener;
        this.sites = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        // Reports zero items whenever FP.empty judges the list empty, so a list passed to
        // refreshData in that state binds nothing.
        return FP.empty(sites) ? 0 : sites.size();
    }

    public void refreshData(List<OperationSite> data) {
        // The caller's list is kept by reference, not copied, and every row is rebound.
        sites = data;
        notifyDataSetChanged();
    }

    public void resetSelectedState() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull OperationSiteViewHolder holder, int position) {
        // The tag is compared by identity, so binding is skipped only for the selected item while
        // its holder still shows the same site object, which keeps its existing job grid.
        if (selectedPosition == position && holder.itemView.getTag() == sites.get(position)) {
            return;
        }

        OperationSite site = sites.get(position);
        holder.itemView.setTag(site);
        holder.secondTitleView.setText(site.secondTitle);

        // A job tap first reports the position captured at bind time with the tapped model, then
        // stores the holder's current adapter position as selected and redraws all items.
        OperationJobTypeAdapter adapter = new OperationJobTypeAdapter(site.jobList, site.buttonColor, model -> {
            clickListener.onClick(position, model);
            selectedPosition = holder.getAdapterPosition();
            notifyDataSetChanged();
        });
        holder.jobListView.setAdapter(adapter);
        // adjust height for imageView
        adjustImageHeight(holder.backgroundView, site);
        loadBackground(holder.backgroundView, site.backgroundImage);
    }

    public final void adjustImageHeight(ImageView imageView, OperationSite site) {
        int row;
        // Rows are the job count divided by three, rounded up to match the three-column grid: 7
        // jobs give 7/3+1 = 3 rows, 6 jobs give 2.
        if (site.jobList.size() % 3 != 0) {
            row = site.jobList.size() / 3 + 1;
        } else {
            row = site.jobList.size() / 3;
        }
        int barHeight = DisplayUtil.dp2px(100);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // Height is 100dp plus 48dp per row, so 3 rows give 244dp in pixels; width -1 is
        // MATCH_PARENT.
        layoutParams.height = barHeight + DisplayUtil.dp2px(48 * row);
        layoutParams.width = -1;
    }

    @NonNull
    @Override
    public OperationSiteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        View contentView = inflator.inflate(R.layout.layout_emulate_operation_list_item, parent, false);
        return new OperationSiteViewHolder(contentView);
    }

    public interface ClickListener {
        void onClick(int position, EmulateListModel model);
    }

    public static class OperationSiteViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundView;
        public TextView secondTitleView;
        public RecyclerView jobListView;

        public OperationSiteViewHolder(@NonNull View itemView) {
            super(itemView);
            this.backgroundView = itemView.findViewById(R.id.operation_site_bg);
            this.secondTitleView = itemView.findViewById(R.id.operation_second_title);
            this.jobListView = itemView.findViewById(R.id.operation_job_type_list);
            // Three spans, the same divisor adjustImageHeight uses.
            jobListView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        }
    }

    //图片背景判断是否是 .9图，是则以 NinePatchDrawable 显示
    public final void loadBackground(ImageView imageView, String background) {
        ImageView backgroundView = (ImageView) imageView;
        // preload has no view target, so the listener itself puts the image on the view; both
        // callbacks return false so Glide proceeds with its normal handling.
        Glide.with(backgroundView).asFile().load(background).addListener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                //NinePatchDrawable
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(resource));
                    // Only bitmaps decoded from compiled nine-patch images carry a chunk;
                    // otherwise the bitmap is shown as is.
                    byte[] chunk = bitmap.getNinePatchChunk();
                    if (NinePatch.isNinePatchChunk(chunk)) {
                        // An empty Rect gives the drawable no padding.
                        NinePatchDrawable npd = new NinePatchDrawable(DisplayUtil.getResources(), bitmap, chunk, new Rect(), null);
                        backgroundView.setImageDrawable(npd);
                    } else {
                        backgroundView.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).preload();
    }
}
