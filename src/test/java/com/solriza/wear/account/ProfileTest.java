/*
 * Edits the profile screen and checks that each change reaches the app, the server and the bound
 * watch. Nickname, weight and height are edited through DialogFragments found by tag. A device is
 * bound first so that the weight change is also written to DeviceSP and broadcast as a write
 * request frame. The last part switches to imperial units and checks that confirming the height
 * unchanged keeps it.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.model.User;
import com.solriza.wear.sp.DeviceSP;
import com.solriza.wear.ui.activity.ProfileActivity;
import com.solriza.wear.utils.SPUtil;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void editsNicknameAndWeightAndPushesThemToTheWatch() {
        User user = TestSupport.signIn();
        // Binding a device gives the profile change a watch to store and send it to.
        DeviceSP.bind(RuntimeEnvironment.getApplication(), "C1:6C:16:00:00:01", 8);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Each saved edit ends with the update_success toast; the nickname wait below relies on
        // it.
        String saved = profile.getString(R.string.update_success);

        click(profile, R.id.view_nickname);
        // The nickname dialog is the fragment tagged "chooseSex".
        Dialog nickname = dialog(profile, "chooseSex");
        ((EditText) nickname.findViewById(R.id.etNickname)).setText("Walker");
        nickname.findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Walker", AccountSupport.text(profile, R.id.tvNickname));

        click(profile, R.id.view_weight);
        Dialog weight = dialog(profile, "chooseWeight");
        ((WheelView) weight.findViewById(R.id.wvInteger)).setSelectedItemPosition(72 - 10);
        ((WheelView) weight.findViewById(R.id.wvDecimals)).setSelectedItemPosition(5);
        // With the integer wheel at position 72 - 10 = 62 and the decimal wheel at 5, the
        // confirmed weight is 72.5.
        weight.findViewById(R.id.btnConfirm).performClick();
        TestSupport.await(() -> "72.5".equals(AccountSupport.text(profile, R.id.tvWeight)));

        JsonObject onServer = AccountSupport.serverUser(user.getEmail(), "secret1").getAsJsonObject("data");
        assertEquals("Walker", onServer.get("nickname").getAsString());
        assertEquals(72.5, onServer.get("weight").getAsDouble(), 0.01);
        // The bound device keeps the new weight too.
        assertEquals(72.5f, DeviceSP.getBindDevice(profile).getWeight(), 0.01f);
        boolean sent = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Each broadcast carries its frame in the "data" extra.
            byte[] frame = i.getByteArrayExtra("data");
            // C16 profile command 34: height, weight, sex, age
            sent |= "cn.wiite.ble.REQUEST_WRITE".equals(i.getAction()) && frame[2] == 34 && frame[4] == 72;
        }
        // At least one write request had command byte 34 and weight 72 in byte 4.
        assertTrue(sent);

        // In imperial units the height opens in inches: confirming it unchanged keeps the height
        SPUtil.unitIsMetric(profile, false);
        // 172.4 cm becomes a whole number of inches in the dialog, so the check allows 0.1 of
        // drift from the round trip.
        WatchApplication.user.setHeight(172.4f);
        click(profile, R.id.view_height);
        dialog(profile, "chooseHeight").findViewById(R.id.btnConfirm).performClick();
        assertEquals(172.4f, WatchApplication.user.getHeight(), 0.1f);
    }

    /**
     * Returns the Dialog of the DialogFragment under the tag; it throws NullPointerException if no
     * fragment has that tag.
     */
    private static Dialog dialog(ProfileActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
