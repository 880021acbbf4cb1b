// Stand-in for Facebook Audience Network's AdSize: the two banner sizes the app names.
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
    public static final AdSize e = new AdSize();
}
