/*
 * Lets the user pick one job category and one company from two three-column grids before starting
 * a mock interview. Both lists come from a single POST sent when the view is created. The current
 * choices live in selectedCategory and selectedCompany, which the adapters' click callbacks
 * update. The start button is enabled only while both are set. Starting launches the interview
 * with their codes, clears this fragment and reports the click, while a failed load shows the
 * server message in a toast and reports it.
 */
package com.lorbefen.android.business.interview.emulate;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.model.response.InterviewLaunchInfo;
import com.lorbefen.android.business.base.model.response.interview.EmulateInterviewCompanyResponse;
import com.lorbefen.android.business.base.model.response.interview.EmulateListModel;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.network.QJApiClient;
import com.lorbefen.android.network.callback.ISuccess;
import com.lorbefen.android.network.config.QJHttpMethod;
import com.lorbefen.android.network.exception.QJHttpException;
import com.lorbefen.android.statistics.QJReport;
import com.lorbefen.android.statistics.loginfo.ClickInfo;
import com.lorbefen.android.statistics.loginfo.CustomInfo;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.ViewUtil;

public class EmulateSelectTypeFragment extends BaseFragment {

    /**
     * Both adapters are created before the request is sent, so onListLoaded has something to fill.
     */
    public EmulateTypeAdapter jobTypeAdapter;
    public EmulateTypeAdapter companyAdapter;
    /**
     * Null means nothing is chosen; onCategorySelected toggles it.
     */
    public EmulateListModel selectedCategory;
    public EmulateListModel selectedCompany;

    @Override
    public PVInfo getPageInfo() {
        return null;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_emulate_select_type;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView jobTypeRecyclerView = view.findViewById(R.id.job_type_list);
        RecyclerView companyMissRecyclerView = view.findViewById(R.id.company_list);
        jobTypeRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        companyMissRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));
        TextView startBtn = view.findViewById(R.id.start_btn);
        // Stays disabled until both a category and a company are selected; the selection handlers
        // re-evaluate it on every click.
        startBtn.setEnabled(false);
        ViewUtil.onClick(startBtn, this::onStartClicked);
        // Each lambda captures startBtn so that the handler can enable or disable it after
        // changing the selection.
        jobTypeAdapter = new EmulateTypeAdapter(item -> onCategorySelected(startBtn, item));
        companyAdapter = new EmulateTypeAdapter(item -> onCompanySelected(startBtn, item));
        jobTypeRecyclerView.setAdapter(jobTypeAdapter);
        companyMissRecyclerView.setAdapter(companyAdapter);
        QJTitleLayout toolbar = view.findViewById(R.id.tool_bar);
        toolbar.setOnTitleBackClickListener(this::onBackClicked);
        loadCategoryAndCompany();
    }

    /**
     * 开始答题
     */
    private void onStartClicked(Object o) {
        // 选模拟面试类型：点击开始答题模拟面试
        InterviewLaunchInfo launchInfo = InterviewLaunchInfo.builder()
                .mockInterview(true)
                .mockType(1)
                .companyId(selectedCompany.code)
                .jobCategory(selectedCategory.code).build();
        // Both selections are non-null here because the button is enabled only when both are set.
        // The interview page is launched before this fragment is cleared from QJLauncher.
        QJLauncher.launchInterviewCategoryPage(mActivity, launchInfo);
        QJLauncher.clearLastFragment(EmulateSelectTypeFragment.class);
        ClickInfo clickInfo = new ClickInfo("exam_mock_begin_interview");
        // The report carries the name and code of both picks.
        clickInfo.addArgs("category_name", selectedCategory.name);
        clickInfo.addArgs("category_code", selectedCategory.code);
        clickInfo.addArgs("company_name", selectedCompany.name);
        clickInfo.addArgs("company_code", selectedCompany.code);
        QJReport.click(clickInfo);
    }

    private void onCategorySelected(TextView startBtn, EmulateListModel item) {
        // Items are compared by code: tapping the selected category clears it, and tapping any
        // other replaces it. Example: select code A, then tap A again; selectedCategory becomes
        // null and the start button turns off.
        if (selectedCategory != null && selectedCategory.code.equals(item.code)) {
            selectedCategory = null;
        } else {
            selectedCategory = item;
        }
        startBtn.setEnabled(selectedCategory != null && selectedCompany != null);
    }

    private void onCompanySelected(TextView startBtn, EmulateListModel item) {
        // Uses the same toggle by code as for categories, which stays in step with the adapter's
        // own highlight toggle.
        if (selectedCompany != null && selectedCompany.code.equals(item.code)) {
            selectedCompany = null;
        } else {
            selectedCompany = item;
        }
        startBtn.setEnabled(selectedCategory != null && selectedCompany != null);
    }

    private void onBackClicked() {
        mActivity.finish();
    }

    /**
     * Called from onViewCreated. Success replaces both adapter lists, and on failure the adapters
     * keep their current lists.
     */
    public final void loadCategoryAndCompany() {
        QJApiClient.builder().method(QJHttpMethod.POST)
                .url("/zm/v1/interview/mock/query-category-and-company")
                .entityType(EmulateInterviewCompanyResponse.class)
                .success((ISuccess<EmulateInterviewCompanyResponse>) response -> {
                    onListLoaded(response);
                })
                .failure(callback -> {
                    onListLoadFailed(callback);
                })
                .build().request();
    }

    private void onListLoaded(EmulateInterviewCompanyResponse response) {
        // Both adapters are filled from the same response, the categories from categoryList and
        // the companies from companyList.
        jobTypeAdapter.refreshData(response.data.categoryList);
        companyAdapter.refreshData(response.data.companyList);
    }

    private void onListLoadFailed(QJHttpException callback) {
        // The server's error message is shown to the user and also sent in the report under
        // errMsg.
        new QJToast(mActivity).setText(callback.getMessage()).show();
        CustomInfo customInfo = new CustomInfo("exam_mock_category_company_list_error");
        customInfo.addArgs("errMsg", callback.getMessage());
        QJReport.custom(customInfo);
    }
}
