/*
 * Puts a WebView and a centered ProgressBar in one FrameLayout, which getView returns. The
 * WebViewClient shows and hides the bar around page loads and forwards page start, finish, title
 * and errors to listeners. Each listener may be null and is read when its event fires. The origin
 * given at construction is both the base URL for HTML strings and the origin reported with each
 * page message.
 */
package com.cyvilor.weex.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.taobao.weex.ui.view.IWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of the "web" component. The page talks to native through window.WXWebView:
 * postMessage(data) reaches the message listener, notify(json) the notify listener. Native
 * messages (postMessage) and notifications (notifyWeex) reach the page as window events
 * "message" and "notify" whose data is the value sent.
 */
public class WXWebView implements IWebView {
    public interface OnNotifyListener {
        void onNotify(String json);
    }

    private final String mOrigin;
    private final FrameLayout mRoot;
    private final WebView mWebView;
    private final ProgressBar mProgressBar;
    /**
     * Starts true, so the bar shows at page start until setShowLoading(false).
     */
    private boolean mShowLoading = true;
    private OnErrorListener mOnErrorListener;
    private OnPageListener mOnPageListener;
    private OnMessageListener mOnMessageListener;
    private OnNotifyListener mOnNotifyListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WXWebView(Context context, String origin) {
        mOrigin = origin;
        mRoot = new FrameLayout(context);
        mWebView = new WebView(context);
        mProgressBar = new ProgressBar(context);
        // Hidden until the first page starts.
        mProgressBar.setVisibility(View.GONE);
        mRoot.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view, so it draws on top of it, centered in the frame.
        mRoot.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The flag is read at each page start, so a change applies from the next load.
                mProgressBar.setVisibility(mShowLoading ? View.VISIBLE : View.GONE);
                if (mOnPageListener != null) mOnPageListener.onPageStart(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // The finished URL is reported with the history state read after the load.
                if (mOnPageListener != null) mOnPageListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Every load error goes out with the fixed type "error" and the WebView's
                // description; errorCode and failingUrl are not passed on.
                if (mOnErrorListener != null) mOnErrorListener.onError("error", description);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (mOnPageListener != null) mOnPageListener.onReceivedTitle(title);
            }
        });
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(String data) {
                // data arrives exactly as the page sent it; origin is the one given at
                // construction.
                Map<String, Object> params = new HashMap<>();
                params.put("data", data);
                params.put("origin", mOrigin);
                mWebView.post(() -> {
                    // The listener is read when the posted task runs, not when the page called.
                    if (mOnMessageListener != null) mOnMessageListener.onMessage(params);
                });
            }

            @JavascriptInterface
            public void notify(String json) {
                // Unlike postMessage, this calls the listener directly on the bridge thread.
                if (mOnNotifyListener != null) mOnNotifyListener.onNotify(json);
            }
        }, "WXWebView");
    }

    public void setOnNotifyListener(OnNotifyListener listener) {
        mOnNotifyListener = listener;
    }

    public void notifyWeex(String data) {
        dispatch("notify", data);
    }

    /**
     * JSON.toJSONString turns data into a JavaScript literal: the String hi becomes "hi" in quotes
     * and a map becomes an object, so event.data has the same shape on the page. type is placed
     * inside single quotes as given. The script result is not used.
     */
    private void dispatch(String type, Object data) {
        mWebView.evaluateJavascript("window.dispatchEvent(new MessageEvent('" + type + "',{data:"
                + JSON.toJSONString(data) + "}))", null);
    }

    @Override
    public View getView() {
        return mRoot;
    }

    @Override
    public void destroy() {
        // Detaches both children from the frame before destroying the web view.
        mRoot.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String source) {
        // Relative URLs in the HTML resolve against mOrigin.
        mWebView.loadDataWithBaseURL(mOrigin, source, "text/html", "utf-8", null);
    }

    @Override
    public void reload() {
        mWebView.reload();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void postMessage(Object msg) {
        dispatch("message", msg);
    }

    @Override
    public void setShowLoading(boolean shown) {
        mShowLoading = shown;
        // Turning it off also hides a bar already showing; turning it on waits for the next page
        // start.
        if (!shown) mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnPageListener(OnPageListener listener) {
        mOnPageListener = listener;
    }

    @Override
    public void setOnMessageListener(OnMessageListener listener) {
        mOnMessageListener = listener;
    }
}
