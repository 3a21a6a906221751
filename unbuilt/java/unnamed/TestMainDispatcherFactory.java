/*
 * Factory that builds the main dispatcher by wrapping a handler made from the main looper by
 * ChoreographerHolder.createHandler. create fails with IllegalStateException when there is no main
 * looper and ignores the factory list it receives.
 */
package unnamed;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class TestMainDispatcherFactory implements Factory {
    @Override
    public final String getName() {
        return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
    }

    @Override
    public final int getId() {
        return 1073741823;
    }

    @Override
    public final MainDispatcher create(List<? extends Factory> list) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            throw new IllegalStateException("The main looper is not available");
        }

        return new MainHandlerWrapper(ChoreographerHolder.createHandler(mainLooper));
    }
}
