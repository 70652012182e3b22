/*
 * Stand-in for the CC game recorder SDK's (native, can't be had here) constants: the kinds of
 * stop that ccGameRecordStop takes.
 */
package com.netease.cc;

public class Constants {
    public enum GameRecordType {
        SAVE(0),
        DISCARD(1);

        private final int value;

        GameRecordType(int value) {
            this.value = value;
        }

        /** null for a value no type has. */
        public static GameRecordType fromValue(int value) {
            for (GameRecordType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }
}
