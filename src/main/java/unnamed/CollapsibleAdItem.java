/*
 * Adds no fields or behaviour to NamedOption; the subclass type alone sets this unit apart.
 */
package unnamed;

/**
 * Queued banner unit that BannerAdLoader loads as an adaptive AdMob banner and asks to be
 * collapsible.
 */
public final class CollapsibleAdItem extends NamedOption {
    public CollapsibleAdItem(String adUnitId, boolean isAdaptive) {
        super(adUnitId, isAdaptive);
    }
}
