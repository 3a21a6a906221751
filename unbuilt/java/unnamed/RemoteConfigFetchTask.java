/*
 * Two task continuations sharing one FirebaseRemoteConfig. The success continuation combines the
 * tasks from config.ァ and config.飌 with Tasks.ఉ and chains an ActivateConfigsContinuation on
 * config.ڨ. The other returns true only when task.讅() is true; in that case it resets config.ァ
 * under its lock and forwards the ConfigContainer from task.齆() to A/B testing and to rollouts
 * subscribers.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.AbtException;
import com.google.firebase.abt.FirebaseABTesting;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.google.firebase.remoteconfig.internal.ConfigCacheClient;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.rollouts.RolloutsStateSubscriptionsHandler;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import org.json.JSONArray;
import org.json.JSONException;

public final class RemoteConfigFetchTask implements SuccessContinuation, Continuation {
    public final FirebaseRemoteConfig config;

    public RemoteConfigFetchTask(FirebaseRemoteConfig config) {
        this.config = config;
    }

    @Override
    public final Task then(Object fetchResponse) {
        FirebaseRemoteConfig config = this.config;
        Task<ConfigContainer> fetchedTask = config.ァ.贐();
        Task<ConfigContainer> activatedTask = config.飌.贐();
        Task allTask = Tasks.ఉ(fetchedTask, activatedTask);
        ActivateConfigsContinuation continuation = new ActivateConfigsContinuation(config, fetchedTask, activatedTask, 1);
        // The returned task is the one produced by this chained continuation.
        return allTask.觺(config.ڨ, continuation);
    }

    @Override
    public final Object then(Task task) {
        FirebaseRemoteConfig config = this.config;
        boolean activated;
        if (task.讅()) {
            // clear the fetched cache now that its content is active
            ConfigCacheClient fetchedCache = config.ァ;
            // ڨ is replaced while holding the cache's monitor; the 豅 call below runs after the
            // lock is released.
            synchronized (fetchedCache) {
                fetchedCache.ڨ = Tasks.飌(null);
            }
            fetchedCache.贐.豅();
            ConfigContainer container = (ConfigContainer) task.齆();
            activated = true;
            // A null container skips the experiment and rollout updates, but the result is still
            // true.
            if (container != null) {
                JSONArray experiments = container.ァ;
                FirebaseABTesting abTesting = config.贐;
                if (abTesting != null) {
                    // JSONException and AbtException are dropped, so bad experiment data affects
                    // neither the rollout step nor the true result.
                    try {
                        abTesting.贐(FirebaseRemoteConfig.飌(experiments));
                    } catch (JSONException | AbtException e) {}
                }
                RolloutsStateSubscriptionsHandler handler = config.齆;
                // A FirebaseRemoteConfigException here is dropped; if the state cannot be built,
                // no subscriber is notified, otherwise each gets its own RolloutsNotifyTask via
                // handler.ڨ.
                try {
                    RolloutsState state = handler.贐.豅(container);
                    for (RolloutsStateSubscriber subscriber : handler.ァ) {
                        handler.ڨ.execute(new RolloutsNotifyTask(subscriber, state, 1));
                    }
                } catch (FirebaseRemoteConfigException e) {}
            }
        } else {
            activated = false;
        }
        return activated;
    }
}
