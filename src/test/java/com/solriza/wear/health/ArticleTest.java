/*
 * Robolectric test that ArticleActivity lists articles of type 3 from the test backend and that
 * tapping the first row opens WebActivity with a web address. The list comes from the server, so
 * the test waits for the adapter to hold rows before tapping.
 */
package com.solriza.wear.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solriza.wear.R;
import com.solriza.wear.TestSupport;
import com.solriza.wear.ui.activity.ArticleActivity;
import com.solriza.wear.ui.activity.WebActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    @Test
    public void listsHeartArticlesAndOpensOne() {
        TestSupport.startBackend();
        // The activity reads the article type and screen title from these extras.
        Intent intent = new Intent().putExtra("type", 3).putExtra("title", "Heart health");
        ArticleActivity activity = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        PullLoadMoreRecyclerView list = activity.findViewById(R.id.recyclerContent);
        RecyclerView recycler = TestSupport.find(list, RecyclerView.class);
        // The adapter may be set, and rows added, only after the server answers.
        TestSupport.await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() > 0);
        TestSupport.item(recycler, 0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // Only the scheme prefix is checked.
        assertTrue(web.getStringExtra("url").startsWith("http"));
    }
}
