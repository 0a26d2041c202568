package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.cache.RunTime;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.personal.fragment.AccountManageFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.business.personal.fragment.UnBindAccountFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Account manage: bound accounts from the server, bind (DingTalk and WeChat not installed), unbind with an SMS code. */
public class AccountManageTest extends AppTest {

    /**
     * Reads the binding text of one row, the bound nickname or 未绑定. getChildAt returns null until
     * the row is laid out, so callers wait first.
     */
    private static String tag(ViewGroup list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tag)).getText().toString();
    }

    @Test
    public void listsBindingsAndUnbindsWithSmsCode() throws InterruptedException {
        HomeActivity home = Mine.home(backend);
        long uid = backend.state().userByMobile(PHONE).id;
        // Bound on the server before the page opens, so the page's first load shows it in row 0.
        backend.state().bind(uid, "WeChat", "微信小王");
        Mine.open(home, "my_setting");
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(1).performClick(); // 账号管理
        AccountManageFragment manage = Mine.page(AccountManageFragment.class);
        ViewGroup list = manage.getView().findViewById(R.id.bind_list);
        waitFor(() -> tag(list, 0).equals("微信小王"));
        waitFor(() -> com.lorbefen.android.business.login.core.Account.getUserInfo() != null); // the page's own user load
        assertEquals("未绑定", tag(list, 1));

        list.getChildAt(1).performClick(); // 钉钉, not bound: the DingTalk app is not installed here
        assertEquals("未安装钉钉", latestToast());

        list.getChildAt(0).performClick(); // 微信, bound: confirm, then the SMS page
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        UnBindAccountFragment unbind = Mine.page(UnBindAccountFragment.class);
        // a minute has passed since the login code (the app throttles SMS by the wall clock)
        RunTime.getInstance().put("gLastSMSTimeStamp", System.currentTimeMillis() - 61_000L);
        int sentBefore = backend.state().sentSms().size();
        unbind.getView().findViewById(R.id.verification_count_down_text).performClick();
        // the page counts down the login code's minute already: wait for the new code's answer itself
        waitFor(() -> backend.state().sentSms().size() > sentBefore && unbind.getArguments().getString("AUTH_NUMBER") != null);
        EditText code = unbind.getView().findViewById(R.id.code_number_input);
        String sent = backend.lastSmsCode(PHONE);
        // Any code but the sent one: if 000000 was sent, 111111 is typed.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        unbind.getView().findViewById(R.id.next_step).performClick();
        waitFor(() -> "验证码错误".equals(latestToast()));
        // A wrong code leaves the binding on the server.
        assertEquals("微信小王", backend.state().bindings(uid).get("WeChat"));

        Thread.sleep(600); // the person types the code again (the button ignores taps within 0.5 s)
        code.setText(sent);
        unbind.getView().findViewById(R.id.next_step).performClick();
        // A successful unbind finishes the SMS page.
        waitFor(() -> unbind.requireActivity().isFinishing());
        assertEquals("解绑成功", latestToast());
        assertTrue(backend.state().bindings(uid).isEmpty());
        // The manage page reloads its list after the unbind.
        waitFor(() -> tag(list, 0).equals("未绑定"));

        list.getChildAt(0).performClick(); // 微信, now not bound: binding asks the WeChat app, not installed here
        assertEquals("未安装微信", latestToast());
    }
}
