/*
 * Lets the user pick partners for a post in a dialog and copies the choice into the fragment's
 * model and an on-screen tag list. Tapping the partner row opens the dialog, which starts a
 * working list from the model's highlight partners and requests recent partners. Search requests
 * fill the dialog's results, while add and delete edit the working list. Completing copies the
 * working list into the model and rebuilds the tag list. Dismissing reports the count and empties
 * the working list. onViewCreated must run first, since it assigns tagListLayout, which onComplete
 * uses.
 */
package com.lorbefen.android.business.publish.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.base.model.response.post.SearchPartnerResponse;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.business.publish.model.PartnerModel;
import com.lorbefen.android.business.publish.report.PublishReportManager;
import com.lorbefen.android.business.publish.view.PartnerSelectDialog;
import com.lorbefen.android.business.publish.view.SelectAbstractDialog;
import com.lorbefen.android.business.publish.view.tag.TagLayout;
import com.lorbefen.android.business.publish.view.tag.TagListLayout;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTagPresenter extends BasePresenter {
    public TagListLayout tagListLayout;
    /**
     * Working selection shared by all dialog callbacks; it is filled from the model when the
     * dialog is created and emptied when the dialog is dismissed.
     */
    public List<PartnerModel> selectedPartners = new ArrayList<>();

    public SearchTagPresenter(PublishFragment fragment) {
        super(fragment);
    }

    private void onAddClick(Object o) {
        showPartnerDialog();
        PublishReportManager.clickAddPartnerEvent();
    }

    private void onDismiss(DialogInterface dialog) {
        PublishReportManager.clickExitPartnerEvent(selectedPartners.size());
        // Emptying is needed because the next dialog creation adds the model's partners again;
        // without it they would appear twice. The model keeps its own entries, copied in
        // onComplete.
        selectedPartners.clear();
    }

    /**
     * Matches by userId, not by object identity, so a fresh search result with userId 7 counts as
     * selected when an earlier entry with userId 7 is in the list.
     */
    public final boolean isPartnerSelected(PartnerModel partnerModel) {
        for (PartnerModel partner : selectedPartners) {
            if (partner.userId == partnerModel.userId)
                return true;
        }
        return false;
    }

    public final void showPartnerDialog() {
        Dialog selectDialog = new PartnerSelectDialog(mActivity, new PartnerSelectDialog.SelectListener() {
            public PartnerSelectDialog partnerSelectDialog;

            @Override
            public void onDialogCreated(SelectAbstractDialog selectAbstractDialog) {
                this.partnerSelectDialog = (PartnerSelectDialog) selectAbstractDialog;
                // Creates the list if it is absent so that the addAll below, and the clear and
                // addAll in onComplete, have a list to work on.
                if (((PublishFragment) mFragment).mModel.getHighlightPartners() == null) {
                    ((PublishFragment) mFragment).mModel.setHighlightPartners(new ArrayList<>());
                }
                selectedPartners.addAll(((PublishFragment) mFragment).mModel.getHighlightPartners());
                partnerSelectDialog.setSelectedTagList(selectedPartners);

                QJApiClient.builder()
                        .method(QJHttpMethod.GET).url("/sirius/v1/partner/recent")
                        .entityType(SearchPartnerResponse.class)
                        .success((ISuccess<SearchPartnerResponse>) response -> onRecentPartnersLoaded(response))
                        .failure(e -> onRecentPartnersFailed(e))
                        .build().request();
            }

            private void onRecentPartnersLoaded(SearchPartnerResponse response) {
                partnerSelectDialog.setRecommendResult(response.data);
                // The empty placeholder appears only when there are no recent partners and nothing
                // is already selected; an existing selection keeps the list visible.
                if (FP.empty(response.data) && FP.empty(selectedPartners))
                    partnerSelectDialog.showSelectedListEmpty();
            }

            private void onRecentPartnersFailed(QJHttpException e) {
                // On failure the recommendations are set to null, and the error message is
                // reported to PublishReportManager.
                partnerSelectDialog.setRecommendResult(null);
                if (FP.empty(selectedPartners))
                    partnerSelectDialog.showSelectedListEmpty();
                PublishReportManager.infoRecentPartnerError(e.getMessage());
            }

            @Override
            public void onSearch(String keyWord) {
                QJApiClient.builder()
                        .param("keyWord", keyWord)
                        .method(QJHttpMethod.GET).url("/sirius/v1/partner/search")
                        .entityType(SearchPartnerResponse.class)
                        .success((ISuccess<SearchPartnerResponse>) response -> onSearchSucceed(response))
                        .failure(e -> onSearchFailed(e))
                        .build().request();
                // Reported on every search, whatever the request's outcome.
                PublishReportManager.clickSearchEvent(keyWord);
            }

            private void onSearchSucceed(SearchPartnerResponse response) {
                partnerSelectDialog.showSearchResult(response.data);
            }

            private void onSearchFailed(QJHttpException e) {
                partnerSelectDialog.showSearchResult(null);
            }

            @Override
            public boolean isSelected(PartnerModel partnerModel) {
                return isPartnerSelected(partnerModel);
            }

            @Override
            public void onAdd(PartnerModel partnerModel) {
                // A partner whose userId is already chosen shows a toast instead of being added a
                // second time.
                if (isPartnerSelected(partnerModel))
                    Toast.makeText(mActivity, R.string.partner_selected, Toast.LENGTH_SHORT).show();
                else {
                    // Closes the search results before the new tag is shown in the selected list.
                    partnerSelectDialog.closeSearchResult();
                    partnerSelectDialog.addTag(partnerModel);
                    selectedPartners.add(partnerModel);
                }
            }

            @Override
            public void onDelete(PartnerModel partnerModel) {
                // Removal here uses the list's equality test, not the userId match used by
                // isPartnerSelected.
                selectedPartners.remove(partnerModel);
                // When the last partner is removed, the dialog's selected list is set to null.
                if (selectedPartners.isEmpty())
                    partnerSelectDialog.setSelectedTagList(null);
            }

            @Override
            public void onComplete() {
                ((PublishFragment) mFragment).mModel.getHighlightPartners().clear();
                ((PublishFragment) mFragment).mModel.getHighlightPartners().addAll(selectedPartners);
                // Deleting a tag afterwards goes through onTagDelete, which changes the model and
                // the layout but not selectedPartners.
                tagListLayout.setTagList(selectedPartners, (TagListLayout.DeleteListener) layout -> onTagDelete(layout));
            }

            private void onTagDelete(TagLayout layout) {
                ((PublishFragment) mFragment).mModel.getHighlightPartners().remove((PartnerModel) layout.mModel);
                tagListLayout.deleteTag(layout);
            }
        });
        // The dismiss listener is attached after show, so every dismissal reports and clears the
        // working list.
        selectDialog.show();
        selectDialog.setOnDismissListener(dialog -> onDismiss(dialog));
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Must be assigned before any dialog completes, because onComplete and onTagDelete use
        // this field.
        tagListLayout = (TagListLayout) view.findViewById(R.id.partner_tag_list);
        tagListLayout.setTagBackground(DisplayUtil.getColor(R.color.gray_F4));
        ViewUtil.onClick((RelativeLayout) view.findViewById(R.id.partnerLayout), o -> onAddClick(o));
    }
}
