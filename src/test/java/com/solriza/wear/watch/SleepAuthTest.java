package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;

import com.solriza.wear.TestSupport;
import com.solriza.wear.bluetooth.CmdHelper;

import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the watch's sleep token goes to the backend, and the token it answers is written back. */
@RunWith(RobolectricTestRunner.class)
public class SleepAuthTest {

    private void authorises(int type) {
        Watch w = Watch.bound(type);
        w.written.clear();
        CmdHelper.connectDevice(w.app, type, w.mac);
        w.accept();
        // on connecting the app asks for the watch's token
        assertArrayEquals(frame(0x30, (byte) 0), w.last(0x30));

        byte[] token = new byte[33];
        for (int i = 1; i < token.length; i++) token[i] = (byte) (i * 7);
        w.send(frame(0x30, token));
        TestSupport.await(() -> w.sent(0x30).size() == 2);

        // the token the backend gives for this watch token, behind the "write" flag 1
        String hex = HexFormat.of().withUpperCase().formatHex(token, 1, 33);
        String answer = TestSupport.call("http://service.example/api/v1/sleep/sleepAuth?deviceToken=" + hex)
                .get("data").getAsString();
        assertArrayEquals(frame(0x30, HexFormat.of().parseHex("01" + answer)), w.last(0x30));
    }

    @Test
    public void n02TokenIsAuthorised() {
        authorises(1);
    }

    @Test
    public void c16TokenIsAuthorised() {
        authorises(8);
    }
}
