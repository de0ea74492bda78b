/*
 * Test helpers that stand in for a watch in Robolectric tests, either a BLE watch behind the
 * shadowed GATT or a C7S behind a shadowed RFCOMM socket. reset puts the static connect flags, the
 * bound-device SP and the database back to a blank state, so tests call it before binding. ble
 * binds a watch, lets BleService connect, gives the GATT a service with write and notify
 * characteristics, then reports the link up; notify then feeds framed packets through that same
 * GATT callback. C7S binds a type-3 watch and starts MainService; after connect or accept it
 * exchanges MessageBean objects over object streams on the socket, with a reader thread queueing
 * what the phone writes.
 */
package com.solriza.wear.c7s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.solriza.ble.service.BleService;
import com.solriza.ble.utils.BleUtil;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.bluetooth.CmdHelper;
import com.solriza.wear.bluetooth.ble.BaseHelper;
import com.solriza.wear.bluetoothutil.BluetoothClientThread;
import com.solriza.wear.bluetoothutil.BluetoothTool;
import com.solriza.wear.bluetoothutil.MessageBean;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.service.MainService;
import com.solriza.wear.sp.DeviceSP;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The watch of these tests: a BLE one on Robolectric's GATT shadow, or a C7S on its RFCOMM socket shadow. */
final class Watch {
    /**
     * Every bind, remote-device lookup and connect call uses this one address, so the GATT and
     * socket found later belong to the bound watch.
     */
    static final String MAC = "C7:5A:00:00:00:01";
    /**
     * Broadcasts with this action carry a MessageBean under the "data" extra; lastMessage filters
     * on it.
     */
    static final String SEND = "com.solriza.wear.SEND_BLUETOOTH_DATA";
    /**
     * Both ble and notify look up the service and characteristic by these UUIDs, so they must be
     * the ones BleUtil uses.
     */
    private static final UUID SERVICE = UUID.fromString(BleUtil.SERVICE_UUID);
    private static final UUID NOTIFY = UUID.fromString(BleUtil.NOTIFY_UUID);

    private Watch() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears what statics, SP and the DB keep between tests; Bluetooth on, no watch bound. */
    static void reset() {
        // These status fields are static, so a value left by one test would make the next start
        // out connected unless it is set back here.
        WatchApplication.deviceConnected = false;
        WatchApplication.deviceConnectStatus = 0;
        BleService.connectStatus = 0;
        DeviceSP.clear(app());
        DBHelper.deleteAll();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Returns every broadcast sent so far in the test with that action, in send order; an empty
     * list if there were none.
     */
    static List<Intent> sent(String action) {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    /** The last message handed to MainService for the C7S. */
    static MessageBean lastMessage() {
        // With no SEND broadcast yet, size() - 1 is -1 and get throws.
        List<Intent> list = sent(SEND);
        return (MessageBean) list.get(list.size() - 1).getSerializableExtra("data");
    }

    static MessageBean bean(String cmd, int order, int value, String str, byte[] bytes, boolean on) {
        MessageBean bean = new MessageBean();
        bean.setCmd(cmd);
        bean.setOrder(order);
        bean.setCurrentValue(value);
        bean.setStr(str);
        bean.setBytes(bytes);
        bean.setTrue_false(on);
        return bean;
    }

    /** Binds an N02/C16 and lets BleService connect it; returns the watch's GATT. */
    static BluetoothGatt ble(int type) {
        DeviceSP.bind(app(), MAC, type, 1);
        // The service is created before connect so that the private gatt field read below exists.
        BleService service = Robolectric.buildService(BleService.class).create().get();
        BleUtil.connect(app(), MAC, "", "");
        // Runs what connect posted to the main looper before the gatt field is read.
        ShadowLooper.idleMainLooper();
        BluetoothGatt gatt = ReflectionHelpers.getField(service, "gatt");
        BluetoothGattService s = new BluetoothGattService(SERVICE, 0);
        s.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(BleUtil.WRITE_UUID),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        s.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        // The service is made discoverable before the connection is reported, so the discovery
        // that follows it finds both characteristics.
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).notifyConnection(MAC);
        ShadowLooper.idleMainLooper();
        // 2 is the status BleUtil reports once the link is up.
        assertEquals(2, BleUtil.getConnectStatus());
        return gatt;
    }

    /** A frame from the BLE watch: [len][cmd][payload][CRC]. */
    static void notify(BluetoothGatt gatt, int cmd, int... payload) {
        // Two payload bytes give a 7-byte frame, e.g. cmd 0x10 with 1, 2 gives {0, 3, 0x10, 1, 2,
        // 0, 0}: the length byte counts the command plus payload, byte 0 stays zero, and the two
        // bytes after the payload are left for BaseHelper.CRC, which gets the whole frame.
        byte[] frame = new byte[payload.length + 5];
        frame[1] = (byte) (payload.length + 1);
        frame[2] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            // Only the low byte of each int is kept, so 256 is sent as 0.
            frame[3 + i] = (byte) payload[i];
        }
        BaseHelper.CRC(frame);
        // The GATT callback is called directly, as if the watch had changed the notify
        // characteristic; the service lookup needs the service that ble added.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                gatt.getService(SERVICE).getCharacteristic(NOTIFY), frame);
        // Runs the work the callback posted, so the test can assert on it right away.
        ShadowLooper.idleMainLooper();
    }

    /** A C7S at the far end of the RFCOMM socket that MainService's BluetoothTool opens. */
    static final class C7S {
        /**
         * MainService's BluetoothTool, read by reflection; accept polls its private thread fields.
         */
        final BluetoothTool tool;
        /**
         * The reader thread fills this queue and next drains it; it has no capacity limit.
         */
        final LinkedBlockingQueue<MessageBean> fromPhone = new LinkedBlockingQueue<>();
        /**
         * Set in accept; it is null until then, so send needs a C7S that has been accepted.
         */
        ObjectOutputStream toPhone;
        int channel;

        /** Binds the C7S (deviceId 0: being bound) and starts MainService. */
        C7S(int deviceId, boolean paired) {
            // Binds as type 3 with the given deviceId.
            DeviceSP.bind(app(), MAC, 3, deviceId);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A paired watch is the only bonded device; an unpaired one leaves the bonded set
            // empty.
            shadowOf(adapter).setBondedDevices(paired ? Collections.singleton(adapter.getRemoteDevice(MAC))
                    : Collections.emptySet());
            // Building and creating MainService makes its bluetoothTool, which the app then uses
            // to open the socket.
            tool = ReflectionHelpers.getField(Robolectric.buildService(MainService.class).create().get(), "bluetoothTool");
        }

        C7S connect() throws Exception {
            CmdHelper.connectDevice(app(), 3, MAC);
            return accept();
        }

        /** Takes the link the app opens and waits until it reports it connected. */
        C7S accept() throws Exception {
            // The client thread and its socket are created asynchronously after the app is asked
            // to connect.
            TestSupport.await(() -> {
                BluetoothClientThread t = ReflectionHelpers.getField(tool, "bluetoothClientConnThread");
                return t != null && t.socket != null;
            });
            BluetoothClientThread thread = ReflectionHelpers.getField(tool, "bluetoothClientConnThread");
            channel = ReflectionHelpers.getField(thread.socket, "mPort");
            ShadowBluetoothSocket socket = shadowOf(thread.socket);
            // ObjectInputStream's constructor blocks until it reads the stream header, so the
            // header is flushed at once to let the app's side open its stream.
            toPhone = new ObjectOutputStream(socket.getInputStreamFeeder());
            toPhone.flush();
            // bluetoothThread is the app's side of the open link; messages written before it
            // exists could go unread.
            TestSupport.await(() -> ReflectionHelpers.getField(tool, "bluetoothThread") != null);
            Thread reader = new Thread(() -> {
                try {
                    // This constructor blocks until the phone writes its header, so it runs on its
                    // own thread. The loop ends when readObject throws, for example when the link
                    // closes; as a daemon the thread does not keep the JVM alive.
                    ObjectInputStream in = new ObjectInputStream(socket.getOutputStreamSink());
                    while (true) {
                        fromPhone.add((MessageBean) in.readObject());
                    }
                } catch (Exception e) {
                    // link closed
                }
            });
            reader.setDaemon(true);
            reader.start();
            // Advances the main looper's clock by 3 s and runs the tasks due, so delayed
            // connect-status work runs.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // 2 means connected.
            assertEquals(2, WatchApplication.deviceConnectStatus);
            return this;
        }

        /** Sends a message to the phone and waits until the app has done what it should. */
        void send(MessageBean bean, BooleanSupplier done) throws Exception {
            toPhone.writeObject(bean);
            // ObjectOutputStream buffers, so without flush the phone might not receive the bean.
            toPhone.flush();
            TestSupport.await(done);
        }

        /** The next message from the phone with the command, skipping others. */
        MessageBean next(String cmd) throws Exception {
            // A 5 s wall-clock deadline. Each pass runs the main looper so that the app's posted
            // sends happen, then waits up to 20 ms for a bean. Beans with other commands are
            // dropped and not seen by later calls.
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                MessageBean bean = fromPhone.poll(20, TimeUnit.MILLISECONDS);
                if (bean != null && cmd.equals(bean.getCmd())) {
                    return bean;
                }
            }
            fail("no " + cmd + " from the phone");
            // Not reached, because fail throws; the method still needs a return.
            return null;
        }
    }
}
