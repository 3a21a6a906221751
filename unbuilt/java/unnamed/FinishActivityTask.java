package unnamed;

/** Offers a new Placeholder to EventBus2 when started. */
public final class FinishActivityTask extends BaseTask {

    /**
     * Each start creates a new Placeholder, so repeated starts offer separate instances to
     * EventBus2.
     */
    @Override
    public final void onStart() {
        // Create a new Placeholder instance and offer it to the EventBus.
        EventBus2.INSTANCE.offer(new Placeholder());
    }

}
