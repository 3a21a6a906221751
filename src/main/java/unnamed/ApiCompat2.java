/*
 * Static one-call wrappers over newer Android APIs: building a ContentInfo from a ClipData and
 * setting its extras, link URI and flags; reading its clip and flags back; casting untyped objects
 * to OutcomeReceiver or ContentInfo; reading and writing Configuration.fontWeightAdjustment;
 * marking a JobInfo builder expedited; relaxing the StrictMode unsafe-intent-launch check; and
 * asking AlarmManager about exact alarms. The setters change the builder passed in, so
 * buildContentInfo must come after them for the values to be included.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.job.JobInfo;
import android.content.ClipData;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.os.StrictMode;
import android.view.ContentInfo;

/**
 * Thin wrappers around newer Android platform APIs.
 */
public final class ApiCompat2 {

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
        return new ContentInfo.Builder(clip, source);
    }

    public static ClipData getClip(ContentInfo payload) {
        return payload.getClip();
    }

    public static ContentInfo buildContentInfo(ContentInfo.Builder builder) {
        return builder.build();
    }

    public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static int getFlags(ContentInfo payload) {
        return payload.getFlags();
    }

    public static void setContentFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    /**
     * An object of any other type makes this cast throw ClassCastException, and so do the two
     * ContentInfo casts below.
     */
    public static OutcomeReceiver asOutcomeReceiver(Object receiver) {
        return (OutcomeReceiver) receiver;
    }

    public static ContentInfo asContentInfo(Object payload) {
        return (ContentInfo) payload;
    }

    /**
     * Despite its name this casts to the platform ContentInfo, exactly like asContentInfo.
     */
    public static ContentInfo asContentInfoCompat(Object payload) {
        return (ContentInfo) payload;
    }

    public static int getFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    public static void setFontWeightAdjustment(Configuration configuration, int value) {
        configuration.fontWeightAdjustment = value;
    }

    /**
     * Reads the same field as getFontWeightAdjustment.
     */
    public static int readFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    public static void setExpedited(JobInfo.Builder builder) {
        // Always passes true, so these wrappers cannot clear the flag.
        builder.setExpedited(true);
    }

    /**
     * Returns the builder so that calls can be chained.
     */
    public static StrictMode.VmPolicy.Builder permitUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
        return builder.permitUnsafeIntentLaunch();
    }

    public static boolean canScheduleExactAlarms(AlarmManager manager) {
        return manager.canScheduleExactAlarms();
    }

}
