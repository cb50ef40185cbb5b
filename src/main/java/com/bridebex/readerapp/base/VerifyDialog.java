package com.bridebex.readerapp.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.bridebex.readerapp.R;
import com.bridebex.readerapp.common.AppHelper;

/**
 * Shown over the detail screen until the reader confirms it once; its layout is set by the caller.
 */
public class VerifyDialog extends Dialog {
    private final Activity activity;

    public VerifyDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onStart() {
        super.onStart();
        findViewById(R.id.btnVerify).setOnClickListener(v -> {
            AppHelper.getInstance().putBoolean(activity, "KEY_FIRST_LOGIN", false);
            dismiss();
        });
    }
}
