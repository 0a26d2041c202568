/*
 * Joins the characters of a completed code input into one string and hands it, together with the
 * held fragment, to InterviewInputFragment.startBind.
 */
package listener;

import com.lorbefen.android.business.base.ui.widget.InputEditLayout;
import com.lorbefen.android.business.interview.InterviewInputFragment;

import java.util.List;

/**
 * 面试邀请码输入完成后发起绑定
 */
public class BindCodeListener implements InputEditLayout.OnInputCompleteListener {

    public final InterviewInputFragment fragment;

    public BindCodeListener(InterviewInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInputComplete(List<Character> codes) {
        StringBuilder builder = new StringBuilder();
        for (char codeChar : codes) {
            builder.append(codeChar);
        }
        // An empty character list gives an empty string, which is passed on unchanged.
        InterviewInputFragment.startBind(fragment, builder.toString());
    }
}
