/*
 * Stores the application context in AppHelper before any screen opens, and starts Firebase for the
 * remote config that downloads read.
 */
package com.bridebex.readerapp;

import android.app.Application;

import com.bridebex.readerapp.common.AppHelper;
import com.google.firebase.FirebaseApp;

public class ReaderApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppHelper.getInstance().context = this;
        FirebaseApp.initializeApp(this);
    }
}
