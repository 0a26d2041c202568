/*
 * Base for chat message bubbles built as FrameLayouts. Each constructor inflates the subclass
 * layout into this view and lets the subclass find its child views. Then onBindViewHolder fills
 * those views from one received message.
 */
package com.lorbefen.android.business.message.chat.Item.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorbefen.android.business.message.core.model.received.ReceivedMessage;

import java.util.List;

public abstract class AbstractPop extends FrameLayout {

    public interface PopStatusListener {
        public void onFailure();

        public void onSuccess(List<ReceivedMessage> messageList);
    }
    public PopStatusListener listener;

    public AbstractPop(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    public AbstractPop(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public AbstractPop(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * The layout must be inflated first, because findViewById in initView only finds children once
     * the layout is attached here. Both steps run inside the superclass constructor, before
     * subclass fields are assigned or initialised, so initView must not read such fields.
     */
    public final void inflateLayout(Context context) {
        inflate(context, setLayoutResourceId(), this);
        initView(context);
    }

    public abstract void initView(Context context);

    @LayoutRes
    public abstract int setLayoutResourceId();

    public abstract void onBindViewHolder(ReceivedMessage message);

    public void setListener(AbstractPop.PopStatusListener popStatusListener) {
        this.listener = popStatusListener;
    }
}
