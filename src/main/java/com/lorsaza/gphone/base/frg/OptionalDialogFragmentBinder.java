package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import unnamed.ErrorReporter2;

/**
 * Unregisters itself from the owner's lifecycle unless its state is unset or already marked with
 * the sentinel, then marks the state with the sentinel.
 */
public final class OptionalDialogFragmentBinder<T extends View> implements DefaultLifecycleObserver {

  public FragmentBinder.Sentinel state;

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    // A null state or the sentinel skips the call. The state ends as the sentinel either way, so a
    // repeated onDestroy call never makes it again.
    if (state != null && !ErrorReporter2.equalsNullSafe(state, FragmentBinder.Sentinel.INSTANCE)) {
      final Lifecycle ltc = owner.getLifecycle();
      ltc.removeObserver(this);
    }

    // Set unconditionally, including when the state was null.
    state = FragmentBinder.Sentinel.INSTANCE;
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
