/*
 * Registered on the wrapped adapter so that AdInterleavedAdapter's list view learns of data
 * changes.
 */
package unnamed;

import android.database.DataSetObserver;

/**
 * Passes the wrapped adapter's data changes on to the AdInterleavedAdapter around it.
 */
public final class AdapterChangeObserver extends DataSetObserver {
    public final AdInterleavedAdapter adapter;

    public AdapterChangeObserver(AdInterleavedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onChanged() {
        // Each call is forwarded as is, so the interleaved list is rebuilt whenever the wrapped
        // data changes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }
}
