/*
 * Toolbar that forces any ActionMenuView child to match the parent's width before adding it; other
 * children keep their own layout params.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

public final class ActionBarToolbar extends Toolbar
{
	@Override
	public final void addView(View child, ViewGroup.LayoutParams params)
	{
		// the action menu always takes the full width
		if(child instanceof ActionMenuView)
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		// The caller's params object is changed in place before the superclass adds the child.
		super.addView(child, params);
	}

	protected ActionBarToolbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
