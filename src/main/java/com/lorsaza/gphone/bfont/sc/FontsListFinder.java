/*
 * Supplies the given window's fonts_list view on demand, so it should be evaluated only after that
 * window's content view is set.
 */
package com.lorsaza.gphone.bfont.sc;

import com.lorsaza.gphone.base.gab.wnd.blBaseGgFrgWnd;
import com.lorsaza.gphone.bfont.R;

import kotlin.jvm.internal.Lambda;

import unnamed.ResultSupplier;

public final class FontsListFinder extends Lambda implements ResultSupplier {

    public final blBaseGgFrgWnd wnd;

    public FontsListFinder(blBaseGgFrgWnd wnd) {
        super(0);

        this.wnd = wnd;
    }

    @Override
    public final Object getResult() {
        return wnd.requireView(R.id.fonts_list);
    }
}
