/*
 * Builds the list screen in code: a full-size FrameLayout holding a progress frame, visible at
 * first, and a list frame, gone at first, with an empty TextView under a ListView. Once the view
 * exists, ensureListView finds the ListView, forwards its item clicks to onListItemClick and
 * applies any adapter given earlier, so setListAdapter works before or after that. setListShown
 * swaps which frame is visible, and onDestroyView drops every view reference so a recreated view
 * is bound afresh.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment showing a ListView, with a progress indicator until the list is shown.
 */
public abstract class BaseListFragment extends Fragment {
    /**
     * Not cleared in onDestroyView, so an adapter set once is applied again to each new ListView
     * by ensureListView.
     */
    public ListAdapter listAdapter;
    public ListView listView;
    public View progressContainer;
    public View listContainer;
    /**
     * Starts false to match the freshly built view, where the progress frame shows and the list
     * frame is gone.
     */
    public boolean listShown;
    // the list's standard empty view, and the text it shows (null until set)
    public TextView emptyTextView;
    public CharSequence emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = requireContext();
        final FrameLayout root = new FrameLayout(context);

        final FrameLayout progress = new FrameLayout(context);
        progress.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progress.setVisibility(View.VISIBLE);
        root.addView(progress, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final FrameLayout listFrame = new FrameLayout(context);
        listFrame.setVisibility(View.GONE);
        final TextView empty = new TextView(context);
        empty.setGravity(Gravity.CENTER);
        empty.setVisibility(View.GONE);
        listFrame.addView(empty, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final ListView lv = new ListView(context);
        // ensureListView finds the list by this id; a view without it makes ensureListView throw.
        lv.setId(android.R.id.list);
        lv.setDrawSelectorOnTop(false);
        listFrame.addView(lv, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the progress frame, so it draws on top; both fill the root and only one is
        // visible at a time.
        root.addView(listFrame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressContainer = progress;
        listContainer = listFrame;
        emptyTextView = empty;
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here rather than in onCreateView because requireView only succeeds once
        // onCreateView has returned its view.
        ensureListView();
    }

    @Override
    public void onDestroyView() {
        // Resetting listShown matches the next view, which starts with progress visible; left
        // true, a later setListShown(true) would return early and the list would stay hidden.
        // Clearing listView makes ensureListView look up the new ListView.
        listView = null;
        emptyTextView = null;
        listShown = false;
        progressContainer = null;
        listContainer = null;
        super.onDestroyView();
    }

    /**
     * Finds the list in the view once and hands it the adapter and the item clicks.
     */
    public final void ensureListView() {
        // Returns at once when already bound, so getListView and setListShown can call it every
        // time.
        if (listView != null) {
            return;
        }
        // requireView throws IllegalStateException when there is no view, that is before
        // onCreateView returns or after onDestroyView.
        final View root = requireView();
        listView = root.findViewById(android.R.id.list);
        if (listView == null) {
            throw new IllegalStateException("Content has no ListView with id android.R.id.list");
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick(position);
            }
        });
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }
    }

    public final ListView getListView() {
        ensureListView();
        return listView;
    }

    public final void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    /**
     * Shows the list (or the progress indicator), fading when animate is set.
     */
    public final void setListShown(boolean shown, boolean animate) {
        ensureListView();
        // A repeated call with the same state does nothing. progressContainer is set only by the
        // base onCreateView, so a subclass that builds its own view makes this call a no-op.
        if (listShown == shown || progressContainer == null) {
            return;
        }
        listShown = shown;
        // Example: shown true hides the progress frame and shows the list frame; shown false does
        // the reverse.
        final View hide = shown ? progressContainer : listContainer;
        final View show = shown ? listContainer : progressContainer;
        if (animate) {
            hide.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out));
            show.startAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in));
        } else {
            // Stops a fade still running from an earlier animated call, so the new visibility
            // takes effect at once.
            hide.clearAnimation();
            show.clearAnimation();
        }
        hide.setVisibility(View.GONE);
        show.setVisibility(View.VISIBLE);
    }

    /**
     * Called when the item at position is clicked.
     */
    public void onListItemClick(int position) {
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public final FragmentActivity getHostActivity() {
        return getActivity();
    }
}
