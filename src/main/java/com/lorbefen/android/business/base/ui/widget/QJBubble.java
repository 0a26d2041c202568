/*
 * Popup bubble built on AbstractWindow. Its content comes from layout_bubble_common, and the
 * constructor looks up the arrow, container and text views once from the window's content view.
 */
package com.lorbefen.android.business.base.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbefen.android.R;

public class QJBubble extends AbstractWindow {
    
    public View arrowView, containerView;
    public TextView bubbleTextView;

    public QJBubble(Context context, int width, int height) {
        super(context, width, height);
        arrowView = mWindow.getContentView().findViewById(R.id.arrow);
        containerView = mWindow.getContentView().findViewById(R.id.container);
        bubbleTextView = mWindow.getContentView().findViewById(R.id.bubble_text);
    }

    public void setText(String text) {
        bubbleTextView.setText(text);
    }

    @Override
    public int layout() {
        return R.layout.layout_bubble_common;
    }

    @Override
    public void showAsDropDown(View anchor, int gravity) {
        // Matches any gravity that includes both TOP bits; FILL_VERTICAL matches too, while BOTTOM
        // does not. The arrow is then rotated 180 degrees and the container is placed above it.
        // Neither change is undone for later calls on the same instance.
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            arrowView.setRotation(180);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
            params.addRule(RelativeLayout.ABOVE, R.id.arrow);
        }
        super.showAsDropDown(anchor, gravity);
    }
}
