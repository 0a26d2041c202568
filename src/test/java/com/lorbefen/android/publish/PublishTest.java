package com.lorbefen.android.publish;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorbefen.android.AppTest;
import com.lorbefen.android.R;
import com.lorbefen.android.business.base.QJActivity;
import com.lorbefen.android.business.home.HomeActivity;
import com.lorbefen.android.business.login.core.Account;
import com.lorbefen.android.business.publish.PublishFragment;
import com.lorbefen.android.login.LoginTest;
import com.lorbefen.stub.server.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** J36 publish a post. */
public class PublishTest extends AppTest {

    @Override
    protected File seed() {
        return new File("src/test/resources/seed/publish.json");
    }

    /** Logs in as the seed's employer and opens the publish page through home's publish-choice dialog. */
    public static PublishFragment openPublish(BackendServer backend) {
        LoginTest.enterCode(LoginTest.startAndRequestCode(), backend.lastSmsCode(PHONE));
        HomeActivity home = follow(HomeActivity.class);
        waitFor(() -> Account.getUserIdentity() != -1);
        home.findViewById(R.id.home_tab_bar).findViewById(R.id.tab_home_publish).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.highlightButton).performClick();
        QJActivity page = follow(QJActivity.class);
        return (PublishFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void textPostWithJobIdentityIsPublished() {
        PublishFragment f = openPublish(backend);
        TextView firstTab = f.getView().findViewById(R.id.firstTab);
        waitFor(() -> "北辰科技".equals(firstTab.getText().toString()));
        ((EditText) f.getView().findViewById(R.id.edit)).setText("第一天上班");
        f.getView().findViewById(R.id.publishButton).performClick();
        waitFor(() -> backend.state().posts().size() == 1);
        JsonObject post = backend.state().posts().get(0);
        assertEquals("第一天上班", post.get("text").getAsString());
        assertEquals(71, post.get("jobIdentityId").getAsInt());
    }
}
