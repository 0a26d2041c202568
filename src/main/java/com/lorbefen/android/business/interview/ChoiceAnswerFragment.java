/*
 * Writes the current time to preferences under a key taken from the arguments when the fragment
 * stops, and removes it when the fragment starts again. The stored value therefore exists only
 * while the fragment is stopped. A missing key argument gives an empty key, and missing arguments
 * leave the key null.
 */
package com.lorbefen.android.business.interview;

import android.os.Bundle;

import com.lorbefen.android.cache.preference.PreferencesUtils;
import com.lorbefen.android.webview.QJWebViewFragment;

public class ChoiceAnswerFragment extends QJWebViewFragment {
    public String quitStampKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreQuitStamp();
    }

    @Override
    public void onStart() {
        super.onStart();
        PreferencesUtils.remove(quitStampKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        PreferencesUtils.putLong(quitStampKey, System.currentTimeMillis());
    }

    private void restoreQuitStamp() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            quitStampKey = arguments.getString("QUIT_STAMP%1s_%2s", "");
        }
    }
}
