/*
 * Thin static wrappers, each forwarding to exactly one platform or JDK call: notification
 * channels, accessibility node hints, canvas clip-out, instant-app checks, java.time conversions,
 * method handles, job and StrictMode builders, shortcuts and the configuration color mode. No
 * state is kept between calls, and no call depends on another having run first. The channel id
 * used by createAvailabilityChannel and getAvailabilityChannel is the same literal, so a channel
 * created here and then registered with NotificationManager can be found again by the getter.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.StrictMode;
import android.text.TextPaint;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public final class ApiCompat
{
   public static void setChannelName(NotificationChannel channel, String name)
   {
      channel.setName(name);
   }

   public static AccessibilityNodeInfo.AccessibilityAction getMoveWindowAction()
   {
      return AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW;
   }

   public static NotificationChannel createAvailabilityChannel(String name)
   {
      // Importance 4 is NotificationManager.IMPORTANCE_HIGH. The id is the same literal that
      // getAvailabilityChannel looks up.
      return new NotificationChannel("com.google.android.gms.availability", name, 4);
   }

   public static String getFontVariationSettings(TextPaint paint)
   {
      return paint.getFontVariationSettings();
   }

   public static void clipOutRect(Canvas canvas, RectF rect)
   {
      // The rectangle is subtracted from the current clip, so later drawing skips that area until
      // the canvas state is restored.
      canvas.clipOutRect(rect);
   }

   public static NotificationChannel createNotificationChannel(String id, String name)
   {
      // Uses the same high importance (4) as createAvailabilityChannel, but with a caller-supplied
      // id.
      return new NotificationChannel(id, name, 4);
   }

   public static void setShowingHintText(AccessibilityNodeInfo info, boolean showing)
   {
      info.setShowingHintText(showing);
   }

   public static boolean isInstantApp(PackageManager manager)
   {
      return manager.isInstantApp();
   }

   public static void setHintText(AccessibilityNodeInfo info, String hintText)
   {
      info.setHintText(hintText);
   }

   public static String formatDateTime(LocalDateTime time, DateTimeFormatter formatter)
   {
      return time.format(formatter);
   }

   public static void disableVibration(NotificationChannel channel)
   {
      channel.enableVibration(false);
   }

   /**
    * Access is checked against the given lookup. IllegalAccessException is thrown when that lookup
    * cannot see the method.
    */
   public static MethodHandle unreflectMethod(MethodHandles.Lookup lookup, Method method)
         throws IllegalAccessException
   {
      return lookup.unreflect(method);
   }

   public static boolean isInstantAppPackage(PackageManager manager, String packageName)
   {
      return manager.isInstantApp(packageName);
   }

   public static ZoneOffset getUtcOffset()
   {
      return ZoneOffset.UTC;
   }

   public static MethodHandle unreflectGetter(MethodHandles.Lookup lookup, Field field)
         throws IllegalAccessException
   {
      return lookup.unreflectGetter(field);
   }

   /**
    * colorMode is a bit field of the configuration. setColorMode writes the same field directly,
    * mutating the passed object.
    */
   public static int getColorMode(Configuration configuration)
   {
      return configuration.colorMode;
   }

   public static NotificationChannel getAvailabilityChannel(NotificationManager manager)
   {
      // Returns null when no channel with this id has been registered.
      return manager.getNotificationChannel("com.google.android.gms.availability");
   }

   public static void setRequiresStorageNotLow(JobInfo.Builder builder, boolean required)
   {
      builder.setRequiresStorageNotLow(required);
   }

   public static Intent createShortcutResultIntent(ShortcutManager manager, ShortcutInfo info)
   {
      return manager.createShortcutResultIntent(info);
   }

   /**
    * ISO_LOCAL_DATE prints only the date part, so passing it to formatDateTime drops the time of
    * day.
    */
   public static DateTimeFormatter getIsoLocalDateFormatter()
   {
      return DateTimeFormatter.ISO_LOCAL_DATE;
   }

   public static void setKeyboardNavigationCluster(AppBarLayout layout, boolean isCluster)
   {
      layout.setKeyboardNavigationCluster(isCluster);
   }

   /**
    * Chained with getUtcOffset and toLocalDateTime, this yields the UTC wall-clock time of an
    * instant.
    */
   public static OffsetDateTime toOffsetDateTime(Instant instant, ZoneOffset offset)
   {
      return instant.atOffset(offset);
   }

   public static void setRequiresBatteryNotLow(JobInfo.Builder builder, boolean required)
   {
      builder.setRequiresBatteryNotLow(required);
   }

   public static void clipOutPath(Canvas canvas, Path path)
   {
      canvas.clipOutPath(path);
   }

   /**
    * The detection takes effect only once the built policy is installed with
    * StrictMode.setThreadPolicy.
    */
   public static void detectUnbufferedIo(StrictMode.ThreadPolicy.Builder builder)
   {
      builder.detectUnbufferedIo();
   }

   public static void setColorMode(Configuration configuration, int colorMode)
   {
      configuration.colorMode = colorMode;
   }

   /**
    * MethodHandles.lookup() is caller-sensitive. The returned lookup carries ApiCompat's access
    * rights, not those of whoever calls getLookup.
    */
   public static MethodHandles.Lookup getLookup()
   {
      return MethodHandles.lookup();
   }

   /**
    * The resulting Instant keeps the millisecond precision of the Date.
    */
   public static Instant toInstant(Date date)
   {
      return date.toInstant();
   }

   public static LocalDateTime toLocalDateTime(OffsetDateTime time)
   {
      return time.toLocalDateTime();
   }
}
