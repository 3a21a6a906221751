/*
 * Stand-in for MMKV's MMKVRecoverStrategic: what an MMKVHandler asks for when a store's file is
 * damaged.
 */
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorDiscard,
    OnErrorRecover
}
