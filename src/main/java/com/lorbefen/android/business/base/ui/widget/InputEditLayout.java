package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 6 位验证码/邀请码输入框
 * 一行 6 个格子显示已输入字符，实际输入由覆盖在格子上的透明 EditText 接收
 */
public class InputEditLayout extends FrameLayout {

    public static final int CODE_LENGTH = 6;

    public final List<TextView> codeCells = new ArrayList<>();
    public EditText codeInput;
    @Nullable
    public IInputEditLayout inputEditListener;
    @Nullable
    public OnInputCompleteListener inputCompleteListener;
    /** 上一次是否已填满，用于回调“由满变为不满” */
    public boolean filled;

    public InputEditLayout(@NonNull Context context) {
        this(context, null);
    }

    public InputEditLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputEditLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        LinearLayout cellContainer = new LinearLayout(context);
        cellContainer.setOrientation(LinearLayout.HORIZONTAL);
        cellContainer.setGravity(Gravity.CENTER);
        addView(cellContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int cellSize = DisplayUtil.dip2px(context, 44);
        int cellMargin = DisplayUtil.dip2px(context, 4);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            cell.setTextColor(getResources().getColor(R.color.qj_input_cell_text));
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, cellSize, 1);
            cellParams.leftMargin = cellMargin;
            cellParams.rightMargin = cellMargin;
            cellContainer.addView(cell, cellParams);
            codeCells.add(cell);
        }

        codeInput = new EditText(context);
        codeInput.setBackground(null);
        codeInput.setTextColor(Color.TRANSPARENT);
        codeInput.setCursorVisible(false);
        codeInput.setLongClickable(false);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(codeInput, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        codeInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                onCodeChanged(s);
            }
        });
        updateCells("");
    }

    public final void onCodeChanged(CharSequence text) {
        String code = text == null ? "" : text.toString();
        updateCells(code);
        if (code.length() >= CODE_LENGTH) {
            filled = true;
            dispatchFilled(code.substring(0, CODE_LENGTH));
        } else if (filled) {
            filled = false;
            if (inputEditListener != null) {
                inputEditListener.onTextUnFilled();
            }
        }
    }

    public final void dispatchFilled(String code) {
        if (inputEditListener != null) {
            inputEditListener.onTextFilled(code);
        }
        if (inputCompleteListener != null) {
            List<Character> codes = new ArrayList<>(code.length());
            for (int i = 0; i < code.length(); i++) {
                codes.add(code.charAt(i));
            }
            inputCompleteListener.onInputComplete(codes);
        }
    }

    /**
     * 刷新格子内容，当前待输入的格子高亮
     */
    public final void updateCells(String code) {
        int strokeWidth = DisplayUtil.dip2px(getContext(), 1);
        int radius = DisplayUtil.dip2px(getContext(), 6);
        for (int i = 0; i < codeCells.size(); i++) {
            TextView cell = codeCells.get(i);
            cell.setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
            boolean current = i == Math.min(code.length(), CODE_LENGTH - 1);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(radius);
            background.setStroke(strokeWidth, getResources().getColor(
                    current ? R.color.qj_input_cell_focus : R.color.qj_input_cell_border));
            cell.setBackground(background);
        }
    }

    /**
     * 清空已输入内容，并弹出键盘便于重新输入
     */
    public void clearCodes() {
        codeInput.setText("");
        codeInput.requestFocus();
        ViewUtil.showKeyboard(codeInput);
    }

    /**
     * 当前输入的内容
     */
    public String getCode() {
        return codeInput.getText().toString();
    }

    /**
     * 设置输入监听：填满时回调完整字符串，由满变为不满时回调 onTextUnFilled
     */
    public void setListener(@Nullable IInputEditLayout listener) {
        inputEditListener = listener;
    }

    /**
     * 设置输入完成监听：填满时回调逐个字符
     */
    public void setListener(@Nullable OnInputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    /**
     * 输入状态监听
     */
    public interface IInputEditLayout {
        /**
         * 输入已填满
         *
         * @param code 完整输入内容
         */
        void onTextFilled(@Nullable String code);

        /**
         * 输入由填满变为未填满
         */
        void onTextUnFilled();
    }

    /**
     * 输入完成监听
     */
    public interface OnInputCompleteListener {
        /**
         * @param codes 输入的全部字符
         */
        void onInputComplete(List<Character> codes);
    }
}
