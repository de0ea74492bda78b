package com.solriza.wear;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The program's start (README "Start"), not a test: the host's part. The backend stand-in comes up,
 * Robolectric creates WatchApplication from the manifest, the launcher activity is resolved and
 * started as a launcher does, and each tab of the main screen is opened: its visible texts go to
 * the console, its picture to target/start/. First as on a first start, then signed in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {

    @BeforeClass
    public static void backend() throws IOException {
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        // e.g. -Dstart.locale=zh-rCN: the device's locale (Discover shows only in China)
        if (System.getProperty("start.locale") != null) {
            RuntimeEnvironment.setQualifiers("+" + System.getProperty("start.locale"));
        }
        launch("first-start");
        TestSupport.signIn();
        launch("signed-in");
    }

    private static void launch(String pass) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        intent.setClassName(info.packageName, info.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("== " + pass + ": " + app.getClass().getSimpleName() + ", launcher " + info.name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        BottomNavigationView navigation = TestSupport.find(screen, BottomNavigationView.class);
        new File("target/start").mkdirs();
        for (int i = 0; i < navigation.getMenu().size(); i++) {
            MenuItem tab = navigation.getMenu().getItem(i);
            if (!tab.isVisible()) {
                continue;
            }
            navigation.setSelectedItemId(tab.getItemId());
            settle();
            List<String> texts = new ArrayList<>();
            texts(controller.get().findViewById(R.id.fragment_content), texts);
            System.out.println(tab.getTitle() + ": " + String.join(" | ", texts));
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start/" + pass + "-" + i + "-" + tab.getTitle() + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        controller.pause().stop().destroy();
    }

    /** Lets three seconds pass on the main looper's clock too, while the backend answers on xUtils threads. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 150; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts on screen, in layout order; a web page by its address. */
    private static void texts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView || view instanceof WebView) {
            String text = view instanceof WebView ? "[web page " + ((WebView) view).getUrl() + "]"
                    : ((TextView) view).getText().toString().replace('\n', ' ');
            // a WebView has no size under Robolectric: its page's frame tells whether it is on screen
            View box = view instanceof WebView ? (View) view.getParent() : view;
            if (!text.isEmpty() && box.getGlobalVisibleRect(new Rect())) {
                texts.add(text);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
