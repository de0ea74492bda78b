/*
 * Shows a search screen built on an AgentWeb WebView, where the query either opens the app's own
 * site-search page (type 0) or a mobile web search (type 1), picked from a popup. The keyboard's
 * search action and the share button both build the URL from the same text, escaped by keyWord.
 * Every navigation in the page goes through the WebViewClient. A URL with the "video@$*" marker
 * opens VideoActivity, a non-web scheme goes to an external app, and anything else loads in the
 * same view. In type 1 the chrome client keeps a loading overlay visible until progress reaches
 * 100, then runs a script on the page and hides the overlay after short delays.
 */
package com.solriza.wear.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.solriza.wear.R;
import com.solriza.wear.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sheach)
public class SearchActivity extends BaseSwipeBackActivity {
    @ViewInject(R.id.mLinearLayout)
    LinearLayout mLinearLayout;
    @ViewInject(R.id.routeTv)
    TextView routeTv;
    @ViewInject(R.id.gifLl)
    LinearLayout gifLl;
    @ViewInject(R.id.search_et)
    EditText searchEt;

    private WebView webView;
    private int type = 0;//类型0是站内，1是全网
    private int count = -1;
    private PopupWindow popupWindow;


    private int oldType;
    private List<String> urlList = new ArrayList<>();
    private String oldUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setWebView();
        // Only the IME search action is handled and consumed; returning false for other actions
        // leaves them to the default handling.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Both the raw and the trimmed text are tested, so a query of only spaces gets
                    // the not-empty toast instead of a search.
                    if (!TextUtils.isEmpty(searchEt.getText()) && !TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                        if (type == 0) {
                            webView.loadUrl("http://files.example/newsWeb/ReadBook/siteserach.html?sys=android&lang=zh_CN&keyWord=" + keyWord(searchEt.getText()));
                        } else {
                            urlList.add("https://m.baidu.com/s?word=" + keyWord(searchEt.getText()));
                            // The loading overlay is shown before the load starts and is hidden
                            // only by hideTitle, after progress reaches 100.
                            gifLl.setVisibility(View.VISIBLE);
                            webView.loadUrl("https://m.baidu.com/s?word=" + keyWord(searchEt.getText()));
                        }
                    } else {
                        ToastUtil.shortToast(SearchActivity.this, getString(R.string.setting_notnull));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initPopupWindow(View mView) {
        // Returning early while a popup is showing keeps a second one from being stacked;
        // otherwise a new popup is built on each tap.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.search_view_popupwindow, null);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is set together with outside-touchable, so a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Drops below the route label, moved 60 px left and 15 px down.
        popupWindow.showAsDropDown(mView, -60, 15);
        popupWindowView.findViewById(R.id.networkTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeTv.setText("全网");
                // Only the type changes, so the page on screen stays as it is and the next search
                // uses the new mode.
                type = 1;
                popupWindow.dismiss();
            }
        });

        popupWindowView.findViewById(R.id.stationTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeTv.setText("站内");
                type = 0;
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    @Event(R.id.ibBack)
    private void ibBackClick(View view) {
        // The back button first walks the WebView history and closes the screen only when there is
        // no page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            SearchActivity.this.finish();
        }
    }

    @Event(R.id.routeTv)
    private void routeTvClick(View view) {
        initPopupWindow(routeTv);
    }


    @Event(R.id.share)
    private void shareClick(View view) {
        // Repeats the keyboard search: same empty check, same URL for each type and the same
        // overlay handling.
        if (!TextUtils.isEmpty(searchEt.getText()) && !TextUtils.isEmpty(searchEt.getText().toString().trim())) {
            if (type == 0) {
                webView.loadUrl("http://files.example/newsWeb/ReadBook/siteserach.html?sys=android&lang=zh_CN&keyWord=" + keyWord(searchEt.getText()));
            } else {
                urlList.add("https://m.baidu.com/s?word=" + keyWord(searchEt.getText()));
                gifLl.setVisibility(View.VISIBLE);
                webView.loadUrl("https://m.baidu.com/s?word=" + keyWord(searchEt.getText()));
            }
        } else {
            ToastUtil.shortToast(this, getString(R.string.setting_notnull));
        }
    }

    private void setWebView() {
        // AgentWeb places its view in mLinearLayout with -1 by -1, which is MATCH_PARENT in both
        // directions, and the underlying WebView is taken out so its clients can be set directly.
        webView = AgentWeb.with(this)
                .setAgentWebParent(mLinearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(0)
                .createAgentWeb()
                .ready()
                .get()
                .getWebCreator()
                .getWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The marker is matched as plain text, but split takes a regex, so $ and * are
                // escaped; for "abc" + marker + "xyz", str[1] is "xyz", which becomes the video
                // URL with an empty title.
                if (request.getUrl().toString().contains("video@$*")) {
                    LogUtil.d("视频链接：" + request.getUrl().toString());
                    String[] str = request.getUrl().toString().split("video@\\$\\*");
                    LogUtil.d("截取视频链接：" + str[1]);
                    intentVideo(str[1], "");
                } else if (!openExternal(request.getUrl().toString())) {
                    view.loadUrl(request.getUrl().toString());
                }
                // Returning true stops the WebView's own navigation; web links are loaded
                // explicitly into the same view, other schemes go to the app that handles them.
                return true;
            }

            // The String overload is the one older platform versions call; it routes the same way
            // but does not log the extracted part.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("video@$*")) {
                    LogUtil.d("视频链接：" + url);
                    String[] str = url.split("video@\\$\\*");
                    intentVideo(str[1], "");
                } else if (!openExternal(url)) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.d("网页加载完成！");
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                //重发消息
                resend.sendToTarget();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling means a page with a certificate error does not load.
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The overlay logic runs only for web search; site-search loads leave gifLl alone.
                if (type != 0) {
                    if (newProgress == 100) {
                        LogUtil.e("进度加载完成");
                        // Waits 500 ms after progress 100 before running the page script, and each
                        // progress report of 100 schedules another run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideTitle(view);
                            }
                        }, 500);

                    } else {
                        // Every report below 100 makes the overlay visible again, including loads
                        // started by links inside the page.
                        gifLl.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /** Escapes what would end or split the query value; the WebView encodes the rest. */
    private static String keyWord(CharSequence text) {
        // "%" is replaced first so the escapes added afterwards are not escaped again: "50%+"
        // becomes "50%25%2B", whereas replacing "%" last would turn "%2B" into "%252B".
        return text.toString().replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }

    /**
     * Returns true only when another app was started for the URL, so the caller then skips loading
     * it in the WebView.
     */
    private boolean openExternal(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // A missing scheme or http/https is left for the WebView; for example a tel: link is sent
        // out as ACTION_VIEW.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            // With no app to handle the scheme, false makes the caller try to load the URL in the
            // WebView instead.
            return false;
        }
    }

    private void intentVideo(String url, String title) {
        Intent i = new Intent(SearchActivity.this, VideoActivity.class);
        // VideoActivity reads the extras under the keys "url" and "title".
        i.putExtra("url", url);
        i.putExtra("title", title);
        startActivity(i);
    }

    private void hideTitle(WebView view) {
        try {
            // The first load only defines a script function that hides the element with id
            // page-hd, and the second load calls it.
            view.loadUrl("javascript:function hideTitle() { console.log('hideTitle');"
                    + "document.getElementById('page-hd').style.display='none'" + "}");
            view.loadUrl("javascript:hideTitle();");
            // The overlay goes away 1000 ms after the script, which is about 1.5 s after progress
            // reached 100.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gifLl.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, and the field is cleared so the
        // activity no longer holds it.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }
}
