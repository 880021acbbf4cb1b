// Small working replacement for ListBuddies' scroll option: which list scrolls faster; a() is its index (left 0, right 1).
package com.jpardogo.listbuddies.lib.c;

public enum a_2 {
    LEFT, RIGHT;

    public int a() {
        return ordinal();
    }
}
