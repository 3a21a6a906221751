/*
 * Shows a single-choice ringtone picker for a RingtonePreferenceCompat and saves the chosen URI.
 * onPrepareDialogBuilder places optional Default and Silent rows ahead of the RingtoneManager list
 * in a MergeCursor, preselects the row for the current value, and previews each click.
 * onDialogClosed maps the chosen row back to the default URI, to null for Silent, or to a ringtone
 * URI, then saves it and closes the cursor. Because selectedPosition, ringtoneManager,
 * mergedCursor and ringtone are shared between these steps, onPrepareDialogBuilder has to run
 * before a close that picks a ringtone row.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ArrayAdapter;

import androidx.appcompat.R$styleable;
import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.lorsaza.gphone.base.preference.rt.RingtonePreferenceCompat;
import com.lorsaza.gphone.bfont.R;

public class RingtonePreferenceDialog extends PreferenceDialogFragmentCompat {

    /**
     * -1 means nothing is chosen, and onDialogClosed saves only a non-negative position. Positions
     * run over the merged list: an optional Default row, an optional Silent row, then the
     * manager's ringtones.
     */
    public int selectedPosition = -1;
    public RingtoneManager ringtoneManager;
    public MergeCursor mergedCursor;
    /**
     * Preview for the Default row only; ringtone rows are previewed through the manager and
     * stopped by stopPreviousRingtone.
     */
    public Ringtone ringtone;

    @Override
    public final void ڦ() {
        覿 = true;
        stopPlayback();
    }

    /**
     * Stops both preview paths: the Default preview held in the field and whatever the manager
     * played last.
     */
    public final void stopPlayback() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }
        if (ringtoneManager != null) {
            ringtoneManager.stopPreviousRingtone();
        }
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {
        stopPlayback();
        // Dropped so that the next dialog fetches a fresh Default preview.
        ringtone = null;
        if (positiveResult && (selectedPosition >= 0)) {
            Uri uri = null;
            RingtonePreferenceCompat preference = (RingtonePreferenceCompat) getPreference();
            boolean showDefault = preference.showDefault;
            if (showDefault && (selectedPosition == 0)) {
                // The 'Default' item
                uri = RingtoneManager.getDefaultUri(preference.ringtoneType);
            } else {
                boolean showSilent = preference.showSilent;
                // Silent is position 1 after a Default row or 0 without one, and only when it is
                // shown; it leaves uri null, so null is saved. Other rows subtract the extra rows:
                // with Default and Silent both shown, position 5 maps to ringtone 3.
                if (!(((showDefault && (selectedPosition == 1)) ||
                        (!showDefault && (selectedPosition == 0))) && showSilent)) {
                    // A ringtone item is selected, not the 'Default' item,
                    uri = ringtoneManager.getRingtoneUri(
                            showDefault
                                    ? (showSilent ? (selectedPosition - 2) : (selectedPosition - 1))
                                    : (showSilent ? (selectedPosition - 1) : selectedPosition));
                }
            }
            if (uri != null) {
                uri.toString();
            }
            preference.saveValue(false, uri);
        }
        // MergeCursor.close also closes the manager's cursor inside it.
        if (mergedCursor != null) {
            mergedCursor.close();
            mergedCursor = null;
        }
    }

    @Override
    public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        RingtonePreferenceCompat preference = (RingtonePreferenceCompat) getPreference();
        Uri value = preference.getUri();
        preference = (RingtonePreferenceCompat) getPreference();
        ringtoneManager = new RingtoneManager(鬗());
        ringtoneManager.setType(preference.ringtoneType);
        // With this set, each ringtone the manager hands out stops the previous one, which the
        // click handler relies on between previews.
        ringtoneManager.setStopPreviousRingtone(true);
        Cursor ringtonesCursor = ringtoneManager.getCursor();
        // The extra rows reuse the manager cursor's first two column names so MergeCursor can
        // stack them; -2 marks Default and -1 marks Silent.
        String idColName = ringtonesCursor.getColumnName(0);
        String titleColName = ringtonesCursor.getColumnName(1);
        MatrixCursor extraRingtonesCursor = new MatrixCursor(new String[]{idColName, titleColName});
        boolean showDefault = preference.showDefault;
        int defaultIdx = (showDefault ? 1 : 0);
        if (defaultIdx > 0) {
            switch (preference.ringtoneType) {
                case RingtoneManager.TYPE_NOTIFICATION:
                    extraRingtonesCursor.addRow(new String[]{"-2", getString(R.string.bl__notification_sound_default)});
                    break;
                case RingtoneManager.TYPE_ALARM:
                    extraRingtonesCursor.addRow(new String[]{"-2", getString(R.string.bl__alarm_sound_default)});
                    break;
                default:
                    extraRingtonesCursor.addRow(new String[]{"-2", getString(R.string.bl__ringtone_default)});
                    break;
            }
        }
        boolean showSilent = preference.showSilent;
        int silentIdx = (showSilent ? 1 : 0);
        if (silentIdx > 0) {
            extraRingtonesCursor.addRow(new String[]{"-1", getString(R.string.bl__ringtone_silent)});
        }
        // The manager returns -1 when the value is not among its ringtones. A found ringtone is
        // shifted past the extra rows, so manager position 2 becomes 4 when both extras are shown.
        selectedPosition = ringtoneManager.getRingtonePosition(value);
        if (selectedPosition >= 0) {
            selectedPosition = selectedPosition + defaultIdx + silentIdx;
        }
        // A value that is not in the list but is itself a default ringtone URI selects the Default
        // row.
        if ((selectedPosition < 0) && (defaultIdx > 0) &&
                (RingtoneManager.getDefaultType(value) != -1)) {
            selectedPosition = 0;
        }
        // Anything still unmatched, such as a null value, selects Silent when it is shown;
        // otherwise the position stays -1 and no row is checked.
        if ((selectedPosition < 0) && (silentIdx > 0)) {
            selectedPosition = defaultIdx;
        }

        // A rebuilt dialog closes the previous merged cursor first.
        if (mergedCursor != null) {
            mergedCursor.close();
        }
        mergedCursor = new MergeCursor(
                new Cursor[]{extraRingtonesCursor, ringtonesCursor});
        Context context = 鬗();
        Uri uriForPlay = showDefault ? RingtoneManager.getDefaultUri(preference.ringtoneType) : null;
        MergeCursor cursor = mergedCursor;
        // Titles are read from column 1 in cursor order, so an adapter index, a click's which and
        // a merged position are the same number.
        String[] names = new String[cursor.getCount()];
        if (cursor.moveToFirst()) {
            do {
                names[cursor.getPosition()] = cursor.getString(1);
            } while (cursor.moveToNext());
        }
        TypedArray attributes = context.obtainStyledAttributes(null, R$styleable.AlertDialog, R.attr.alertDialogStyle, 0);
        int itemLayout = attributes.getResourceId(7, 0);
        attributes.recycle();
        RingtoneItemAdapter adapter = new RingtoneItemAdapter(context, itemLayout,
                android.R.id.text1, names);
        int checkedItemOnAdapter = selectedPosition;
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // A click updates only selectedPosition; nothing is saved until a positive close.
                if (which < mergedCursor.getCount()) {
                    selectedPosition = which;
                    int defIdx, silIdx, actPos;
                    defIdx = (showDefault ? 1 : 0);
                    silIdx = (showSilent ? 1 : 0);
                    actPos = (which - defIdx - silIdx);
                    stopPlayback();
                    // The Default preview is created once from the default URI and replayed on
                    // later clicks.
                    if (showDefault && (which == 0)) {
                        // The 'Default' item
                        if (ringtone != null) {
                            ringtone.play();
                        } else {
                            ringtone = RingtoneManager.getRingtone(context, uriForPlay);
                            if (ringtone != null) {
                                ringtone.play();
                            }
                        }
                    } else if (((showDefault && (which == 1)) ||
                            (!showDefault && (which == 0))) && showSilent) {
                        // Silent
                        ringtoneManager.stopPreviousRingtone();
                    } else {
                        // Normal
                        Ringtone ringtone = ringtoneManager.getRingtone(actPos);
                        // This local variable shadows the field, so this preview is stopped
                        // through the manager rather than through stopPlayback's field check.
                        ringtone.play();
                    }
                }
            }
        };
        // Setting AlertParams directly gives a single-choice list with the current position
        // checked, the same result as setSingleChoiceItems.
        AlertController.AlertParams p = builder.P;
        p.mAdapter = adapter;
        p.mOnClickListener = clickListener;
        p.mCheckedItem = checkedItemOnAdapter;
        p.mIsSingleChoice = true;
        // Dismissing the dialog stops the Default preview and forwards to the fragment's own
        // onDismiss, which goes on to call onDialogClosed.
        p.mOnDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                if (ringtone != null) {
                    ringtone.stop();
                }
                RingtonePreferenceDialog.this.onDismiss(dialog);
            }
        };
        // The fragment is the button listener, so PreferenceDialogFragmentCompat records which
        // button closed the dialog and passes positiveResult to onDialogClosed.
        builder.setNegativeButton(android.R.string.cancel, this);
        builder.setPositiveButton(android.R.string.ok, this);
    }

    /**
     * Item ids are the positions themselves, matching the merged list order.
     */
    public static final class RingtoneItemAdapter extends ArrayAdapter<CharSequence> {

        public RingtoneItemAdapter(Context context, int layout, int resId,
                                   Object[] objects) {
            super(context, layout, resId, (CharSequence[]) objects);
        }

        @Override
        public final boolean hasStableIds() {
            return true;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }
    }
}
