/*
 * Checks the contact screen's round trip with the watch: the screen sends a read request, the
 * watch answers with three 0x26 packets whose filled slots become the list rows, the user edits,
 * adds and deletes rows through dialogs, and closing the screen writes the whole list back as
 * three packets. packet() builds both the incoming and the expected outgoing frames, so both
 * directions share one layout.
 */
package com.solriza.wear.watch;

import static com.solriza.wear.watch.Watch.bytes;
import static com.solriza.wear.watch.Watch.frame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.DeviceContactActivity;
import com.solriza.wear.ui.activity.DeviceDetailActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J22: the watch's contacts are read from its frames, edited, and written back in 3 packets. */
@RunWith(RobolectricTestRunner.class)
public class DeviceContactTest {
    /**
     * Assigned by the test before any helper runs; row(), enter() and shown() all read views from
     * it.
     */
    private DeviceContactActivity a;

    /** A contacts packet: mode, packet number, 5 slots of 16-byte name and 16-byte number. */
    private static byte[] packet(int mode, int number, int empty, String... contacts) {
        // 162 bytes: mode and packet number, then 5 slots of 32 bytes; a name over 16 bytes is
        // partly overwritten by the number, and a number over 16 bytes throws.
        ByteBuffer b = ByteBuffer.allocate(162).put((byte) mode).put((byte) number);
        for (int i = 0; i < 5; i++) {
            byte[] slot = new byte[32];
            // Unused slots keep the fill byte, while a used slot is zeroed first so the bytes
            // after a short name or number are 0, as "Ann" leaves bytes 3 to 15 zero; contacts
            // come in name and number pairs, and an odd count throws.
            Arrays.fill(slot, (byte) empty);
            if (2 * i < contacts.length) {
                Arrays.fill(slot, (byte) 0);
                byte[] name = contacts[2 * i].getBytes(), phone = contacts[2 * i + 1].getBytes();
                System.arraycopy(name, 0, slot, 0, name.length);
                System.arraycopy(phone, 0, slot, 16, phone.length);
            }
            b.put(slot);
        }
        return frame(0x26, b.array());
    }

    private View row(int position) {
        return ((ViewGroup) TestSupport.item(a.findViewById(R.id.rvContent), position).findViewById(R.id.swipe_content)).getChildAt(0);
    }

    /** Fills the open contact dialog and confirms it. */
    private void enter(String name, String number) {
        // findFragmentByTag returns null until the dialog fragment has been added, so the looper
        // is idled before the lookup, and again after confirming so the list shows the change.
        Watch.idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("deviceContact")).getView();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        ((EditText) dialog.findViewById(R.id.etNumber)).setText(number);
        dialog.findViewById(R.id.btnConfirm).performClick();
        Watch.idle();
    }

    private int shown() {
        return ((SwipeRecyclerView) a.findViewById(R.id.rvContent)).getOriginAdapter().getItemCount();
    }

    @Test
    public void readsEditsAndWritesBackContacts() {
        Watch w = Watch.bound(1).connect();
        DeviceDetailActivity detail = Robolectric.buildActivity(DeviceDetailActivity.class).setup().get();
        TestSupport.click(detail.findViewById(R.id.view_contact));
        Intent open = shadowOf(detail).getNextStartedActivity();
        ActivityController<DeviceContactActivity> controller = Robolectric.buildActivity(DeviceContactActivity.class, open).setup();
        a = controller.get();
        assertArrayEquals(frame(0x26, bytes(1)), w.last(0x26));

        w.send(packet(1, 1, 0xff, "Ann", "5550101", "Bob", "5550102"));
        w.send(packet(1, 2, 0x00));
        w.send(packet(1, 3, 0xff, "Cy", "5550103"));
        // The three rows come from the filled slots of packets 1 and 3; the zero-filled packet 2
        // and the 0xff slots add none, so both fill bytes read as empty.
        assertEquals(3, shown());
        assertEquals("Bob", ((TextView) row(1).findViewById(R.id.tvName)).getText().toString());

        row(0).performClick();
        enter("Anna", "5550101");
        // a contact without a number is refused
        TestSupport.click(a.findViewById(R.id.ibPlus));
        enter("Dan", "");
        assertEquals(a.getString(R.string.toast_contact_invalid), ShadowToast.getTextOfLatestToast());
        // The refused entry leaves the contact dialog open, so this second call finds and reuses
        // it.
        enter("Dan", "5550104");
        // swipe "delete" on Bob
        ((ViewGroup) TestSupport.item(a.findViewById(R.id.rvContent), 1).findViewById(R.id.swipe_right)).getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Watch.idle();
        // After renaming Ann, adding Dan and deleting Bob the list is Anna, Cy, Dan, still 3 rows.
        assertEquals(3, shown());

        // leaving the screen writes the list back: 3 packets of 5 slots
        w.written.clear();
        // w.written is cleared just above so the earlier 0x26 read request is not counted; the
        // write-back happens during this teardown.
        controller.pause().stop().destroy();
        List<byte[]> sent = w.sent(0x26);
        assertEquals(3, sent.size());
        // The remaining contacts are packed from the first slot in list order, so Cy moves from
        // packet 3 to packet 1, and unused slots and packets are sent zero-filled with mode 2.
        assertArrayEquals(packet(2, 1, 0, "Anna", "5550101", "Cy", "5550103", "Dan", "5550104"), sent.get(0));
        assertArrayEquals(packet(2, 2, 0), sent.get(1));
        assertArrayEquals(packet(2, 3, 0), sent.get(2));
    }
}
