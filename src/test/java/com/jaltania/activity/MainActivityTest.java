/*
 * Tests the login screen against the shared StubServer: empty-field checks, server rejections, a
 * successful login that saves credentials and opens the SOS screen, skipping login when a name is
 * saved, counting the install once, and opening the registration guide. The server's request log
 * spans all tests, so counts are compared with a value taken at the start.
 */
package com.jaltania.activity;

import static com.jaltania.TestSupport.await;
import static com.jaltania.TestSupport.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.jaltania.R;
import com.jaltania.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	private MainActivity loginWith(String account, String password) {
		// Marking Installation first means the one-time install report counts as already done and
		// sends nothing here.
		prefs.edit().putBoolean("Installation", true).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		((EditText) activity.findViewById(R.id.editTextAccount)).setText(account);
		((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
		// Login runs asynchronously, so callers await its toast or the screen finishing.
		activity.findViewById(R.id.login_button).performClick();
		return activity;
	}

	private void assertToast(final String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginErrorsToastAndEmptyFieldsSendNothing() throws Exception {
		// Baseline, since other tests may already have sent logins.
		int logins = count("action=login");
		loginWith("", "");
		assertEquals("请输入您的帐号", ShadowToast.getTextOfLatestToast());
		loginWith("kid01", "");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		// Empty fields stop the login before any request is sent.
		assertEquals(logins, count("action=login"));

		loginWith("kid01", "wrong");
		assertToast("您输入密码有误!");
		loginWith("nobody", "123456");
		assertToast("您输入帐号有误!");
		MainActivity activity = loginWith("pro01", "111111");
		// An account the server reports as not the family version is refused, and nothing opens.
		assertToast("对不起该帐号不是家庭版本,无法登录!");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rightAccountOpensSosHomeAndSavesLogin() throws Exception {
		final MainActivity activity = loginWith("kid01", "123456");
		// Finishing marks the end of the asynchronous login.
		await(() -> activity.isFinishing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityCallPhoneCode.class.getName(), next.getComponent().getClassName());
		assertEquals("kid01", next.getStringExtra("UserName"));
		assertEquals(0, next.getIntExtra("Vip", -1));
		assertEquals("kid01", prefs.getString("NAME", ""));
		assertEquals("123456", prefs.getString("PASSWORD", ""));
		// The Vip value is both stored as an int and passed on as the extra.
		assertEquals(0, prefs.getInt("VIP", -1));
	}

	@Test
	public void savedLoginOpensSosHomeAtOnce() {
		prefs.edit().putString("NAME", "kid01").putBoolean("Installation", true).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityCallPhoneCode.class.getName(), next.getComponent().getClassName());
		assertEquals("kid01", next.getStringExtra("UserName"));
		assertTrue(activity.isFinishing());
		// With a saved name the screen finishes during create without ever setting the login
		// layout.
		assertNull(activity.findViewById(R.id.login_button));
	}

	@Test
	public void installIsCountedOnce() throws Exception {
		// Install reports carry act=I; the baseline covers earlier tests.
		int installs = count("act=I&id=&ver=1.0");
		Robolectric.setupActivity(MainActivity.class);
		// The flag turning true marks the report as done.
		await(() -> prefs.getBoolean("Installation", false));
		assertEquals(installs + 1, count("act=I&id=&ver=1.0"));
		Robolectric.setupActivity(MainActivity.class);
		// A second start must not report again; the pause leaves time for any extra request to
		// arrive.
		Thread.sleep(300);
		assertEquals(installs + 1, count("act=I&id=&ver=1.0"));
	}

	@Test
	public void guideButtonOpensRegistrationGuide() {
		prefs.edit().putBoolean("Installation", true).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.guidance_button).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		// Builds the guide from the very intent MainActivity sent, so the default guide layout is
		// used.
		RegisterActivity guide = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.InstrucViewFlipper);
		flipper.performClick();
		assertEquals(1, flipper.getDisplayedChild());
		guide.findViewById(R.id.ReturnButton).performClick();
		assertTrue(guide.isFinishing());
	}
}
