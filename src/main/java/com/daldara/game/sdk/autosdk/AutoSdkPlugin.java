/*
 * Loads a third-party platform SDK named in the asset file daldara_sdk_plugin_config.xml. The
 * class is created by reflection as an IPlatformSdk. Use follows the same order as the ads plugin:
 * getInstance(), then init(context) to parse the config once, then getAutoPlatformSdk() for a new
 * plugin object. A null config means no third-party platform, and the getter returns null.
 */
package com.daldara.game.sdk.autosdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.platform.IPlatformSdk;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 支持第三方sdk插拔
 */
public class AutoSdkPlugin {

	private static AutoSdkPlugin mInstance;
	
	private AutoSdkPluginConfig mAutoSdkPluginConfig;
	
	public static AutoSdkPlugin getInstance() {
		// Double-checked lazy creation under the class lock.
		if (mInstance == null) {
			synchronized (AutoSdkPlugin.class) {
				if (mInstance == null) {
					mInstance = new AutoSdkPlugin();
				}
			}
		}
		return mInstance;
	}
	
	public void init(Context context) {
		// Caches the parsed config. A null result from a failed read is retried on the next
		// init().
		if (mAutoSdkPluginConfig == null) {
			mAutoSdkPluginConfig = readConfig2Obj(context);
		}
	}
	
	public IPlatformSdk getAutoPlatformSdk() {
		if (null == mAutoSdkPluginConfig) {
			Log.i(SdkManager.DaldaRaSdkTag, "不存在第三方");
			return null;
		}
		Log.i(SdkManager.DaldaRaSdkTag, "存在第三方");
		
		String pluginImplName = mAutoSdkPluginConfig.getPluginImplName();
		Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > pluginImplName = " + pluginImplName);
		// An empty or null name skips reflection and returns null.
		if (!TextUtils.isEmpty(pluginImplName)) {
			try {
				Class<?> platformSdkImpl = Class.forName(pluginImplName);
				Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > platformSdkImpl(Class) = " + platformSdkImpl);
				// Returns null when the no-argument constructor cannot be used
				// (InstantiationException). The outer catch takes only Exception, so an Error such
				// as a missing linked class passes up to the caller.
				if(platformSdkImpl != null) {
					IPlatformSdk retPlatformSdk = null;
					try {
						retPlatformSdk = (IPlatformSdk)platformSdkImpl.newInstance();
					} catch (InstantiationException e) {
						Log.i(SdkManager.DaldaRaSdkTag, "crash e = " + e.toString());
					}
					return retPlatformSdk;
				}
			}catch (Exception e) {
				// Covers ClassNotFoundException, IllegalAccessException and ClassCastException;
				// each gives null.
				Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > getAutoPlatformSdk() > e = " + e.toString());
			}
		}
		return null;
	}
	
	/**
	 * 读取xml配置文件为AutoSdkPluginConfig对象
	 * @param context
	 * @return
	 */
	private AutoSdkPluginConfig readConfig2Obj(Context context) {
		InputStream is = null;
		try {
			is = context.getAssets().open("daldara_sdk_plugin_config.xml");
			AutoSdkPluginConfig autoSdkPluginConfig = new AutoSdkPluginConfig();
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			
			Element rootElement = doc.getDocumentElement();
			NodeList nodeList = rootElement.getChildNodes();
			// Only top-level elements under the root are checked, and the first pluginImplName
			// wins. Its first child's value is taken as the class name.
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node curNode = nodeList.item(i);
				String curNodeName = curNode.getNodeName();
		        if ("pluginImplName".equals(curNodeName)) {
		        	autoSdkPluginConfig.setPluginImplName(curNode.getFirstChild().getNodeValue());
		        	break;
		        }
			}
			
			Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > readConfig2Obj() > AutoSdkPluginConfig = " + autoSdkPluginConfig);
			// Returned even when no pluginImplName element was found, leaving the name unset.
			return autoSdkPluginConfig;
			
		} catch (Exception e) {
			Log.i(SdkManager.DaldaRaSdkTag, "AutoSdkPlugin > readConfig2Obj() e = " + e.toString());
		} finally {
			// Closes the asset stream on every path, including parse failure.
			if (is !=null) {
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
