/*
 * Robolectric tests of the Discover tab in the zh-CN locale against the test backend. Before each
 * test, MainActivity opens on the find tab and the test waits until TabHomeFragment has built tabs
 * from the server's news types. page moves the pager and returns the WebView of the page shown;
 * the tests tap links in it with Pages.tap and check the activity started or the URL the page
 * loaded.
 */
package com.solriza.wear.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.store.Store;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.VideoActivity;
import com.solriza.wear.ui.activity.WebNewsActivity;
import com.solriza.wear.ui.fragment.TabHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NewsTest {
    /**
     * The common prefix of every page URL the tabs load and the tests tap.
     */
    private static final String PAGES = "http://files.vendor.example/newsWeb/ReadBook/";
    private MainActivity main;
    private TabHomeFragment home;
    private TabLayout tabs;

    /** Opens Discover and waits for the news types from the server. */
    @Before
    public void openDiscover() {
        // The backend must run before the tab opens, because the news-type request is sent when it
        // does.
        TestSupport.startBackend();
        main = Store.openTab(R.id.navigation_find, false).get();
        home = Store.fragment(main.getSupportFragmentManager(), TabHomeFragment.class);
        tabs = home.getView().findViewById(R.id.tabs);
        // The tabs come from the server's answer, so they appear only after it arrives.
        TestSupport.await(() -> tabs.getTabCount() > 0);
    }

    /** The WebView of a tab's page, once the user has swiped to it (the pager's primary page). */
    private WebView page(int position) {
        ((ViewPager) home.getView().findViewById(R.id.view_pager)).setCurrentItem(position, false);
        // Runs the posted work so the page's fragment is created and has a view before the search
        // below.
        ShadowLooper.idleMainLooper();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // The pager also keeps neighbouring pages with views; only the page shown has its menu
            // visible. With none found the result is null.
            if (f.isMenuVisible() && f.getView() != null) {
                return f.getView().findViewById(R.id.webView);
            }
        }
        return null;
    }

    /** J39: a news link opens the article reader; a video link opens the player with the video's address. */
    @Test
    public void readsNewsAndWatchesVideo() {
        WebView recommended = page(0);
        String article = PAGES + "news.html?id=1";
        Pages.tap(recommended, article);
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(WebNewsActivity.class.getName(), read.getComponent().getClassName());
        // The title passed on is the first tab's title.
        assertEquals("推荐", read.getStringExtra("title"));
        // The reader is built from the intent it was given to check that it loads the tapped
        // article.
        WebNewsActivity reader = Robolectric.buildActivity(WebNewsActivity.class, read).setup().get();
        assertEquals(article, shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadedUrl());

        // The expected player URL is the text after the "video@$*" marker in the tapped link.
        Pages.tap(page(1), PAGES + "videoview.html?play=video@$*http://files.vendor.example/video/1.mp4");
        Intent watch = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("http://files.vendor.example/video/1.mp4", watch.getStringExtra("url"));
    }

    /** Three fixed tabs, then one per news type, each loading its own page; no types shows the error panel. */
    @Test
    public void buildsOneTabPerNewsType() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // Three fixed tabs come first, then one per news type returned by the server.
        assertEquals(Arrays.asList("推荐", "视频", "小说", "科技", "健康", "体育", "财经", "娱乐"), titles);
        String[] urls = {PAGES + "newslist.html?sys=android", PAGES + "videoview.html?sys=android", PAGES + "booklist.html",
                PAGES + "newslist.html?newstype=1", PAGES + "newslist.html?newstype=5"};
        // Positions 0 to 2 are the fixed tabs; 3 and 7 are the first and last server tabs.
        int[] positions = {0, 1, 2, 3, 7};
        for (int i = 0; i < urls.length; i++) {
            assertEquals(urls[i], shadowOf(page(positions[i])).getLastLoadedUrl());
        }
        // An empty list of news types shows the error panel.
        home.getNewsType(new ArrayList<>());
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.error_ll).getVisibility());
    }
}
