/*
 * Handler on a supplied looper, owned by the settings fragment, that drives a two-stage, delayed
 * refresh of the font scale notification.
 */
package com.lorsaza.gphone.bfont;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Random;

import unnamed.BaseApplication;
import unnamed.FontScaleNotifier;

public final class DelayedMessageHandler extends Handler {
    public final PrefWnd.SettingsFragment owner;
    public DelayedMessageHandler(PrefWnd.SettingsFragment owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    @Override
    public final void handleMessage(Message msg) {
        Random random = CoreApp.random;
        CoreApp app = (CoreApp) BaseApplication.getInstance();
        // 100 is re-posted as 101 after a short delay; 101 does the refresh
        switch (msg.what) {
            case 100:
                // The follow-up goes through the fragment's handler field rather than this
                // instance, with a 300 ms delay.
                owner.handler.sendEmptyMessageDelayed(101, 300L);
                break;
            case 101:
                // The refresh is given the application instance cast to CoreApp.
                FontScaleNotifier.refreshNotification(app);
                break;
            // Any other message code has no effect.
            default:
                break;
        }
    }
}
