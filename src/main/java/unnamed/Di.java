/*
 * Builds one Di over the application object on first use and hands out SharedPreferences-backed
 * readers by file name. Graph.get is synchronized, so concurrent first calls still create a single
 * instance. Each section call wraps a new PrefsReader around the named private preferences.
 */
package unnamed;

import android.content.Context;

/**
 * The app's storage sections: section(name) is the SharedPreferences file of that name, for code
 * that runs in one process.
 */
public final class Di {
    public static final Graph graph = new Graph();

    public final Context context;

    public Di(Context context) {
        this.context = context;
    }

    public PrefsReader section(String name) {
        return new PrefsReader(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Makes the one Di on first use, over the application context.
     */
    public static final class Graph {
        public Di instance;

        public synchronized Di get() {
            if (instance == null) {
                instance = new Di(BaseApplication.getInstance());
            }
            return instance;
        }
    }
}
