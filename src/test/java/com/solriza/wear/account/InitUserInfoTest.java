/*
 * Walks the first-run profile pages after sign-in and checks what reaches the server. An avatar
 * comes back from the gallery picker as a PictureSelector result and is uploaded. The nickname,
 * sex and birthday day are set, the remaining pages are confirmed untouched, and the profile saved
 * on the server is then read back through a fresh sign-in.
 */
package com.solriza.wear.account;

import static com.solriza.wear.account.AccountSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.model.User;
import com.solriza.wear.ui.activity.InitUserInfoActivity;
import com.zyyoona7.wheel.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InitUserInfoTest {
    @Test
    public void firstRunPagesSaveTheProfile() throws Exception {
        // The signed-in user supplies the email used to read the profile back from the server.
        User user = TestSupport.signIn();
        InitUserInfoActivity init = Robolectric.buildActivity(InitUserInfoActivity.class).setup().get();

        // the avatar, picked in the gallery
        click(init, R.id.imgvAvatar);
        // Clicking the avatar starts the picker for a result; that intent is answered below.
        ShadowActivity.IntentForResult pick = shadowOf(init).getNextStartedActivityForResult();
        File photo = new File(init.getCacheDir(), "avatar.jpg");
        // The file is written so the compress path handed back points to an existing .jpg.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // Feeds the picker's result back as RESULT_OK, with the one LocalMedia carrying that path.
        shadowOf(init).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The upload is done once the user has an avatar URL.
        TestSupport.await(() -> WatchApplication.user.getAvatarUrl() != null);

        AccountSupport.type(init, R.id.etNickname, "Runner");
        click(init, R.id.ibNext);
        // Choosing female is saved as sex 0, as asserted below.
        click(init, R.id.imgvSexFemale);
        // 31 February 1990 is kept within the month
        ((WheelView<?>) init.findViewById(R.id.wvDay)).setSelectedItemPosition(30);
        // The remaining pages are passed without changes; their preset values are what the server
        // shows as height 170.1, weight 60.1 and target 9000.
        click(init, R.id.ibNext);
        click(init, R.id.ibNext);
        click(init, R.id.ibNext);
        // The activity finishes after the last page has saved the profile.
        TestSupport.await(init::isFinishing);

        JsonObject saved = AccountSupport.serverUser(user.getEmail(), "secret1").getAsJsonObject("data");
        assertEquals("Runner", saved.get("nickname").getAsString());
        assertEquals(0, saved.get("sex").getAsInt());
        assertEquals("1990-02-28", saved.get("birthday").getAsString());
        assertEquals(170.1, saved.get("height").getAsDouble(), 0.01);
        assertEquals(60.1, saved.get("weight").getAsDouble(), 0.01);
        assertEquals(9000, saved.get("target").getAsInt());
        // Completing the pages marks the profile as initialised on the server.
        assertTrue(saved.get("initInfo").getAsBoolean());
        assertTrue(saved.get("avatarUrl").getAsString().endsWith(".jpg"));
    }
}
