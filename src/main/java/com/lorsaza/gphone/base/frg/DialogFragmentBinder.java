/*
 * A lifecycle observer whose only work is in onDestroy, where it removes itself from the owner's
 * lifecycle; every other callback is empty, and no member uses the type parameter.
 */
package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Lifecycle observer that unregisters itself from the owner's lifecycle.
 */
public final class DialogFragmentBinder<T extends View> implements DefaultLifecycleObserver {

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
  }
  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // Removing itself here ends this registration with the owner's lifecycle, so using it again
    // needs a new addObserver call.
    final Lifecycle ltc = owner.getLifecycle();
    ltc.removeObserver(this);
  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void onResume(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void onPause(@NonNull LifecycleOwner owner) {
  }
}
