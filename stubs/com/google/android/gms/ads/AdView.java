// Stand-in for Google Mobile Ads, which can't be had here: the banner type, used as a field type only.
package com.google.android.gms.ads;

/**
 * Not a view here, unlike Google's AdView, which is a ViewGroup.
 */
public class AdView {
}
