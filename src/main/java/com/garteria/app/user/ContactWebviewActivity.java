/*
 * Displays a contact web page in an embedded WebView with JavaScript enabled, and sizes a
 * placeholder view to the system status bar height. onCreate passes the activity to
 * AppManager.addActivity and then calls initView, initListener and initEvent in that order.
 * initListener must run before initEvent, because initEvent registers the listener field that
 * initListener creates. Link navigation stays inside the WebView, and the back button steps
 * through its history before leaving the screen.
 */
package com.garteria.app.user;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.garteria.app.AppManager;
import com.garteria.app.R;
import com.garteria.app.base.UserBaseActivity;
import com.garteria.app.base.IBaseListener;

public class ContactWebviewActivity extends UserBaseActivity implements IBaseListener {

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private View status;
    private WebView website;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_webview);

        AppManager.getAppManager().addActivity(this);

        // Swapping initListener and initEvent would register mGlobalLayoutListener while it is
        // still null.
        initView();
        initListener();
        initEvent();
    }


    @Override
    public void initView() {
        status = bindView(R.id.status_bar);
        website = findViewById(R.id.contact_website);
        website.getSettings().setJavaScriptEnabled(true);
        // The nested client below replaces the default, so tapped links load in this view.
        website.setWebViewClient(new WebViewClient());
        website.loadUrl("https://www.company.example/contact-us.html");
    }

    @Override
    public void initEvent() {
        status.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void initListener() {
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // On API 19 and above the placeholder is sized to the status bar; on older
                // versions it keeps the height from the layout file.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    ViewGroup.LayoutParams params = status.getLayoutParams();
                    params.height = getStatusBarHeight(ContactWebviewActivity.this);
                    status.requestLayout();
                }
                // The listener removes itself after the first callback, so the height is set once
                // and not on every later layout pass.
                status.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        };
    }

    public static class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps each followed link inside the same
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    @Override
    public void onBackPressed() {
        // Going back only while history exists means the activity closes once the first loaded
        // page is showing.
        if (website.canGoBack()) {
            website.goBack();
        } else { super.onBackPressed(); }
    }
}
