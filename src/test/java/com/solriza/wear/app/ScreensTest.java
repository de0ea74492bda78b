/*
 * Starts every activity the manifest lists under the app's package, skipping any that another
 * listed screen extends. Each screen gets a bound watch and one intent holding the extras that
 * various screens read. After setup it walks the class chain up to Activity and records each
 * @ViewInject field that is still null. Any throwable from start, check or teardown is recorded
 * too, and all failures go into one assertion message so a run reports every broken screen at
 * once.
 */
package com.solriza.wear.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.solriza.wear.TestSupport;
import com.solriza.wear.model.ShareSportModel;
import com.solriza.wear.sp.DeviceSP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

/** Every screen the manifest declares gets through its start with each injected view present, and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyDeclaredScreenStartsWithItsViews() throws Exception {
        TestSupport.resetFileProvider();
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn();
        List<Class<? extends Activity>> screens = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Manifest entries outside the app's package are left out.
            if (info.name.startsWith("com.solriza.wear.")) {
                screens.add(Class.forName(info.name).asSubclass(Activity.class));
            }
        }
        List<String> failed = new ArrayList<>();
        for (Class<? extends Activity> screen : screens) {
            // Base classes of other screens (BaseActivity, SportOutdoorActivity, ...) are not started alone
            if (screens.stream().anyMatch(s -> s != screen && screen.isAssignableFrom(s))) {
                continue;
            }
            // Screens of the watch expect a bound one; MainActivity drops a binding it can't match
            DeviceSP.bind(app, AppSupport.MAC, 3);
            // One intent serves every screen: each extra some screen reads at start is present,
            // with type 1 and id 1 as values.
            Intent intent = new Intent().putExtra("type", 1).putExtra("id", 1L).putExtra("title", "t")
                    .putExtra("url", "http://news.example/").putExtra("date", new Date())
                    .putExtra("ShareSportModel", new ShareSportModel());
            try {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
                Activity activity = controller.get();
                // Superclass fields are checked too, so views injected into a base activity count.
                for (Class<?> c = screen; c != Activity.class; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        // setAccessible lets the private injected fields be read.
                        f.setAccessible(true);
                        if (f.isAnnotationPresent(ViewInject.class) && f.get(activity) == null) {
                            failed.add(screen.getSimpleName() + ": no view for " + f.getName());
                        }
                        // A workout's timer stops only from the screen's own buttons; here it would tick into later tests
                        if (f.getType() == Timer.class && f.get(activity) != null) {
                            ((Timer) f.get(activity)).cancel();
                        }
                    }
                }
                // Full teardown before the next screen starts.
                controller.pause().stop().destroy();
            } catch (Throwable e) {
                e.printStackTrace();
                failed.add(screen.getSimpleName() + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
