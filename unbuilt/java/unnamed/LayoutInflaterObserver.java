/*
 * Ties a layout inflater and a coroutine scope to a context's lifecycle. The constructor wraps an
 * AppLayoutInflater factory in a SynchronizedLazy, builds the scope from the dispatcher plus a
 * job, and passes this observer to the context's Lifecycle when the context is a LifecycleOwner.
 * On ON_DESTROY the job and each of its children are cancelled. AppLayoutInflater resolves bare
 * view tags against three platform packages before falling back to the default lookup.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class LayoutInflaterObserver implements LifecycleEventObserver {

    public final CoroutineScopeHandle scope;
    public final SilentFailureHandler job;
    public final SynchronizedLazy<LayoutInflater> inflaterLazy;

    public final Context context;

    public LayoutInflaterObserver(Context context) {
        class InflaterFactory extends LambdaBase implements ResultSupplier {
            public InflaterFactory() {
                super(0);
            }

            @Override
            public final Object getResult() {
                Context context1;
                return new AppLayoutInflater((context1 = LayoutInflaterObserver.this.context) == null ? null : context1);
            }
        }

        inflaterLazy = new SynchronizedLazy<>(new InflaterFactory());

        this.job = ConfigManager.newFailureHandler();
        // The scope's context carries the job that onStateChanged cancels on ON_DESTROY.
        this.scope = CoroutineUtils.createScope(DispatcherSource.dispatcher.plus(job));

        this.context = context;
        Lifecycle lifecycle = null;
        if (context instanceof LifecycleOwner)
            lifecycle = ((LifecycleOwner) context).getLifecycle();
        if (lifecycle != null) {
            lifecycle.豅(this);
        }
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            Deferred2 deferred = this.job;
            deferred.cancel(null);
            // After the parent job is cancelled, its children are cancelled one by one by walking
            // its child list.
            Deferred3 iterator = ChannelResult2.newCoroutineScope(deferred.getChildren().children);
            while (iterator.hasNext()) {
                ((ChildJob) iterator.next()).cancel(null);
            }
        }
    }

    public static final class AppLayoutInflater extends LayoutInflater {
        // Packages tried in turn for view tags without a package
        public static final String[] PREFIXES = {
                "android.widget.",
                "android.webkit.",
                "android.app."
        };

        public AppLayoutInflater(Context context) {
            super(context);
            // An AppCompatActivity's delegate, when it is a Factory2, is installed as the factory
            // so it gets the first chance to create each view.
            if (context instanceof AppCompatActivity) {
                AppCompatDelegate delegate;
                delegate = ((AppCompatActivity) context).getDelegate();
                if (delegate instanceof LayoutInflater.Factory2)
                    setFactory2((LayoutInflater.Factory2) delegate);
            }
        }

        @Override
        public final LayoutInflater cloneInContext(Context context) {
            return new AppLayoutInflater(context);
        }

        @Override
        public final View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            View result;
            String[] prefixes = PREFIXES;
            int i = 0;
            // Example: Button resolves to android.widget.Button on the first pass, while WebView
            // misses android.widget and resolves as android.webkit.WebView.
            for (int l = 3; i < l; ++i) {
                String prefix = prefixes[i];
                // A missing class in one package is swallowed so the next prefix is tried.
                try {
                    if ((result = this.createView(name, prefix, attrs)) != null)
                        return result;
                } catch (ClassNotFoundException classNotFoundException) {

                }
            }
            // When no prefix matches, the base LayoutInflater lookup runs, which tries
            // android.view. and throws ClassNotFoundException if that fails too.
            result = super.onCreateView(name, attrs);
            return result;
        }
    }
}
