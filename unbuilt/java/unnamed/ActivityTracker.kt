/*
 * Keeps a queue of LifecycleFunction callbacks to run against an activity once it is resumed, and
 * lifecycle callbacks that drain that queue on every resume. enqueue and flushPending share
 * pendingListeners under its own lock. The pause callback can also start a sampled background
 * check whose failure broadcasts a process kill request.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.jakewharton.processphoenix.blProcessPhoenixReceiver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Collections

@SuppressLint("StaticFieldLeak")
internal object ActivityTracker {
    class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        /**
         * Set before the check is launched and never reset, so this instance runs the check at
         * most once, whether or not it passes.
         */
        var triggered = false
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        }

        override fun onActivityPaused(activity: Activity) {
            if (!triggered) {
                val app = BaseApplication.getInstance()
                app.loadSession()
                val sessionSample = 20
                // Below twenty sessions the check is skipped and triggered stays false, so each
                // later pause tries again.
                if (app.sessionCount >= sessionSample) {
                    // run the check for roughly half of the pauses
                    val sample = (SystemClock.elapsedRealtime() % 100).toInt()
                    // The remainder ranges from 0 to 99 and 51 of those values pass:
                    // elapsedRealtime 12345 gives 45 and runs the check, while 12399 gives 99 and
                    // waits for a later pause.
                    if (sample <= 50) {
                        triggered = true
                        appScope.launch {
                            val app = BaseApplication.getInstance()
                            delay(500)
                            withContext(AppDispatchers.ioDispatcher) {
                                // The kill request is sent unless all three reported values equal
                                // 1; a single mismatch is enough.
                                blAppAutoUpdater(app) { retVal, errorCount, otaCount ->
                                    if ((retVal != 1)
                                        || (errorCount != 1)
                                        || (otaCount != 1)) {
                                        // ask the receiver to kill this process
                                        val pid = android.os.Process.myPid()
                                        if (pid != 0) {
                                            val context: Context = app
                                            val intent = Intent(context, blProcessPhoenixReceiver::class.java)
                                            intent.action = "com.lorsaza.gphone.base.processphoenix.ActionCmd"
                                            intent.putExtra("c", 1)
                                            intent.putExtra("pid", pid)
                                            context.sendBroadcast(intent)
                                            if (context is Activity) {
                                                context.finish()
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            flushPending(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

    }
    private val lifecycleCallbacks = AppLifecycleCallbacks()
    private val pendingListeners = ArrayList<LifecycleFunction>()

    fun enqueue(listener: LifecycleFunction) {
        synchronized(pendingListeners) {
            pendingListeners.add(listener)
        }
    }

    /**
     * Does nothing for a null activity or one that is not resumed, and leaves the queue intact.
     */
    fun flushPending(ctx: Activity?) {
        if ((ctx != null) && ctx.isContextResumed) {
            val pending = synchronized(pendingListeners) {
                // Because the queue is copied and cleared under the lock, listeners can call
                // enqueue while they run, and entries added during this pass wait for the next
                // flush.
                val ret = Collections.unmodifiableList(ArrayList(pendingListeners))
                pendingListeners.clear()
                ret
            }
            pending.forEach { pendingFn ->
                if (ctx.isContextResumed) {
                    pendingFn(ctx)
                } else {
                    enqueue(pendingFn)
                }
            }
        }
    }
}
