/*
 * Drives a phone number EditText, its clear button and an area code label taken from an Activity
 * layout. A text watcher reformats each edit into 3-4-4 groups split by spaces and tells the
 * listener whether 11 digits are present. It also steps the cursor over an inserted space and
 * enables the clear button only while text remains. initView must run first; setNumberSize and
 * setAreaCode do nothing when their views were not found.
 */
package com.lorbefen.android.business.login.widget;

import android.app.Activity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.business.base.ui.widget.TextWatcherAdapter;
import com.lorbefen.android.utils.DisplayUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PhoneNumberView {
    public EditText mPhoneInput;
    public TextView areaCodeView;

    public String getPhoneNumber() {
        // Returns the digits with the display spaces removed, so '138 1234 5678' gives
        // '13812345678'.
        return mPhoneInput.getText().toString().replaceAll(" ", "");
    }

    @SensorsDataInstrumented
    private void clearInput(View view) {
        // Setting empty text fires the watcher, which disables this button and reports false to
        // the listener.
        mPhoneInput.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final boolean toggleSpaceAt(int position, StringBuffer sb) {
        // Inserts a space when a non-space sits at position, and removes one only when it is the
        // last character. Returns whether sb changed.
        if (sb.length() >= position + 1 && sb.charAt(position) != ' ') {
            sb.insert(position, ' ');
            return true;
        } else if (sb.length() == position + 1 && sb.charAt(position) == ' ') {
            sb.deleteCharAt(position);
            return true;
        } else {
            return false;
        }
    }

    public final boolean formatWithSpaces(StringBuffer sb) {
        String previousString = sb.toString();
        // Strips all spaces; i steps back so the character shifted into the freed slot is checked
        // too.
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ' ') {
                sb.deleteCharAt(i);
                i--;
            }
        }

        // After the space at 3, index 8 closes the second group: '13812345' becomes '138 1234 5'.
        // Fewer than 8 digits get at most the first space, and 3 or fewer get none.
        toggleSpaceAt(3, sb);
        toggleSpaceAt(8, sb);
        return !previousString.equals(sb.toString());
    }

    public View clearButton;

    public void initView(Activity activity, TextChangeListener changeListener) {
        mPhoneInput = activity.findViewById(R.id.phone_number_input);
        clearButton = activity.findViewById(R.id.clear_text_btn);
        areaCodeView = activity.findViewById(R.id.area_code);
        if (mPhoneInput == null || clearButton == null) {
            return;
        }

        SpannableString spannableString = new SpannableString(DisplayUtil.getString(R.string.phone_number_hint) + " ");
        // 设置提示文字和输入文字的大小和居中
        spannableString.setSpan(new CustomVerticalCenterSpan(16), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPhoneInput.setHint(spannableString);

        mPhoneInput.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                StringBuffer sb = new StringBuffer(s);
                boolean changed = formatWithSpaces(sb);
                String phoneNumber = sb.toString().replaceAll(" ", "");
                changeListener.onChange(phoneNumber.length() == 11);
                if (changed) {
                    int selectionEnd = mPhoneInput.getSelectionEnd();
                    // setText fires this watcher again, but the text is then already formatted, so
                    // changed is false and the nesting stops.
                    mPhoneInput.setText(sb);

                    // Typing the 4th digit turns '1381' with the cursor at 4 into '138 1'; the
                    // cursor, read before the rewrite, moves to 5, past the new space.
                    if (selectionEnd == 4 || selectionEnd == 9) {
                        selectionEnd++;
                    }
                    mPhoneInput.setSelection(Math.min(selectionEnd, mPhoneInput.getText().length()));
                }

                clearButton.setEnabled(sb.length() != 0);
            }
        });

        clearButton.setEnabled(false);
        clearButton.setOnClickListener(v -> clearInput(v));

    }

    public void setNumberSize(int phoneTextSize, int hintTextSize) {
        if (mPhoneInput != null) {
            mPhoneInput.setTextSize(phoneTextSize);

            SpannableString spannableString = new SpannableString(DisplayUtil.getString(R.string.phone_number_hint) + " ");
            // 设置提示文字和输入文字的大小和居中
            spannableString.setSpan(new CustomVerticalCenterSpan(hintTextSize), 0, spannableString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPhoneInput.setHint(spannableString);
        }
    }

    public void setAreaCode(int textSize, int textColor) {
        if (areaCodeView != null) {
            areaCodeView.setTextSize(textSize);
            areaCodeView.setTextColor(textColor);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) areaCodeView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_BASELINE, R.id.phone_number_input);
        }
    }

    public interface TextChangeListener {
        void onChange(boolean isChange);
    }
}
