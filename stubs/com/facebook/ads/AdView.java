// Stand-in for Facebook Audience Network's banner AdView: an empty view, calls no server.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(AbstractAdListener listener) {
    }

    /**
     * Empty here; Audience Network requests a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
