package com.lorsaza.gphone.base.frg;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.functions.Function1;

import unnamed.ViewOwnerCallback;

/**
 * Creates the view with the factory on first access and caches it until the owner's lifecycle
 * callback unregisters the binder and clears the cache.
 */
public final class FragmentBinder<T extends View>
  implements DefaultLifecycleObserver {

  public final Function1<Fragment, T> factory;
  public Object cachedView;

  public FragmentBinder(@NonNull Function1 factory) {
    // Unchecked cast. A factory that returns something other than a View fails later at the cast
    // in bindView.
    this.factory = (Function1<Fragment, T>) factory;
    // A dedicated sentinel, not null, marks the view as not yet created, so a null factory result
    // still counts as created.
    cachedView = Sentinel.INSTANCE;
  }

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
  }

  public Object bindView(final Object owner) {
    final var oldOwner = (Fragment) owner;
    // Only the first call after construction or after onDestroy runs the factory. Later calls return the
    // cached value, even when it is null.
    if (cachedView == Sentinel.INSTANCE) {
      final var viewOwner = oldOwner.getViewLifecycleOwnerLiveData();
      // The observer is registered before the factory runs. Each rebuild after a reset registers
      // another one.
      viewOwner.observe(oldOwner, new FragmentBinderObserver(new ViewOwnerCallback(this)));
      cachedView = this.factory.invoke(oldOwner);
    }

    return (View) cachedView;
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    final Lifecycle ltc = owner.getLifecycle();
    ltc.removeObserver(this);
    // Resetting to the sentinel makes the next bindView call build a fresh view.
    cachedView = Sentinel.INSTANCE;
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

  /**
   * It is important that a unique object marks that the view is not created yet.
   */
  public static final class Sentinel {
    public static final Sentinel INSTANCE = new Sentinel();
  }
}
