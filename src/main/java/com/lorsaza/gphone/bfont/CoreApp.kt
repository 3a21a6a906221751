package com.lorsaza.gphone.bfont

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import androidx.collection.MutableScatterSet
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd
import com.lorsaza.gphone.bfont.aw.SetFont1x1WidgetProvider
import com.lorsaza.gphone.playbilling.BillingGateway
import com.lorsaza.gphone.playbilling.BillingManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdArgs
import unnamed.AppLogger
import unnamed.AppOpenAdPolicy
import unnamed.AppScope
import unnamed.AppSingleton
import unnamed.AnalyticsSender
import unnamed.BaseApplication
import unnamed.BlDispatchers
import unnamed.BooleanHolder
import unnamed.ChannelNotificationBuilder
import unnamed.CommonUtils
import unnamed.FontScaleChangedEvent
import unnamed.ConfigManager
import unnamed.ContextFlagChecker
import unnamed.CrashReportListener
import unnamed.CrashReporter
import unnamed.ErrorLogger
import unnamed.FontScaleNotifier
import unnamed.FloatUtils
import unnamed.LocaleListener
import unnamed.LocaleManager
import unnamed.LocalePreference
import unnamed.MiscHelpers
import unnamed.NotificationChannelHelper
import unnamed.NotificationPermissionHelper
import unnamed.PendingIntents
import unnamed.PermissionChecker
import unnamed.RootUtil
import unnamed.PluginBridge
import unnamed.ProcessUtils
import unnamed.PurchaseRecord
import unnamed.SafeDispatcher
import unnamed.CrashReportState
import unnamed.DefaultPluginService

class CoreApp : BaseApplication() {

    companion object {
        @JvmField
        val random = Random()

        /**
         * Runs once, when the companion is first initialized. The handlers are built outside the
         * lock. The report handler is installed and started only when both handlers were null, so
         * handlers already set elsewhere are kept and never started twice here.
         */
        init {
            val logHandler = ErrorLogger.LogHandler()
            val reportHandler = ErrorLogger.ReportHandler()
            synchronized(ErrorLogger::class.java) {
                if (ErrorLogger.logHandler == null) {
                    ErrorLogger.logHandler = logHandler
                    if (ErrorLogger.reportHandler == null) {
                        ErrorLogger.reportHandler = reportHandler
                        reportHandler.start()
                    }
                }
            }

            val pluginService = DefaultPluginService()
            // An existing plugin service is kept; only a null instance is replaced.
            if (PluginBridge.instance == null) {
                PluginBridge.instance = pluginService
            }

            blBaseGgFrgWnd.SetDefaultNightMode()
        }
    }

    override fun reportException(throwable: Throwable) {
        if (CrashReportState.state != '\u0001') {
            return
        }
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (ignored: Throwable) {
        }
    }

    override fun logMessage(message: String) {
        CrashReportState.log(message)
    }

    override fun isCrashReportingEnabled(): Boolean {
        return true
    }

    @JvmField
    internal var adFree: Boolean = false
    @JvmField
    internal var configReady = false
    @JvmField
    internal var localePreference: LocalePreference? = null
    /**
     * Parsed in onCreate from the app_version_code string resource and 0 until then; toInt throws
     * if that string is not a decimal integer.
     */
    @JvmField
    var versionCode: Int = 0
    @JvmField
    var appName: String = ""

    /**
     * The stored locale is applied to the base context before super.attachBaseContext, so the
     * application context is created with the chosen language. If the context has no resources, no
     * locale preference is set up and localePreference stays null.
     */
    override fun attachBaseContext(newBase: Context) {
        val resources = newBase.resources
        if (resources != null) {
            val fm = LocalePreference()
            // Starts with no current locale; setLocale below runs only when a non-empty tag was
            // read.
            fm.currentLocale = null

            // One lock on LocaleManager's class covers publishing the instance, reading and
            // applying the tag, and adding the listener.
            synchronized(LocaleManager::class.java) {
                LocaleManager.instance = fm

                var locale = ""
                // A failed read leaves the tag empty, so startup goes on with the context's
                // default locale instead of failing.
                try {
                    locale = fm.readLocaleTag(newBase)
                } catch (ignored: Exception) {
                }

                if (!TextUtils.isEmpty(locale)) {
                    fm.setLocale(newBase, locale)
                }
                BaseApplication.getInstance().addListener(LocaleListener(fm))
            }

            this.localePreference = fm
        }
        super.attachBaseContext(newBase)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Captured before super is called so the comparison uses the font scale seen before this
        // change.
        val oldConfig: Configuration? = lastConfiguration
        val fontScale: Float? = oldConfig?.fontScale
        super.onConfigurationChanged(newConfig)

        if (!isMainProcess) {
            return
        }

        val newFontScale = newConfig.fontScale
        // With no earlier configuration, fontScale is null and the event always fires. Otherwise a
        // scale approximately equal to the new one, such as 1.0 to 1.0, returns early, while 1.0
        // to 1.15 posts the event.
        if (fontScale != null && FloatUtils.approxEquals(fontScale, newFontScale)) {
            return
        }

        // After posting the event, the 1x1 widget provider is updated; the cast assumes the
        // application instance is this CoreApp.
        SafeDispatcher.INSTANCE.offer(FontScaleChangedEvent())
        // update 1x1 widget.
        SetFont1x1WidgetProvider.updateAll(BaseApplication.getInstance() as CoreApp)
    }

    override fun onCreate() {
        // The theme and, in the main process, ConfigManager.load are done before super.onCreate;
        // everything after super waits for it to return.
        val mode = AdArgs.getThemeResId(this)
        setTheme(mode)

        // Read once and reused so the main-process branches and the "bg " log prefix agree.
        val hasCritical = isMainProcess
        if (hasCritical) {
            ConfigManager.load()
        }

        super.onCreate()
        // Either guard ends onCreate early, which skips crash reporting, the resource reads, all
        // registrations and CrashReporter.initialize at the end.
        if (!ProcessUtils.isValidProcess(this)) {
            return
        }

        if (!ContextFlagChecker.isEnabled(this)) {
            return
        }

        val shouldEnable = PermissionChecker.hasAll(this, Manifest.permission.INTERNET)
        if (shouldEnable) {
            // '\u0000': not set up yet, '\u0001': ready, '\u0002': setup failed
            if (CrashReportState.state == '\u0000') {
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance()
                    crashlytics.setCrashlyticsCollectionEnabled(true)

                    if (crashlytics.didCrashOnPreviousExecution()) {
                        ErrorLogger.report(
                            BaseApplication.getInstance(),
                            "a crash detected during previous execution"
                        )
                    }

                    CrashReportState.state = '\u0001'
                } catch (e: Throwable) {
                    CrashReportState.state = '\u0002'
                }
            }

            if (CrashReportState.state == '\u0001') {
                AppLogger.setup(CrashReportListener())
            }
        }

        val res: Resources = resources
        appName = res.getString(R.string.app_name)
        // Throws NumberFormatException if the version-code string is not an integer.
        versionCode = res.getString(R.string.app_version_code).toInt()

        // Builds "app created-v" followed by the version name, prefixed with "bg " outside the
        // main process.
        ErrorLogger.log(
            this,
            "" + (if (hasCritical) "" else "bg ") + "app created-v" +
                    res.getString(R.string.app_version_name)
        )

        if (hasCritical) {
            // Registers this application with SafeDispatcher; onEvent below calls consume on that
            // dispatcher for each BooleanHolder it handles.
            SafeDispatcher.INSTANCE.registerOnce(-1, this)

            // listen to font size change broadcast
            val filter = IntentFilter()
            filter.addAction("com.lorsaza.gphone.bfont.ActionUpdateSysFontSize")
            // Registered only with LocalBroadcastManager, so only broadcasts sent through it
            // inside this process reach BgRecv; nothing here unregisters it.
            LocalBroadcastManager.getInstance(this).registerReceiver(BgRecv(), filter)

            // register the in-app product ids
            val skus = arrayOf("level1")
            // The shared set is created lazily under the class lock so concurrent callers do not
            // create two sets. Only skus[0] is added, and an empty id is skipped.
            synchronized(BillingManager::class.java) {
                if (BillingManager.skuSet == null) {
                    BillingManager.skuSet = MutableScatterSet()
                }
                val sku = skus[0]
                if (!TextUtils.isEmpty(sku)) {
                    BillingManager.skuSet.add(sku)
                }
            }
            BillingGateway.initWhenAppCreated(this, object: BillingGateway.ProductsListener {
                override fun onProductsLoaded(purchases: ArrayList<PurchaseRecord>) {
                    for (info in purchases) {
                        LicWnd.logPurchase(this@CoreApp, info, true, false)
                    }
                }
                // The purchases list may be null here, unlike the products list above, and is
                // passed on as is.
                override fun onPurchasesLoaded(purchases: ArrayList<PurchaseRecord>?) {
                    LicWnd.updateLicenseState(this@CoreApp, purchases)
                }
                override fun onInitFailed() {
                    SetFont2Wnd.refreshProState(this@CoreApp)
                }
            })

            val coroutineScope = AppScope.GLOBAL
            val mainDispatcher = BlDispatchers.mainDispatcher

            // The license check is awaited on the IO dispatcher, so the ad-free resolution
            // launched next starts only after it. The app-open ad check is launched on
            // coroutineScope, not as a child of this coroutine, so it does not wait for that
            // resolution.
            coroutineScope.launch(mainDispatcher) {
                withContext(BlDispatchers.ioDispatcher) {
                    LicWnd.checkLicense(this@CoreApp)
                }
                launch(BlDispatchers.ioDispatcher) {
                    AdFreeRewardedVideoWnd.resolveAdFreeState(this@CoreApp, true)
                }
                if (AppOpenAdPolicy.ENABLED) {
                    coroutineScope.launch(BlDispatchers.mainDispatcher) {
                        AppOpenAdPolicy.checkShouldRunSessionAdPresenter(2)
                    }
                }
            }

            // auto root check
            coroutineScope.launch(mainDispatcher) {
                // The preference is read on the IO dispatcher. The root check task starts back on
                // the main dispatcher only when the preference is true.
                val shouldRootCheck = withContext(BlDispatchers.ioDispatcher) {
                    PrefWnd.isRootAccessEnabled(this@CoreApp)
                }
                if (shouldRootCheck) {
                    // Check root access
                    RootUtil.RootCheckTask(this@CoreApp).execute()
                }
            }
        }

        // Runs in every process that passes the two early guards, main or not.
        CrashReporter.initialize()
    }

    /**
     * A true flag cancels notification 101. A false flag posts it under the same id, so a later
     * true event removes it. The false path stops silently unless WRITE_SETTINGS is held and
     * notifications are enabled.
     */
    fun onEvent(event: BooleanHolder) {
        SafeDispatcher.INSTANCE.consume(event)
        if (event.enabled) {
            try {
                // Errors from the notification service are ignored; the event has already been
                // consumed either way.
                val nm = getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager?
                nm?.cancel(101)
            } catch (ignored: Exception) {
            }
        } else {
            if (!PermissionChecker.hasAll(this, Manifest.permission.WRITE_SETTINGS)) {
                return
            }
            if (!NotificationPermissionHelper.areNotificationsEnabled(this)) {
                return
            }
            val actionDisallow = Intent(this, DummyWnd::class.java)
            actionDisallow.putExtra(DummyWnd.EXTRA_CMD, "disallow")
            actionDisallow.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Setting the data to the intent's own URI makes it differ in data from other DummyWnd
            // intents, since PendingIntent matching compares data but not extras.
            actionDisallow.data = Uri.parse(actionDisallow.toUri(Intent.URI_INTENT_SCHEME))
            val contentIntent = PendingIntents.getActivity(this, actionDisallow)
            // The message embeds the current font scale as formatted text, so each post shows the
            // scale at that moment.
            val fontDesc = FontScaleNotifier.formatFontScaleText(
                this,
                FloatUtils.currentFontScale(this)
            )
            val message = getString(R.string.disallow_change_font_size, fontDesc)
            val channelId = NotificationChannelHelper
                .createChannelIfNeeded(this, "error")
            val builder = ChannelNotificationBuilder(this, channelId)
            builder.setColor(CommonUtils.getAccentColor(this))
            builder.setSmallIcon(R.drawable.ic_stat_error)
            builder.setAutoCancel(true)
            // Reposting under id 101 updates the text without alerting again.
            builder.setOnlyAlertOnce(true)
            builder.setContentTitle(getString(R.string.bl_error))
            builder.setContentText(message)
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.bigText(message)
            builder.setStyle(bigTextStyle)
            builder.setContentIntent(contentIntent)

            try {
                val nm = getSystemService(
                    Context.NOTIFICATION_SERVICE
                ) as NotificationManager?
                nm?.notify(101, builder.build())
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onLocaleChanged(locale: Locale) {
        super.onLocaleChanged(locale)
    }

    /**
     * Only the main process loads the session, and it sends analytics only when the settings
     * singleton allows it.
     */
    override fun notifySessionEnd() {
        super.notifySessionEnd()
        if (!isMainProcess) {
            return
        }
        val settings = AppSingleton.getInstance()
        loadSession()
        if (settings.isAnalyticsEnabled()) {
            AnalyticsSender.send(this)
        }
    }

    override fun notifyEvent(event: String?) {
        super.notifyEvent(event)
    }

    override fun onExtraConfigChanged() {
        // Non-main processes keep the theme set in onCreate.
        if (!isMainProcess) {
            return
        }
        val myThemeMode: AdArgs.ThemeMode = PrefWnd.getAppTheme(this)
        // With the system default mode, dark is taken from the night bits of uiMode; any other
        // mode is dark only when it is DARK.
        val isDarkTheme: Boolean = if (myThemeMode == AdArgs.ThemeMode.SYSTEM_DEFAULT) {
            (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        } else {
            (myThemeMode == AdArgs.ThemeMode.DARK)
        }

        // Two flags pick one of four themes. For example, dark with system colors gives
        // Theme_MyApp_Dark_Sys, and light without them gives Theme_MyApp_Light.
        val useSysColors = PrefWnd.isSystemColorsEnabled(this)
        setTheme(
            if (isDarkTheme) {
                if (useSysColors) R.style.Theme_MyApp_Dark_Sys else R.style.Theme_MyApp_Dark
            } else {
                if (useSysColors) R.style.Theme_MyApp_Light_Sys else R.style.Theme_MyApp_Light
            }
        )
    }

    /**
     * Returns appName unchanged when withPro is false, and appName is empty until onCreate fills
     * it.
     */
    fun getAppTitle(withPro: Boolean): String {
        if (withPro) {
            return MiscHelpers.appendBoth(StringBuilder(), appName, " (PRO)")
        }
        return appName
    }
}
