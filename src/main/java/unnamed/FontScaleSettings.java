/*
 * Stores the user's font scale and the offered scale choices in the "app_opts" preferences,
 * rounding each value to two decimals. setFontScale reads the old value before it writes the new
 * one, logs the change, and posts a FontScaleChangedEvent only when the two differ at two-digit
 * precision. The offered choices come from a colon-separated string with a built-in default list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

public final class FontScaleSettings {

   public static float getFontScale(Context context) {
      // Returns 1.0 when no scale has been stored.
      return roundToTwoDigits(context.getSharedPreferences("app_opts", 0).getFloat("sfs", 1.0F));
   }

   public static void setFontScale(Context context, float fontScale) {
      // The old value is read before the write so the comparison below sees the earlier setting.
      float oldScale = getFontScale(context);
      SharedPreferences.Editor editor = context.getSharedPreferences("app_opts", 0).edit();
      float fontScale2 = roundToTwoDigits(fontScale);
      editor.putFloat("sfs", fontScale2);
      PrefsUtil.apply(editor);
      ErrorLogger.log(context, "set font: " + fontScale2);
      // An old value of 1.0 and a new value of 1.004 both round to 100 hundredths, so no event is
      // posted, while 1.006 becomes 1.01 and posts one.
      if (!isSameScale(oldScale, fontScale2)) {
         SafeDispatcher.INSTANCE.offer(new FontScaleChangedEvent());
         return;
      }
   }

   public static ArrayList<Float> getFontScaleOptions(Context context) {
      String options = context.getSharedPreferences("app_opts", 0).getString("ufs", "0.85:0.9:1:1.3:1.5:1.8");
      // A stored empty string gives an empty list, not the default choices.
      return TextUtils.isEmpty(options) ? new ArrayList<Float>() : split(options);
   }

   private static ArrayList<Float> split(String source) {
      String[] parts = TextUtils.split(source, ":");
      ArrayList<Float> result = new ArrayList<>(parts.length);

      for (String part : parts) {
         try {
            // Empty pieces, such as the one in "1::1.3", and pieces that do not parse are skipped
            // without error.
            if (!TextUtils.isEmpty(part)) {
               Float scale = roundToTwoDigits(Float.parseFloat(part));
               result.add(scale);
            }
         } catch (Exception e) {
         }
      }

      return result;
   }

   public static float roundToFourDigits(float value) {
      return (float)((int)(10000.0F * value + 0.5F)) / 10000.0F;
   }

   public static float roundToTwoDigits(float value) {
      float scaled = 100.0F * value;
      // The cast truncates, so adding 0.5 rounds halves upward for positive values: 0.856 gives
      // 85.6 + 0.5 = 86.1, then 86, then 0.86.
      int rounded = (int)(scaled + 0.5F);
      return (float)rounded / 100.0F;
   }

   public static boolean isSameScale(float fontScale1, float fontScale2) {
      // Uses the same rounding as roundToTwoDigits, so two scales that store the same value
      // compare equal.
      int num1 = (int)(fontScale1 * 100.0F + 0.5F);
      int num2 = (int)(fontScale2 * 100.0F + 0.5F);
      if(num1 == num2){
         return true;
      }else{
         return false;
      }

   }

}
