package com.solriza.wear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solriza.wear.model.User;
import com.solriza.wear.utils.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;


import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the backend stand-in, waiting for xUtils answers, and a signed-in user. */
public final class TestSupport {
    private static int accounts;

    private TestSupport() {
    }

    public static void startBackend() {
        try {
            BackendServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: xUtils answers on its own threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks as a user does. xUtils drops an @Event click within 300 ms of the last one (a static
     * time that outlives each test's clock), so the last click time is cleared first.
     */
    public static void click(View view) {
        try {
            Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** FileProvider caches its roots in a static map, but each Robolectric test gets new directories. */
    public static void resetFileProvider() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls the backend directly (not through the app) and returns its JSON answer. */
    public static JsonObject call(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream()) {
                return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new email account on the backend, signed up with the code it sent; returns the email. */
    public static String newAccount(String password) {
        startBackend();
        String email = "user" + (++accounts) + "." + System.nanoTime() + "@mail.example";
        String base = "http://watch2.vendor.example/api/v1/";
        assertEquals(0, call(base + "email/sendSignUpCode?email=" + enc(email)).get("code").getAsInt());
        try {
            String code = BackendServer.lastCode(email);
            assertEquals(0, call(base + "user/signUpByEmail?email=" + enc(email) + "&code=" + code
                    + "&password=" + MD5Util.getMd5(password)).get("code").getAsInt());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return email;
    }

    /** Signs a new account in on the backend and makes it the app's user, as a finished sign-in leaves it. */
    public static User signIn() {
        String email = newAccount("secret1");
        JsonObject answer = call("http://watch2.vendor.example/api/v1/user/signInByEmail?email=" + enc(email)
                + "&password=" + MD5Util.getMd5("secret1"));
        User user = new Gson().fromJson(answer.get("data"), User.class);
        WatchApplication.user = user;
        return user;
    }

    /** The first view of the given class in a view tree (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays a list out so that its item views exist, and returns the item at the position. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    public static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
