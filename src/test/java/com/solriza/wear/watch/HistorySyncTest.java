/*
 * Tests history sync for two watches by broadcasting START_SYNC_DATA with a cmd and checking the
 * 0x28 request frame the app writes and how WatchApplication.dataSyncStatus changes. In the first
 * test, a type 8 watch answers with an hourly detail frame. Its steps are followed into the
 * sport_detail table and then, after the upload, into the server's daily total. In the second
 * test, a type 1 watch leaves the request unanswered, and the test checks which cmd values write a
 * request at all.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.db.DBHelper;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J29: START_SYNC_DATA asks the watch for history; its frames reach the DB and the server; the sync ends 2 or 3. */
@RunWith(RobolectricTestRunner.class)
public class HistorySyncTest {

    /**
     * Idling the main looper after the broadcast lets the receiver run, so the request frame is
     * already written when the caller reads w.last.
     */
    private static void startSync(Watch w, int cmd) {
        w.app.sendBroadcast(new Intent("com.solriza.wear.START_SYNC_DATA").putExtra("cmd", cmd));
        Watch.idle();
    }

    @Test
    public void stepSyncStoresUploadsAndEndsDone() {
        Watch w = Watch.bound(8).connect();
        DBHelper.deleteAll();
        startSync(w, 1);
        assertArrayEquals(frame(0x28, bytes(0x0A)), w.last(0x28));

        // hourly detail from 0:00 today: 100 then 200 steps
        LocalDate today = LocalDate.now();
        // 33 bytes: two leading bytes, then year minus 2000, month and day, then an int 0 for the
        // first hour, then two 12-byte hours of one int and two floats each (2 + 3 + 4 + 12 + 12).
        ByteBuffer hours = ByteBuffer.allocate(33).put((byte) 2).put((byte) 1).put((byte) (today.getYear() - 2000))
                .put((byte) today.getMonthValue()).put((byte) today.getDayOfMonth()).putInt(0)
                .putInt(100).putFloat(0.1f).putFloat(4f).putInt(200).putFloat(0.2f).putFloat(8f);
        w.send(frame(0x28, hours.array()));
        assertEquals(1, WatchApplication.dataSyncStatus);
        assertEquals(100, Watch.stored("select step from sport_detail where time = ?", today + " 00"));
        assertEquals(200, Watch.stored("select step from sport_detail where time = ?", today + " 01"));
        TestSupport.await(() -> WatchApplication.bleUploadedNumber == 1);
        // Moving the main looper's clock 5 seconds ahead is what takes dataSyncStatus from 1 to 2
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, WatchApplication.dataSyncStatus);
        // 300 is the sum of the two hours, 100 + 200.
        assertEquals(300, TestSupport.call("http://service.example/api/v1/user/getHealth?token="
                + WatchApplication.user.getToken() + "&date=" + today).getAsJsonObject("data").get("step").getAsInt());
    }

    @Test
    public void unansweredSyncFails() {
        Watch w = Watch.bound(1).connect();
        startSync(w, 3);
        assertArrayEquals(frame(0x28, bytes(3)), w.last(0x28));
        // With no answer in 21 seconds, the status ends at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(3, WatchApplication.dataSyncStatus);
        // N02 has no SpO2 history; its heart-rate history is kind 4
        w.written.clear();
        startSync(w, 4);
        assertNull(w.last(0x28));
        startSync(w, 2);
        assertArrayEquals(frame(0x28, bytes(4)), w.last(0x28));
    }
}
