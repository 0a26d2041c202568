/*
 * Shows a question title that folds to two lines ending in "..." when it runs past two lines, with
 * a fold/unfold toggle, and pads an operate bar against a height that the caller supplies.
 * refreshQuestionTitle drives the flow: it stores the trimmed text, schedules the bar alignment
 * and, after the next layout, lets updateFoldVisibility decide whether to collapse. collapse and
 * expand swap the shown text and share questionText and isCollapsed with the click toggle.
 */
package com.lorbefen.android.business.interview.record.view.helper;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.lorbefen.android.R;
import com.lorbefen.android.utils.DisplayUtil;
import com.lorbefen.android.utils.FP;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuestionContentHelper {
    public static final int TEXT_GAP = DisplayUtil.dp2px(20);
    public static final int FOLD_ICON_WIDTH = DisplayUtil.dp2px(28);
    public static final int BOTTOM_OFFSET = DisplayUtil.dp2px(14);
    public interface BottomHeightGetter {
        int getBottomHeight();
    }

    public int barPadding = 0;
    /**
     * Starts at -1, so the first layout pass never matches barPadding and always applies a
     * padding.
     */
    public int appliedPadding = -1;
    public boolean isCollapsed;
    public final TextView questionNameView;
    public final View bottomTipBlock;
    public final View operateBar;
    public final TextView foldNameText;
    public String questionText;

    public QuestionContentHelper(View rootView) {
        questionNameView = rootView.findViewById(R.id.question_name);
        bottomTipBlock = rootView.findViewById(R.id.bottom_tip_block);
        operateBar = rootView.findViewById(R.id.record_operate_bar);
        foldNameText = rootView.findViewById(R.id.fold_name_text);
        foldNameText.setTag(isCollapsed);
        bindFoldClick();
    }

    // 截断为两行并在末尾留出"..."和展开按钮的位置
    public final void collapse() {
        if (FP.empty(questionText)) {
            return;
        }
        // Slices questionText by the offsets of the current layout, so the view must already be
        // laid out showing the full questionText with at least two lines; updateFoldVisibility
        // calls this only when there are more than two.
        Layout layout = questionNameView.getLayout();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 2; i++) {
            builder.append(questionText.substring(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        int end = builder.length() - 1;
        float dotsWidth = DisplayUtil.getTextWidthInTextView(questionNameView, "...");
        // Moves the cut point back one character at a time until the cut-off tail is at least as
        // wide as "..." plus the icon and the gap. At density 2 the icon and gap add 56px and
        // 40px, so 96px plus the width of the dots is freed on the second line.
        while (DisplayUtil.getTextWidthInTextView(questionNameView,
                builder.substring(end, builder.length())) < dotsWidth + FOLD_ICON_WIDTH + TEXT_GAP) {
            end--;
        }
        builder = new StringBuilder(builder.substring(0, end)).append("...");
        questionNameView.setText(builder.toString());
        isCollapsed = true;
        foldNameText.setText(R.string.unfold);
        foldNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                DisplayUtil.getDrawable(R.drawable.unfold_icon), null);
    }

    public final void bindFoldClick() {
        foldNameText.setOnClickListener(this::onFoldClick);
    }

    @SensorsDataInstrumented
    private void onFoldClick(View view) {
        if (isCollapsed) {
            expand();
        } else {
            collapse();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void alignOperateBar(BottomHeightGetter getter) {
        operateBar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Without a getter, the previous barPadding is reused. Example at density
                        // 2: bottom height 100, offset 28, tip block 200 and top padding 0 give
                        // -72, so padding 0 is applied but -72 is stored, and the next pass with
                        // the same inputs removes the listener.
                        if (getter != null) {
                            barPadding = getter.getBottomHeight() + BOTTOM_OFFSET
                                    - bottomTipBlock.getHeight() + operateBar.getPaddingTop();
                        }
                        if (appliedPadding == barPadding) {
                            operateBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        operateBar.setPadding(0, Math.max(barPadding, 0), 0, 0);
                        appliedPadding = barPadding;
                    }
                });
    }

    /**
     * The text must be non-null because it is trimmed. Expanding first lets the next layout
     * measure the full text before the fold decision.
     */
    public void refreshQuestionTitle(String questionText, BottomHeightGetter getter) {
        this.questionText = questionText;
        this.questionText = this.questionText.trim();
        questionNameView.setText(this.questionText);
        alignOperateBar(getter);
        if (isCollapsed) {
            expand();
        }
        updateFoldVisibility();
    }

    public final void updateFoldVisibility() {
        questionNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = questionNameView.getLineCount();
                if (lineCount > 2) {
                    Layout layout = questionNameView.getLayout();
                    // When the full text's last line has no room left for the icon and the gap, a
                    // newline is added to the stored text, so the expanded text ends on an empty
                    // line. The collapsed text is unaffected because only the first two lines are
                    // sliced.
                    if (layout.getLineWidth(lineCount - 1) + FOLD_ICON_WIDTH + TEXT_GAP > layout.getWidth()) {
                        questionText += "\n";
                    }
                    collapse();
                    foldNameText.setVisibility(View.VISIBLE);
                } else {
                    questionNameView.setClickable(false);
                    foldNameText.setVisibility(View.GONE);
                }
                // A line count of 0 means the text is not laid out yet, so the listener stays for
                // the next pass.
                if (lineCount != 0) {
                    questionNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public final void expand() {
        questionNameView.setText(questionText);
        isCollapsed = false;
        foldNameText.setText(R.string.fold);
        foldNameText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                DisplayUtil.getDrawable(R.drawable.fold_icon), null);
    }
}
