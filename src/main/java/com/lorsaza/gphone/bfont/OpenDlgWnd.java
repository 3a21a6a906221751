/*
 * Dialog-only activity. When the intent extra "dt" is 1, it shows a non-cancelable message asking
 * the user to turn off the don't-keep-activities option. OK opens developer settings, or general
 * settings if that fails; returning from there reports RESULT_OK and closes. Cancel, or any other
 * dt value, closes with the RESULT_CANCELED set in onCreate.
 */
package com.lorsaza.gphone.bfont;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.FrameLayout;

import unnamed.AdHost;
import unnamed.BaseActivity;
import unnamed.DialogCallbacks;
import unnamed.MessageDialogFragment;

public final class OpenDlgWnd extends BaseActivity implements DialogCallbacks.Listener {

    @Override
    public final AdHost CreateAdManager() {
        return null;
    }

    @Override
    public final void onActivityResultFragments(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragments(requestCode, resultCode, data);
        // Request 100 comes from either settings screen, and any return counts as success.
        if (requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty FrameLayout gives the dialog fragment a host view without a layout file.
        setContentView(new FrameLayout(this));
        // Set first so every exit except returning from settings reports a cancel.
        setResult(RESULT_CANCELED);

        int dt = getIntent().getIntExtra("dt", 0);
        if (dt == 1) {
            MessageDialogFragment.showNonCancelable(this, "dont_kill_act_dlg", null, getString(R.string.disable_dont_keep_act), getString(android.R.string.ok), getString(android.R.string.cancel));
        } else {
            finish();
        }
    }

    @Override
    public final void onDialogPositive(String tag) {
        if ("dont_kill_act_dlg".equals(tag)) {
            try {
                startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), 100);
            } catch (Exception e) {
                // Used when opening developer settings throws, for example when no activity
                // handles that action.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 100);
            }
        }
    }

    @Override
    public final void onDialogNegative(String tag) {
        if ("dont_kill_act_dlg".equals(tag)) {
            finish();
        }
    }
}
