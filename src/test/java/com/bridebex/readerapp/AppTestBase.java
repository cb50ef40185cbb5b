package com.bridebex.readerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bridebex.readerapp.G_sflash_screen_manga9.SflashScreenDemoActivity;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.AppHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localsite.LocalSite;

/**
 * Runs the app against the local site, with the static state of earlier tests cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static LocalSite site;
    protected final AppHelper prefs = AppHelper.getInstance();

    @Before
    public void resetApp() throws IOException {
        if (site == null) {
            site = LocalSite.start();
        }
        site.requests.clear();
        AppConstants.siteBase = site.base();
        AppConstants.currentSource = AppConstants.SOURCE_A;
        AppConstants.adsApp = null;
        SflashScreenDemoActivity.launched = false;
        System.clearProperty("remoteconfig.file");
    }

    /** What the app asked the site for, images left out. */
    protected static List<String> siteRequests() {
        List<String> pages = new ArrayList<>();
        for (String request : site.requests.toArray(new String[0])) {
            if (!request.startsWith("/img/")) {
                pages.add(request);
            }
        }
        return pages;
    }

    /** Points the remote config at a file holding these key=value lines. */
    protected void remoteConfig(String... lines) throws IOException {
        File file = File.createTempFile("remote", ".properties");
        try (FileWriter out = new FileWriter(file)) {
            out.write(String.join("\n", lines));
        }
        System.setProperty("remoteconfig.file", file.getPath());
    }

    /** Runs the main looper a task at a time until the condition holds, while the site answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                continue;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that `from` asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The five page buttons' labels, "-" for a hidden one. */
    protected static String labels(View root) {
        StringBuilder labels = new StringBuilder();
        for (int id : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5}) {
            android.widget.TextView button = root.findViewById(id);
            labels.append(button.getVisibility() == View.VISIBLE ? button.getText() : "-").append(' ');
        }
        return labels.toString().trim();
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
