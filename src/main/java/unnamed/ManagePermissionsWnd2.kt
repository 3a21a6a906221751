/*
 * Shows a screen that hosts a PermissionsListFragment and a toggle row whose state is refreshed on
 * every resume. onCreate builds the layout and the action bar and adds the fragment once. It then
 * starts a coroutine that, each time the screen reaches RESUMED, fetches a mode off the main
 * thread and applies it to the row's group, checkbox and info icon. Permission entries are
 * collected in a shared companion list that PermissionRegistry.register fills.
 */
package unnamed

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd
import com.lorsaza.gphone.base.widget.blGrayableLinearLayout
import com.lorsaza.gphone.bfont.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class ManagePermissionsWnd2 : blBaseGgFrgWnd() {
    companion object {
        /**
         * Shared by every instance for the life of the process; register appends without checking
         * for duplicates, so a permission registered twice appears twice.
         */
        val items = ArrayList<PermissionItem>()
    }

    /**
     * Each view is looked up on first access, so these must not be read before setContentView in
     * onCreate has run.
     */
    private val groupLazy = lazy(ViewProviderLoadedLazy(this, R.id.auto_revoke_permissions_group))
    private val checkBoxLazy = lazy(ViewProviderLoadedLazy(this, R.id.auto_revoke_permissions))
    private val infoIconLazy = lazy(ViewProviderLoadedLazy(this, R.id.auto_revoke_permissions_info))
    /**
     * Cast on every read, so the view with this id must be a blGrayableLinearLayout.
     */
    private val groupLayout get() = groupLazy.value as blGrayableLinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gab__base_manage_permissions_wnd)
        SetSupportActionBar(R.id.toolbar_top)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
        }

        val tag = PermissionsListFragment.TAG
        // Skipping the add when a fragment with this tag already exists keeps a recreated window,
        // whose fragment manager restores its fragments, from stacking a second list.
        if (supportFragmentManager.findFragmentByTag(tag) !is PermissionsListFragment) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.container, PermissionsListFragment(), tag)
                FragmentUtils.commitTransaction(this@ManagePermissionsWnd2, this)
            }
        }

        groupLayout.setOnClickListener(ShortcutClickListener(this, 0))

        lifecycleScope.launch {
            // The block is cancelled when the screen leaves RESUMED and runs again on each resume,
            // so the row reflects the mode fetched at the latest resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val mode = withContext(BlDispatchers.defaultDispatcher) { with(FutureAwaiter) { this@ManagePermissionsWnd2.await() } }
                withContext(BlDispatchers.mainImmediateDispatcher) {
                    // Modes 0 and 1 hide the row; any other value shows it, with the box checked
                    // unless the mode is 2. For example, mode 2 gives an unchecked box and the
                    // gab_action_check icon, while mode 3 gives a checked box and the
                    // gab_action_info icon.
                    if ((mode == 0) || (mode == 1)) {
                        groupLayout.visibility = View.GONE
                    } else {
                        groupLayout.visibility = View.VISIBLE
                        val enabled = (mode != 2)
                        // Reset on every pass so the row ends up enabled and not grayed whatever
                        // state it was left in.
                        groupLayout.grayed = false
                        groupLayout.isEnabled = true
                        (checkBoxLazy.value as CheckBox).apply {
                            isEnabled = true
                            isChecked = enabled
                        }
                        (infoIconLazy.value as ImageView).run {
                            setImageResource(if (enabled) R.drawable.gab_action_info else R.drawable.gab_action_check)
                            // The tint depends on the checked state and on whether the theme's
                            // isLightTheme attribute resolves to false, with true passed as the
                            // fallback.
                            setColorFilter(ResourcesCompat.getColor(this@ManagePermissionsWnd2.resources, PermissionsListFragment.ColorResolver.colorFor(!enabled, !ColorUtils.resolveBoolean(this@ManagePermissionsWnd2, R.attr.isLightTheme, true), true), null), PorterDuff.Mode.SRC_IN)
                        }
                    }
                }
            }
        }
    }

    object PermissionRegistry {
        @JvmStatic
        fun register(permission: String, description: String, minSdk: Int = Int.MIN_VALUE) {
            items.add(
                PermissionItem(
                    Permission = permission,
                    Description = description,
                    MinSdk = minSdk,
                    MaxSdk = Int.MAX_VALUE,
                    IsOptional = true
                )
            )
        }
    }

    data class PermissionItem(
        val Permission: String,
        val Description: CharSequence,
        val MinSdk: Int,
        val MaxSdk: Int,
        val IsOptional: Boolean,
    )

    /**
     * Final, so no subclass can supply an ad manager for this window.
     */
    final override fun CreateAdManager(): AdHost? {
        // no ad
        return null
    }
}
