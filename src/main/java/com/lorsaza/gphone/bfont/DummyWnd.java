/*
 * Runs one command from the starting intent and finishes at once; its content is an empty
 * FrameLayout, so nothing is drawn.
 */
package com.lorsaza.gphone.bfont;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import unnamed.AdHost;
import unnamed.BaseActivity;
import unnamed.ErrorLogger;
import unnamed.FontScaleSettings;
import unnamed.FontScaleUtilKt;



/**
 * Invisible window that notifications start: it runs the command in EXTRA_CMD, then finishes.
 * "apply_user_font_size" applies the scale chosen on the status notification, "disallow" explains
 * that the system refused the font change (FAQ page of AboutWnd) and "upgrade" opens the licence
 * screen.
 */
public final class DummyWnd extends BaseActivity {
    public static final String EXTRA_CMD = DummyWnd.class.getName() + ".cmd";

    @Override
    public final AdHost CreateAdManager() {
        // No ads for a window that only runs a command.
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // A recreated window has already run its command.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing intent or extra matches no command, so the window just finishes.
            String cmd = intent == null ? null : intent.getStringExtra(EXTRA_CMD);
            if ("apply_user_font_size".equals(cmd)) {
                float fs = BgRecv.getNotyFontScale(this);
                ErrorLogger.log(this, "set font to " + fs + " by noty");
                // Saves the scale before pushing it to the system, the same order as
                // BgRecv.applyFontScale.
                FontScaleSettings.setFontScale(this, fs);
                FontScaleUtilKt.updateSystemFontScale(this, fs, true);
            } else if ("disallow".equals(cmd)) {
                // page 5 is the FAQ entry on a refused font size change
                AboutWnd.start(this, 5, -1);
            } else if ("upgrade".equals(cmd)) {
                LicWnd.start(this);
            }
        }
        // Reached for every command and on recreation, after any window the command has started.
        finish();
    }
}
