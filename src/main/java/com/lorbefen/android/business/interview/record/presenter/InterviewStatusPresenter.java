/*
 * Presenter bound to a fragment through its base class; attachView accepts a room view but stores
 * nothing, so calling it has no effect.
 */
package com.lorbefen.android.business.interview.record.presenter;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;
import com.lorbefen.android.business.interview.record.view.InterviewRoomView;

public class InterviewStatusPresenter extends BasePresenter {

    public InterviewStatusPresenter(BaseFragment fragment) {
        super(fragment);
    }

    public void attachView(InterviewRoomView roomView) {
    }

}
