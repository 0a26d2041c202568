/*
 * Shows one completed interview as a type-201 card, with company name, logo, job title and a
 * bottom bar. The views are looked up once in the constructor through bindViews, and bind fills
 * them from the card's InterviewItemBean each time it runs. bind also sends message code 2 with
 * the interview ID and reports an exposure event. A tap on the layout reports click events and
 * sends message code 0 with the interview to the card owner through sendMessage.
 */
package com.lorbefen.android.business.interview.card.business;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.interview.CompanyBean;
import com.lorbefen.android.business.base.model.response.interview.InterviewItemBean;
import com.lorbefen.android.business.interview.card.callback.ICardCallback;
import com.lorbefen.android.business.interview.card.core.AbstractCardData;
import com.lorbefen.android.business.interview.card.core.BaseTitleCard;
import com.lorbefen.android.business.interview.card.core.CardMessage;
import com.lorbefen.android.business.interview.card.core.CardType;
import com.lorbefen.android.business.interview.util.InterviewReportManager;
import com.lorbefen.android.business.interview.widget.InterviewItemBottomBar;
import com.lorbefen.android.image.ImageBinder;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

public class FinishedCard extends BaseTitleCard {

    public RelativeLayout completedLayout;
    public TextView departmentText;
    public ImageView logoView;
    public TextView titleText;
    public InterviewItemBottomBar bottomBar;

    public FinishedCard(@NonNull Context context) {
        this(context, null);
    }

    public FinishedCard(@NonNull Context context, @Nullable ICardCallback callback) {
        this(context, callback, null);
    }

    public FinishedCard(@NonNull Context context, @Nullable ICardCallback callback, @Nullable ICardCallback cardCallback) {
        super(context, callback, cardCallback);
        // Views are resolved once here, so bind can use the fields directly.
        bindViews();
    }

    @Override
    public int layoutID() {
        return R.layout.card_finished;
    }

    @Override
    public void bind(@NonNull AbstractCardData cardData, int adapterPosition) {
        super.bind(cardData, adapterPosition);
        // The card data must hold an InterviewItemBean; any other type throws ClassCastException
        // here.
        InterviewItemBean interview = (InterviewItemBean) cardData.getData();
        // Message code 2 carries the interview ID boxed as an Integer.
        sendMessage(CardMessage.obtain(2, Integer.valueOf(interview.interviewID)));
        // 上报“已结束面试列表卡片”曝光事件
        InterviewReportManager.reportHomePageEndInterviewExposeEvent(interview, adapterPosition + 1);

        CompanyBean company = interview.company;
        // With no company, the three views keep whatever they last showed and only a warning is
        // logged.
        if (company != null) {
            departmentText.setText(company.companyName);
            // The logo gets rounded corners of 8dp, converted to pixels.
            ImageBinder.bindRoundCorner(logoView, DisplayUtil.dp2px(8.0F), interview.company.companyLogo, null);
            titleText.setText(interview.company.companyJobTitle);
        } else {
            LogUtil.w("FinishedCard", "bind-interview.company:NULL");
        }
        bottomBar.bind(interview);
        // The listener is set again on every bind so it captures the current interview and
        // position.
        ViewUtil.onClick(completedLayout, view -> onCompletedClick(interview, adapterPosition, view));
    }

    /**
     * Reports the click and the job detail exposure with the same 1-based position, then hands the
     * interview to the card owner with message code 0.
     */
    private void onCompletedClick(InterviewItemBean interview, int adapterPosition, Object view) {
        // 上报“已结束面试列表卡片”点击事件
        InterviewReportManager.reportHomePageEndInterviewClickEvent(interview, adapterPosition + 1);
        // 上报“已结束面试列表卡片”曝光岗位详情页面曝光数据
        InterviewReportManager.reportHomePageJobDetailExposeEvent(interview, adapterPosition + 1);
        // 回调至卡片管理者
        sendMessage(CardMessage.obtain(0, interview));
    }

    @Override
    public void unbind() {

    }

    @NonNull
    @Override
    public CardType getCardStyle() {
        // Type 201 matches the completed-interview items built by CardManager.
        return new CardType(201);
    }

    public final void bindViews() {
        completedLayout = findViewById(R.id.interviewMainItemCompletedLayout);
        logoView = findViewById(R.id.interviewMainItemCompletedLogo);
        departmentText = findViewById(R.id.interviewMainItemCompletedDepartment);
        titleText = findViewById(R.id.interviewMainItemCompletedTitle);
        bottomBar = findViewById(R.id.interviewMainItemCompletedBottomBar);
    }
}
