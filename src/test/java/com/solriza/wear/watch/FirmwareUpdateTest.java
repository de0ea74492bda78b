/*
 * Walks through a firmware update from the detail screen: open() reports the watch's version, the
 * screen asks the server for a newer build, and pressing the button downloads the zip, sends the
 * OTA command, lets the watch go and starts the DFU service. The test advances the main looper
 * first by 3 s and then by 2 s, so it can check the disconnect and the service start separately.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.service.NordicDfuService;
import com.solriza.wear.ui.activity.DeviceDetailActivity;
import com.solriza.wear.ui.activity.FirmwareUpdateActivity;

import java.io.File;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: the firmware check, the zip download, the OTA command, and the DFU start (the DFU itself is not run). */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    /** The firmware screen as the user opens it from the device screen, for a watch reporting this version. */
    private static FirmwareUpdateActivity open(Watch w, String version) {
        // The version frame is sent before the detail screen is built, so the text after "|" is
        // stored for the bound device when the screens read it.
        w.send(frame(0x18, ("N02|" + version).getBytes()));
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        TestSupport.click(detail.findViewById(R.id.view_firmware));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(FirmwareUpdateActivity.class, intent).setup().get();
    }

    private static String alert(FirmwareUpdateActivity a) {
        return ((TextView) a.findViewById(R.id.tvAlter)).getText().toString();
    }

    @Test
    public void newerFirmwareIsDownloadedAndFlashed() {
        Watch w = Watch.bound(1).connect();
        FirmwareUpdateActivity a = open(w, "N02_V1.05");
        // The server offers N02_V1.10 for this watch and the alert label ends with it once the
        // check returns; the current version is shown without its "N02_" prefix.
        TestSupport.await(() -> alert(a).endsWith("N02_V1.10"));
        assertEquals("V1.05", ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());

        TestSupport.click(a.findViewById(R.id.btnOption));
        TestSupport.await(() -> w.last(0x20) != null);
        // the watch is put in OTA mode, let go after 3 s, and the DFU starts on MAC + 1 after 5 s
        assertArrayEquals(frame(0x20, bytes(3)), w.last(0x20));
        File zip = new File(a.getCacheDir(), "ota.zip");
        assertEquals(TestSupport.call("http://service.example/api/v1/dfu/bracelet?mac=" + w.mac + "&version=N02_V1.05")
                .getAsJsonObject("data").get("size").getAsLong(), zip.length());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s the BLE connection status is 0; the DFU service is looked for only after 2
        // more seconds.
        assertEquals(0, BleUtil.getConnectStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent dfu;
        // Started services are popped one at a time, skipping those without a component or of
        // another class, until the NordicDfuService intent is found.
        do {
            dfu = shadowOf(a).getNextStartedService();
        } while (dfu.getComponent() == null || !NordicDfuService.class.getName().equals(dfu.getComponent().getClassName()));
        // The DFU address is the watch MAC plus one, read as a 48-bit number: "AA:BB:CC:DD:EE:FF"
        // gives AABBCCDDEF00, which the regex turns into "AA:BB:CC:DD:EF:00" by adding a colon
        // after every pair except the last.
        String next = String.format("%012X", Long.parseLong(w.mac.replace(":", ""), 16) + 1);
        assertEquals(next.replaceAll("(..)(?!$)", "$1:"), dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip.getAbsolutePath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    }
}
