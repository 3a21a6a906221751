/*
 * Holds the settings for a snowfall effect inside a FrameLayout. These are the flake image
 * resource, flake sizes, spawn interval, per-flake and overall animation timings, and flags for
 * random curving and alpha fade. Each is set through public fields or setters. The constructor
 * keeps the Context, creates the Random and creates a Handler bound to the Looper of the thread
 * that builds the view. SnowFlakeView marks the image views that belong to the effect, so
 * SnowFlakesRunnable can clear them without touching other children.
 */
package com.lorsaza.gphone.base.SnowFalling;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

import unnamed.SnowSpawner;

public class SnowFlakesLayout extends FrameLayout {

    public static final int DEFAULT_VALUE = 0;
    public final Context context;
    public SnowSpawner snowTimer;
    public boolean running;
    public float screenWidth;
    public float screenHeight;

    public int imageResourceId;

    /**
     * Created once in the constructor and shared by every use of this layout instead of a new
     * Random per call.
     */
    public final Random random;
    public int animateDuration = 10000;
    public int wholeAnimateTiming = 300000;

    public int generateSnowTiming = 1000;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the layout must be
     * built on a thread that has one, normally the UI thread.
     */
    public final Handler handler;

    public int flakeSize = 40;

    public int minFlakeSize = 1;

    public boolean randomSize = false;

    public boolean enableRandomCurving = false;
    public boolean enableAlphaFade = false;

    public SnowFlakesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.random = new Random();
        this.handler = new Handler();
        this.context = context;
    }

    public void setAnimateDuration(int animateDuration) {
        this.animateDuration = animateDuration;
    }


    public void setEnableAlphaFade(boolean enableAlphaFade) {
        this.enableAlphaFade = enableAlphaFade;
    }

    public void setEnableRandomCurving(boolean enableRandomCurving) {
        this.enableRandomCurving = enableRandomCurving;
    }

    public void setGenerateSnowTiming(int generateSnowTiming) {
        this.generateSnowTiming = generateSnowTiming;
    }

    public void setImageResourceID(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public void setWholeAnimateTiming(int wholeAnimateTiming) {
        this.wholeAnimateTiming = wholeAnimateTiming;
    }

    /**
     * An empty subclass used only as a type marker: SnowFlakesRunnable removes children of this
     * type and leaves every other child in place.
     */
    public static final class SnowFlakeView extends AppCompatImageView {
        public SnowFlakeView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
