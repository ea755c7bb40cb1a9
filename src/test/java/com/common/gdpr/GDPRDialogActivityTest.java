/*
 * Robolectric tests for GDPRDialogActivity that check how startViewGDPR builds its launch intent,
 * how the started page sets up its window and loads the HTML into its WebView, and when that
 * WebView is shown again after being hidden. Most tests build the activity from the intent that
 * startViewGDPR actually fired, so the "html_data" extra reaches onCreate as it would on a device.
 */
package com.common.gdpr;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class GDPRDialogActivityTest {
    private static final String HTML = "<p>GDPR</p>";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from the intent captured from the application, then runs it through
     * create, start and resume.
     */
    private ActivityController<GDPRDialogActivity> setUpPage() {
        GDPRDialogActivity.startViewGDPR(app, HTML);
        return Robolectric.buildActivity(GDPRDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void startViewGDPROpensThePage() {
        GDPRDialogActivity.startViewGDPR(app, HTML);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(GDPRDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(HTML, intent.getStringExtra("html_data"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Launching from an Activity context gives an intent without FLAG_ACTIVITY_NEW_TASK.
        GDPRDialogActivity.startViewGDPR(Robolectric.setupActivity(Activity.class), HTML);
        assertEquals(0, shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // Empty HTML starts no activity at all.
        GDPRDialogActivity.startViewGDPR(app, "");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void showsTheHtmlFullScreenInAWebView() {
        GDPRDialogActivity activity = setUpPage().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertSame(activity.mWebView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        ShadowWebView.LoadData loaded = shadowOf(activity.mWebView).getLastLoadData();
        assertEquals(HTML, loaded.data);
        assertEquals("text/html", loaded.mimeType);
        assertEquals("UTF-8", loaded.encoding);

        // Without the extra, the activity is already finishing right after create.
        assertTrue(Robolectric.buildActivity(GDPRDialogActivity.class).create().get().isFinishing());
    }

    @Test
    public void revealsTheView30SecondsAfterEachStart() {
        ActivityController<GDPRDialogActivity> controller = setUpPage();
        View view = controller.get().mWebView;
        view.setVisibility(View.GONE);
        // At 29 seconds the view is still GONE; one more second of main-looper time reaches 30 and
        // makes it VISIBLE.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, view.getVisibility());

        view.setVisibility(View.GONE);
        // Pausing and stopping makes the view VISIBLE again at once.
        controller.pause().stop();
        assertEquals(View.VISIBLE, view.getVisibility());

        // After a restart and setWebViewVisibility(false), the view stays GONE even after 60
        // seconds of main-looper time.
        controller.start().get().setWebViewVisibility(false);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(View.GONE, view.getVisibility());
    }
}
