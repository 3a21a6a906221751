/*
 * Base pieces of the log window. TabsAdapter finds the window activity's nested DebugFragmentBase
 * subclass by reflection, creates it twice and passes each page number in the arguments. Each page
 * builds a selectable monospace TextView inside a ScrollView from getMainLogText or getBgLogText.
 * EmailFragmentBase, once added, builds the report on a background thread, posts the result back
 * to the main thread, starts a share chooser with the text and optional file, and then removes
 * itself.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorsaza.gphone.base.content.blFileProvider;
import com.lorsaza.gphone.bfont.R;

import java.io.File;

/**
 * The app log window's pager: page 0 shows the main log, page 1 the background log. The window
 * declares its page fragment (a DebugFragmentBase) and its report fragment (an EmailFragmentBase)
 * as public nested classes.
 */
public class LogPagerAdapterBase {
    public final FragmentActivity activity;

    public LogPagerAdapterBase(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * One log page: the text of the main log (page 0) or of the background log (page 1).
     */
    public abstract static class DebugFragmentBase extends Fragment {
        /**
         * Argument key for the page number, written by TabsAdapter.getItem and read in
         * onCreateView.
         */
        public static final String ARG_PAGE = "page";

        public abstract String getMainLogText(FragmentActivity activity);

        public abstract String getBgLogText(FragmentActivity activity);

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final FragmentActivity activity = requireActivity();
            final Bundle args = getArguments();
            // Missing arguments or a missing key fall back to page 0, the main log. Any page other
            // than 0 shows the background log.
            final int page = args != null ? args.getInt(ARG_PAGE, 0) : 0;
            final TextView text = new TextView(activity);
            text.setTextIsSelectable(true);
            text.setTypeface(Typeface.MONOSPACE);
            // 8 dp is converted to pixels, so the padding looks the same at every density.
            final int pad = ActivityHelper.dpToPx(8);
            text.setPadding(pad, pad, pad, pad);
            // The log text is produced synchronously here, on the main thread, while the view is
            // created.
            text.setText(page == 0 ? getMainLogText(activity) : getBgLogText(activity));
            // The ScrollView is the page's root so that long logs scroll; it holds exactly one
            // child, the text.
            final ScrollView scroll = new ScrollView(activity);
            scroll.addView(text);
            return scroll;
        }
    }

    /**
     * Headless fragment that builds the diagnostic report off the main thread (the text, and the
     * file buildLogFile writes), sends it by e-mail with ACTION_SEND and then removes itself.
     */
    public abstract static class EmailFragmentBase extends Fragment {
        /**
         * Text added to the report's package section when not null.
         */
        public String extraInfo;

        public abstract String getTitle();

        public abstract String[] getEmailRecipients();

        public abstract File buildLogFile(BaseApplication app, StringBuilder stringBuilder);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The work starts in onCreate, so adding this fragment, which has no view, is what
            // starts the report.
            final BaseApplication app = BaseApplication.getInstance();
            // A handler of the main looper, so that send runs on the UI thread, where the fragment
            // and activity may be touched.
            final Handler main = new Handler(Looper.getMainLooper());
            BaseApplication.runInBackground(new Runnable() {
                @Override
                public void run() {
                    final StringBuilder report = new StringBuilder(4096);
                    File file = null;
                    try {
                        // buildLogFile appends the report text into the 4096-char builder and
                        // returns the file it wrote, if any.
                        file = buildLogFile(app, report);
                    } catch (Exception e) {
                        // After a failure, whatever text was appended so far is still sent,
                        // without an attachment.
                        BaseApplication.logError("build log report", e);
                    }
                    final File logFile = file;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            send(report.toString(), logFile);
                        }
                    });
                }
            });
        }

        public final void send(String report, File logFile) {
            final FragmentActivity activity = getActivity();
            // By the time the background work ends, the fragment may be detached or the activity
            // gone; then nothing is sent.
            if (activity == null || !isAdded()) {
                return;
            }
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, getEmailRecipients());
            intent.putExtra(Intent.EXTRA_SUBJECT, getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, report);
            if (logFile != null) {
                try {
                    // The file is shared as a content URI under the authority made of the package
                    // name plus ".FileProvider".
                    final Uri uri = blFileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", logFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The read grant lets the receiving app open that URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    // If no URI can be made, the message is still sent, just without the
                    // attachment.
                    BaseApplication.logError("log file uri", e);
                }
            }
            try {
                // The chooser lets the user pick the app, with recipients, subject and text
                // already filled in.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.bl_menu_email)));
            } catch (Exception e) {
                // When no app can handle ACTION_SEND, a toast tells the user instead.
                ToastUtils.showActivityMessage(activity, null, activity.getString(R.string.bl_no_app_found));
            }
            // Once it has tried to send, the fragment removes itself, so it runs once for each
            // add. commitTransaction skips a closing activity.
            FragmentUtils.commitTransaction(activity, activity.getSupportFragmentManager().beginTransaction().remove(this));
        }
    }

    /**
     * The two log pages, made from the window's nested DebugFragmentBase class.
     */
    public static final class TabsAdapter extends FragmentPagerAdapter {
        public final Class<? extends DebugFragmentBase> pageClass;

        public TabsAdapter(LogPagerAdapterBase pagerAdapter, FragmentActivity activity, FragmentManager fm) {
            // Only the page on screen is resumed; the other is held at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            // Resolved once, at construction. A window with no such nested class fails here with
            // IllegalStateException.
            this.pageClass = findPageClass(activity.getClass());
        }

        public static Class<? extends DebugFragmentBase> findPageClass(Class<?> windowClass) {
            // getClasses returns only public member classes, inherited ones included, so the page
            // fragment must be public; the first assignable class wins.
            for (final Class<?> c : windowClass.getClasses()) {
                if (DebugFragmentBase.class.isAssignableFrom(c)) {
                    return c.asSubclass(DebugFragmentBase.class);
                }
            }
            throw new IllegalStateException(windowClass.getName() + " has no log page fragment");
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            final DebugFragmentBase page;
            try {
                // newInstance needs a public no-argument constructor, which fragments need anyway
                // for recreation. Any failure is rethrown as IllegalStateException.
                page = pageClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            final Bundle args = new Bundle(1);
            // The pager position is the page number, so position 0 shows the main log and position
            // 1 the background log.
            args.putInt(DebugFragmentBase.ARG_PAGE, position);
            page.setArguments(args);
            return page;
        }
    }
}
