/*
 * Loads one of several remote pages into a WebView, chosen by the index passed to newInstance, and
 * turns every link the page follows into a new screen. A link carrying the video@$* marker opens
 * VideoActivity with the part after the marker; every other link opens WebNewsActivity with the
 * full address. The type argument goes with each launch as the title extra. onViewCreated reads
 * the arguments, builds the title list and then calls setWebView, which configures the WebView and
 * starts the load.
 */
package com.solriza.wear.ui.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solriza.wear.R;
import com.solriza.wear.ui.activity.VideoActivity;
import com.solriza.wear.ui.activity.WebNewsActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home_new)
public class HomeNewFragment extends BaseFragment {
    @ViewInject(R.id.fl_video)
    FrameLayout mLayout;
    @ViewInject(R.id.webView)
    WebView webView;
    private String[] news;
    String type;
    private List<String> titleList = new ArrayList<>();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Expects the arguments that newInstance sets; index defaults to 0.
        int index = getArguments().getInt("index", 0);
        type = getArguments().getString("type");


        news = getResources().getStringArray(R.array.news);
        // Rotates the news array left by three, so [a, b, c, d, e] becomes [d, e, a, b, c]. The
        // array needs at least three entries.
        for (int i = 3; i <= news.length - 1; i++) {
            titleList.add(news[i]);
        }
        titleList.add(news[0]);
        titleList.add(news[1]);
        titleList.add(news[2]);
        setWebView(index);
    }

    /**
     * Index 0 loads the news list with sys=android, -1 loads the video view with sys=android, and
     * -2 loads the book list. Any other value loads the news list with that value as its newstype.
     */
    private void setWebView(int index) {
        String url = "";
        if (index == 0) {
            url = "http://files.vendor.example/newsWeb/ReadBook/newslist.html?sys=android" ;
        } else if (index == -1) {
            url = "http://files.vendor.example/newsWeb/ReadBook/videoview.html?sys=android";
        } else if (index == -2) {
            url = "http://files.vendor.example/newsWeb/ReadBook/booklist.html";
        } else {
            url = "http://files.vendor.example/newsWeb/ReadBook/newslist.html?newstype=" + index;
        }
        WebSettings settings = webView.getSettings();
        //隐藏右侧滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setDrawingCacheEnabled(true);
        // JavaScript is needed by the pages and by the snippet that videoPause injects.
        settings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode fits the page width to the view.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Set before loadUrl, so the links the page follows after it loads go through
        // NewsWebViewClient.
        webView.setWebViewClient(new NewsWebViewClient());
        LogUtil.d("网页链接：" + url);
        webView.loadUrl(url);
    }

    private void videoPause(WebView view) {
        // The first call defines a videoPause function that pauses the page's video elements
        // through its $ object, and the second call runs it. The definition has to load first.
        view.loadUrl("javascript:function videoPause() { console.log('hideTitle');$('video').trigger('pause');" +
                "}");
        view.loadUrl("javascript:videoPause();");
    }

    class NewsWebViewClient extends WebViewClient {


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // contains checks for the marker as plain text, while split takes a regex, hence the
            // escaped $ and *. For example, "list.html#video@$*clip.mp4" splits into "list.html#"
            // and "clip.mp4", and "clip.mp4" is launched.
            if (request.getUrl().toString().contains("video@$*")) {
                LogUtil.d("视频链接：" + request.getUrl().toString());
                String[] strings = request.getUrl().toString().split("video@\\$\\*");
                LogUtil.d("截取视频链接：" + strings[1]);
                intentVideo(strings[1], type);
            } else {
                startWeb(request.getUrl().toString(), type);
            }
            // Returning true stops this WebView from following the link, so it stays on the page
            // it loaded.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //加载URL跳转后的用户操作
            if (url.contains("video@$*")) {
                LogUtil.d("视频链接：" + url);
                String[] strings = url.split("video@\\$\\*");
                intentVideo(strings[1], type);
            } else {
                startWeb(url, type);
            }
            //返回true意味着：当前activity仍然控制加载URL
            //返回false，系统会启用手机上的其他应用去处理当前URL
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  // 证书无效时中止加载
        }

    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Both launchers pass the address as "url" and the fragment's type as "title".
     */
    private void startWeb(String url, String str) {
        Intent intent = new Intent(getActivity(), WebNewsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", str);
        startActivity(intent);
    }

    private void intentVideo(String url, String str) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", str);
        startActivity(intent);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        LogUtil.d("是否显示：" + menuVisible);
    }

    /**
     * onViewCreated reads both values back. index picks the page in setWebView, and type becomes
     * the title of every screen this fragment opens.
     */
    public static HomeNewFragment newInstance(int index, String type) {
        HomeNewFragment fragment = new HomeNewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
