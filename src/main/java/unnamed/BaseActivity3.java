/*
 * Activity base whose creation, after the parent setup, makes the status bar transparent.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;

public abstract class BaseActivity3
  extends
    BaseFragmentActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SystemBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
	}
}
