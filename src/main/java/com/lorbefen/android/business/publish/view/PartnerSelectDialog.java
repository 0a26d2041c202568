/*
 * A partner selection dialog built on SelectAbstractDialog. It manages three parts: a tag list of
 * selected partners, a tag list of recommended partners, and a RecyclerView of search results.
 * Tapping a recommended tag calls the SelectListener's onAdd. Deleting a selected tag removes it
 * from the layout and then calls onDelete. The same listener is handed to the results adapter.
 * Every change to the tag lists ends in showSelectedList, which recomputes what is visible.
 * Showing search results swaps the close icon for a back button, and going back restores the
 * partner title.
 */
package com.lorbefen.android.business.publish.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.publish.adapter.PartnerListAdapter;
import com.lorbefen.android.business.publish.model.PartnerModel;
import com.lorbefen.android.business.publish.model.TagModel;
import com.lorbefen.android.business.publish.view.tag.TagLayout;
import com.lorbefen.android.business.publish.view.tag.TagListLayout;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PartnerSelectDialog extends SelectAbstractDialog<PartnerModel> {
    public PartnerListAdapter partnerAdapter;
    public TagListLayout selectedTagLayout;
    public TagListLayout recommendTagLayout;

    /**
     * initViews runs from the constructor, so the adapter and both tag layouts are ready once
     * construction returns.
     */
    public PartnerSelectDialog(@NonNull Activity activity,
                               SelectListener listener) {
        super(activity, listener);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitle(DisplayUtil.getString(R.string.publish_partner_title));
        // This runs before the findViewById calls below, which look up ids such as selected_list
        // and recommend_list that belong with this partner layout.
        setSelectedViews(R.layout.layout_partner_selected_list);
        partnerAdapter = new PartnerListAdapter(mSelectListener);
        mResultView.setLayoutManager(new LinearLayoutManager(getContext()));
        mResultView.setAdapter(partnerAdapter);

        mSelectTv = findViewById(R.id.selected_text);
        mRecommendTv = findViewById(R.id.recommend_text);
        mSelectedContainer = findViewById(R.id.selected_container);
        selectedTagLayout = findViewById(R.id.selected_list);
        selectedTagLayout.setTagBackground(DisplayUtil.getColor(R.color.gray_F4));
        recommendTagLayout = findViewById(R.id.recommend_list);
        mSelectTv.setText(R.string.selected);
        mRecommendTv.setText(R.string.recommend_partner);
        // Right after setup both tag layouts are empty, so this first call shows the empty state.
        showSelectedList();
    }

    /**
     * The empty state hides both the section container and the complete button, leaving only the
     * tip text.
     */
    public void showSelectedListEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        TextView emptyTipTv = mEmptyView.findViewById(R.id.empty_tip_tv);
        emptyTipTv.setText(R.string.partner_empty_tip);
        mSelectedContainer.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
    }

    @Override
    public void showSelectedList() {
        // If both lists are empty, the empty state is shown. Otherwise each section's header and
        // list are hidden on their own when that list is empty. Example: 0 selected and 3
        // recommended hides the "selected" header and list, shows the recommended ones, and shows
        // the complete button.
        if (selectedTagLayout.isEmpty() && recommendTagLayout.isEmpty()) {
            showSelectedListEmpty();
        } else {
            mEmptyView.setVisibility(View.GONE);
            mSelectedContainer.setVisibility(View.VISIBLE);
            if (selectedTagLayout.isEmpty()) {
                selectedTagLayout.setVisibility(View.GONE);
                findViewById(R.id.selected_text).setVisibility(View.GONE);
            } else {
                selectedTagLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.selected_text).setVisibility(View.VISIBLE);
            }
            if (recommendTagLayout.isEmpty()) {
                recommendTagLayout.setVisibility(View.GONE);
                findViewById(R.id.recommend_text).setVisibility(View.GONE);
            } else {
                recommendTagLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.recommend_text).setVisibility(View.VISIBLE);
            }
            mCompleteBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示搜索结果
     */
    @Override
    public void showSearchResult(List<PartnerModel> result) {
        mCloseBtn.setImageResource(R.drawable.icon_back);
        mCloseBtn.setOnClickListener(this::onBackClicked);
        mSelectedContainer.setVisibility(View.GONE);
        mCompleteBtn.setVisibility(View.GONE);
        setTitle(DisplayUtil.getString(R.string.publish_search_partner_title));
        // A null or empty result goes to setSearchEmpty. Any other result replaces the whole
        // adapter list and redraws it all with notifyDataSetChanged.
        if (result == null || result.isEmpty()) {
            setSearchEmpty();
        } else {
            mResultView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            partnerAdapter.setDataList(result);
            partnerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void closeSearchResult() {
        // The base class leaves search mode first, then the partner title is put back, replacing
        // the search title.
        super.closeSearchResult();
        setTitle(DisplayUtil.getString(R.string.publish_partner_title));
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        closeSearchResult();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置已选合作厂商标签列表
     */
    public void setSelectedTagList(List<PartnerModel> partnerList) {
        // Each partner goes through addTag, which refreshes visibility per item. The final call
        // refreshes again so that a null or empty list still updates the view.
        if (!FP.empty(partnerList)) {
            for (PartnerModel PartnerModel : partnerList) {
                addTag(PartnerModel);
            }
        }
        showSelectedList();
    }

    /**
     * 设置推荐合作厂商标签列表
     */
    public void setRecommendResult(List<PartnerModel> recommendList) {
        if (!FP.empty(recommendList)) {
            // An empty or null list leaves the current recommended tags as they are. The cast
            // fixes the lambda's target type to AddListener.
            recommendTagLayout.setTagList(recommendList, (TagListLayout.AddListener) (model) -> onTagAdded(model));
        }
        showSelectedList();
    }

    private void onTagAdded(TagModel model) {
        // This cast holds because the recommended tags all come from the List<PartnerModel> given
        // to setRecommendResult.
        mSelectListener.onAdd((PartnerModel) model);
    }

    public void addTag(final PartnerModel partner) {
        // The partner is captured in the delete callback, so onDelete gets the exact model this
        // tag was created for.
        selectedTagLayout.addTag(partner, (layout) -> onTagDeleted(partner, layout));
        showSelectedList();
    }

    private void onTagDeleted(PartnerModel partner, TagLayout layout) {
        // The tag view is removed before the listener is told, so the layout already lacks the tag
        // during onDelete.
        selectedTagLayout.deleteTag(layout);
        mSelectListener.onDelete(partner);
    }

    public interface SelectListener {
        boolean isSelected(PartnerModel model);

        void onAdd(PartnerModel model);

        void onComplete();

        void onDelete(PartnerModel model);

        void onDialogCreated(SelectAbstractDialog dialog);

        void onSearch(String keyword);
    }
}
