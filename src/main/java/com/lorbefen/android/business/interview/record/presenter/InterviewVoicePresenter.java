/*
 * Presenter that only passes its fragment to the base constructor and adds no behavior of its own.
 */
package com.lorbefen.android.business.interview.record.presenter;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;

public class InterviewVoicePresenter extends BasePresenter {
    public InterviewVoicePresenter(BaseFragment fragment) {
        super(fragment);
    }
}
