/*
 * Holds the one shared ServiceProvider in the static field sp. initialize builds it once through
 * SPConfig and binds it to MainActivity.singleton. uninitialize shuts it down on the UI thread and
 * clears sp, so a later initialize creates a fresh one.
 */
package com.lanrinex.swordclient.sp.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lanrinex.swordclient.MainActivity;
import com.lanrinex.swordclient.UIThreadSynter;

/**
 * 运营商管理器，持有当前运营商模块的实例
 */
public class GameSP
{
	public static ServiceProvider	sp;

	static
	{
		if (System.currentTimeMillis() == 123456)	// 条件几乎不会成立，仅保留对initialize的引用
			initialize(null);
	}

	/** 初始化运营商模块，创建实例 */
	public static ServiceProvider initialize(final String str)
	{
		// Repeat calls return the existing instance, and str is ignored once sp is set.
		if (sp == null)
		{
			try
			{
				ServiceProvider msp = SPConfig.getServiceProviderInstance();
				msp.initialize(str, MainActivity.singleton);
				// Assigned only after msp.initialize returns, so a failed setup leaves sp null and
				// the method returns null.
				sp = msp;
			}
			catch (Exception e) // 初始化失败时提示并退出
			{
				e.printStackTrace();
				new AlertDialog.Builder(MainActivity.singleton).setTitle("错误").setMessage("初始化运营商模块失败！\n" + e.toString()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						System.exit(0);
					}
				}).show();
			}
		}
		return sp;
	}

	/** 通知运营商模块，退出 */
	public static void uninitialize()
	{
		if (sp != null)
		{
			UIThreadSynter sync = new UIThreadSynter(MainActivity.singleton);
			sync.run(new Runnable() {
				@Override
				public void run()
				{
					sp.uninitialize();
					sp = null;
				}
			});
		}
	}
}
