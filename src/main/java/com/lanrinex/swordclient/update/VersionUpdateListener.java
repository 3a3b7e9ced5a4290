package com.lanrinex.swordclient.update;

public interface VersionUpdateListener {

	/**
	 * 发现新版本
	 * @param version			新版本号
	 * @param relnote			新版本说明
	 * @return	true			开始更新
	 * 			false			通知VersionUpdate不做后续动作
	 */
	boolean onFoundNewVersion(String version, String relnote);
	
	/**
	 * 开始下载更新包
	 * @param url				下载地址
	 * @param total				文件大小，由于HTTP头的问题，该值未必准确
	 */
	void onDownloadStart(String url, long total);
	
	/**
	 * 下载更新包进度更新
	 * @param url				下载地址
	 * @param current			已下载部分大小
	 * @param total				文件大小，由于HTTP头的问题，该值未必准确
	 */
	void onDownloadProgress(String url, long current, long total);
	
	/**
	 * 更新包下载完成
	 * @param url				下载地址
	 * @param file				下载完成的更新包文件
	 */
	void onDownloadComplete(String url, String file);
	
	/**
	 * 资源安装开始
	 */
	void onRespackStart();
	
	/**
	 * 资源安装完成
	 */
	void onRespackComplete();
}
