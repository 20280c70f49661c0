package com.daldara.game.sdk.autosdk;

/** The plugin asset's content: the class that implements the plugin (AdsSdkPluginConfig too). */
public class AutoSdkPluginConfig {

    private String pluginImplName;

    public String getPluginImplName() {
        return pluginImplName;
    }

    public void setPluginImplName(String pluginImplName) {
        this.pluginImplName = pluginImplName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pluginImplName='" + pluginImplName + "'}";
    }
}
