/*
 * Drives the weight screen under Robolectric in three cases. Signed in, entries are added and
 * deleted and a target is set, all checked against the backend. A delete of an entry already
 * removed on the backend must raise an error toast and keep the row. Signed out, entries are kept
 * in the phone's database. choose works a named weight dialog, and rows reads the list's count,
 * which the tests wait on after each change.
 */
package com.solriza.wear.health;

import static com.solriza.wear.health.HealthTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.WatchApplication;
import com.solriza.wear.db.DBHelper;
import com.solriza.wear.model.User;
import com.solriza.wear.ui.activity.WeightActivity;
import com.zyyoona7.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** J17: weights kept on the backend when signed in, on the phone when signed out. */
@RunWith(RobolectricTestRunner.class)
public class WeightTest {
    /** Picks a weight (whole part 10 up, one decimal) in the screen's weight dialog. */
    static void choose(WeightActivity a, String tag, int whole, int tenth) {
        // Runs pending main-thread work so the dialog fragment opened by the preceding click is
        // attached and can be found by its tag.
        ShadowLooper.idleMainLooper();
        // Wheel positions are offsets. For whole 72 and tenth 5, the integer wheel goes to
        // position 62 (72 - 10) and the decimal wheel to 5, which reads 72.5.
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        ((WheelView<?>) dialog.getView().findViewById(R.id.wvInteger)).setSelectedItemPosition(whole - 10);
        ((WheelView<?>) dialog.getView().findViewById(R.id.wvDecimals)).setSelectedItemPosition(tenth);
        // Submits the wheels' selection; until this click the chosen value has not been handed to
        // the screen.
        dialog.getView().findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Gives -1 while the list has no adapter, so a wait for 0 rows only passes once the list has
     * really been filled, even when it is empty.
     */
    static int rows(WeightActivity a) {
        ListView list = a.findViewById(R.id.lvWeight);
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void addsDeletesAndSetsTargetOnTheBackend() {
        HealthData.network(true);
        User user = TestSupport.signIn();
        WeightActivity a = Robolectric.buildActivity(WeightActivity.class).setup().get();
        // Waiting for an empty list first means the later row counts refer only to the entries
        // this test adds.
        TestSupport.await(() -> rows(a) == 0);

        TestSupport.click(a.findViewById(R.id.btnAddWeight));
        choose(a, "addWeight", 72, 5);
        TestSupport.await(() -> rows(a) == 1);
        TestSupport.click(a.findViewById(R.id.btnAddWeight));
        choose(a, "addWeight", 71, 0);
        TestSupport.await(() -> rows(a) == 2);
        // The latest is the one shown, and the account's weight
        assertEquals("71.0kg", text(a, R.id.tvWeight));
        assertEquals(71.0f, WatchApplication.user.getWeight(), 0);

        ListView list = a.findViewById(R.id.lvWeight);
        // A long press on position 0 opens a confirm dialog. Position 0 holds the 72.5 entry, as
        // the one row left afterwards shows 71.0kg.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await(() -> rows(a) == 1);
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("71.0kg"));

        TestSupport.click(a.findViewById(R.id.viewTargetWeight));
        choose(a, "targetWeight", 65, 0);
        TestSupport.await(() -> "65.0kg".equals(text(a, R.id.tvTargetWeight)));
        // The target is checked on the backend by signing in again and reading targetWeight from
        // the returned account data.
        JsonObject account = TestSupport.call("http://watch2.vendor.example/api/v1/user/signInByEmail?email="
                + TestSupport.enc(user.getEmail()) + "&password=" + com.solriza.wear.utils.MD5Util.getMd5("secret1"));
        assertEquals(65.0, account.getAsJsonObject("data").get("targetWeight").getAsDouble(), 0);
    }

    @Test
    public void reportsAWeightAlreadyDeletedElsewhere() {
        HealthData.network(true);
        User user = TestSupport.signIn();
        // The weight is put on the backend before the screen opens, so the list loads it as its
        // only row. Its id is then read back and the entry is deleted without the screen knowing.
        TestSupport.call("http://api.example/api/v1/weight/addWeight?token=" + user.getToken() + "&date=2024-02-28&weight=70");
        WeightActivity a = Robolectric.buildActivity(WeightActivity.class).setup().get();
        TestSupport.await(() -> rows(a) == 1);
        long id = TestSupport.call("http://api.example/api/v1/weight/getWeights?token=" + user.getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject().get("id").getAsLong();
        TestSupport.call("http://api.example/api/v1/weight/deleteWeight?token=" + user.getToken() + "&id=" + id);

        ListView list = a.findViewById(R.id.lvWeight);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failed delete is reported as the unknown-error text with the server's code appended,
        // and the row is not removed.
        String error = a.getString(R.string.error_unknown) + " (-105)";
        TestSupport.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(a));
    }

    @Test
    public void keepsWeightsOnThePhoneWhenSignedOut() {
        // Clearing the user and the local database makes the screen start signed out with an empty
        // phone-side list.
        WatchApplication.user = null;
        DBHelper.deleteAll();
        WeightActivity a = Robolectric.buildActivity(WeightActivity.class).setup().get();
        TestSupport.await(() -> rows(a) == 0);
        TestSupport.click(a.findViewById(R.id.btnAddWeight));
        choose(a, "addWeight", 80, 2);
        TestSupport.await(() -> rows(a) == 1);
        assertEquals("80.2kg", text(a, R.id.tvWeight));
    }
}
