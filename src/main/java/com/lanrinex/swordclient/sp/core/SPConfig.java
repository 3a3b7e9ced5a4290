/*
 * Chooses the concrete ServiceProvider at build time; each call returns a new MSDKServiceProvider.
 */
package com.lanrinex.swordclient.sp.core;

import com.lanrinex.swordclient.sp.MSDK.MSDKServiceProvider;

/**
 * 将具体运营商的配置，自定义到这里编译，这里直接返回ServiceProvider子类的实例；
 */
public class SPConfig {

	public static ServiceProvider getServiceProviderInstance() {
		return new MSDKServiceProvider();
	}
}
