/*
 * Coroutine body that create builds and invokeSuspend runs, performing one-time registration and a
 * first ad load for navigation2.INSTANCE. On the first run it sets the policy's registered flag,
 * then attaches an AppLifecycleObserver to the process lifecycle and an AppStateListener to the
 * application. Later runs skip this because the flag is already set. Every run calls loadAd when
 * the application reports being the main process, and it returns VoidValue.INSTANCE without
 * suspending.
 */
package unnamed;

import androidx.lifecycle.ProcessLifecycleOwner;

@CoroutineDebugInfo(c = "com.lorsaza.gphone.bfont.util.AdAppOpenManager$Start$1", f = "AdAppOpenManager.kt", l = {}, m = "invokeSuspend")
public final class AppOpenStartCoroutine extends SuspendLambdaBase implements BinaryCallable {
    public AppOpenStartCoroutine() {
        super(0, null);
        throw null;
    }

    public AppOpenStartCoroutine(int i, Continuation2 continuation2) {
        super(i, continuation2);
    }

    @Override
    public final Continuation2<VoidValue> create(Object obj, Continuation2<?> continuation2) {
        // Ignores the receiver object and returns a new instance with arity 2 that is tied to the
        // given continuation.
        return (Continuation2<VoidValue>) (Continuation2) new AppOpenStartCoroutine(2, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        return ((AppOpenStartCoroutine) create((LaunchScope) obj, (Continuation2) obj1)).invokeSuspend(VoidValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows right away if the resumed value carries a failure.
        FailureKt.throwIfFailure(obj);
        // Register lifecycle observers
        navigation2 policy = navigation2.INSTANCE;
        if (!policy.registered) {
            policy.registered = true;
            BaseApplication application = BaseApplication.getInstance();
            ProcessLifecycleOwner.鸐.襫.豅(new AppLifecycleObserver(application, policy));
            application.addListener(new AppStateListener(policy));
        }

        // Pre-load in the main process
        if (BaseApplication.getInstance().isMainProcess) {
            policy.loadAd();
        }
        return VoidValue.INSTANCE;
    }
}
