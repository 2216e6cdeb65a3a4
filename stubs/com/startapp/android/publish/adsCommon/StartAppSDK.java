// Stand-in for StartApp's ad SDK, which is not rebuilt here: no ad network is reachable.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
