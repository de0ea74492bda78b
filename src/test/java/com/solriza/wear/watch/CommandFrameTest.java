/*
 * Checks, under Robolectric, the bytes each CmdHelper call leaves for watch types 1, 8 and 7, read
 * back with the Watch helper's last and sent by command byte. Expected frames come from
 * Watch.frame with a command and a payload, and the first test checks the CRC routine they end
 * with. Type 1 and type 8 encode the same commands differently, for example local seconds versus
 * UTC seconds plus a zone name, and the alert's varying time bytes are copied from the real frame
 * before comparing. Type 7 covers the sport target, file sync and text alert layouts.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetooth.ble.BaseHelper;
import com.solriza.wear.utils.DateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J27: each command a screen sends through CmdHelper leaves as its frame, with length and CRC. */
@RunWith(RobolectricTestRunner.class)
public class CommandFrameTest {

    @Test
    public void crcIsCcittFalseOverAllBytesBeforeIt() {
        // Two zero bytes follow the nine digits; CRC fills them with the checksum of the bytes
        // before, expected as 0x29B1, high byte first.
        byte[] check = Arrays.copyOf("123456789".getBytes(StandardCharsets.US_ASCII), 11);
        BaseHelper.CRC(check);
        assertArrayEquals(bytes(0x29, 0xB1), Arrays.copyOfRange(check, 9, 11));
    }

    @Test
    public void n02Commands() {
        Watch w = new Watch(1).connect();
        CmdHelper.syncTime(w.app, 1);
        byte[] time = w.last(0x10);
        // Eleven bytes are three before the payload, six payload bytes at 3 to 8, and two CRC
        // bytes.
        assertEquals(11, time.length);
        int sec = ByteBuffer.wrap(time, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        // Type 1 gets local seconds, UTC plus the zone offset; three seconds of slack absorb the
        // time between the call and this check.
        long local = System.currentTimeMillis() / 1000 + TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        assertTrue(Math.abs(local - sec) < 3);
        assertEquals(DateUtil.getIs12HourFormat(w.app) ? 1 : 0, time[8]);
        assertArrayEquals(frame(0x10, Arrays.copyOfRange(time, 3, 9)), time);

        CmdHelper.syncLang(w.app, 1);
        assertArrayEquals(frame(0x24, "en-US".getBytes()), w.last(0x24));
        CmdHelper.setProfile(w.app, 1, 175, 70, 1, 30);
        // For type 1 the profile frame carries only 175, 70 and 30, leaving out the fourth
        // argument, which type 8 below does send.
        assertArrayEquals(frame(0x22, bytes(175, 70, 30)), w.last(0x22));
        CmdHelper.setSportTarget(w.app, 1, 10000);
        // 10000 is 0x2710, sent little-endian as 0x10, 0x27, 0, 0; type 7 below sends 6000
        // (0x1770) high byte first.
        assertArrayEquals(frame(0x1d, bytes(0x10, 0x27, 0, 0)), w.last(0x1d));
        CmdHelper.setBrightScreen(w.app, 1, true);
        assertArrayEquals(frame(0x2f, bytes(1)), w.last(0x2f));
        CmdHelper.setWatchRemindWay(w.app, 1, false);
        assertArrayEquals(frame(0x1c, bytes(0)), w.last(0x1c));
        CmdHelper.measuringHeartRate(w.app, 1, true);
        assertArrayEquals(frame(0x14, bytes(1)), w.last(0x14));
        CmdHelper.setAutoMeasuringHeartRate(w.app, 1, false, true, 30);
        // Passing false first sends 1, 1, 30, while true first sends only 2, 1 with no interval
        // byte.
        assertArrayEquals(frame(0x25, bytes(1, 1, 30)), w.last(0x25));
        CmdHelper.setAutoMeasuringHeartRate(w.app, 1, true, true, 0);
        assertArrayEquals(frame(0x25, bytes(2, 1)), w.last(0x25));
        CmdHelper.sendDataUnit(w.app, 1, 1);
        assertArrayEquals(frame(0x29, bytes(1)), w.last(0x29));
        CmdHelper.inputText(w.app, 1, "hi");
        assertArrayEquals(frame(0x1f, "hi".getBytes()), w.last(0x1f));
        CmdHelper.syncSystem(w.app, 1, 3);
        assertArrayEquals(frame(0x20, bytes(3)), w.last(0x20));
        CmdHelper.reset(w.app, 1);
        assertArrayEquals(frame(0x2c, bytes(0)), w.last(0x2c));
        CmdHelper.findDevice(w.app, 1, false);
        assertArrayEquals(frame(0x15, bytes(0)), w.last(0x15));

        // a notification: id, type, 12-byte time, then app, title and content split by 0, zero-padded
        CmdHelper.messageAlert(w.app, 1, 7, 0, "com.app", "Title", "Body", "tag", 1);
        byte[] alert = w.last(0x1e);
        // The 12 time bytes are digits that change with the clock, so they are checked by pattern
        // and then copied into the expected payload.
        assertTrue(new String(alert, 8, 12).matches("20\\d{10}"));
        // 38 bytes hold 4 of id, 1 of type, 12 of time and 18 of text, so the last three stay zero
        // as padding.
        assertArrayEquals(frame(0x1e, ByteBuffer.allocate(38).putInt(7).put((byte) 0).put(alert, 8, 12)
                .put("com.app\0Title\0Body".getBytes()).array()), alert);
        // a removed notification is not sent
        CmdHelper.messageAlert(w.app, 1, 8, 0, "com.app", "Title", "Body", "tag", 2);
        // A final argument of 2 sends nothing, so the only 0x1e frame is still the first one.
        assertEquals(1, w.sent(0x1e).size());
    }

    @Test
    public void c16Commands() {
        Watch w = new Watch(8).connect();
        CmdHelper.syncTime(w.app, 8);
        byte[] time = w.last(0x10);
        byte[] zone = TimeZone.getDefault().getID().getBytes();
        // Type 8 puts the 12-hour flag first at byte 3, then UTC seconds with no offset, then the
        // zone ID bytes from byte 8.
        assertEquals(DateUtil.getIs12HourFormat(w.app) ? 1 : 0, time[3]);
        int sec = ByteBuffer.wrap(time, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sec) < 3);
        assertArrayEquals(zone, Arrays.copyOfRange(time, 8, 8 + zone.length));
        // The payload spans from byte 3 up to the two CRC bytes, however long the zone ID is.
        assertArrayEquals(frame(0x10, Arrays.copyOfRange(time, 3, time.length - 2)), time);

        CmdHelper.setProfile(w.app, 8, 160, 50, 0, 25);
        // Type 8 sends all four profile values, the 0 included.
        assertArrayEquals(frame(0x22, bytes(160, 50, 0, 25)), w.last(0x22));
        CmdHelper.setAutoMeasuringHeartRate(w.app, 8, false, false, 10);
        assertArrayEquals(frame(0x25, bytes(1, 0, 10)), w.last(0x25));
        CmdHelper.setAutoMeasuringHeartBo(w.app, true, 2);
        // Blood-oxygen settings reuse command 0x25 with a leading 3, after the 1 and 2 used by the
        // heart-rate calls.
        assertArrayEquals(frame(0x25, bytes(3, 1, 2)), w.last(0x25));
        CmdHelper.inputText(w.app, 8, "ok");
        assertArrayEquals(frame(0x1f, "ok".getBytes()), w.last(0x1f));
        CmdHelper.findDevice(w.app, 8, true);
        assertArrayEquals(frame(0x15, bytes(1)), w.last(0x15));
        CmdHelper.measuringHeartRate(w.app, 8, false);
        assertArrayEquals(frame(0x14, bytes(0)), w.last(0x14));
        CmdHelper.messageAlert(w.app, 8, 9999, 1, "com.apple.mobilephone", "Ann", "Ann", null, 1);
        byte[] call = w.last(0x1e);
        // 50 bytes hold 4 of id, 1 of type, 12 of time and 29 of text, leaving four zero bytes; a
        // null tag still sends the frame.
        assertArrayEquals(frame(0x1e, ByteBuffer.allocate(50).putInt(9999).put((byte) 1).put(call, 8, 12)
                .put("com.apple.mobilephone\0Ann\0Ann".getBytes()).array()), call);
    }

    @Test
    public void c15CommandsGoToItsOwnService() {
        Watch w = new Watch(7).connect();
        CmdHelper.setSportTarget(w.app, 7, 6000);
        assertArrayEquals(frame(0x1d, bytes(0, 0, 0x17, 0x70)), w.last(0x1d));
        CmdHelper.syncFile(w.app, 7, 1, 0, 258);
        // Arguments 1, 0 and 258 become kind 1, a 0 byte, then 258 = 0x0102 as four bytes high
        // first: 0, 0, 1, 2.
        assertArrayEquals(frame(0x2b, bytes(1, 0, 0, 0, 1, 2)), w.last(0x2b));
        CmdHelper.messageAlert(w.app, 7, 5, 0, "com.app", "Title", "Body", "tag", 1);
        byte[] alert = w.last(0x1e);
        String text = new String(alert, 3, alert.length - 5, StandardCharsets.UTF_8);
        // The type-7 alert is UTF-8 text between byte 3 and the CRC, with fields joined by ♖; one
        // field is digits that vary, so a pattern is used before the frame is rebuilt from the
        // text.
        assertTrue(text, text.matches("Title♖com\\.app♖\\d+♖0♖1♖1♖Body"));
        assertArrayEquals(frame(0x1e, text.getBytes(StandardCharsets.UTF_8)), alert);
    }
}
