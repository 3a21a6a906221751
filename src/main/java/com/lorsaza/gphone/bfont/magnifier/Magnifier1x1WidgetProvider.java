/*
 * Home-screen widget provider that, for each widget instance, builds the 1x1 layout and makes a
 * tap on its top view open the camera permission window with that widget's id.
 */
package com.lorsaza.gphone.bfont.magnifier;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.lorsaza.gphone.bfont.R;

import unnamed.PendingIntents;

public class Magnifier1x1WidgetProvider extends AppWidgetProvider {
	static final public int pendingRequestCode = 0;

	public Magnifier1x1WidgetProvider() {
		super();
	}

	@Override
	public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// A null id array means there is nothing to update.
		if (null == appWidgetIds) {
			return;
		}

		for (final int appWidgetId : appWidgetIds) {
			final RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_magnifier1x1);

			final Intent iLauncher = new Intent(context, MagnifierPermissionWndV23.class);
			iLauncher.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// Setting the intent's own URI as its data makes each widget's intent distinct,
			// because PendingIntent matching ignores extras.
			iLauncher.setData(Uri.parse(iLauncher.toUri(Intent.URI_INTENT_SCHEME)));
			final PendingIntent pi = PendingIntents.getActivity(context, iLauncher);
			views.setOnClickPendingIntent(R.id.top, pi);

			// A failed update is ignored so the remaining widgets are still updated.
			try {
				appWidgetManager.updateAppWidget(appWidgetId, views);
			} catch (Exception ignored) {
			}
		}
	}
}
