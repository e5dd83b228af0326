package com.torralin;

import android.content.Context;

public class TorralinAd extends EngineInGame {

	TorralinAd(Context context) {
		super(context);
	}

	/**
	 * 程序启动时调用此函数. 
	 * @param context 上下文
	 */
	public static void OnCreate(Context context){
		EngineInGame.Start(context);
	}

	/**
	 * 当玩家点击退出按钮时调用, 显示退出对话框; 如果无法显示将直接退出. 
	 * @param context 上下文
	 */
	public static void ShowQuit(Context context){
		if(!EngineInGame.ShowQuitAd(context)){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
