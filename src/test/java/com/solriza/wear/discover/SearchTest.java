/*
 * Robolectric tests of SearchActivity in the zh-CN locale. search types into the field, fires the
 * keyboard's search action and returns the URL the page WebView last loaded. The tests check that
 * the URL follows the chosen search type, that blank text is refused with a toast, and how links
 * tapped in the results are handled.
 */
package com.solriza.wear.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.store.Store;
import com.solriza.wear.ui.activity.MainActivity;
import com.solriza.wear.ui.activity.SearchActivity;
import com.solriza.wear.ui.activity.VideoActivity;
import com.solriza.wear.ui.fragment.TabHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SearchTest {
    /**
     * The keyword is appended to this URL encoded, so R&B becomes R%26B.
     */
    private static final String SITE = "http://files.example/newsWeb/ReadBook/siteserach.html?sys=android&lang=zh_CN&keyWord=";

    private static WebView web(SearchActivity search) {
        // The results WebView is found by type inside the layout.
        return TestSupport.find(search.findViewById(R.id.mLinearLayout), WebView.class);
    }

    /** Types into the search field and presses the keyboard's search key; returns the URL loaded. */
    private static String search(SearchActivity search, String text) {
        EditText field = search.findViewById(R.id.search_et);
        field.requestFocus();
        // The shadow's current focus is set as well as the view's, so code that reads the
        // activity's focused view finds the field.
        shadowOf(search).setCurrentFocus(field);
        field.setText(text);
        // Fires the same editor action that the keyboard's search key sends.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Null when nothing has been loaded yet, as with refused input.
        return shadowOf(web(search)).getLastLoadedUrl();
    }

    /** J40: from Discover, a keyword searched with the keyboard's search key loads the site's results. */
    @Test
    public void searchesTheSiteFromDiscover() {
        TestSupport.startBackend();
        MainActivity main = Store.openTab(R.id.navigation_find, false).get();
        TabHomeFragment home = Store.fragment(main.getSupportFragmentManager(), TabHomeFragment.class);
        home.getView().findViewById(R.id.search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // SearchActivity is built from the intent that Discover's search button started.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        // The expected URL carries the keyword as typed.
        assertEquals(SITE + "健康", search(search, "健康"));
    }

    /** Site search until the web is chosen in the popup; blank text is refused; video links open the player. */
    @Test
    public void urlFollowsTheSearchType() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Text of only spaces counts as blank: nothing loads and a toast is shown.
        assertNull(search(search, "  "));
        assertEquals(search.getString(R.string.setting_notnull), ShadowToast.getTextOfLatestToast());
        assertEquals(SITE + "run", search(search, "run"));
        assertEquals(SITE + "R%26B", search(search, "R&B"));
        search.findViewById(R.id.routeTv).performClick();
        // Choosing the web entry in the popup switches searches from the site to the web search
        // URL.
        shadowOf(Store.app()).getLatestPopupWindow().getContentView().findViewById(R.id.networkTv).performClick();
        assertEquals("https://m.baidu.com/s?word=run", search(search, "run"));

        String next = "https://m.baidu.com/s?word=run&page=2";
        // An ordinary result link is loaded in the same WebView.
        Pages.tap(web(search), next);
        assertEquals(next, shadowOf(web(search)).getLastLoadedUrl());
        // A link with the video marker starts the player with the text after the marker instead.
        Pages.tap(web(search), "http://files.example/v.html?video@$*http://files.example/video/2.mp4");
        Intent watch = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), watch.getComponent().getClassName());
        assertEquals("http://files.example/video/2.mp4", watch.getStringExtra("url"));
    }
}
