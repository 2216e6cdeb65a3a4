// Stand-in for Unity Ads, which is not rebuilt here: only the type the app's listener names.
package com.unity3d.ads;

public final class UnityAds {
    public enum FinishState {
    }
}
