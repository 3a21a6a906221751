/*
 * Handles a font-size shortcut without showing any UI of its own, and closes itself when done. It
 * shows an empty frame and refreshes the pro state off the main thread. It then reads the
 * requested scale from the launching intent, logs it, stores it through FontScaleSettings, sends
 * it out through BgRecv and finishes.
 */
package com.lorsaza.gphone.bfont.sc

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.lorsaza.gphone.bfont.BgRecv
import com.lorsaza.gphone.bfont.CoreApp
import com.lorsaza.gphone.bfont.DummyWnd
import com.lorsaza.gphone.bfont.SetFont2Wnd
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AdHost
import unnamed.BaseActivity
import unnamed.BaseApplication
import unnamed.BlDispatchers
import unnamed.ErrorLogger
import unnamed.FontScaleSettings

class LaunchSetFontShortcutWnd : BaseActivity() {
	companion object {
		@JvmField
		val FONT_SIZE_EXTRA = "${LaunchSetFontShortcutWnd::class.java.name}.f"
	}

	/**
	 * Returning null gives this activity no ad host.
	 */
	override fun CreateAdManager(): AdHost? {
		return null
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(FrameLayout(this))
		lifecycleScope.launch {
			withContext(BlDispatchers.mainImmediateDispatcher) {
				// withContext suspends until refreshProState returns on the default dispatcher, so
				// the scale is applied only after the refresh completes.
				withContext(BlDispatchers.defaultDispatcher) {
					SetFont2Wnd.refreshProState(this@LaunchSetFontShortcutWnd)
				}

				val context = this@LaunchSetFontShortcutWnd
				val rnd = CoreApp.random
				val app = BaseApplication.getInstance() as CoreApp
				// never taken: the upgrade prompt is switched off
				if (false) {
					context.startActivity(Intent(context, DummyWnd::class.java).apply {
						putExtra(DummyWnd.EXTRA_CMD, "upgrade")
						addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					})
				} else {
					// A missing extra falls back to 1.0; a stored 1.15 becomes 1.15f.
					val sz = intent.getDoubleExtra(FONT_SIZE_EXTRA, 1.0).toFloat()
					ErrorLogger.show(context, "set font to $sz by shortcut")
					FontScaleSettings.setFontScale(context, sz)
					BgRecv.sendFontSizeUpdate(context, sz)
				}
				// Runs after either branch, so the activity always closes once the block ends
				// normally.
				finish()
			}
		}
	}
}
