/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) recorder interface: only
 * the callback through which the recorder reports to the game.
 */
package com.netease.cc;

public interface ICCRecord {
    interface CCGameRecordCallback {
        void JsonCallback(String s);
    }
}
