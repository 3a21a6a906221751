/*
 * Reads a theme flag and seven colors from the object named configFile inside a JSON string, and
 * each missing key keeps its field's default. If the text is not valid JSON or lacks that object,
 * the JSONException is swallowed, every color keeps its initial value and lightTheme is false.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ThemeConfig {
	public final boolean lightTheme;
	public boolean autoBackground = false;
	public int backgroundColor = -1, titleColor = -14606047, descColor = -12434878, choiceColor = -6381922, adColor = -6381922, ctaBackgroundColor = -720809, ctaTextColor = -1;

	public ThemeConfig(final String json_str, final String configFile) {
		boolean light = false;
		try {
			final JSONObject root = new JSONObject(json_str);
			JSONObject config = root.getJSONObject(configFile);

			// A config object without a "theme" key counts as light, unlike a parse failure.
			light = "light".equals(config.optString("theme", "light"));
			autoBackground = config.optBoolean("auto_bg", false);
			backgroundColor = readColor(config, "bg_c", -1);
			titleColor = readColor(config, "title_c", -14606047);
			descColor = readColor(config, "desc_c", -12434878);
			choiceColor = readColor(config, "choice_c", -6381922);
			adColor = readColor(config, "ad_c", -6381922);
			ctaBackgroundColor = readColor(config, "cta_bg_c", -720809);
			ctaTextColor = readColor(config, "cta_text_c", -1);
		} catch (JSONException ex) {
		}
		lightTheme = light;
	}

	/**
	 * Only "0x"-prefixed hex is read. "0x336699" has length 8, so its alpha is forced to ff,
	 * giving 0xff336699, while "0x80336699" keeps its own alpha; other text or bad digits return
	 * defaultColor.
	 */
	public static int readColor(JSONObject config, final String key, int defaultColor) {
		String val = config.optString(key, null);
		if (!TextUtils.isEmpty(val) && val.startsWith("0x")) {
			long l = 0;
			try {
				l = Long.parseLong(val.substring("0x".length()), 16);
			} catch (NumberFormatException ex) {
				return defaultColor;
			}
			if (8 == val.length()) // six hex digits without alpha: make the color opaque
				l |= 0xff000000;
			return (int) l;
		} else
			return defaultColor;
	}


}
