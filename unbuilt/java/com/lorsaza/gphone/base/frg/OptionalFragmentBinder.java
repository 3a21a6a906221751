package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import unnamed.Equality;

/**
 * Unregisters itself from the owner's lifecycle unless its state is unset or already marked with
 * the sentinel, then marks the state with the sentinel.
 */
public final class OptionalFragmentBinder<T extends View> implements DefaultLifecycleObserver {

  public FragmentBinder.Sentinel state;

  @Override
  public void ద(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void 蘪(@NonNull LifecycleOwner owner) {
    // A null state or the sentinel skips the call. The state ends as the sentinel either way, so a
    // repeated 蘪 call never makes it again.
    if (state != null && !Equality.areEqual(state, FragmentBinder.Sentinel.INSTANCE)) {
      final Lifecycle ltc = owner.getLifecycle();
      ltc.鰲(this);
    }

    // Set unconditionally, including when the state was null.
    state = FragmentBinder.Sentinel.INSTANCE;
  }

  @Override
  public void 衋(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void 讄(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void 鰲(@NonNull LifecycleOwner owner) {
  }

  @Override
  public void onPause() {
  }
}
