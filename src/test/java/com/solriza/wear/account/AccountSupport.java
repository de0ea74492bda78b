package com.solriza.wear.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.utils.MD5Util;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** What the account tests share: screens as the user reaches them, what they show, what the server holds. */
final class AccountSupport {
    private AccountSupport() {
    }

    /** The main screen on its Me tab. */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_mine);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Starts the screen the activity opened last (its intent as the activity sent it). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("opened " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks as a user does (see TestSupport.click). */
    static void click(Activity activity, int id) {
        TestSupport.click(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the snackbar on the screen, or null. */
    static String snackbar(Activity activity) {
        ShadowLooper.idleMainLooper();
        TextView t = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /** A phone number that has no account yet. */
    static String newPhone() {
        return "139" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** The account as the backend holds it: a fresh sign-in's answer. */
    static JsonObject serverUser(String email, String password) {
        return TestSupport.call("http://watch2.vendor.example/api/v1/user/signInByEmail?email=" + TestSupport.enc(email)
                + "&password=" + MD5Util.getMd5(password));
    }
}
