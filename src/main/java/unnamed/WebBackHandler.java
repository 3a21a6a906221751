/*
 * Back handler for the helper's WebView: it steps back in the history and returns true when
 * possible, otherwise it returns false without navigating.
 */
package unnamed;

import com.lorsaza.gphone.base.wnd.blAboutWndHelper;

public final class WebBackHandler extends Availability {
    public final blAboutWndHelper helper;

    public WebBackHandler(blAboutWndHelper helper) {
        this.helper = helper;
    }

    @Override
    public final boolean handleBack() {
        blAboutWndHelper helper = this.helper;
        if (!helper.webView.canGoBack()) {
            return false;
        }
        helper.webView.goBack();
        return true;
    }
}
