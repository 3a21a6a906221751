/*
 * Uncaught-exception hook registered once through ThreadUtils. The constructor captures whatever
 * default handler exists at that moment. init launches a CallInMainThreadCoroutine built with
 * 1000L and a CrashReportTask on the shared DispatcherHolder scope and dispatcher. onError
 * forwards a failure to the captured handler as if it came from the main thread, and
 * onUncaughtException reports to the application once it is initialized.
 */
package unnamed;

import android.os.Looper;

public final class CrashHandler extends PluginBridge
{
   public static volatile boolean installed = false;
   public volatile Thread.UncaughtExceptionHandler previousHandler;

   public CrashHandler()
   {
       super(0);
       previousHandler = Thread.getDefaultUncaughtExceptionHandler();
   }

   public static synchronized void install()
   {
      // Synchronized together with the flag, so calls after the first successful install return
      // without registering a second handler.
      if (installed) return;
      ThreadUtils.register(new CrashHandler());
      installed = true;
   }

   @Override
   public final void init()
   {
      CrashReportTask task = new CrashReportTask();
      AppScope dispMain = DispatcherHolder.scope;
      CallInMainThreadCoroutine timeoutJob = new CallInMainThreadCoroutine(1000L, task, null);
      ChannelResult2.launch(DispatcherHolder.scope, DispatcherHolder.dispatcher, timeoutJob, 2);
   }

   @Override
   public final void onError(Throwable e)
   {
      synchronized (CrashHandler.class) {
         if (null != previousHandler) {
            // The main looper's thread is passed as the failing thread, whichever thread actually
            // raised the error.
            previousHandler.uncaughtException(Looper.getMainLooper().getThread(), e);
         }
         return;
      }
   }

   @Override
   public final void onUncaughtException(Thread t, Throwable e)
   {
      // Before the application is initialized, the exception is not reported here.
      if (BaseApplication.isInitialized()) {
         BaseApplication.getInstance().reportException(t, e);
      }
   }
}
