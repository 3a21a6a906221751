/*
 * Abstract application subclass whose onCreate only delegates to BaseApplication's onCreate.
 */
package unnamed;

public abstract class BaseApplication2 extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
