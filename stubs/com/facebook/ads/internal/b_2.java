// Stand-in for Facebook Audience Network's static ad settings: keeps nothing.
package com.facebook.ads.internal;

public class b_2 {
    public static void a(boolean value) {
    }

    public static void a(int value) {
    }

    public static void b(boolean value) {
    }

    public static void c(boolean value) {
    }

    public static void d(boolean value) {
    }

    public static void e(boolean value) {
    }
}
