/*
 * Presenter for interview invitations that only binds to its host fragment through BasePresenter
 * and adds no behaviour.
 */
package com.lorbefen.android.business.message.chat.bottom.presenter;

import com.lorbefen.android.business.base.BaseFragment;
import com.lorbefen.android.business.base.BasePresenter;

public class InviteInterviewPresenter extends BasePresenter {

    public InviteInterviewPresenter(BaseFragment holderFragment) {
        super(holderFragment);
    }
}
