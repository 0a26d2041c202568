/*
 * A base class for bottom-sheet pickers lets the user search for and select items of type T. The
 * constructor builds the search layout and wires its controls, then calls the listener's
 * onDialogCreated. Typing enables the search button. A search starts from that button or from a
 * trailing newline, and both paths go through performSearch, which hands the query to the listener
 * and hides the selected list and the keyboard. Subclasses render results through showSearchResult
 * and the chosen items through showSelectedList. closeSearchResult returns the dialog to the
 * selected view.
 */
package com.lorbefen.android.business.publish.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.dialog.QJBottomSheetDialog;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 合作伙伴等选择弹窗的抽象
 */
public abstract class SelectAbstractDialog<T> extends QJBottomSheetDialog {

    public Activity mActivity;
    /**
     * Receives search queries, completion and the dialog-created callback. The constructor
     * dereferences it, so it must not be null.
     */
    public PartnerSelectDialog.SelectListener mSelectListener;

    public RelativeLayout searchLayout;
    public TextView mSearchBtn;
    public EditText mSearchInput;

    public RecyclerView mResultView;
    public ViewGroup mEmptyView;
    /**
     * Left null by this class. When a subclass sets it, performSearch hides it together with the
     * complete button.
     */
    public ViewGroup mSelectedContainer;
    public TextView mSelectTv;
    public View deleteButton;
    public TextView mRecommendTv;
    public View mCompleteBtn;

    public SelectAbstractDialog(@NonNull final Activity activity, final PartnerSelectDialog.SelectListener listener) {
        super(activity);
        mActivity = activity;
        mSelectListener = listener;
        // Views are bound before the listener is notified, so the dialog it receives already has
        // its fields set.
        initViews();
        mSelectListener.onDialogCreated(this);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(final View clickedView) {
        mSearchInput.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
    }

    private void onSearchFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            // Passing null leaves the content choice to the subclass. The empty-result view is
            // hidden once the user starts editing.
            showSearchResult(null);
            mEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    @SensorsDataInstrumented
    private void onSearchInputClick(final View view) {
        // Repeats the focus handler so that a tap is also handled when the input already has focus
        // and no focus change fires.
        showSearchResult(null);
        mEmptyView.setVisibility(View.INVISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onSearchButtonClick(final View clickedButton) {
        performSearch();
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedButton);
    }

    @SensorsDataInstrumented
    private void onCloseClick(final View clickedView) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
    }

    @SensorsDataInstrumented
    private void onCompleteClick(final View clickedButton) {
        // The listener is told to complete before the dialog is dismissed.
        mSelectListener.onComplete();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedButton);
    }

    /**
     * 展示搜索列表
     *
     * @param result 结果
     */
    public abstract void showSearchResult(final List<T> result);

    /**
     * 恢复已选的列表
     */
    public abstract void showSelectedList();

    public void closeSearchResult() {
        mResultView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.INVISIBLE);
        showSelectedList();
        // Restores the default close icon and rebinds close to a plain dismiss.
        mCloseBtn.setImageResource(R.drawable.publish_btn_close);
        //点击部分区域是，关闭时需要隐藏键盘
        hideKeyboard();
        mCloseBtn.setOnClickListener(this::onCloseClick);
    }

    public void initViews() {
        searchLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_search, null);
        // The search area is fixed at 427dp. The peek height set below is 499dp, which is taller
        // than this content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(427));
        addToContentView(searchLayout, layoutParams);


        setBackgroundColor(DisplayUtil.getColor(R.color.white));
        setDividerVisibility(false);
        setCloseBtnSite(Gravity.START);
        mCloseBtn.setImageResource(R.drawable.publish_btn_close);
        mCloseBtn.setPadding(DisplayUtil.dp2px(3), DisplayUtil.dp2px(3), DisplayUtil.dp2px(3), DisplayUtil.dp2px(3));

        getBehavior().setPeekHeight(DisplayUtil.dp2px(499));

        mSearchBtn = findViewById(R.id.search_btn);
        mSearchInput = findViewById(R.id.search_input);

        mEmptyView = findViewById(R.id.empty_result_container);
        deleteButton = findViewById(R.id.delete_btn);

        mResultView = findViewById(R.id.search_result_list);
        mCompleteBtn = findViewById(R.id.complete_btn);

        // Stays disabled until text is typed; the text watcher below toggles it.
        mSearchBtn.setEnabled(false);
        bindListeners();
    }

    public void setSearchEmpty() {
        mResultView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        TextView emptyText = mEmptyView.findViewById(R.id.empty_tip_tv);
        emptyText.setText(R.string.search_empty_tip);
    }

    public void setSelectedViews(@LayoutRes int layoutId) {

        // Inflates the given layout and places it below the search input container inside
        // searchLayout, with a 16dp start margin.
        View selectedView = LayoutInflater.from((getContext())).inflate(layoutId, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.search_input_container);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

        layoutParams.setMarginStart(DisplayUtil.dp2px(16));
        searchLayout.addView(selectedView, layoutParams);

    }

    public final void performSearch() {
        // The query is sent exactly as typed. The button path only allows non-empty text, but a
        // direct call to this public method can send an empty string.
        mSelectListener.onSearch(mSearchInput.getText().toString());
        mEmptyView.setVisibility(View.INVISIBLE);
        if (mSelectedContainer != null) {
            mSelectedContainer.setVisibility(View.GONE);
            mCompleteBtn.setVisibility(View.GONE);
        }
        hideKeyboard();
    }

    //隐藏键盘
    public final void hideKeyboard() {
        // Uses the activity's input method service with the search input's window token. Flags 0
        // adds no extra conditions.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
    }

    public final void bindListeners() {
        mCompleteBtn.setOnClickListener(view -> this.onCompleteClick(view));

        deleteButton.setOnClickListener(this::onDeleteClick);

        mSearchInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // For example, pressing Enter turns "abc" into "abc\n" (length 4). The text is
                // reset to "abc", focus is cleared and the search runs. The setText call re-enters
                // this watcher with "abc", which no longer ends in a newline, so the search does
                // not run twice.
                if (s.length() > 0) {
                    mSearchBtn.setTextColor(DisplayUtil.getColor(R.color.black));
                    mSearchBtn.setEnabled(true);
                    deleteButton.setVisibility(View.VISIBLE);

                    if (s.toString().charAt(s.length() - 1) == '\n') {
                        mSearchInput.setText(s.subSequence(0, s.length() - 1));
                        mSearchInput.clearFocus();
                        performSearch();
                    }
                } else {
                    // Empty text greys out and disables the search button and hides the delete
                    // button.
                    mSearchBtn.setTextColor(DisplayUtil.getColor(R.color.gray_a50));
                    mSearchBtn.setEnabled(false);
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });

        mSearchInput.setOnFocusChangeListener(this::onSearchFocusChanged);
        mSearchInput.setOnClickListener(this::onSearchInputClick);


        mSearchBtn.setOnClickListener(this::onSearchButtonClick);
    }
}
