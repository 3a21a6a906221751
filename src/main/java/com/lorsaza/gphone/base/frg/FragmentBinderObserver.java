/*
 * Adapts a ViewOwnerCallback to a LiveData Observer, passing each value onChanged receives to the
 * wrapped function. Equality and hash code depend only on that function, so two adapters around
 * the same function compare equal.
 */
package com.lorsaza.gphone.base.frg;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import unnamed.ErrorReporter2;
import unnamed.FunctionHolder;
import unnamed.ViewOwnerCallback;

public final class FragmentBinderObserver implements Observer, FunctionHolder {
  public final Function1 delegate;

  public FragmentBinderObserver(ViewOwnerCallback function) {
    this.delegate = function;
  }

  @Override
  public final void onChanged(Object t) {
    delegate.invoke(t);
  }

  @Override
  public final boolean equals(Object other) {
    boolean result = false;
    // Any object that is both an Observer and a FunctionHolder can compare equal, even of another
    // class, when ErrorReporter2.equalsNullSafe reports their functions equal.
    if (other instanceof Observer && other instanceof FunctionHolder) {
      final var thW = delegate;
      Function1 otherW = ((FunctionHolder) other).getFunction();
      result = ErrorReporter2.equalsNullSafe(thW, otherW);
    }

    return result;
  }

  @Override
  public final int hashCode() {
    return delegate.hashCode();
  }

  @NonNull
  @Override
  public final Function1 getFunction() {
    return delegate;
  }
}
