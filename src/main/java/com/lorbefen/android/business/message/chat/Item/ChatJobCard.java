/*
 * Renders a job-application chat message as a job card with title, salary, a company info line,
 * location, experience, education and a footer time. initView stores each child view in a field,
 * and onBindViewHolder fills them from the message's job details. A tap on the card root opens
 * either a web page or the job detail screen, depending on the message type.
 */
package com.lorbefen.android.business.message.chat.Item;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.job.fragment.JobDetailLaunchInfo;
import com.lorbefen.android.business.message.core.MessageType;
import com.lorbefen.android.business.message.core.model.received.ApplyJobReceivedMessage;
import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

public class ChatJobCard extends AbstractChatItem {
    public View rootView;
    public TextView titleView;
    public TextView salaryView;
    public TextView infoView;
    public TextView addressView;
    public TextView termView;
    public TextView degreeView;
    public TextView communicateTimeView;

    public ChatJobCard(@NonNull Context context) {
        super(context);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.layout_chat_item_job_card;
    }

    @Override
    public void initView(Context context) {
        rootView = findViewById(R.id.chat_job_card_root);
        titleView = findViewById(R.id.chat_job_detail_title);
        salaryView = findViewById(R.id.chat_job_detail_salary);
        infoView = findViewById(R.id.chat_job_detail_info);
        addressView = findViewById(R.id.chat_job_detail_address);
        termView = findViewById(R.id.chat_job_detail_term);
        degreeView = findViewById(R.id.chat_job_detail_degree);
        communicateTimeView = findViewById(R.id.chat_job_card_time);
    }

    @Override
    public void onBindViewHolder(ReceivedMessage message) {
        super.onBindViewHolder(message);
        // The message must be an ApplyJobReceivedMessage whose jobDetailDTO and its company are
        // non-null; none of these is checked before use.
        ApplyJobReceivedMessage applyMessage = (ApplyJobReceivedMessage) message;
        ApplyJobReceivedMessage.JobDetailDTO jobDetailDTO = applyMessage.jobDetailDTO;
        titleView.setText(jobDetailDTO.title);
        salaryView.setText(jobDetailDTO.salaryDesc);
        ApplyJobReceivedMessage.JobDetailDTO.Company company = jobDetailDTO.company;
        // Industry, financing stage and scale are joined by single spaces, e.g. {"A", "B", "C"}
        // gives "A B C"; the result is passed on untrimmed.
        String[] strings = {company.industryName, company.finStage, company.scale};
        String info = TextUtils.join(" ", strings);
        ViewUtil.cloudEmptyText(infoView, info);
        ViewUtil.cloudEmptyText(addressView, jobDetailDTO.officeLocation);
        ViewUtil.cloudEmptyText(termView, jobDetailDTO.experienceDesc);
        ViewUtil.cloudEmptyText(degreeView, jobDetailDTO.educationFrom);

        // The footer is the display time, a space, then communicate_by_u when main is true or
        // communicate_to_u when it is false.
        communicateTimeView.setText(applyMessage.displayTime + " " + DisplayUtil.getString(applyMessage.main ? R.string.communicate_by_u : R.string.communicate_to_u));

        // 点击职位卡片 跳转职位详情
        ViewUtil.onClick(rootView, v -> onCardClick(applyMessage, v));
    }

    private void onCardClick(ApplyJobReceivedMessage applyMessage, Object v) {
        // Invite-question messages open clickUrl in a web view under the "web_url" key; every
        // other type opens job detail by job id alone with the chat_job_detail scene.
        if (applyMessage.messageType == MessageType.TYPE_INVITE_QUESTION.getType()) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", applyMessage.clickUrl);
            QJLauncher.launchWebView(getContext(), bundle);
        } else {
            QJLauncher.launchJobDetail(getContext(),
                    JobDetailLaunchInfo.builder().jobId(applyMessage.jobDetailDTO.jobId).scene("chat_job_detail").build());
        }
    }
}
