/*
 * Inflates the manage-permissions layout from the generated resources. It checks that the layout's
 * ids resolve to the expected view types, including the project's grayable group, which the layout
 * starts hidden.
 */
package com.lorsaza.gphone.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import com.lorsaza.gphone.bfont.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own layout, built by aapt, inflates the project's own view through the generated R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {
    @Test
    public void managePermissionsLayoutInflatesTheGrayableGroup() {
        // Wraps the application in the AppCompat light theme so the layout's AppCompat Toolbar
        // finds the theme it needs to inflate.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light);
        // Inflates with no parent, so the returned view is the layout's own root.
        View root = LayoutInflater.from(context).inflate(R.layout.gab__base_manage_permissions_wnd, null);

        View group = root.findViewById(R.id.auto_revoke_permissions_group);
        assertTrue(group instanceof blGrayableLinearLayout);
        assertEquals(View.GONE, group.getVisibility());
        assertTrue(root.findViewById(R.id.auto_revoke_permissions) instanceof CheckBox);
        assertTrue(root.findViewById(R.id.toolbar_top) instanceof Toolbar);
    }
}
