package com.solriza.wear.watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.sp.DeviceSP;

import java.nio.ByteBuffer;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A bound watch connects, a command leaves as its frame, live and history frames come back. */
@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {

    @Test
    public void boundN02ConnectsTakesCommandsAndReportsSteps() {
        Watch watch = Watch.bound(1);
        DBHelper.deleteAll();
        CmdHelper.connectDevice(watch.app, 1, watch.mac);
        watch.accept();
        assertEquals(2, CmdHelper.getConnectStatus(1));
        // on connecting the app sets the watch's clock and asks for its battery
        assertNotNull(watch.last(0x10));
        assertArrayEquals(Watch.frame(0x12, (byte) 0), watch.last(0x12));

        CmdHelper.findDevice(watch.app, 1, true);
        assertArrayEquals(Watch.frame(0x15, (byte) 1), watch.last(0x15));

        // live steps: step 1234, 56.789 kcal, 0.9 km (thousandths)
        watch.send(Watch.frame(0x11, ByteBuffer.allocate(12).putInt(1234).putInt(56789).putInt(900).array()));
        assertEquals(1234, DeviceSP.getBindDevice(watch.app).getStep());
        assertEquals(56.78f, DeviceSP.getBindDevice(watch.app).getCalorie(), 0.001);

        // a history frame of daily summaries: today 4321 steps of 8000
        LocalDate today = LocalDate.now();
        ByteBuffer days = ByteBuffer.allocate(1 + 8 * 19).put((byte) 1);
        days.put((byte) (today.getYear() - 2000)).put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth())
                .putInt(4321).putInt(8000).putFloat(3.2f).putFloat(150.5f);
        while (days.hasRemaining()) days.put((byte) 0xff);
        watch.send(Watch.frame(0x28, days.array()));
        assertEquals(4321, Watch.stored("select step from sport where date=?", today.toString()));
        TestSupport.await(() -> WatchApplication.bleUploadedNumber > 0);
        // the server decoded the upload: the health answer has today's steps
        assertEquals(4321, TestSupport.call("http://service.example/api/v1/user/getHealth?token="
                + WatchApplication.user.getToken() + "&date=" + today).getAsJsonObject("data").get("step").getAsInt());
    }
}
