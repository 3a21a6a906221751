/*
 * Lists the permissions that apply to the running SDK level, one row each, and lets the user
 * request any that are not yet granted. onViewCreated fills `permissions` and `labels`, and the
 * adapter reads both, so they must be set before the list is first bound. Tapping a row builds a
 * PermissionRequester and keeps it in `requester`. The fragment's system permission results and
 * settings results are passed on to it, and its grant or deny callbacks clear it again. onResume
 * rebinds every row so the icons match the current grant state.
 */
package unnamed

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorsaza.gphone.bfont.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PermissionsListFragment : BaseViewHolder(), PermissionRequester.PermissionCallbacks {
   companion object {
      val TAG: String = PermissionsListFragment::class.java.name
   }

   private val listView by viewId<RecyclerView>(R.id.list)
   private val emptyView by viewId<View>(R.id.empty)
   /**
    * Lazy because requireContext only works once the fragment is attached; the first read is in
    * onViewCreated.
    */
   private val adapter = lazy { PermissionAdapter(requireContext()) }
   /**
    * Set after the first denial has sent the user to a settings page, so that a second denial
    * drops the request instead of looping.
    */
   private var pendingRequest = false
   private lateinit var permissions: ArrayList<ManagePermissionsWnd2.PermissionItem>
   private lateinit var labels: ArrayMap<String, CharSequence>
   private var requester: PermissionRequester? = null

   private val recyclerView: RecyclerView
      get() = listView

   /**
    * The 255 here matches the third argument that onClick passes to
    * PermissionRequester.newInstance.
    */
   @MethodIntArrayMarker(255)
   fun OnRequiredPermissionsGranted() {
   }

   override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?,
   ): View {
      return inflater.inflate(R.layout.gab__permissions_list_frg, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      val activity = requireActivity()
      val settingsActivity = activity as ManagePermissionsWnd2
      val verCode = Build.VERSION.SDK_INT
      // Both bounds are inclusive: an item with MinSdk 23 and MaxSdk 28 is kept on SDK 28 but
      // dropped on SDK 30.
      permissions = ArrayList(ManagePermissionsWnd2.items.filter {
         verCode >= it.MinSdk && verCode <= it.MaxSdk
      })
      // Maps each permission name to its description; the map is handed to every requester built
      // in onClick.
      labels = ArrayMap<String, CharSequence>().apply {
         permissions.forEach { put(it.Permission, it.Description) }
      }
      val recyclerView = recyclerView
      recyclerView.setHasFixedSize(true)
      val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
      recyclerView.layoutManager = layoutManager
      val divider = DividerDecoration(activity, layoutManager.orientation).apply {
         reverseLayout = true
      }
      recyclerView.addItemDecoration(divider)
      recyclerView.adapter = adapter.value
      // Only one of the two views is ever visible: the empty view shows when no item fits this SDK
      // level.
      val isEmpty = permissions.isEmpty()
      if (isEmpty) {
         emptyView.visibility = View.VISIBLE
         recyclerView.visibility = View.GONE
      } else {
         emptyView.visibility = View.GONE
         recyclerView.visibility = View.VISIBLE
      }
   }

   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
      // The requester is read before the launch, so the coroutine still reports to it even if a
      // grant or deny callback clears the field in the meantime.
      val currentRequester = requester
      if (currentRequester != null) {
         lifecycleScope.launch(BlDispatchers.mainImmediateDispatcher) {
            // On API 26 and above the result is passed on 800 ms later. lifecycleScope cancels
            // this wait if the fragment is destroyed first.
            if (Build.VERSION.SDK_INT >= 26) {
               delay(800L)
            }
            currentRequester.onSettingsResult(requestCode)
         }
      }
   }

   override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<String>,
      grantResults: IntArray,
   ) {
      // Results that arrive when no requester is active are ignored.
      requester?.onRequestPermissionsResult2(requestCode, permissions, grantResults)
   }

   override fun onPermissionsGranted(perms: ArrayList<String>) {
      requester = null
      pendingRequest = false
   }

   override fun onPermissionsDenied(perms: List<String>, requestCode: Int) {
      // After the first denial, settings open for the first denied permission only. The next
      // denial ends the request.
      if (pendingRequest) {
         requester = null
         pendingRequest = false
      } else {
         pendingRequest = true
         requester?.openPermissionSettings(perms[0])
      }
   }

   override fun onResume() {
      super.onResume()

      // Every row is rebound on resume, so a permission granted meanwhile (in the system dialog
      // or on a settings page) shows its new state.
      val count = adapter.value.itemCount
      if (count > 0) {
         adapter.value.notifyItemRangeChanged(0, count)
      }
   }

   /**
    * The adapter is the click listener for every row. The `!!` calls fail at once if the item
    * layout lacks one of these ids.
    */
   private class PermissionViewHolder(
      listener: View.OnClickListener,
      itemView: View,
   ) : RecyclerView.ViewHolder(itemView) {
      val titleView = itemView.findViewById<TextView>(R.id.text1)!!
      val descView = itemView.findViewById<TextView>(R.id.desc)!!
      val iconView = itemView.findViewById<ImageView>(R.id.onoff)!!
      val actionButton = itemView.findViewById<Button>(R.id.enable)!!

      init {
         itemView.setOnClickListener(listener)
      }

   }

   object ColorResolver {
      /**
       * Granted rows are green. Ungranted rows are amber when optional and red when required. Dark
       * themes use the A400 shade and light themes the 700 shade, so an ungranted optional row in
       * a dark theme gets amber_a400.
       */
      fun colorFor(granted: Boolean, darkTheme: Boolean, optional: Boolean): Int {
         return if (granted) {
            if (darkTheme) R.color.bl_material_green_a400 else R.color.bl_material_green_700
         } else if (darkTheme) {
            if (optional) R.color.bl_material_amber_a400 else R.color.bl_material_red_a400
         } else {
            if (optional) R.color.bl_material_amber_700 else R.color.bl_material_red_700
         }
      }
   }

   private inner class PermissionAdapter(private val context: Context) :
      RecyclerView.Adapter<PermissionViewHolder>(), View.OnClickListener {

      /**
       * Falls back to true when isLightTheme can't be resolved, so the theme then counts as light.
       */
      private val isDarkTheme = !ColorUtils.resolveBoolean(context, R.attr.isLightTheme, true)
      private val inflater = LayoutInflater.from(context)

      init {
         setHasStableIds(true)
      }

      override fun getItemId(position: Int): Long {
         // The id is the hash of the permission name, which stays the same across rebinds. A
         // position with no item gets id 0.
         return getItem(position)?.Permission?.hashCode()?.toLong() ?: 0L
      }

      override fun getItemCount(): Int {
         return permissions.size
      }

      override fun onCreateViewHolder(recyclerView: ViewGroup, viewType: Int): PermissionViewHolder {
         val view = inflater.inflate(
            R.layout.gab__permission_list_item2,
            recyclerView,
            false
         )
         return PermissionViewHolder(this, view)
      }

      @SuppressLint("RestrictedApi")
      override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
         val item = getItem(position) ?: return
         val permission = item.Permission
         val title = PermissionChecker.getPermissionLabel(context, permission)
         holder.titleView.text = title
         val activity = activity
         val settingsActivity = (activity as? ManagePermissionsWnd2)
         holder.descView.text = item.Description
         // The description is hidden when it only repeats the label.
         if (holder.descView.text == holder.titleView.text) {
            holder.descView.visibility = View.GONE
         }
         val isGranted = PermissionChecker.hasAll(context, permission)
         // background location can only be requested once fine or coarse location is granted
         val isClickable = !isGranted && (permission != Manifest.permission.ACCESS_BACKGROUND_LOCATION || listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
         ).count { PermissionChecker.hasPermission(context, it) } != 0)
         holder.itemView.isClickable = isClickable
         holder.actionButton.visibility = if (isClickable) View.VISIBLE else View.GONE
         holder.iconView.setImageResource(if (isGranted) R.drawable.gab_action_check else R.drawable.gab_action_info)
         holder.iconView.setColorFilter(
            ResourcesCompat.getColor(
               context.resources,
               ColorResolver.colorFor(
                  isGranted,
                  isDarkTheme,
                  item.IsOptional
               ),
               null
            ),
            PorterDuff.Mode.SRC_IN
         )
      }

      override fun onClick(v: View) {
         val r = recyclerView
         // Stays -1 when the view is not inside a list row, so the click is ignored.
         var position = -1
         val itemView = r.findContainingItemView(v)
         if (itemView != null) {
            val holder = r.getChildViewHolder(itemView)
            if (holder != null) {
               position = holder.bindingAdapterPosition
            }
         }
         if (position < 0) {
            return
         }
         val item = getItem(position) ?: return
         val id = item.Permission
         val permissions = mutableListOf(id)
         // On Android S, for an app that targets S, a fine-location request also asks for coarse
         // location.
         val isFineLocation = DeviceChecks.isAndroidSAndTargetsS(requireContext()) &&
            id == Manifest.permission.ACCESS_FINE_LOCATION
         if (isFineLocation) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
         }
         requester = PermissionRequester.newInstance(
            this@PermissionsListFragment,
            80,
            255,
            false,
            labels,
            *permissions.toTypedArray()
         ).apply {
            // When the device is also on S, mAllowCoarseLocation is turned off for this requester.
            if (isFineLocation && DeviceChecks.isAndroidS()) {
               mAllowCoarseLocation = false
            }
         }
         // Reset so that the first denial of this new request opens settings again.
         pendingRequest = false
         requester!!.retryRequest()
      }

      /**
       * getOrNull gives null for a position out of range, so binding and clicks skip that row.
       */
      fun getItem(position: Int): ManagePermissionsWnd2.PermissionItem? {
         return permissions.getOrNull(position)
      }
   }
}
