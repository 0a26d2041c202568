/*
 * EditText that notifies one optional listener when the user picks Paste from the text context
 * menu.
 */
package com.lorbefen.android.business.publish.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class PublishEditText extends AppCompatEditText {
    public PasteListener pasteListener;

    public PublishEditText(@NonNull Context context) {
        super(context);
    }

    public PublishEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addPasteListener(PasteListener listener) {
        // Holds a single listener: a second call replaces the first, and null turns notifications
        // off.
        this.pasteListener = listener;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && pasteListener != null) {
            // Called before super handles the item, so the pasted text is not yet in the field at
            // callback time; the paste itself always proceeds.
            pasteListener.onPaste();
        }

        return super.onTextContextMenuItem(id);
    }

    public interface PasteListener {
        void onPaste();
    }
}
