/*
 * Checks the work done by MyApplication at start-up. It initialises ImageLoader and schedules a
 * repeating alarm every minute. The alarm's broadcast goes to AlarmReceiver, which starts
 * PhoneService and then SOSPhoneHome.
 */
package com.jaltania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jaltania.broadcastReceiver.AlarmReceiver;
import com.jaltania.service.PhoneService;
import com.jaltania.service.SOSPhoneHome;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
	@Test
	public void startSchedulesAlarmThatStartsBothServices() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MyApplication);
		assertTrue(ImageLoader.getInstance().isInited());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The repeat interval is in milliseconds: 60,000 is one minute.
		assertEquals(60 * 1000, alarm.interval);
		// The pending intent's saved intent is the broadcast the alarm would send.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

		// The receiver is called directly with that intent, as if the alarm had fired.
		new AlarmReceiver().onReceive(app, broadcast);
		// Started services are read back in start order, so PhoneService must come before
		// SOSPhoneHome.
		assertEquals(PhoneService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(SOSPhoneHome.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
