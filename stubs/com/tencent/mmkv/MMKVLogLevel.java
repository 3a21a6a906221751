/*
 * Stand-in for MMKV's MMKVLogLevel. The stand-in writes no log, so the level changes nothing.
 */
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelNone
}
