/*
 * Stand-in for MMKV's MMKVHandler: told when a store's file fails its check, it decides whether to
 * keep what could be read or to start the store empty. The stand-in checks a file only by reading
 * it; it has no file-length check, so onMMKVFileLengthError is not called.
 */
package com.tencent.mmkv;

public interface MMKVHandler {
    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);
}
