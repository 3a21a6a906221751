package unnamed;

/**
 * The result of blAppInitializer: marks the app state as set up in this process.
 */
public final class AppState {
}
