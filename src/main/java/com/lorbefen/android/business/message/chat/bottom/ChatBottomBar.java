/*
 * Drives a chat input bar made of a text field, a plus button that toggles a four-column grid of
 * action items, and a send button that takes the plus button's place while the field holds text.
 * The constructor first looks up the views and builds the grid adapter, then attaches click, focus
 * and text listeners to those fields. The expanded flag is the shared state: showMenu and hideMenu
 * set it, rotate the plus button and show or hide the grid, and focusing the field collapses an
 * open grid. Identity callbacks from both implemented interfaces rebuild the grid items.
 */
package com.lorbefen.android.business.message.chat.bottom;

import android.animation.ObjectAnimator;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.business.message.chat.bottom.adapter.BottomBarAdapter;
import com.lorbefen.android.business.message.chat.bottom.identity.IUserIdentityChange;
import com.lorbefen.android.business.message.chat.bottom.identity.UserIdentityChanger;
import com.lorbefen.android.business.message.chat.bottom.model.BottomBarItem;
import com.lorbefen.android.business.message.chat.bottom.util.BottomItemsCreator;
import com.lorbefen.android.business.publish.view.PublishEditText;
import com.lorbefen.android.business.publish.view.PublishRelativeLayout;
import com.lorbefen.android.utils.FP;
import com.lorbefen.android.utils.ViewUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ChatBottomBar implements UserIdentityChanger, IUserIdentityChange {

    public final PublishRelativeLayout container;
    public RecyclerView recyclerView;
    public BottomBarAdapter adapter;

    public PublishEditText editText;
    public ImageView plusButton;
    public TextView sendButton;
    /**
     * True while the grid is visible; onPlusClick and onEditFocusChanged read it to pick between
     * opening and collapsing.
     */
    public boolean expanded;

    /**
     * initViews must run before bindListeners, because the listeners are attached to the view
     * fields that initViews assigns.
     */
    public ChatBottomBar(PublishRelativeLayout container) {
        this.container = container;
        initViews(container);
        bindListeners();
    }

    @SensorsDataInstrumented
    private void onPlusClick(View v) {
        if(expanded){
            hideMenu();
        }else {
            showMenu();
        }
        // Focus is dropped in both branches; the focus listener acts only on gaining focus, so
        // this does not collapse a grid that was just opened.
        editText.clearFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onSendClick(View v) {
        // Whitespace-only input trims to empty and is not sent. requireNonNull throws if the field
        // has no editable.
        String text = Objects.requireNonNull(editText.getText()).toString().trim();
        if (sendListener != null && !FP.empty(text)) {
            sendListener.onSend(text);
        }
        // The field is cleared even when nothing was sent; the resulting afterTextChanged with
        // length 0 swaps the send button back to the plus button.
        editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onEditFocusChanged(View v, boolean hasFocus) {
        // 点击时优先收起，不需要收起键盘
        if (hasFocus && expanded) {
            hideMenu();
        }
    }

    private void clearEditFocus(){
        editText.clearFocus();
    }

    /**
     * 角色变幻回调
     *
     * @param currentIdentity 角色
     */
    @Override
    public void changeIdentity(int currentIdentity) {
        updateItems(currentIdentity);
    }

    /**
     * Identity 0 yields employer items and 1 yields employee items. Any other value keeps the new
     * empty list, so for example identity 2 clears the grid rather than leaving the previous
     * items.
     */
    public final void updateItems(int identity) {
        List<BottomBarItem> items = new ArrayList<>();
        if (identity == 0) {
            // 招聘者身份
            items = BottomItemsCreator.createEmployerItems();
        } else if (identity == 1) {
            // 求职者身份
            items = BottomItemsCreator.createEmployeeItems();
        }
        adapter.setData(items);
    }

    public final void showMenu() {
        expanded = true;
        // Both animations use fixed end angles, 0 to 45 degrees here and 45 to 0 in hideMenu, each
        // over 200 ms. Each call therefore starts from its fixed angle, not from the button's
        // current rotation.
        ObjectAnimator animator = ObjectAnimator.ofFloat(plusButton, "rotation", 0F, 45F);
        recyclerView.setVisibility(View.VISIBLE);
        animator.setDuration(200);
        animator.start();
        // The keyboard is hidden only on opening; hideMenu leaves it as it is.
        ViewUtil.hideKeyboard(editText);
    }

    public final void hideMenu() {
        expanded = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(plusButton, "rotation", 45F, 0F);
        recyclerView.setVisibility(View.GONE);
        animator.setDuration(200);
        animator.start();
    }

    public final void bindListeners() {
        plusButton.setOnClickListener(ChatBottomBar.this::onPlusClick);
        sendButton.setOnClickListener(ChatBottomBar.this::onSendClick);
        editText.setOnFocusChangeListener(ChatBottomBar.this::onEditFocusChanged);

        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any text, even spaces alone, shows the send button, although onSendClick sends
                // nothing once the text trims to empty.
                if (s.length() > 0) {
                    plusButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    plusButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });
        // Gives the container a way to make the field drop its focus.
        container.setListener(ChatBottomBar.this::clearEditFocus);
    }

    public final void initRecycler() {
        // GridLayoutManager extends LinearLayoutManager, so the grid can be held in this variable;
        // the 4 sets the number of columns.
        LinearLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView = container.findViewById(R.id.chat_bottom_bar_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BottomBarAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void initViews(View v) {
        // Runs first because it assigns recyclerView and adapter, which updateItems and
        // setItemClickListener later dereference.
        initRecycler();

        editText = v.findViewById(R.id.chat_bottom_bar_edit);
        plusButton = v.findViewById(R.id.chat_bottom_bar_plus);
        sendButton = v.findViewById(R.id.chat_bottom_bar_send_btn);

        // 点击编辑框外部，编辑框失去焦点
        container.addEditView(editText);
        // 点击编辑框外部，编辑框失去焦点
        container.addEditView(sendButton);
    }

    /**
     * Optional; onSendClick checks it for null and still clears the field when none is set.
     */
    public SendListener sendListener;

    @Override
    public void onIdentityChanged(int currentIdentity) {
        // Handled the same way as changeIdentity, so either interface's callback rebuilds the
        // grid.
        updateItems(currentIdentity);
    }

    public void setItemClickListener(BottomBarAdapter.IBottomItem itemClickListener) {
        // The adapter is created in the constructor, so this can be called any time after
        // construction.
        adapter.setItemClickListener(itemClickListener);
    }

    public void setListener(SendListener listener) {
        this.sendListener = listener;
    }

    public interface SendListener {
        void onSend(String content);
    }
}
