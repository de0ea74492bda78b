/*
 * Tests the Me tab of MainActivity for a signed-in user: changing the unit, signing out, an
 * expired session and the links it opens. Each test signs in through TestSupport and opens the tab
 * with AccountSupport.meTab. It then drives dialogs through Robolectric shadows. Server state is
 * checked either through serverUser or by calling the logout endpoint under API directly with the
 * user's token.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static com.solriza.wear.account.AccountSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.model.User;
import com.solriza.wear.ui.activity.AboutActivity;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.WebActivity;
import com.solriza.wear.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class MeTabTest {
    /**
     * Base of the user endpoints the tests call directly with a token.
     */
    private static final String API = "http://watch.api.example/api/v1/user/";

    @Test
    public void changesUnitThenSignsOutOnTheServer() {
        User user = TestSupport.signIn();
        MainActivity main = AccountSupport.meTab();
        assertEquals(user.getNickname(), text(main, R.id.tvNickname));

        click(main, R.id.viewUnit);
        // Item 1 of the unit dialog is the imperial unit, which the server stores as 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The update installs a new User object, so the wait compares identity with the one signed
        // in.
        TestSupport.await(() -> WatchApplication.user != user);
        assertEquals(main.getString(R.string.unit_british_system), text(main, R.id.tvUnit));
        assertEquals(1, AccountSupport.serverUser(user.getEmail(), "secret1").getAsJsonObject("data").get("unit").getAsInt());

        click(main, R.id.viewLogout);
        // Confirming the sign-out dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> WatchApplication.user == null);
        assertEquals(main.getString(R.string.click_login), text(main, R.id.tvNickname));
        // Signing out removes the stored USER_INFO.
        assertNull(SPUtil.getString(main, "USER_INFO", null));
        // Logging out again with the old token gets -3, where a live token gets 0 in
        // expiredTokenSignsOut, so the app's sign-out ended the session on the server.
        assertEquals(-3, TestSupport.call(API + "logout?token=" + user.getToken()).get("code").getAsInt());
    }

    /** J2: a call with a token the server no longer knows signs the app out. */
    @Test
    public void expiredTokenSignsOut() {
        User user = TestSupport.signIn();
        // A stored USER_INFO is written so that its removal at the end shows the expired token
        // cleared it.
        SPUtil.setString(RuntimeEnvironment.getApplication(), "USER_INFO", new Gson().toJson(user));
        MainActivity main = AccountSupport.meTab();
        // the session ends on the server (another phone signed out)
        assertEquals(0, TestSupport.call(API + "logout?token=" + user.getToken()).get("code").getAsInt());

        click(main, R.id.viewUnit);
        // The unit change is the call that meets the dead token.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.await(() -> WatchApplication.user == null);
        // The app tells the user with toast_token_failure and signs out.
        assertEquals(main.getString(R.string.toast_token_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(R.string.click_login), text(main, R.id.tvNickname));
        assertNull(SPUtil.getString(main, "USER_INFO", null));
    }

    @Test
    public void opensHelpForumFeedbackAndAbout() {
        User user = TestSupport.signIn();
        MainActivity main = AccountSupport.meTab();
        // Earlier started intents are dropped, so each getNextStartedActivity below reads the one
        // its click started.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.rlHelp);
        // Help opens a dialog; choosing the watch opens the operating-instructions page for the
        // watch on Android.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvWatch).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("getOperatingInstructions?deviceType=watch&sysType=android"));
        click(main, R.id.rlForum);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/mobile/forumView"));
        click(main, R.id.viewFeedback);
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), feedback.getComponent().getClassName());
        // Feedback opens WebActivity with a URL that ends with the user's token.
        assertTrue(feedback.getStringExtra("url").endsWith("token=" + user.getToken()));
        click(main, R.id.viewAbout);
        AboutActivity about = AccountSupport.next(main, AboutActivity.class);
        // The About screen shows the name "Wear 1.0".
        assertEquals("Wear 1.0", text(about, R.id.tvName));
    }
}
