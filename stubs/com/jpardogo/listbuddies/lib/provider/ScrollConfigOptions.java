// Small working replacement for ListBuddies' scroll option: which list scrolls faster; getConfigValue() is its index (left 0, right 1).
package com.jpardogo.listbuddies.lib.provider;

public enum ScrollConfigOptions {
    LEFT, RIGHT;

    public int getConfigValue() {
        return ordinal();
    }
}
