// Stand-in for the Facebook Audience Network SDK, which can't be had here: an ad's error.
package com.facebook.ads;

/**
 * Holds no error code or message here, unlike the SDK's AdError.
 */
public class AdError {
}
