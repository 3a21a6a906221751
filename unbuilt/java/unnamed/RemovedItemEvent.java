package unnamed;

/**
 * Holds an item that was removed; printed as {@code Removed[item]}.
 */
public final class RemovedItemEvent {
    public final ItemHolder item;

    public RemovedItemEvent(ItemHolder item) {
        this.item = item;
    }

    @Override
    public String toString() {
        // Uses the item's toString; a null item prints as Removed[null].
        return "Removed[" + this.item + ']';
    }
}
