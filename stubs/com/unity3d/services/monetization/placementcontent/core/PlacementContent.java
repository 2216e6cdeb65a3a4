// Stand-in for Unity's placement content, which is not rebuilt here.
package com.unity3d.services.monetization.placementcontent.core;

public abstract class PlacementContent {
    public abstract String getType();
}
