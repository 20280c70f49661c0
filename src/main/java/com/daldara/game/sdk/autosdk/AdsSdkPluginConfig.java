package com.daldara.game.sdk.autosdk;

/** The ads plugin asset's content: the same as AutoSdkPluginConfig, under the name AdsSdkPlugin uses. */
public class AdsSdkPluginConfig extends AutoSdkPluginConfig {
}
