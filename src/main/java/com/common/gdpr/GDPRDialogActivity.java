/*
 * Shows an HTML string full screen in a WebView inside its own activity. A caller passes the HTML
 * to startViewGDPR, which packs it into an intent extra, and onCreate reads it back and loads it,
 * finishing at once when it is empty. onStart schedules a runnable that calls
 * setWebViewVisibility(true) after the delay. onStop calls the same method directly, which also
 * cancels that pending runnable.
 */
package com.common.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

public class GDPRDialogActivity extends Activity {
    /**
     * 30 * 1000 = 30000 milliseconds, the delay before the posted runnable runs.
     */
    private static final int DELAY_TIME = 30 * 1000;
    private static final String HTML_DATA = "html_data";
    WebView mWebView;
    private Runnable mShowWebView;
    Handler mHandler;

    static void startViewGDPR(@NonNull Context context, @NonNull String htmlData) {
        // An empty or null string opens nothing, so no activity starts with a blank page.
        if (TextUtils.isEmpty(htmlData)) {
            return;
        }
        context.startActivity(createIntent(context, htmlData));
    }

    @NonNull
    static Intent createIntent(@NonNull Context context, @NonNull String htmlPageContent) {
        Bundle extra = new Bundle();
        extra.putString(HTML_DATA, htmlPageContent);
        Intent intent = new Intent(context, GDPRDialogActivity.class);
        // A non-activity context, such as the application context, has no task to join, so
        // startActivity needs the new-task flag here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(extra);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String htmlBody = intent.getStringExtra(HTML_DATA);
        // Covers a launch whose intent lacks the extra; onCreate returns before any view is built,
        // so mWebView stays null.
        if (TextUtils.isEmpty(htmlBody)) {
            finish();
            return;
        }

        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mWebView = new WebView(this);

        mShowWebView = new Runnable() {
            @Override
            public void run() {
                setWebViewVisibility(true);
            }
        };

        setContentView(mWebView);
        mWebView.loadData(htmlBody, "text/html", "UTF-8");

    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new Handler();
        mHandler.postDelayed(mShowWebView, DELAY_TIME);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        setWebViewVisibility(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void setWebViewVisibility(boolean visible) {
        // Removing the callback first lets a direct call, such as the one from onStop, cancel the
        // delayed call. The null checks cover the early finish in onCreate, where these fields may
        // be unset.
        if (mHandler != null) {
            mHandler.removeCallbacks(mShowWebView);
        }
        if (mWebView != null) {
            mWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

}
