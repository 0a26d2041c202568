/*
 * Opens the legal terms from settings and checks that all six entries show. Tapping the first
 * protocol row opens the app's web page at the H5 host's user-service-agreement path with that
 * title. Tapping the last child of the page root opens the supervision sheet dialog with its phone
 * number view.
 */
package com.lorbefen.android.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.personal.fragment.LegalProtocolFragment;
import com.lorbefen.android.business.personal.fragment.SysSettingFragment;
import com.lorbefen.android.network.creator.QJHttpCreator;
import com.lorbefen.android.webview.QJWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Legal terms from the settings: the agreement pages through the app's web page, and the supervision sheet. */
public class LegalTest extends AppTest {

    @Test
    public void legalTermsOpenTheAgreementPageAndTheSupervisionSheet() {
        HomeActivity home = Mine.home(backend);
        Mine.open(home, "my_setting");
        SysSettingFragment setting = Mine.page(SysSettingFragment.class);
        ((ViewGroup) setting.getView().findViewById(R.id.option_list)).getChildAt(0).performClick(); // 法律条款
        LegalProtocolFragment legal = Mine.page(LegalProtocolFragment.class);
        // Texts are collected across the whole activity; the list's toString is the failure
        // message, so a miss shows what was on screen.
        List<String> texts = visibleTexts(legal.requireActivity());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("法律声明", "用户服务协议", "隐私政策", "人力资源服务许可证", "营业执照", "监督举报")));

        ViewGroup protocols = legal.getView().findViewById(R.id.protocol_list);
        // The first protocol row is the user service agreement.
        protocols.getChildAt(0).performClick();
        QJWebViewActivity page = follow(QJWebViewActivity.class);
        // The page URL is the H5 host followed by a fixed path.
        assertEquals(QJHttpCreator.getH5Host() + "/copy-right/user-service-agreement", page.url);
        assertEquals("用户服务协议", page.titleLayout.titleText.getText().toString());

        ViewGroup root = (ViewGroup) legal.getView();
        root.getChildAt(root.getChildCount() - 1).performClick(); // 监督举报
        // The dialog may appear only after the click has been processed, so the test waits for it
        // to show.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(visibleTexts(legal.requireActivity()).contains("监督举报"));
        // A non-null phone view shows that the supervision sheet's layout is the one inflated.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.supervision_phone_number_1) != null);
    }
}
