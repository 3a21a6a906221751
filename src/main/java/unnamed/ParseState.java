/*
 * Process-wide mutable record of parse settings, created lazily by getInstance.
 */
package unnamed;

public final class ParseState {
    public static volatile ParseState instance;
    public char marker;
    public String prefix;
    public String suffix;
    public String name;
    public char delimiter;
    public char quote;
    public char separator;
    public char escape;
    public char terminator;
    public long offset;
    public int startIndex =  Integer.MIN_VALUE;
    public int endIndex = Integer.MIN_VALUE;

    public static ParseState getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock keeps two racing threads from each creating one.
        if (instance == null) {
            synchronized (ParseState.class) {
                if (instance == null) {
                    instance = new ParseState();
                }
            }
        }
        return instance;
    }

}
