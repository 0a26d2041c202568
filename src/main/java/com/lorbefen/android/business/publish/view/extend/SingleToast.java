/*
 * Keeps one shared QJToast so that repeated messages reuse a single toast instead of creating a
 * new one each time.
 */
package com.lorbefen.android.business.publish.view.extend;

import android.content.Context;

import androidx.annotation.StringRes;

import com.lorbefen.android.business.base.ui.dialog.QJToast;
import com.lorbefen.android.utils.DisplayUtil;

public class SingleToast {
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once, on first
         * access.
         */
        public static final SingleToast instance = new SingleToast();

        public static SingleToast get() {
            return instance;
        }
    }

    public static SingleToast getInstance() {
        return InstanceHolder.get();
    }

    public QJToast toast;

    public void showToast(Context context, @StringRes int messageRes){
        // Only the first call builds and shows the toast; later calls just change its text. After
        // cancelToast clears the field, the next call builds and shows a fresh toast.
        if(toast == null){
            toast = new QJToast(context);
            toast.setNoImageMode();
            toast.setText(DisplayUtil.getString(messageRes)).show();
        } else {
            toast.setText(messageRes);
        }
    }

    public void cancelToast(){
        if(toast != null){
            toast.cancel();
            toast = null;
        }

    }
}
