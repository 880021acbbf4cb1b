// Stand-in for Facebook Audience Network's Ad: the ad object its listeners receive.
package com.facebook.ads;

public interface Ad {
}
