/*
 * Shows a job's full detail page from an InterviewDetailData passed in the fragment arguments
 * under "ARGUMENT_KEY_BEAN". onViewCreated calls initView, which fills the header texts, one flex
 * row of tag chips, the description and the company block. Tapping the long address opens a geo:
 * URI in a map app when both coordinates are non-zero. If no installed app can handle that URI, a
 * dialog offers an app-store page, and each dialog button dismisses the dialog and reports the
 * click to the Sensors Data tracker. When the arguments or the bean are missing, only a debug log
 * is written and the views keep their layout defaults.
 */
package com.lorbefen.android.business.job.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.flexbox.FlexboxLayout;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.model.response.InterviewDetailData;
import com.lorbefen.android.business.base.ui.dialog.QJDialog;
import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class JobDetailMoreFragment extends BaseFragment {

    private static final String TAG = "JobDetailMoreFragment";
    /**
     * Assigned in initView; its back arrow finishes the host activity instead of popping this
     * fragment.
     */
    public QJTitleLayout titleLayout;

    @Override
    public PVInfo getPageInfo() {
        // Page-view record for the statistics layer; the page name string is used as written.
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("job/deatil");
        return pvInfo;
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_job_detail_more;
    }

    /**
     * Expects rootView to be inflated from fragment_job_detail_more; called once per created view
     * from onViewCreated, so chips are added to a fresh FlexboxLayout each time and do not pile
     * up.
     */
    public final void initView(View rootView) {
        titleLayout = rootView.findViewById(R.id.jobDetailMoreTitleLayout);
        titleLayout.setTitle(DisplayUtil.getString(R.string.title_job_detail_more));
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
        Bundle bundle = getArguments();
        if (null != bundle) {
            InterviewDetailData bean = bundle.getParcelable("ARGUMENT_KEY_BEAN");
            if (null != bean) {
                LogUtil.d(TAG, "initView-bean:FULL");
                TextView title = rootView.findViewById(R.id.job_detail_title);
                title.setText(bean.jobTitle);
                TextView salary = rootView.findViewById(R.id.job_detail_salary);
                salary.setText(bean.jobSalaryName);
                TextView address = rootView.findViewById(R.id.job_detail_location);
                address.setText(bean.companyAddressShort);
                TextView year = rootView.findViewById(R.id.job_detail_limit_year);
                // Built by string concatenation, so a lowest of 1 and a highest of 3 show as
                // "1-3".
                year.setText(bean.jobExperienceLowest + "-" + bean.jobExperienceHighest);
                TextView education = rootView.findViewById(R.id.job_detail_limit_education);
                education.setText(bean.jobEducationLowest);
                // Company tags and job keywords share this one FlexboxLayout: company tags are
                // added first, then keywords, and the layout wraps them onto new lines as width
                // runs out.
                FlexboxLayout jobDetailLabel = rootView.findViewById(R.id.jobDetailLabel);
                if (!FP.empty(bean.companyTags)) {
                    int size = bean.companyTags.size();
                    LogUtil.d(TAG, "initData-companyTagsSize:" + size);
                    for (int i = 0; i < size; i++) {
                        TextView view = new TextView(mActivity);
                        // Company-tag chips size to their text, with 4dp right and 8dp bottom
                        // margins, so chips on a wrapped row keep an 8dp gap below.
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, DisplayUtil.dp2px(4), DisplayUtil.dp2px(8));
                        view.setGravity(Gravity.CENTER_VERTICAL);
                        view.setSingleLine(true);
                        view.setTextSize(12);
                        // Views are built with mActivity while colours come from getContext();
                        // both are usable only while the fragment is attached.
                        view.setTextColor(getContext().getResources().getColor(R.color.gray_66));
                        view.setText(bean.companyTags.get(i).companyTagName);
                        view.setPadding(DisplayUtil.dp2px(8), DisplayUtil.dp2px(3), DisplayUtil.dp2px(8), DisplayUtil.dp2px(3));
                        view.setBackgroundResource(R.drawable.job_detail_label_bg);
                        view.setLayoutParams(params);
                        jobDetailLabel.addView(view);
                    }
                } else {
                    LogUtil.d(TAG, "initData-bean.companyTags:NULL");
                }

                if (!FP.empty(bean.jobKeywords)) {
                    int size = bean.jobKeywords.size();
                    LogUtil.d(TAG, "initData-companyKeywordsSize:" + size);
                    for (int i = 0; i < size; i++) {
                        TextView view = new TextView(mActivity);
                        // Keyword chips differ from company tags: a fixed 24dp height with no
                        // vertical padding, text centred by gravity, and an 8dp right margin
                        // instead of 4dp.
                        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(getContext(), 24));
                        params.setMargins(0, 0, DisplayUtil.dp2px(8), DisplayUtil.dp2px(8));
                        view.setGravity(Gravity.CENTER_VERTICAL);
                        view.setSingleLine(true);
                        view.setTextSize(12);
                        view.setTextColor(getContext().getResources().getColor(R.color.gray_66));
                        view.setText(bean.jobKeywords.get(i).jobKeywordName);
                        view.setPadding(DisplayUtil.dp2px(6), 0, DisplayUtil.dp2px(6), 0);
                        view.setBackgroundResource(R.drawable.job_detail_label_bg);
                        view.setLayoutParams(params);
                        jobDetailLabel.addView(view);
                    }
                } else {
                    LogUtil.d(TAG, "initData-bean.jobKeywords:NULL");
                }
                TextView detailDescription = rootView.findViewById(R.id.jobDetailDescription);
                detailDescription.setText(bean.jobDetail);

                //底部详细信息
                ImageBinder.bindRoundCorner((ImageView) rootView.findViewById(R.id.interviewDetailTitleLogo), DisplayUtil.dp2px(12), bean.company.companyLogo, null);
                // The bottom block reads from bean.company rather than the job-level fields used
                // above.
                TextView department = rootView.findViewById(R.id.interviewDetailTitleDepartment);
                department.setText(bean.company.companyName);
                TextView scale = rootView.findViewById(R.id.interviewDetailTitleScale);
                scale.setText(bean.company.companyScale);
                TextView type = rootView.findViewById(R.id.interviewDetailTitleType);
                type.setText(bean.company.companyIndustryName);
                TextView jobDetailAddress = rootView.findViewById(R.id.jobDetailAddress);
                jobDetailAddress.setText(bean.company.companyAddressLong);
                // Registered through ViewUtil.onClick; the lambda captures bean, so the click
                // always uses the data read when the view was built.
                ViewUtil.onClick(jobDetailAddress, v -> {
                    // A zero in either coordinate is treated as "no location": for example X 0 and
                    // Y 30.5 shows the text-only toast and never builds a map intent.
                    if (0 == bean.companyPosY ||
                            0 == bean.companyPosX) {
                        new QJToast(mActivity)
                                .setText(DisplayUtil.getString(R.string.job_detail_address_error_tip))
                                .setNoImageMode()
                                .show();
                        return;
                    }
                    openMapAddress(bean, v);
                });
            } else {
                LogUtil.d(TAG, "initView-bean:NULL");
            }
        } else {
            LogUtil.d(TAG, "initView-bundle:NULL");
        }
    }

    /**
     * No-op when the fragment has no activity, so a late back tap after detaching does nothing.
     */
    private void finishActivity() {
        if (null != mActivity) {
            mActivity.finish();
        }
    }

    private void openMapAddress(final InterviewDetailData bean, Object v) {
        // Formats X first, then Y, with %s, so the values print in their toString form; X 39.9 and
        // Y 116.4 give "geo:39.9,116.4".
        Uri uri = Uri.parse(String.format("geo:%s,%s", bean.companyPosX, bean.companyPosY));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity checks that some installed app handles geo: before starting it; starting
        // without a handler would throw, so that case falls through to the store dialog instead.
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            showMarketDialog();
        }
    }

    /**
     * The dialog is a local captured by both button lambdas, so each button dismisses exactly the
     * instance that was shown.
     */
    public final void showMarketDialog() {
        QJDialog dialog = new QJDialog(mActivity);
        dialog.setTitle(mActivity.getString(R.string.job_detail_market_dialog_content))
                .setPositiveButton(mActivity.getString(R.string.job_detail_market_dialog_confirm), v -> onDownloadConfirmClick(dialog, v))
                .setNegativeButton(mActivity.getString(R.string.job_detail_market_dialog_cancel), v -> onDownloadCancelClick(dialog, v));
        dialog.show();
    }

    public final void openAmapMarket() {
        try {
            String str = "market://details?id=com.autonavi.minimap";
            Uri uri = Uri.parse(str);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "gotoDownloadGao failed.");
        }
    }

    /**
     * super runs first so BaseFragment finishes its own view setup before initView fills the
     * views.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @SensorsDataInstrumented
    private void onDownloadConfirmClick(QJDialog dialog, View view) {
        // The store is opened before the dialog is dismissed; the tracking call comes last so only
        // a handled click is reported.
        openAmapMarket();
        dialog.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static because it touches no fragment state: it only dismisses the passed dialog and reports
     * the click.
     */
    @SensorsDataInstrumented
    public static void onDownloadCancelClick(QJDialog dialog, View view) {
        dialog.dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
