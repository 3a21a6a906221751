package com.lorsaza.gphone.base.frg;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import unnamed.Equality;
import unnamed.FunctionHolder;
import unnamed.UnaryFunction;
import unnamed.ViewOwnerCallback;

public final class FragmentBinderObserver implements Observer, FunctionHolder {
  public final UnaryFunction delegate;

  public FragmentBinderObserver(ViewOwnerCallback function) {
    this.delegate = function;
  }

  @Override
  public final void onChanged(Object t) {
    delegate.apply(t);
  }

  @Override
  public final boolean equals(Object other) {
    boolean result = false;
    // Matches any Observer that is also a FunctionHolder wrapping an equal function, not only
    // instances of this class.
    if (other instanceof Observer && other instanceof FunctionHolder) {
      final var thW = delegate;
      UnaryFunction otherW = ((FunctionHolder) other).getFunction();
      result = Equality.areEqual(thW, otherW);
    }

    return result;
  }

  @Override
  public final int hashCode() {
    // Hashes the delegate alone, consistent with equals comparing only the delegates.
    return delegate.hashCode();
  }

  @NonNull
  @Override
  public final UnaryFunction getFunction() {
    return delegate;
  }
}
