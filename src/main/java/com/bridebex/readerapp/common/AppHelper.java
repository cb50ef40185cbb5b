/*
 * One shared instance wraps the private "readerapp" preferences file, builds alert dialogs and
 * requests interstitial ads. Every getter and setter goes through prefs. Each uses either a
 * context it is passed or the application context that ReaderApplication stores in the context
 * field. The calls that take no context therefore depend on that assignment. Writes use apply,
 * which updates the values in memory at once and saves them to disk in the background.
 */
package com.bridebex.readerapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.bridebex.readerapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.Normalizer;

/**
 * The app's one preferences store, its dialogs and its interstitial call.
 */
public class AppHelper {
    /**
     * Created eagerly with the class, so getInstance never returns null and every caller shares
     * the one context field.
     */
    private static final AppHelper instance = new AppHelper();
    /**
     * The application context, for the calls that take none; set when the app starts.
     */
    public Context context;

    public static AppHelper getInstance() {
        return instance;
    }

    /**
     * Every overload reaches this same file, so a key written through one accessor can be read
     * through any other.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("readerapp", Context.MODE_PRIVATE);
    }

    public String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getString(context, key, defValue);
    }

    public String getPrefString(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public void putPrefString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public String getSavedString(String key, String defValue) {
        return getString(context, key, defValue);
    }

    public void putSavedString(String key, String value) {
        putString(context, key, value);
    }

    public boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True only the first time it is asked.
     */
    public boolean isFirstLaunch(Context context) {
        // Reads the flag, then clears it. The first call returns true and saves false, so every
        // later call returns false, even in a new process.
        boolean first = getPrefBoolean(context, "KEY_FIRST_LAUNCH", true);
        putBoolean(context, "KEY_FIRST_LAUNCH", false);
        return first;
    }

    /**
     * Drops accents, e.g. "Truyện" gives "Truyen".
     */
    public String normalizeText(String text) {
        // NFD splits each accented letter into its base letter plus combining marks, and \p{M}
        // removes the marks. A letter with no decomposition, such as đ, is left unchanged.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public void showDialog(Activity activity, String title, String message,
                           DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // Because the dialog is not cancelable, back or an outside tap cannot close it. Only OK or
        // Cancel can, and each runs its listener, which may be null.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, cancelListener)
                .show();
    }

    public void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showAlertDialog(Context context, String title, String message) {
        showMessageDialog(context, title, message);
    }

    /**
     * Requests an interstitial when the saved KEY_HAVE_DISPLAY_ADS allows ads; showNow shows it
     * as soon as it loads.
     */
    public void showAd(Activity activity, boolean showNow) {
        // Any value other than the exact string "true" turns ads off. With nothing saved, the
        // default "true" keeps them on.
        if (!getString(activity, "KEY_HAVE_DISPLAY_ADS", "true").equals("true")) {
            return;
        }
        final InterstitialAd interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.interstitial_id));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (showNow) {
                    interstitial.show();
                }
            }
        });
        // loadAd returns at once. onAdLoaded fires later, when the ad arrives, and only then is
        // showNow checked.
        interstitial.loadAd(new AdRequest.Builder().build());
    }
}
