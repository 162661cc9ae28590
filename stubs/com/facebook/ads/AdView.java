// Stand-in for the Facebook Audience Network SDK, which can't be had here: a banner is an empty view that takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /**
     * Requests nothing here, unlike the SDK, which fetches a banner.
     */
    public void loadAd() {
    }
}
