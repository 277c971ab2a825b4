/*
 * Starts PhoneService and SOSPhoneHome on every broadcast received; a service that is already
 * running just gets another start request rather than a second instance.
 */
package com.jaltania.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaltania.service.PhoneService;
import com.jaltania.service.SOSPhoneHome;

/**
 * MyApplication的定时广播：保持来电拦截和悬浮求救按钮两个服务运行
 */
public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, PhoneService.class));
		context.startService(new Intent(context, SOSPhoneHome.class));
	}
}
