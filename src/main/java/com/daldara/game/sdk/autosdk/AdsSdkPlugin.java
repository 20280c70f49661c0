/*
 * Lazily reads one asset XML file to find an advertising plugin class name, then creates that
 * class by reflection as an IAdvertisingSdk. Callers get the singleton, call init(context) and
 * then getAdsPlatformSdk(). If the file cannot be read or parsed, the config stays null, no plugin
 * is returned, and a later init() tries again.
 */
package com.daldara.game.sdk.autosdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.advertising.IAdvertisingSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads the advertising plugin class named in the asset file daldara_ads_plugin_config.xml.
 */
public class AdsSdkPlugin {


	private static AdsSdkPlugin mInstance;

	private AdsSdkPluginConfig mAdsSdkPluginConfig;

	public static AdsSdkPlugin getInstance() {
		// Double-checked lazy creation under the class lock.
		if (mInstance == null) {
			synchronized (AdsSdkPlugin.class) {
				if (mInstance == null) {
					mInstance = new AdsSdkPlugin();
				}
			}
		}
		return mInstance;
	}

	public void init(Context context) {
		// Parses the file once. A failed read leaves the field null, so the next call retries.
		if (mAdsSdkPluginConfig == null) {
			mAdsSdkPluginConfig = readConfig2Obj(context);
		}
	}

	/**
	 * Returns a new instance from the no-argument constructor on every call. Any Throwable, such
	 * as a missing class or failed cast, is logged and gives null.
	 */
	public IAdvertisingSdk getAdsPlatformSdk() {
		if (null == mAdsSdkPluginConfig) {
			Log.i(SdkManager.DaldaRaSdkTag, "不存在第三方ads渠道");
			return null;
		}
		Log.i(SdkManager.DaldaRaSdkTag, "存在第三方ads渠道");

		String pluginImplName = mAdsSdkPluginConfig.getPluginImplName();
		Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
		if (!TextUtils.isEmpty(pluginImplName)) {
			try {
				Class<?> platformSdkImpl = Class.forName(pluginImplName);
				Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
				if(platformSdkImpl != null) {
					try {
						return (IAdvertisingSdk)platformSdkImpl.newInstance();
					} catch (InstantiationException e) {
						Log.i(SdkManager.DaldaRaSdkTag, "crash e = " + e.toString());
					}
				}
			} catch (Throwable e) {
				Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > getAdsPlatformSdk() > e = " + e.toString());
			}
		}
		return null;
	}

	private AdsSdkPluginConfig readConfig2Obj(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("daldara_ads_plugin_config.xml");
			AdsSdkPluginConfig adsSdkPluginConfig = new AdsSdkPluginConfig();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);

			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getChildNodes();
			// Scans only direct children of the root and stops at the first pluginImplName
			// element. Its first child node, normally the text, gives the class name. With no such
			// element, a config with no name is returned and getAdsPlatformSdk returns null.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node curNode = nodeList.item(i);
				String curNodeName = curNode.getNodeName();
				if ("pluginImplName".equals(curNodeName)) {
					adsSdkPluginConfig.setPluginImplName(curNode.getFirstChild().getNodeValue());
					break;
				}
			}

			Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > readConfig2Obj() > AdsSdkPluginConfig = " + adsSdkPluginConfig);
			return adsSdkPluginConfig;

		} catch (Exception e) {
			Log.i(SdkManager.DaldaRaSdkTag, "AdsSdkPlugin > readConfig2Obj() e = " + e.toString());
		} finally {
			// The stream is closed whether parsing succeeded or not.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}
}
