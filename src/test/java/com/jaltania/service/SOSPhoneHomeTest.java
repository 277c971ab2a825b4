/*
 * Exercises the SOS floating button that SOSPhoneHome adds through the WindowManager at the
 * position saved in the user_info preferences. A drag moves the button and saves its new position
 * without calling anyone. A tap shows a toast when no account name or no parent number is saved.
 * Otherwise a tap starts an ACTION_CALL two seconds later, alternating between the parent numbers.
 * When no number is saved, a tap fetches the numbers from the test server, and an unset entry is
 * skipped.
 */
package com.jaltania.service;

import static com.jaltania.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.jaltania.R;
import com.jaltania.TestSupport;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class SOSPhoneHomeTest {
	private Application app;
	private SharedPreferences prefs;

	/**
	 * Each test gets the running test server and the same preferences file the service reads.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * PosX is saved as 30 before the service starts, so an x of 30 on the added window shows the
	 * service placed it from the saved value. The button is looked up inside the first view added
	 * to the window manager.
	 */
	private View floatButton() {
		prefs.edit().putInt("PosX", 30).putInt("PosY", 40).commit();
		Robolectric.setupService(SOSPhoneHome.class);
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		View layout = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().get(0);
		assertEquals(30, ((WindowManager.LayoutParams) layout.getLayoutParams()).x);
		return layout.findViewById(R.id.float_id);
	}

	/**
	 * Down time and event time are the same instant, and the event goes straight to the button, so
	 * no real gesture timing is involved.
	 */
	private void touch(View button, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Down and up at the same point with no move in between, so the service treats it as a tap and
	 * not a drag.
	 */
	private void tap(View button) {
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		touch(button, MotionEvent.ACTION_UP, 100, 100);
	}

	/** the call that a tap starts: not at once, two seconds later */
	private Intent dialled(View button) {
		tap(button);
		// Right after the tap nothing has been started.
		assertNull(shadowOf(app).getNextStartedActivity());
		// Advancing the main looper by two seconds runs the delayed call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void dragMovesAndSavesPositionWithoutDialling() {
		prefs.edit().putString("NAME", "kid01").putString("PhoneNumber1", "13800000001").commit();
		View button = floatButton();
		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		touch(button, MotionEvent.ACTION_MOVE, 200, 300);
		touch(button, MotionEvent.ACTION_UP, 200, 300);
		// The saved spot is the touch point minus half the button's size, with y lowered by a
		// further 25. A 100 by 50 button gives PosX 150 and PosY 250.
		assertEquals(200 - button.getMeasuredWidth() / 2, prefs.getInt("PosX", 0));
		assertEquals(300 - button.getMeasuredHeight() / 2 - 25, prefs.getInt("PosY", 0));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tapsToastWithoutLoginOrNumbers() {
		View button = floatButton();
		tap(button);
		// The missing account name is reported first. Only once NAME is set does the missing
		// number get its own toast.
		assertEquals("请您先登录帐号", ShadowToast.getTextOfLatestToast());
		prefs.edit().putString("NAME", "kid02").commit();
		tap(button);
		assertEquals("您还未设置求救拨打的号码。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tapsDialParentNumbersInTurn() {
		// With two parent numbers saved, successive taps dial the first and then the second.
		prefs.edit().putString("NAME", "kid01").putString("PhoneNumber1", "13800000001")
				.putString("PhoneNumber2", "13800000002").commit();
		View button = floatButton();
		Intent first = dialled(button);
		assertEquals(Intent.ACTION_CALL, first.getAction());
		assertEquals("tel:13800000001", first.getDataString());
		assertEquals("tel:13800000002", dialled(button).getDataString());
	}

	@Test
	public void nullMarkerOfAnUnsetNumberIsNeverDialled() throws Exception {
		// No number is saved and the name needs encoding. The first tap makes the service fetch
		// the numbers, and the wait ends once PhoneNumber1 is stored. Both later taps dial the
		// same number, so the server's marker for the unset second number is skipped.
		prefs.edit().putString("NAME", "kid+03").commit();
		View button = floatButton();
		tap(button);
		await(() -> prefs.getString("PhoneNumber1", "").length() > 0);
		assertEquals("tel:13800000003", dialled(button).getDataString());
		assertEquals("tel:13800000003", dialled(button).getDataString());
	}
}
