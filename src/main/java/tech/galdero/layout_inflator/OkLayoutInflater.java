/*
 * Ties a custom layout inflater and a coroutine scope to a context. The constructor stores the
 * context, builds the scope on a new job, and registers for lifecycle events when the context is a
 * LifecycleOwner. At ON_DESTROY the job and each of its children are cancelled. The inflater is
 * built from the stored context on the first read of lazyInflater.
 */
package tech.galdero.layout_inflator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.concurrent.CancellationException;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Holds a lazily created layout inflater and a job scope; when the owner is destroyed the job and
 * its children are cancelled.
 */
public final class OkLayoutInflater implements LifecycleEventObserver {
  public static final class OkInflater extends LayoutInflater {

    public static final String[] classPrefixes = new String[]{"android.widget.",
      "android.webkit.", "android.app."};

    public OkInflater(Context context) {
      super(context);

      // With an AppCompatActivity, tag creation is routed through the activity's AppCompat
      // delegate when that delegate is a Factory2.
      if (context instanceof AppCompatActivity) {
        final var activity = (AppCompatActivity) context;
        final var delegate = activity.getDelegate();
        if (delegate instanceof LayoutInflater.Factory2) {
          setFactory2((LayoutInflater.Factory2) delegate);
        }
      }
    }

    @Override
    public LayoutInflater cloneInContext(Context context) {
      // Clones are built anew, so a clone sets its factory only when the new context is an
      // AppCompatActivity.
      return new OkInflater(context);
    }

    @Override
    public View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
      View view = null;
      // For the tag "TextView", android.widget.TextView is tried first. A ClassNotFoundException
      // moves on to the android.webkit. and android.app. prefixes, and if every prefix misses, the
      // base lookup runs.
      for (var prefix : classPrefixes) {
        try {
          view = createView(name, prefix, attrs);

          if (view != null) {
            break;
          }
        } catch (ClassNotFoundException e) { // ignored
        }
      }

      return view == null ? super.onCreateView(name, attrs) : view;
    }
  }

  public final CoroutineScope scope;
  public final Lazy<LayoutInflater> lazyInflater;
  public final CompletableJob job;

  public Context context;

  public OkLayoutInflater(Context context) {
    lazyInflater = LazyKt.lazy(new Function0<LayoutInflater>() {
      @NonNull
      @Override
      public LayoutInflater invoke() {
        // The field is read on first use rather than when the lazy is created, so the assignment
        // made later in the constructor is already in place.
        Context cxt = OkLayoutInflater.this.context;
        if (cxt == null) {
          cxt = null;
        }

        return new OkInflater(cxt);
      }
    });
    // A job with no parent, so cancelling it reaches only this scope and its children.
    job = JobKt.Job((Job) null);
    // The scope's context includes this job, which is the job cancelled at ON_DESTROY. Inflation
    // runs on the default (background) dispatcher.
    scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getDefault().plus(job));

    this.context = context;
    if (context instanceof LifecycleOwner) {
      final var owner = (LifecycleOwner) context;
      final var lifecycle = owner.getLifecycle();
      lifecycle.addObserver(this);
    }
  }

  @Override
  public void onStateChanged(@NonNull LifecycleOwner owner,
    @NonNull Lifecycle.Event event) {
    if (event == Lifecycle.Event.ON_DESTROY) {
      job.cancel((CancellationException) null);

      // Each child is then cancelled in turn, and every event other than ON_DESTROY is ignored.
      var iterator = job.getChildren().iterator();
      while (iterator.hasNext()) {
        Job child = iterator.next();
        child.cancel((CancellationException) null);
      }
    }
  }
}
