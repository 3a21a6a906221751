/*
 * Sets the system font scale and returns whether that first set succeeded. A background coroutine
 * checks the result 500 ms later. If the scale did not take and again is true, it resets the scale
 * to 1.0 and retries once. Otherwise it posts the result as a BooleanHolder on the main
 * dispatcher; on the retry path the recursive call does the posting instead.
 */
package unnamed

import android.content.Context
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun updateSystemFontScale(context: Context, fontScale: Float, again: Boolean): Boolean {
    val changeFontState = FontScaleNotifier.setFontScale(context, fontScale)
    GlobalScope.launch {
        if (changeFontState) {
            delay(500)
            val systemFontScale = FontScaleNotifier.getSystemFontScale(context)
            ErrorLogger.log(context, "=> cur sys font:$systemFontScale")
            // The recursive call passes false, which limits the retries to one.
            if (again && !FontScaleSettings.isSameScale(fontScale, systemFontScale)) {
                ErrorLogger.log(context, "=> try to change sys font again")
                ErrorLogger.log(context, "=> first change to 1.0 font size")
                FontScaleNotifier.setFontScale(context, 1f)
                delay(500)
                ErrorLogger.log(context, "=> then change to $fontScale font size")
                updateSystemFontScale(context, fontScale, false)
                return@launch
            }
        }
        withContext(BlDispatchers.mainDispatcher) {
            SafeDispatcher.INSTANCE.post(BooleanHolder(changeFontState))
        }
    }
    return changeFontState
}
