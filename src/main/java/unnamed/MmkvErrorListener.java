/*
 * Subclasses implement only onError. Each MMKV recovery callback reports its own code with the
 * mmap id as msg, then answers the same fixed strategy.
 */
package unnamed;

import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVRecoverStrategic;

/**
 * Turns MMKV's error callbacks into onError(errId, mmapId): 2 for a failed CRC check, 4 for a
 * wrong file length. The damaged data is discarded.
 */
public abstract class MmkvErrorListener implements MMKVHandler {
    public static final int ERR_CRC = 2;
    public static final int ERR_LENGTH = 4;

    public abstract void onError(int errId, String msg);

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
        onError(ERR_CRC, mmapID);
        return MMKVRecoverStrategic.OnErrorDiscard;
    }

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
        onError(ERR_LENGTH, mmapID);
        return MMKVRecoverStrategic.OnErrorDiscard;
    }
}
