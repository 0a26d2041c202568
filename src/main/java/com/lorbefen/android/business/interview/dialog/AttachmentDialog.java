/*
 * Shows a bottom-anchored dialog fragment that lists question attachments and offers buttons to
 * add a file, a picture or a link. Button taps, outside taps, back presses and adapter item clicks
 * all go to one listener. Data passed to setData before the view exists is kept and marked
 * pending, then shown once initView has built the list. The listener may be set before or after
 * the view is built, because setListener and initView both attach it. Progress and status updates
 * are posted to the main thread before they reach the adapter, and release detaches the handlers
 * and reports onDismiss.
 */
package com.lorbefen.android.business.interview.dialog;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.model.response.QuestionAttachment;
import com.lorbefen.android.business.base.ui.dialog.AbstractDialog;
import com.lorbefen.android.business.interview.adapter.AttachmentAdapter;
import com.lorbefen.android.business.interview.widget.RecyclerItemDecoration;
import com.lorbefen.android.thread.QJMainThreadExecutor;
import com.lorbefen.android.thread.QJRunnable;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.LogUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.List;

public class AttachmentDialog extends AbstractDialog {
    public static final String TAG = "AttachmentDialog";
    /**
     * Combines outside-click, back and adapter item callbacks, so one object can be passed to
     * setOutsideClickListener, setBackListener and adapter.setItemListener.
     */
    public interface ItemClickListener extends AbstractDialog.OutSideClickListener, AbstractDialog.OnBackListener, AttachmentAdapter.ItemClickListener {

        void onClose();

        void onSelectFile();

        void onSelectPicture();

        void onSelectLink();

        void onDismiss();

    }

    public static final int ATTACHMENT_MAX_SIZE = 5;
    public List<QuestionAttachment> attachments;
    /**
     * Set when setData runs before rootView exists, so that initView can push the stored list into
     * the new adapter.
     */
    public boolean pendingData;
    @Nullable
    public ItemClickListener listener;

    public TextView listTitleView;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public AttachmentAdapter adapter;

    /**
     * Removes the handlers from the four buttons and the outside and back listeners; does nothing
     * if rootView is null.
     */
    public final void clearListeners() {
        if (rootView != null) {
            rootView.findViewById(R.id.attachmentDialogCloseButton).setOnClickListener(null);

            rootView.findViewById(R.id.attachmentDialogFileBtn).setOnClickListener(null);
            rootView.findViewById(R.id.attachmentDialogPicBtn).setOnClickListener(null);
            rootView.findViewById(R.id.attachmentDialogLinkBtn).setOnClickListener(null);

            setOutsideClickListener(null);
            setBackListener(null);
        }
    }

    /**
     * With refreshData false only visibility changes and the adapter keeps its current items; an
     * empty list shows the empty view whatever refreshData is.
     */
    public void setData(@Nullable List<QuestionAttachment> list, boolean refreshData) {
        attachments = list;

        if (rootView == null) {
            pendingData = true;
        } else {
            pendingData = false;
            updateVisibility(refreshData);
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        listTitleView = contentView.findViewById(R.id.attachmentDialogListTitle);
        emptyView = contentView.findViewById(R.id.attachmentDialogEmptyView);

        recyclerView = contentView.findViewById(R.id.attachmentDialogList);
        // Adds a 10dp gap below each row of the vertical list.
        Rect spaceRect = new Rect(0, 0, 0, DisplayUtil.dp2px(10));
        RecyclerItemDecoration itemDecoration = new RecyclerItemDecoration(RecyclerView.VERTICAL, spaceRect);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new AttachmentAdapter();
        // Covers a listener set before the view was built; setListener covers the later case.
        if (listener != null) {
            adapter.setItemListener(listener);
        }
        recyclerView.setAdapter(adapter);

        // Always refreshes here, since the freshly created adapter holds no items yet.
        if (pendingData) {
            updateVisibility(true);
        }

        // bindListeners returns early unless both rootView and listener are set.
        bindListeners();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a dialog window the default layout is kept and only a warning is logged.
        if (getDialog() == null || getDialog().getWindow() == null) {
            LogUtil.w(TAG, "onActivityCreated:NULL");
            return;
        }

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
        // Full width and 230 * 2 = 460dp tall, converted to pixels, anchored to the bottom by the
        // gravity above.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(230 * 2));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // scroll to top
        recyclerView.scrollToPosition(0);

        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void release() {
        // Handlers are cleared before onDismiss so no button callback reaches the listener after
        // dismissal is reported.
        clearListeners();

        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public int layout() {
        return R.layout.layout_dialog_attachment;
    }

    @Override
    public boolean supportOutsideTouch() {
        return false;
    }

    /**
     * Needs initView to have run, since it dereferences adapter and the three views; a non-empty
     * list shows the title and list and hides the empty view, otherwise the reverse.
     */
    public final void updateVisibility(boolean refreshData) {
        if (!FP.empty(attachments)) {
            if (refreshData) {
                adapter.setData(attachments);
            }

            emptyView.setVisibility(View.GONE);

            listTitleView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);

            listTitleView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        // Returning early lets setListener run safely before the view exists; initView calls this
        // again later.
        if (rootView == null || listener == null) {
            return;
        }

        ViewUtil.onClick(rootView.findViewById(R.id.attachmentDialogCloseButton), v -> {
            onCloseClick(v);
        });
        ViewUtil.onClick(rootView.findViewById(R.id.attachmentDialogFileBtn), v -> onFileClick(v));
        ViewUtil.onClick(rootView.findViewById(R.id.attachmentDialogPicBtn), v -> onPictureClick(v));
        ViewUtil.onClick(rootView.findViewById(R.id.attachmentDialogLinkBtn), v -> onLinkClick(v));

        setOutsideClickListener(listener);
        setBackListener(listener);
    }

    /**
     * Each button handler forwards straight to the matching listener callback and ignores the
     * clicked view.
     */
    private void onCloseClick(Object v) {
        listener.onClose();
    }

    private void onFileClick(Object v) {
        listener.onSelectFile();
    }

    private void onPictureClick(Object v) {
        listener.onSelectPicture();
    }

    private void onLinkClick(Object v) {
        listener.onSelectLink();
    }

    public void show(@NonNull FragmentManager manager) {
        show(manager, TAG);
    }

    public void setListener(@Nullable ItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) {
            adapter.setItemListener(listener);
        }
        bindListeners();
    }

    /**
     * May be called from any thread; the update is wrapped in a QJRunnable tagged with TAG and run
     * on the main thread, where parentKey and key go unchanged to the adapter.
     */
    public void setAdapterItemProgress(String parentKey, String key, float progress) {
        QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> {
            applyItemProgress(parentKey, key, progress);
        }, TAG));
    }

    public void setAdapterItemStatus(String parentKey, String key, int status) {
        QJMainThreadExecutor.runInMainThread(new QJRunnable(() -> {
            applyItemStatus(parentKey, key, status);
        }, TAG));
    }

    /**
     * Runs on the main thread and assumes the adapter has been created by initView.
     */
    private void applyItemStatus(String parentKey, String key, int status) {
        adapter.setItemStatus(parentKey, key, status);
    }

    private void applyItemProgress(String parentKey, String key, float progress) {
        adapter.setItemProgress(parentKey, key, progress);
    }
}
