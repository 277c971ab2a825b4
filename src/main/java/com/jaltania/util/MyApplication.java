package com.jaltania.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.jaltania.broadcastReceiver.AlarmReceiver;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import org.litepal.LitePalApplication;

/**
 * Description 程序入口
 */
public class MyApplication extends LitePalApplication {
	private int interval = 1000 * 60;// 每60秒循环一次
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
	@Override
	public void onCreate() {
		super.onCreate();
		
		/**
		 * 设置定时器，定时发送广播
		 */
		Intent intent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        //设置开始时间，这里从当前时间开始
        //得到时间控制器对象
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //注册一个定时器，每隔interval毫秒重复执行广播任务
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pendingIntent);
		
		/**
		 * 腾讯的Bugly监控的集成
		 */
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);

		/*
		 * ImageLoader: 图片显示，图片加载  图片加载类
		 */
		initImageLoader(this);// 初始化
	}

	/**
	 * 初始化
	 */
	private void initImageLoader(MyApplication myApplication) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				//加载相同图片的时候是不是加载多个，默认false，也就是加载相同图片的时候复用相同的bitmap
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator( new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs() // 打印日志，在release版本删除
				.build();
		ImageLoader.getInstance().init(config);
	}

}
