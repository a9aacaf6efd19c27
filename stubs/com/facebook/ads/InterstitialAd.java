// Stand-in for the Facebook Audience Network SDK, which no registry here serves: it serves no ad.
// Nothing loads, so the listener is never called and show() does nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
