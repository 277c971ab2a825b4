/*
 * Runs PhoneService against the local test server, which serves an account whose name must be
 * URL-encoded to match. The test first waits until the service has stored the fetched intercept
 * schedule in the user_info preferences. A ring from the saved parent number is let through. A
 * ring from any other number makes the service call endCall on the telephony binder, and the
 * ringer mode is left as it was. After onDestroy, rings are no longer ended.
 */
package com.jaltania.service;

import static com.jaltania.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.jaltania.TestSupport;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

/** The hidden endCall exists up to Android 9 only; this class runs in a JVM of its own (see pom.xml). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class PhoneServiceTest {
	@Test
	public void blocksOtherNumbersInFetchedScheduleAndLetsParentsThrough() throws Exception {
		TestSupport.server();
		final List<String> ended = new ArrayList<>();
		// Every method the service calls on this proxy binder appends its name to ended, so the
		// list records calls such as endCall without a real phone.
		ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class,
				(ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(), new Class<?>[] {ITelephony.class},
						(proxy, method, args) -> ended.add(method.getName())));
		Context app = RuntimeEnvironment.getApplication();
		final SharedPreferences prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// the account's name has a reserved character, which reaches the server only when encoded
		prefs.edit().putString("NAME", "kid+03").putString("PhoneNumber1", "13800000001").commit();
		PhoneService service = Robolectric.setupService(PhoneService.class);
		// Waits until the service has written the fetched window's end, 23:59, into the
		// preferences, and the day flag for Sunday must be set with it.
		await(() -> "23:59".equals(prefs.getString("EndTime1", "")));
		assertEquals(true, prefs.getBoolean("Sunday", false));

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The ringer is set to vibrate first so the assertion after the blocked call shows the
		// service leaves it at vibrate.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000001");
		assertEquals(0, ended.size());

		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		// Exactly one binder call is made, and it is endCall.
		assertEquals("[endCall]", ended.toString());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		service.onDestroy();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13912345678");
		// Still one, so the destroyed service no longer reacts to ringing.
		assertEquals(1, ended.size());
	}
}
