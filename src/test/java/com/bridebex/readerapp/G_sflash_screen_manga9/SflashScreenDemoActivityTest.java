/*
 * Launches the splash screen with the package's launcher intent and checks where it sends the
 * user, what it saves and which dialogs it shows. The remote config comes from remoteConfig, or is
 * absent when none is written. The static SflashScreenDemoActivity.launched flag survives between
 * launches within one test, so tests that launch twice reset it, and some also set
 * KEY_FIRST_LAUNCH back to true before relaunching. Timing is driven by idling the main looper,
 * not by real waiting.
 */
package com.bridebex.readerapp.G_sflash_screen_manga9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.bridebex.readerapp.AppTestBase;
import com.bridebex.readerapp.MainNavActivity;
import com.bridebex.readerapp.common.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class SflashScreenDemoActivityTest extends AppTestBase {

    private Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bridebex.readerapp");
        Activity splash = Robolectric.buildActivity(SflashScreenDemoActivity.class, intent).setup().get();
        // Idling after setup runs the splash's tasks that are already due; delayed ones need
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Builds count bookmark entries into COMIC_MARK; for example, 2 gives
     * {"c0":{"id":"c0"},"c1":{"id":"c1"}}.
     */
    private void bookmarks(int count) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("\"c").append(i).append("\":{\"id\":\"c").append(i).append("\"}");
        }
        prefs.putSavedString("COMIC_MARK", json.append("}").toString());
    }

    @Test
    public void firstLaunchOffline_resetsCounterAndOpensMainScreen() {
        // With KEY_DAY_TODAY at 99, this launch resets the download counter from 7 to 0. With no
        // remote config file, it stores KEY_CHECK_FIREBASE as true.
        prefs.putSavedString("KEY_DAY_TODAY", "99");
        prefs.putSavedString("KEY_COUNT_DOWNLOAD", "7");
        Activity splash = launch();
        next(splash, MainNavActivity.class);
        assertTrue(prefs.getPrefBoolean(splash, "KEY_CHECK_FIREBASE", false));
        assertEquals("0", prefs.getSavedString("KEY_COUNT_DOWNLOAD", ""));
    }

    @Test
    public void laterLaunch_opensMainScreenAfterTwoSecondsWithoutFetching() throws Exception {
        // The first launch is used up here, and clearing launched lets the second launch go on to
        // the main screen.
        next(launch(), MainNavActivity.class);
        SflashScreenDemoActivity.launched = false;
        prefs.putSavedString("KEY_COUNT_DOWNLOAD", "7");
        remoteConfig("check_firebase=false", "version=1.0");
        long start = SystemClock.uptimeMillis();
        Activity splash = launch();
        // The counter of 7 is kept on this later launch.
        assertEquals("7", prefs.getSavedString("KEY_COUNT_DOWNLOAD", ""));
        // Idles up to 1900 ms after the launch began, and nothing has started yet. 200 ms more
        // passes the two-second mark, and the main screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        next(splash, MainNavActivity.class);
        assertTrue(prefs.getPrefBoolean(splash, "KEY_CHECK_FIREBASE", false));
        // The later launch does not apply the config, so no ads limit is saved.
        assertNull(prefs.getSavedString("KEY_LIMIT_DISPLAY_ADS", null));
    }

    @Test
    public void appliedConfig_versionMismatchOpensStoreAndSavesNoLimits() throws Exception {
        // Version 2.0 does not match, so the store page for the app's own package opens and
        // limit_display_ads is not saved.
        remoteConfig("check_firebase=false", "version=2.0", "limit_display_ads=9");
        Activity splash = launch();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=com.bridebex.readerapp", store.getDataString());
        assertNull(prefs.getSavedString("KEY_LIMIT_DISPLAY_ADS", null));
        assertFalse(SflashScreenDemoActivity.launched);
        // After 30 s of looper time, the main screen is started as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        next(splash, MainNavActivity.class);
    }

    @Test
    public void appliedConfig_savesLimitsThenMaintenanceOrReplacementDialog() throws Exception {
        // With maintain_app=true the splash shows the mess_noti_in_app text and never moves on,
        // even after 30 s. The other keys are still saved: so_lan_download_chap to
        // KEY_NO_DOWN_CHAP, the detail-screen limit, check_firebase as a boolean, and the invite
        // JSON into AppConstants.adsApp.
        remoteConfig("check_firebase=false", "version=1.0", "maintain_app=true", "mess_noti_in_app=Back soon",
                "so_lan_download_chap=4", "limit_display_ads_detail_screen=6",
                "invite_install_other_app={\"title\":\"Other\",\"packageName\":\"com.other\"}");
        Activity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Back soon", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("4", prefs.getSavedString("KEY_NO_DOWN_CHAP", ""));
        assertEquals("6", prefs.getPrefString(splash, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", ""));
        assertFalse(prefs.getPrefBoolean(splash, "KEY_CHECK_FIREBASE", true));
        assertEquals("com.other", AppConstants.adsApp.packageName);

        // KEY_FIRST_LAUNCH is set back to true before relaunching with a config that names
        // link_app_thay_the. The resulting dialog's positive button opens that package's store
        // page.
        prefs.putBoolean(splash, "KEY_FIRST_LAUNCH", true);
        remoteConfig("check_firebase=false", "version=1.0", "link_app_thay_the=com.newer");
        splash = launch();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.newer", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherCheckValue_appliesConfigOnlyPastFiftyBookmarks() throws Exception {
        // With check_firebase=true, the config is applied only when COMIC_MARK holds more than 50
        // entries. At 50, KEY_CHECK_FIREBASE stays true and display_ads is not saved.
        remoteConfig("check_firebase=true", "version=1.0", "display_ads=false");
        bookmarks(50);
        Activity splash = launch();
        next(splash, MainNavActivity.class);
        assertTrue(prefs.getPrefBoolean(splash, "KEY_CHECK_FIREBASE", false));
        assertNull(prefs.getSavedString("KEY_HAVE_DISPLAY_ADS", null));

        SflashScreenDemoActivity.launched = false;
        prefs.putBoolean(splash, "KEY_FIRST_LAUNCH", true);
        // At 51 bookmarks the config is applied: KEY_HAVE_DISPLAY_ADS becomes "false" and
        // KEY_CHECK_FIREBASE is stored as false.
        bookmarks(51);
        splash = launch();
        next(splash, MainNavActivity.class);
        assertFalse(prefs.getPrefBoolean(splash, "KEY_CHECK_FIREBASE", true));
        assertEquals("false", prefs.getSavedString("KEY_HAVE_DISPLAY_ADS", ""));
    }
}
