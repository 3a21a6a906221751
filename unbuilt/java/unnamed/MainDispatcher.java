/*
 * Names dispatchers in toString: the instance held by MainDispatchers prints as Dispatchers.Main,
 * its getImmediate result prints as Dispatchers.Main.immediate, and any other prints as its class
 * name and identity hash.
 */
package unnamed;

public abstract class MainDispatcher extends BaseCoroutineDispatcher {
    @Override
    public String toString() {
        // loads the dispatcher holder class
        DefaultDispatcher defaultDispatcher = DispatcherDefaults.defaultDispatcher;

        MainDispatcher mainDispatcher = MainDispatchers.mainDispatcher;
        if (this == mainDispatcher) {
            return "Dispatchers.Main";
        }
        try {
            mainDispatcher = mainDispatcher.getImmediate();
        } catch (UnsupportedOperationException unused) {
            mainDispatcher = null;
        }
        if (this == mainDispatcher) {
            return "Dispatchers.Main.immediate";
        }
        return getClass().getSimpleName() + "@" + ActivityHelper2.hexIdentityHash(this);
    }

    public abstract MainDispatcher getImmediate();
}
