/*
 * Hosts the chat screen, with a header, a pull-to-refresh message list and a bottom input bar. It
 * creates and registers its ChatPresenter in onCreate, then binds its views in onViewCreated. The
 * public setters and getters give outside code access to the list, its layout manager, the refresh
 * layout and the bottom bar, so they work only after the views are bound. The header's back button
 * closes the activity. Its more button opens a bottom sheet, and the report option there opens a
 * web report page for the chat partner, whose ID comes from the fragment arguments. Activity
 * results go to the presenter, and a successful invite result is also passed to the bottom-bar
 * callback.
 */
package com.lorbefen.android.business.message.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.launcher.QJLauncher;
import com.lorbefen.android.business.base.ui.dialog.QJBottomSheetDialog;
import com.lorbefen.android.business.message.chat.bottom.BottomFuncCallback;
import com.lorbefen.android.business.message.chat.bottom.ChatBottomBar;
import com.lorbefen.android.business.message.chat.bottom.adapter.BottomBarAdapter;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.statistics.loginfo.PVInfo;
import com.lorbefen.android.utils.ViewUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Objects;

/**
 * description: 消息聊天列表 Fragment
 */
public class ChatFragment extends BaseFragment {

    /**
     * Request code checked in onActivityResult; the interview ID arrives in that result.
     */
    public static final int REQUEST_CODE_INVITE = 0xA;

    /**
     * 恢复聊天房间参数 -> {"target_user_id":122, "chat_title":123, "chat_subtitle":456}
     */
    public static final String CHAT_TARGET_USER_ID = "target_user_id";
    /**
     * Argument keys: initHeaderActions reads the title and subtitle, and reportUser reads the
     * target user ID.
     */
    public static final String CHAT_TITLE = "chat_title";
    public static final String CHAT_SUBTITLE = "chat_subtitle";
    public static final String CHAT_JOB_ID = "chat_job_id";


    public static final int RESUME_REQUEST_CODE = 338;
    public ChatPresenter           presenter;
    public PublishRelativeLayout   publishLayout;
    public LinearLayoutManager     layoutManager;
    public ChatBottomBar           bottomBar;

    public ImageView               backButton;
    public TextView                titleView;
    public TextView                subtitleView;
    public ImageView               moreButton;

    public SmartRefreshLayout      refreshLayout;
    public RecyclerView            recyclerView;

    /**
     * Stays null until setCallback is called, and invite results are then dropped.
     */
    @Nullable
    public BottomFuncCallback      callback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is created and added before the base class's onCreate runs.
        presenter = new ChatPresenter(this);
        addPresenter(presenter);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.fragment_message_chat;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Fields are filled before the base class's onViewCreated runs, so they are already set
        // when it executes.
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    public final void initView(@NonNull View view) {
        publishLayout = view.findViewById(R.id.message_chat_root);

        backButton    = view.findViewById(R.id.message_chat_back);
        titleView     = view.findViewById(R.id.message_chat_title);
        subtitleView  = view.findViewById(R.id.message_chat_subtitle);
        moreButton    = view.findViewById(R.id.message_chat_more);
        refreshLayout = view.findViewById(R.id.message_chat_refresh);
        recyclerView  = view.findViewById(R.id.message_chat_recycler);

        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);

        // The bottom bar is built on the root layout; setSendListener dereferences it without a
        // null check, so it must run after this.
        bottomBar = new ChatBottomBar(publishLayout);

        initHeaderActions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets every request code, whatever the result code.
        presenter.onActivityResult(requestCode);
        if (requestCode == REQUEST_CODE_INVITE && resultCode == Activity.RESULT_OK) {
            // An OK invite result must carry an Intent, or requireNonNull throws; a missing extra
            // gives interview ID 0.
            int interviewId = Objects.requireNonNull(data).getIntExtra("interviewId", 0);
            if (callback != null) {
                callback.onSendInterviewFinished(interviewId);
            }
        }
    }

    public void setRecyclerListener(RecyclerView.OnScrollListener listener, Runnable run) {
        recyclerView.addOnScrollListener(listener);
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Fires only when the list's bottom edge moves up, meaning it shrank from below;
                // posting runs the task after the current layout pass.
                if (bottom < oldBottom) {
                    recyclerView.post(run);
                }
            }
        });
    }

    public boolean isBottom() {
        // True when the list cannot scroll further down, which includes a list too short to scroll
        // at all.
        return !recyclerView.canScrollVertically(1);
    }

    public LinearLayoutManager getRecyclerManager() {
        return layoutManager;
    }

    public ViewTreeObserver getRecyclerObserver(){
        return recyclerView.getViewTreeObserver();
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public void setAdapter(ChatAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setSendListener(ChatBottomBar.SendListener listener) {
        bottomBar.setListener(listener);
    }

    public void setOnItemClickListener(BottomBarAdapter.IBottomItem bottomItem) {
        if (bottomBar != null) {
            bottomBar.setItemClickListener(bottomItem);
        }
    }

    public void setCallback(@NonNull BottomFuncCallback callback) {
        this.callback = callback;
    }

    public void changeIdentity(int identity) {
        if (bottomBar != null) {
            bottomBar.changeIdentity(identity);
        }
    }

    public void moveToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * 初始化头Action
     */
    public final void initHeaderActions() {
        ViewUtil.expandTouchZone(backButton, 100, 100);
        backButton.setOnClickListener(this::onBackClicked);

        // Without arguments, the title and subtitle keep their layout defaults.
        Bundle bundle = getArguments();
        if(bundle != null){
            titleView.setText(bundle.getString(CHAT_TITLE));
            String subTitle = bundle.getString(CHAT_SUBTITLE);
            ViewUtil.cloudEmptyText(subtitleView, subTitle);
        }
        moreButton.setOnClickListener(this::showReportDialog);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        if (mActivity != null) {
            mActivity.finish();
        }
        // The click is tracked after finish is requested, so tracking still happens when no
        // activity is attached.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void showReportDialog(View view) {
        QJBottomSheetDialog dialog = new QJBottomSheetDialog(getContext());
        @SuppressLint("InflateParams")
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_chat_report, null);
        dialog.addToContentView(rootView);
        dialog.setTitleLayoutVisible(View.GONE);
        dialog.setDividerVisibility(false);
        dialog.show();
        ViewUtil.onClick(rootView.findViewById(R.id.chat_report), v -> reportUser(dialog, v));

        ViewUtil.onClick(rootView.findViewById(R.id.chat_cancel), v -> dismissDialog(dialog, v));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void reportUser(QJBottomSheetDialog dialog, Object v) {
        // getArguments is not checked here, unlike in initHeaderActions; a missing ID key yields
        // 0.
        int targetId = getArguments().getInt(CHAT_TARGET_USER_ID);
        Bundle bundle = new Bundle();
        bundle.putString("web_title", getString(R.string.chat_report_title));
        // Relative report path that identifies the chat partner as a USER entity by ID.
        bundle.putString("web_url", "/social/report?layoutType=0&loadingType=0&entityType=USER&entityId=" + targetId);
        QJLauncher.launchWebView(getContext(), bundle);
        dialog.dismiss();
    }

    /**
     * Static helper; the clicked view is ignored.
     */
    public static void dismissDialog(QJBottomSheetDialog dialog, Object v) {
        dialog.dismiss();
    }

    @Override
    public PVInfo getPageInfo() {
        PVInfo pvInfo = new PVInfo();
        // Only the page name is set.
        pvInfo.pageName("chat");
        // 暂无需要添加的pv页面信息
        return pvInfo;
    }
}
