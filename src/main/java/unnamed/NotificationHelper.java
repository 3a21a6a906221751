/*
 * Static one-line wrappers over notification-channel APIs, plus receiver registration with flags
 * and a storage UUID lookup. Each method delegates straight to the platform call. Every wrapped
 * call exists only from API level 26, so callers must check the SDK level first.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.storage.StorageManager;

import com.google.android.gms.common.api.internal.zabx;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public final class NotificationHelper {
    public static NotificationChannel newLowChannel(String str, String str2) {
        // Importance 1 is IMPORTANCE_MIN.
        return new NotificationChannel(str, str2, 1);
    }

    public static boolean canBypassDnd(NotificationChannel notificationChannel) {
        return notificationChannel.canBypassDnd();
    }

    public static String getChannelId(Notification notification) {
        return notification.getChannelId();
    }

    public static void hideBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(false);
    }

    public static List getAllChannels(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannels();
    }

    public static CharSequence getName(NotificationChannel notificationChannel) {
        return notificationChannel.getName();
    }

    public static boolean shouldShowLights(NotificationChannel notificationChannel) {
        return notificationChannel.shouldShowLights();
    }

    public static Intent registerReceiver(Context context, zabx zabxVar, IntentFilter intentFilter, int i) {
        // The flags in i are passed through unchanged; the return value is the matching sticky
        // Intent, or null.
        return context.registerReceiver(zabxVar, intentFilter, i);
    }

    public static String getId(NotificationChannel notificationChannel) {
        return notificationChannel.getId();
    }

    public static void setLockscreenVisibility(NotificationChannel notificationChannel) {
        // -1 is Notification.VISIBILITY_SECRET, which hides the channel's notifications on a
        // secure lock screen.
        notificationChannel.setLockscreenVisibility(-1);
    }

    public static UUID getStorageUuid(StorageManager storageManager, File file) throws IOException {
        // Throws IOException when the path's storage has no usable UUID.
        return storageManager.getUuidForPath(file);
    }

    public static NotificationChannelGroup asChannelGroup(Object obj) {
        // Unchecked cast; any other type throws ClassCastException.
        return (NotificationChannelGroup) obj;
    }

    public static Uri getSound(NotificationChannel notificationChannel) {
        return notificationChannel.getSound();
    }

    public static void clearSound(NotificationChannel notificationChannel) {
        // A null sound with null attributes makes the channel silent.
        notificationChannel.setSound(null, null);
    }

    public static NotificationChannel newHighChannel(String str, CharSequence charSequence) {
        // Importance 3 is IMPORTANCE_DEFAULT, the same as newDefaultChannel; only the type of the
        // name parameter differs.
        return new NotificationChannel(str, charSequence, 3);
    }

    public static void disableLights(NotificationChannel notificationChannel) {
        notificationChannel.enableLights(false);
    }

    public static boolean canShowBadge(NotificationChannel notificationChannel) {
        return notificationChannel.canShowBadge();
    }

    public static void createChannel(NotificationManager notificationManager, NotificationChannel notificationChannel) {
        // Creating a channel whose id already exists keeps the settings the user has changed.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static NotificationChannel newDefaultChannel(String str, String str2) {
        return new NotificationChannel(str, str2, 3);
    }

    public static void doNothing() {
    }

    public static NotificationChannel asChannel(Object obj) {
        // Unchecked cast; any other type throws ClassCastException.
        return (NotificationChannel) obj;
    }

    public static CharSequence getGroupName(NotificationChannelGroup notificationChannelGroup) {
        return notificationChannelGroup.getName();
    }

    public static void showBadge(NotificationChannel notificationChannel) {
        notificationChannel.setShowBadge(true);
    }

    public static String getId(NotificationChannelGroup notificationChannelGroup) {
        return notificationChannelGroup.getId();
    }

    public static List getChannels(NotificationManager notificationManager) {
        // Same platform call as getAllChannels.
        return notificationManager.getNotificationChannels();
    }

    public static boolean shouldVibrate(NotificationChannel notificationChannel) {
        return notificationChannel.shouldVibrate();
    }

    public static int getImportance(NotificationChannel notificationChannel) {
        return notificationChannel.getImportance();
    }

    public static List getChannelGroups(NotificationManager notificationManager) {
        return notificationManager.getNotificationChannelGroups();
    }
}
