// Stand-in for Facebook Audience Network's AdError: the stand-ins never report one.
package com.facebook.ads;

public class AdError {
}
