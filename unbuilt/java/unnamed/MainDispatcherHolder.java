package unnamed;

public final class MainDispatcherHolder {
    /**
     * The main dispatcher when "kotlinx.coroutines.main.delay" is true and it is an
     * {@link EventListener}; otherwise {@link DefaultDelay#INSTANCE}.
     */
    public static final EventListener MAIN_DISPATCHER;

    static {
        int countsRegistry = CpuCounts.INSTANCE;

        String systemProp = null;
        // Read only once, at class initialization, so later changes to the property have no
        // effect.
        try {
            systemProp = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException e) {
            // property not readable: treated as unset
        }
        EventListener dispatcher;
        // Any value other than "true", compared ignoring case, keeps DefaultDelay.
        if (systemProp != null
                && Boolean.parseBoolean(systemProp)) {
            DefaultMode defaultMode = DefaultStyles.defaultMode;
            MainDispatcher mainDispatcher = MainDispatchers.mainDispatcher;
            if (mainDispatcher instanceof EventListener) {
                dispatcher = (EventListener) mainDispatcher;
            } else {
                dispatcher = DefaultDelay.INSTANCE;
            }
        } else {
            dispatcher = DefaultDelay.INSTANCE;
        }
        MAIN_DISPATCHER = dispatcher;
    }
}
