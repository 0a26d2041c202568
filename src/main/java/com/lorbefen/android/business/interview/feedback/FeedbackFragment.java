/*
 * Feedback page view with a list of question cards, a submit button and a committed-state text
 * that replaces the scrolling form. FeedbackPresenter, registered in onCreate, does the work: its
 * onViewCreated calls initView, and afterwards it sets the adapter, enables and wires the submit
 * button, registers edit views and switches to the committed state. The fragment itself watches
 * layout changes of the root view to notice the visible frame growing, and then drops focus from
 * whatever field holds it.
 */
package com.lorbefen.android.business.interview.feedback;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.NeedNetWorkFragment;
import com.lorbefen.android.business.base.ui.widget.QJTitleLayout;
import com.lorbefen.android.business.interview.feedback.adapter.FeedbackAdapter;
import com.lorbefen.android.business.interview.record.view.widget.DisableAlphaButton;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.statistics.loginfo.PVInfo;

public class FeedbackFragment extends NeedNetWorkFragment {
    public RecyclerView recyclerView;
    public PublishRelativeLayout rootLayout;
    public DisableAlphaButton submitButton;
    public TextView committedTv;
    public NestedScrollView scrollView;
    /**
     * Bottom edge of the window's visible frame at the last layout change. A value of 0 means no
     * measurement has been taken yet.
     */
    public int keyboardBottom;

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_interview_feedback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is added before the view exists, so it can receive its view callbacks and
        // call initView.
        addPresenter(new FeedbackPresenter(this));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        pvInfo.pageName("interview_feedback");
        return pvInfo;
    }

    public void initView(View view) {
        // The layout's root view must be a PublishRelativeLayout, otherwise this cast throws
        // ClassCastException.
        rootLayout = (PublishRelativeLayout) view;
        rootLayout.setListener(this::hideKeyboard);
        rootLayout.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> onLayoutChange(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));

        recyclerView = view.findViewById(R.id.interview_feedback_recycler);
        // mActivity must already be set here, because it supplies the context for the layout
        // manager.
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        submitButton = view.findViewById(R.id.interview_feedback_submit);
        committedTv = view.findViewById(R.id.interview_feedback_committed);
        scrollView = view.findViewById(R.id.interview_feedback_scrollview);
        QJTitleLayout titleLayout = view.findViewById(R.id.interview_feedback_title);
        titleLayout.setOnTitleBackClickListener(this::finishActivity);
    }

    // Clears focus when the visible frame grows, i.e. the keyboard was closed
    private void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Rect rect = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(rect);
        // The check is skipped on the first change, while keyboardBottom is still 0. Example: if
        // the frame bottom goes from 1200 to 2000, then 1200 < 2000 and focus is cleared. A drop
        // from 2000 to 1200 leaves focus alone.
        if (keyboardBottom != 0 && keyboardBottom < rect.bottom) {
            hideKeyboard();
        }
        // The value is stored on every change, so the next comparison uses the latest frame.
        keyboardBottom = rect.bottom;
    }

    public final void hideKeyboard() {
        // Focus is cleared only inside rootLayout. With no focused view this does nothing.
        View focus = rootLayout.findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    private void finishActivity() {
        requireActivity().finish();
    }

    public void setAdapter(FeedbackAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setSubmitBtnEnable(boolean enable) {
        submitButton.setEnabled(enable);
    }

    public void setSubmitBtnListener(View.OnClickListener listener) {
        submitButton.setOnClickListener(listener);
    }

    public void showCommittedTv() {
        // This is used when the server reports the feedback as already committed. The scroll view
        // is hidden, not emptied.
        committedTv.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    public void addEditText(View editView) {
        // The presenter passes views that arrive in card messages whose id is -1.
        rootLayout.addEditView(editView);
    }
}
