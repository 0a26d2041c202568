/*
 * Loads the device's images or videos into the gallery fragment in pages and keeps a timeline
 * decoration's date label in step with scrolling. The constructor reads the "type" argument and
 * then calls loadMedia, which fetches the first page, binds it to the fragment and installs a
 * load-more listener that fetches further pages until one comes back empty. The loaded models are
 * kept in items. Once the view exists, a scroll listener reads the date of the first fully visible
 * model from items and writes it to the decoration.
 */
package com.lorbefen.android.business.gallery.presenter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.gallery.GalleryFragment;
import com.lorbefen.android.business.gallery.decoration.TimelineThumbDecoration;
import com.lorbefen.android.business.gallery.model.ImageModel;
import com.lorbefen.android.business.gallery.model.ImageViewModel;
import com.lorbefen.android.business.gallery.model.MediaModel;
import com.lorbefen.android.business.gallery.model.VideoModel;
import com.lorbefen.android.utils.MediaUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GalleryPresenter extends BasePresenter {

	public final GalleryFragment fragment;
	/**
	 * Holds the loaded models in load order; the scroll listener indexes it by adapter position.
	 */
	public List<? extends MediaModel> items = new ArrayList<>();
	/**
	 * Number of models fetched so far. Each load-more call passes it where the first call passes
	 * 0, so the next page continues after what is already loaded.
	 */
	public int loadedCount;
	public String type;
	public TimelineThumbDecoration decoration;

	public GalleryPresenter(BaseFragment fragment) {
		super(fragment);
		this.fragment = (GalleryFragment) fragment;
		// Must run before loadMedia, because loadMedia branches on type.
		readArguments();
		loadMedia();
	}

	public final void addImageModels(List<ImageViewModel> models) {
		// This unchecked cast depends on items holding only image models. In the image branch,
		// items starts empty and only this method adds to it.
		List<ImageModel> images = (List<ImageModel>) this.items;
		for (ImageViewModel model : models) {
			images.add(model.getModel());
		}
		this.items = images;
	}

	public final void loadMedia() {
		// Any type other than "image" or "video" loads nothing and installs no listener.
		if (type.equals("image")) {
			List<ImageViewModel> models = MediaUtils.getImages(mActivity,"date_added",1,0,300);
			addImageModels(models);
			loadedCount = models.size();
			fragment.bindImageData(models);
			fragment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
				@Override
				public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
					List<ImageViewModel> models = MediaUtils.getImages(mActivity,"date_added",1,loadedCount,300);

					addImageModels(models);

					fragment.finishLoadMore();

					// For example, pages of 300 and then 120 bring loadedCount to 300 and then
					// 420. A following page of 0 turns load-more off for good.
					if (models.size() > 0) {
						loadedCount += models.size();
						fragment.addImageData(models);

					} else {
						fragment.setEnableLoadMore(false);
					}
				}

				@Override
				public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				}
			});
		} else if (type.equals("video")) {
			List<VideoModel> models = MediaUtils.getVideos(mActivity,"date_added",1,0,300);
			this.items = models;
			loadedCount = models.size();
			fragment.bindVideoData(models);
			fragment.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
				@Override
				public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
					List<VideoModel> models = MediaUtils.getVideos(mActivity,"date_added",1,loadedCount,300);

					fragment.finishLoadMore();
					if (models.size() > 0) {
						loadedCount += models.size();
						fragment.addVideoData(models);
					} else {
						fragment.setEnableLoadMore(false);
					}
				}

				@Override
				public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				}
			});
		}
	}

	public final void readArguments() {
		if (getArguments() != null) {
			Bundle bundle = getArguments();
			this.type = bundle.getString("type");
		}
	}

	@Override
	public void onViewCreated(View view) {
		RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

		decoration = new TimelineThumbDecoration(recyclerView);
		final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

				// This returns a negative value when no item is fully visible; the range check
				// skips that case and any position past the end of items.
				int position = layoutManager.findFirstCompletelyVisibleItemPosition();

				if (position >= 0 && items.size() > position) {

					SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.PRC);
					// getDateAdd is a seconds count held as a string, so it is scaled to
					// milliseconds. For example, "60" becomes 60000 ms before formatting.
					decoration.mDate =  sf.format(new Date(Long.parseLong(items.get(position).getDateAdd()) * 1000L));
				}
			}
		});
	}

}
