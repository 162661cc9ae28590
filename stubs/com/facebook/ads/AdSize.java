// Stand-in for the Facebook Audience Network SDK, which can't be had here: a banner size.
package com.facebook.ads;

public class AdSize {
    /**
     * Carries no height here, unlike the SDK's 50 dp banner size.
     */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
