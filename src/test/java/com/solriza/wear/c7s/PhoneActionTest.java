/*
 * Checks what the watch can make the phone do through MainService: ring and vibrate to find the
 * phone, press media keys, change the music volume, and answer or end calls. The Calls shadow
 * records the TelecomManager calls in a static list. setUp clears that list together with the
 * CallHelper singleton and the signed-in user, since all are static and would otherwise carry into
 * the next test. The N02 test drives the service with BLE notifications through Watch.notify. The
 * C7S tests hand MessageBeans to C7SParse instances built on the service, then read the results
 * from the vibrator, audio and call shadows.
 */
package com.solriza.wear.c7s;

import static com.solriza.wear.bluetooth.classic.BluetoothCMD.*;
import static com.solriza.wear.c7s.Watch.app;
import static com.solriza.wear.c7s.Watch.bean;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.classic.C7SParse;
import com.solriza.wear.call.CallHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.service.MainService;
import com.solriza.wear.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** J32: what the watch makes the phone do: ring and vibrate, control music, answer and end calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneActionTest.Calls.class)
public class PhoneActionTest {
    /** Records what the app asks of the phone's calls. */
    @Implements(TelecomManager.class)
    public static class Calls extends ShadowTelecomManager {
        /**
         * Static because Robolectric creates shadow instances itself; tests read and clear the
         * list without a handle to the shadow.
         */
        static final List<String> done = new ArrayList<>();

        @Implementation
        @Override
        protected void acceptRingingCall() {
            done.add("accept");
        }

        @Implementation
        @Override
        public boolean endCall() {
            // Returns true to report the call as ended.
            done.add("end");
            return true;
        }
    }

    private MainService service;

    @Before
    public void setUp() {
        Watch.reset();
        Calls.done.clear();
        // Drops the singleton so each test gets a fresh CallHelper.
        ReflectionHelpers.setStaticField(CallHelper.class, "sInstance", null);
        WatchApplication.user = null;
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /** The media keys MainService pressed, as "code" for each down+up pair. */
    private List<Integer> keys() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // Only key-up events are kept, so each down/up press counts once.
        return shadowOf(audio).getDispatchedMediaKeyEvents().stream()
                .filter(e -> e.getAction() == KeyEvent.ACTION_UP).map(KeyEvent::getKeyCode).collect(Collectors.toList());
    }

    @Test
    public void n02FindsThePhonePlaysMusicAndHangsUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The BLE parsers act for a signed-in user (set after start: no server calls for it)
        WatchApplication.user = new User();
        service = Robolectric.buildService(MainService.class).create().get();
        BluetoothGatt gatt = Watch.ble(1);
        // Argument 1 starts the find-phone vibration and 0 stops it, as the next checks show.
        Watch.notify(gatt, 0x15, 1);
        assertTrue(vibrator().isVibrating());
        Watch.notify(gatt, 0x15, 0);
        assertFalse(vibrator().isVibrating());
        Watch.notify(gatt, 0x17, 2, 0xff);
        // This notification results in a single play key press.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY), keys());
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Watch.notify(gatt, 0x17, 1, 0xfe);
        // From volume 5 this notification raises the music volume one step, to 6.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        Watch.notify(gatt, 0x27, 0);
        // This notification ends the call through TelecomManager.
        assertEquals(Arrays.asList("end"), Calls.done);
    }

    @Test
    public void c7sFindsThePhoneAndAnswersCalls() {
        service = Robolectric.buildService(MainService.class).create().get();
        new C7SParse(service).parse(bean(CMD_FIND_THE_TARGET, 0, 0, null, null, true));
        assertTrue(vibrator().isVibrating());
        // The pattern waits 0 ms, vibrates 800 and pauses 600; repeat index 0 loops it until
        // stopped.
        assertArrayEquals(new long[]{0, 800, 600}, vibrator().getPattern());
        assertEquals(0, vibrator().getRepeat());
        // Another parser (after a reconnect) stops it too
        new C7SParse(service).parse(bean(CMD_FIND_THE_TARGET, 0, 0, null, null, false));
        assertFalse(vibrator().isVibrating());

        C7SParse parse = new C7SParse(service);
        parse.parse(bean(CMD_WATCH_CALL_STATE, ORDER_CALL_ACCEPT, 0, null, null, false));
        parse.parse(bean(CMD_WATCH_CALL_STATE, ORDER_CALL_REJECT, 0, null, null, false));
        parse.parse(bean(CMD_WATCH_CALL_STATE, ORDER_CALL_ACCEPT_FAILED, 0, null, null, false));
        // Accept-failed adds nothing, so only accept and reject leave entries.
        assertEquals(Arrays.asList("accept", "end"), Calls.done);
    }

    @Test
    public void c7sControlsMusicAndVolume() {
        service = Robolectric.buildService(MainService.class).create().get();
        C7SParse parse = new C7SParse(service);
        for (int order : new int[]{ORDER_MUSIC_PLAY, ORDER_MUSIC_PAUSE, ORDER_MUSIC_PREV, ORDER_MUSIC_NEXT}) {
            parse.parse(bean(CMD_REMOTE_MUSIC, order, 0, null, null, false));
        }
        // The key presses are posted, so the looper is drained before they are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_NEXT), keys());

        // 254 up, 253 down, any other value is the volume itself (within the stream's range)
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Traced: 3 sets 3, 254 raises it to 4, 253 lowers it to 3, and max + 20 is clamped to
        // max.
        int[][] steps = {{3, 3}, {254, 4}, {253, 3}, {max + 20, max}};
        for (int[] step : steps) {
            parse.parse(bean(CMD_REMOTE_MUSIC, ORDER_MUSIC_INFO_CHANGE, step[0], null, null, false));
            assertEquals(step[1], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }
}
