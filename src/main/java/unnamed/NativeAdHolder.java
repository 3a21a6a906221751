/*
 * Ties a native ad to an icon ImageView and a label TextView. Construction starts an AdUnitFactory
 * with this holder as callback, pointing its view reference at the icon. Populate either shows the
 * loaded ad's icon and headline or falls back to a gift icon and recommendation text. reattach
 * then opens the held ad in a dialog and starts a fresh load, or opens a store link when there is
 * no ad.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaza.gphone.bfont.NativeAd.NativeAdDlgWnd;
import com.lorsaza.gphone.bfont.PrefWnd;
import com.lorsaza.gphone.bfont.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class NativeAdHolder implements AdCallback {
	public NativeAd nativeAd;
	public ImageView imageView; public TextView textView; public AdUnitFactory adLoader;

	public NativeAdHolder(Context context, ImageView iv, TextView tv) {
		imageView = iv; textView = tv;

		adLoader = new AdUnitFactory(context, 0, this);
		Reference reference = adLoader.viewRef;
		// The weak reference is replaced only when it is missing or points at another view, so the
		// holder does not keep the ImageView alive by itself.
		if (reference == null || reference.get() != imageView) {
			adLoader.viewRef = new WeakReference<>(imageView);
		}
	}

	/**
	 * Destroys the loader and the ad, then drops both views; every step is guarded by a null
	 * check, so calling release twice is harmless.
	 */
	public final void release() {
		if (null != adLoader) {
			adLoader.destroy();
			adLoader = null;
		}
		if(null != nativeAd) { nativeAd.Destroy(); nativeAd = null; }
		imageView = null;
		textView = null;
	}

	@Override
	@SuppressLint("SetTextI18n")
	public final void Populate(int errCode, View view, NativeAd nad) {
		// The loader is single-use: it is destroyed as soon as any result arrives, whether or not
		// an ad was loaded.
		if (adLoader != null) {
			adLoader.destroy();
			adLoader = null;
		}

		// Only an ImageView result is handled; any other view leaves the ad field and both views
		// untouched.
		if (view instanceof ImageView) {
			if (nad != null) {
				final Context context = view.getContext();
				nativeAd = nad;

				nativeAd.loadIcon((ImageView) view);
				String title = context.getString(R.string.bl_ad_native_ad_short);
				// The label is the localized short ad prefix, a space, then the ad's headline.
				textView.setText(title + " " + nativeAd.getHeadline());

				final AppSingleton app = AppSingleton.getInstance();
				app.register(context);
			} else {
				nativeAd = null;
				((ImageView) view).setImageResource(R.drawable.ic_action_gift_box_48);
				textView.setText(R.string.bl_recommend_you);
			}
		}
	}

	public final void reattach(FontMenuActivity activity, View SourceView) {
		if (nativeAd != null) {
			NativeAdDlgWnd.startFromView(activity, nativeAd, SourceView);
			final AppSingleton app = AppSingleton.getInstance();
			app.register(activity);
			// The ad is handed to the dialog and forgotten here, and a new loader is started for
			// the same icon view, so the next Populate can fill it again.
			nativeAd = null;
			adLoader = new AdUnitFactory(activity, 0, this);
			Reference reference = adLoader.viewRef;
			if (reference == null || reference.get() != imageView) {
				adLoader.viewRef = new WeakReference<>(imageView);
			}
		} else {
			String prefKey = PrefWnd.COMPONENT_EXTRA;
			StoreLinkHelper.openLink(activity);
		}
	}
}
