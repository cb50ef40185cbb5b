/*
 * Splash screen that animates the root layout and logo, resets a daily download counter and then
 * opens MainNavActivity. On a launch that AppHelper does not report as the first, it just opens
 * the main screen after 2 seconds. On the first launch it fetches Firebase Remote Config and,
 * depending on the result and the number of saved bookmarks, goes straight on or applies the
 * config. Applying the config can send the user to the store, show a maintenance or
 * replacement-app dialog, or store ad and download limits. A 30-second fallback and the static
 * launched flag keep the first-launch path from opening the main screen more than once.
 */
package com.bridebex.readerapp.G_sflash_screen_manga9;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bridebex.readerapp.D_bookmark_manga9.model.BookmarkData;
import com.bridebex.readerapp.MainNavActivity;
import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppConstants;
import com.bridebex.readerapp.common.AppHelper;
import com.bridebex.readerapp.c.InviteAppInfo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;

public class SflashScreenDemoActivity extends AppCompatActivity {
    /**
     * Static, so it stays set across splash instances in the same process; nothing in this class
     * resets it, so once set, later goToMain calls and the 30-second fallback open nothing.
     */
    public static boolean launched = false;
    /**
     * Runs the delayed launches below; what it still holds is dropped when the splash goes.
     */
    private final Handler handler = new Handler();

    private void startAnimations() {
        // The root fades with R.anim.alpha while the logo moves with R.anim.translate; reset and
        // clearAnimation let each one start from its beginning.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        ConstraintLayout l = findViewById(R.id.llRoot);
        l.clearAnimation();
        l.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView logo = findViewById(R.id.logo);
        logo.clearAnimation();
        logo.startAnimation(anim);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sflash_screen);
        // Starts the ads SDK early; the completion listener does nothing, so nothing waits for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // applyConfig uses this name for the installed-version lookup and the store links.
        AppConstants.packageName = "com.bridebex.readerapp";
        startAnimations();

        // The download counter resets when the stored date differs from today's, e.g. stored
        // "2024-14" (year and day of year) and today "2024-15" sets KEY_COUNT_DOWNLOAD to "0".
        Calendar calendar = Calendar.getInstance();
        String today = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.DAY_OF_YEAR);
        String day = AppHelper.getInstance().getString(this, "KEY_DAY_TODAY", "");
        if (!day.equals(today)) {
            AppHelper.getInstance().putString(this, "KEY_COUNT_DOWNLOAD", "0");
        }
        // Written every launch, so the next comparison is against today.
        AppHelper.getInstance().putString(this, "KEY_DAY_TODAY", today);

        // Only the first launch runs the config fetch; other launches skip it and do not check
        // launched.
        if (!AppHelper.getInstance().isFirstLaunch(this)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(SflashScreenDemoActivity.this, MainNavActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {
            // Fallback in case the config callback never opens the main screen, for example when
            // the fetch hangs; applyConfig cancels it when it takes over.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!launched) {
                        launched = true;
                        Intent intent = new Intent(SflashScreenDemoActivity.this, MainNavActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }
            }, 30000);
            fetchConfig(this);

        }


    }

    /**
     * The callbacks read the remoteConfig local, so it must stay effectively final.
     */
    private void fetchConfig(Activity activity) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.config_default);
        // A cache expiration of 0 seconds asks for fresh values on every call; the failure
        // listener only logs, because the complete listener below also runs on failure and handles
        // it.
        remoteConfig.fetch(0).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                e.printStackTrace();

            }
        }).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Makes the fetched values the ones getString returns; without it the defaults
                    // from config_default would be read.
                    remoteConfig.activateFetched();
                    // Unless check_firebase is "false", the config is applied only for users with
                    // more than 50 bookmarks: 51 saved bookmarks apply it, while 50, none or
                    // unreadable JSON that gives null go straight to the main screen.
                    if (remoteConfig.getString("check_firebase").equals("false")) {
                        applyConfig(activity, remoteConfig);
                    } else {
                        // Uses the AppHelper overload without a context, unlike the other calls
                        // here.
                        String json = AppHelper.getInstance().getString("COMIC_MARK", "");
                        TypeToken<LinkedHashTreeMap<String, BookmarkData>> token
                                = new TypeToken<LinkedHashTreeMap<String, BookmarkData>>() {
                        };
                        Gson gson = new Gson();
                        LinkedHashTreeMap<String, BookmarkData> datas = gson.fromJson(json, token.getType());
                        if (datas == null || datas.size() <= 50) {
                            AppHelper.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", true);
                            goToMain();
                        } else {
                            applyConfig(activity, remoteConfig);
                        }

                    }
                } else {
                    // A failed fetch is treated like the few-bookmarks case: the flag is set to
                    // true and the main screen opens.
                    AppHelper.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", true);
                    goToMain();
                }
            }
        });

    }

    /**
     * KEY_CHECK_FIREBASE is stored as false on every path through here, including the early store
     * redirect.
     */
    private void applyConfig(Activity activity, FirebaseRemoteConfig remoteConfig) {
        AppHelper.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", false);
        String version = remoteConfig.getString("version");
        String maintainApp = remoteConfig.getString("maintain_app");
        String limitDisplayAds = remoteConfig.getString("limit_display_ads");
        String limitDisplayAdsMain = remoteConfig.getString("limit_display_ads_main_screen");
        String limitDisplayAdsDetail = remoteConfig.getString("limit_display_ads_detail_screen");
        String displayAds = remoteConfig.getString("display_ads");
        String linkNewApp = remoteConfig.getString("link_app_thay_the");
        String noDownChap = remoteConfig.getString("so_lan_download_chap");
        String messNoti = remoteConfig.getString("mess_noti_in_app");
        String jsonInvite = remoteConfig.getString("invite_install_other_app");
        // An empty string means no invite info, and AppConstants.adsApp keeps whatever it
        // held before.
        if (jsonInvite.length() > 0) {
            Gson gson = new Gson();
            AppConstants.adsApp = gson.fromJson(jsonInvite, InviteAppInfo.class);
        }

        try {
            // Any difference from the installed versionName, older or newer, counts as an update;
            // an empty "version" value also differs.
            String versionCurrent = activity.getPackageManager().getPackageInfo(AppConstants.packageName, 0).versionName;
            if (!version.equals(versionCurrent)) {
                try {
                    // The market: scheme needs a store app, so ActivityNotFoundException falls
                    // back to the web page; NEW_TASK is set because the splash is not kept on top.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + AppConstants.packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id="
                                    + AppConstants.packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }
                // Returns before the limits are stored and before the handler is cleared, so the
                // 30-second fallback still opens the main screen unless the splash is destroyed
                // first.
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version check is skipped and the config is applied
            // as usual.
            e.printStackTrace();
        }

        // Stored as the raw strings from the config; the readers of these keys parse them.
        AppHelper.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS", limitDisplayAds);
        AppHelper.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS_MAIN_SCREEN", limitDisplayAdsMain);
        AppHelper.getInstance().putString(activity, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", limitDisplayAdsDetail);
        AppHelper.getInstance().putString(activity, "KEY_HAVE_DISPLAY_ADS", displayAds);
        AppHelper.getInstance().putString(activity, "KEY_NO_DOWN_CHAP", noDownChap);

        // From here the config decides the way on: maintenance and the replacement-app dialog
        // keep the user here, so the 30-second fallback is dropped.
        handler.removeCallbacksAndMessages(null);
        // Only the exact string "true" turns on maintenance; both dialog buttons close the splash,
        // so the main screen is never reached.
        if (maintainApp.equals("true")) {
            AppHelper.getInstance().showDialog(activity, getResources().getString(R.string.maintain_title),
                    messNoti,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });
        } else {
            // An empty link_app_thay_the means no replacement app, so the main screen opens at
            // once.
            if (linkNewApp.length() == 0) {
                goToMain();
            } else {
                //install new app
                AppHelper.getInstance().showDialog(activity, getResources().getString(R.string.install_new_app),
                        messNoti,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the replacement app's store page with the same
                                // market-then-web fallback as the update redirect; this button
                                // does not finish the splash, so the dialog's owner stays behind
                                // the store.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=" + linkNewApp)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/details?id=" + linkNewApp)));
                                }

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash that is gone, e.g. left with back, opens no main screen later.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Shared by the config callbacks, and the launched check stops a second start if the 30-second
     * fallback fires first.
     */
    private void goToMain() {
        if (!launched) {
            launched = true;
            Intent intent = new Intent(SflashScreenDemoActivity.this, MainNavActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }

    }
}
