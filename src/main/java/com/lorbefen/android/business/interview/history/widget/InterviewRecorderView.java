/*
 * Shows the interview's progress as a fixed horizontal row of steps, plus a result line. initView
 * inflates the references, seeds the adapter with the three default steps from
 * InterviewRecorderCreator, and sets up a non-scrolling horizontal list. bindData then passes the
 * server logs to the adapter. It shows the divider and result text only when all three steps have
 * logs.
 */
package com.lorbefen.android.business.interview.history.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.InterviewRecorderBeanData;
import com.lorbefen.android.business.base.ui.recyclerview.HorizontalRecyclerView;
import com.lorbefen.android.business.base.ui.widget.AbstractWidget;
import com.lorbefen.android.business.interview.adapter.InterviewRecorderAdapter;
import com.lorbefen.android.business.interview.history.util.InterviewRecorderCreator;
import com.lorbefen.android.business.interview.history.util.NoScrollLinearManager;

import java.util.List;

public class InterviewRecorderView extends AbstractWidget {

    public InterviewRecorderAdapter recorderAdapter;
    public View recorderLine;
    public TextView recorderResult;

    public InterviewRecorderView(Context context) {
        this(context, null);
    }

    public InterviewRecorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterviewRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public InterviewRecorderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int layout() {
        return R.layout.widget_recorder_view;
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter starts with the three default steps, so the row renders before any logs are
        // bound.
        recorderAdapter = new InterviewRecorderAdapter();
        recorderAdapter.setData(InterviewRecorderCreator.createNormalRecorders());

        HorizontalRecyclerView logsView = findViewById(R.id.logsView);
        logsView.setAdapter(recorderAdapter);
        // The orientation is set after construction because this constructor takes only a context;
        // non-scrolling keeps all three steps laid out in place.
        LinearLayoutManager manager = new NoScrollLinearManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        logsView.setLayoutManager(manager);

        recorderLine = findViewById(R.id.logsLine);
        recorderResult = findViewById(R.id.logsResult);
    }

    /**
     * Depends on recorderAdapter, recorderLine and recorderResult being set by initView first.
     */
    public void bindData(@NonNull List<InterviewRecorderBeanData.Logs> logs) {
        recorderAdapter.updateData(logs);
        // The result shows only with exactly three logs, and its text comes from the third entry
        // (index 2). For example, two logs hide both the line and the result, and four logs also
        // hide them.
        if (logs.size() == 3) {
            recorderLine.setVisibility(VISIBLE);
            recorderResult.setVisibility(VISIBLE);
            recorderResult.setText(logs.get(2).statusDescDetail);
        } else {
            recorderLine.setVisibility(GONE);
            recorderResult.setVisibility(GONE);
        }
    }
}
