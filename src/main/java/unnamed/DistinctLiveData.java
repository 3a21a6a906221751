/*
 * A MutableLiveData that skips updates equal to the last value set through setValue. Until
 * setValue has stored a value, every update goes through.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;

public final class DistinctLiveData<T> extends MutableLiveData<T> {
    public static final Object NOT_SET = new Object();
    /**
     * Written only by setValue and NOT_SET until then; posted values are compared against it but
     * never stored, so repeated equal posts each dispatch while no value has been set.
     */
    public volatile Object latestValue;

    public DistinctLiveData() {
        this.latestValue = NOT_SET;
    }

    @Override
    public void setValue(T newValue) {
        dispatchValue(newValue, false);
    }

    @Override
    public void postValue(T newValue) {
        dispatchValue(newValue, true);
    }

    public final void dispatchValue(Object newValue, boolean fromPost) {
        Object oldValue;
        boolean isInitialValue;
        boolean shouldDispatch;

        // Locks on the static NOT_SET object, so all instances share one lock.
        synchronized (NOT_SET) {
            oldValue = this.latestValue;
            isInitialValue = oldValue == NOT_SET;
            // Null after null is skipped as well: with oldValue null only a non-null value
            // dispatches, and "a" after "a" is dropped because equals matches.
            shouldDispatch = !isInitialValue
                    && ((oldValue == null && newValue != null)
                    || (oldValue != null && !oldValue.equals(newValue)));
            if (!fromPost) {
                this.latestValue = newValue;
            }
        }

        if (!isInitialValue) {
            if (shouldDispatch) {
                if (fromPost) {
                    super.postValue(((T) newValue));
                } else {
                    super.setValue((T) newValue);
                }
            }
        } else {
            if (fromPost) {
                super.postValue(((T) newValue));
            } else {
                super.setValue((T) newValue);
            }
        }
    }
}
