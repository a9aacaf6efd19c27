// Stand-in for the Facebook Audience Network SDK, which no registry here serves: it serves no ad.
// The banner is an empty view that takes no room.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
