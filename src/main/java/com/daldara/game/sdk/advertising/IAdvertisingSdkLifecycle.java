package com.daldara.game.sdk.advertising;

/** Lifecycle hooks of an ads plugin (IAdvertisingSdk.getLifecycle). */
public interface IAdvertisingSdkLifecycle {
}
