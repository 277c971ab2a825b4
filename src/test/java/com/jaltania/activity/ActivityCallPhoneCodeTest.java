/*
 * Drives the SOS call screen under Robolectric against the shared StubServer, checking fetched
 * numbers, saved preferences, call buttons, the back key, manufacturer-specific setup guides and
 * the daemon install. Each test opens the screen as a user name whose server answer fixes the
 * outcome: two numbers, one number with a null marker for the other, or none.
 */
package com.jaltania.activity;

import static com.jaltania.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jaltania.R;
import com.jaltania.TestSupport;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityCallPhoneCodeTest {
	/**
	 * The user_info preferences where the screen keeps the fetched numbers.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Starts the shared server before any screen sends requests.
		TestSupport.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the screen as the given user with Vip 0, running the full create, start and resume
	 * sequence.
	 */
	private ActivityCallPhoneCode open(String userName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCallPhoneCode.class)
				.putExtra("UserName", userName).putExtra("Vip", 0);
		return Robolectric.buildActivity(ActivityCallPhoneCode.class, intent).setup().get();
	}

	private String text(ActivityCallPhoneCode activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void numbersAreFetchedShownAndSaved() throws Exception {
		final ActivityCallPhoneCode activity = open("kid01");
		assertEquals("kid01", text(activity, R.id.textUsername));
		// Numbers arrive asynchronously, so the test waits until the second line shows before
		// checking the rest.
		await(() -> text(activity, R.id.textPhoneNumber2).equals("拨打电话号码:13800000002"));
		assertEquals("拨打电话号码:13800000001", text(activity, R.id.textPhoneNumber1));
		// The numbers are also saved, without the label text shown on screen.
		assertEquals("13800000001", prefs.getString("PhoneNumber1", ""));
		assertEquals("13800000002", prefs.getString("PhoneNumber2", ""));
	}

	@Test
	public void nullMarkerOfAnUnsetNumberLeavesItsSlotEmpty() throws Exception {
		final ActivityCallPhoneCode activity = open("kid+03");
		await(() -> text(activity, R.id.textPhoneNumber1).equals("拨打电话号码:13800000003"));
		// The slot whose server value is the null marker shows the placeholder text instead of a
		// number.
		assertEquals("未设置求救拨号", text(activity, R.id.textPhoneNumber2));
		// The ? default tells an empty saved value apart from a missing key.
		assertEquals("", prefs.getString("PhoneNumber2", "?"));
	}

	@Test
	public void savedNumbersStayWhenUnsetAndEmptySlotDialsNothing() throws Exception {
		// A number saved before opening must survive a server answer that has no numbers.
		prefs.edit().putString("PhoneNumber1", "110").commit();
		ActivityCallPhoneCode activity = open("kid02");
		// The toast shows the empty server answer has been handled.
		await(() -> "家长还未设置孩子求救电话!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("110", prefs.getString("PhoneNumber1", ""));
		assertEquals("拨打电话号码:110", text(activity, R.id.textPhoneNumber1));
		assertEquals("未设置求救拨号", text(activity, R.id.textPhoneNumber2));
		// Reset so the next check sees only the toast from the click.
		ShadowToast.reset();
		activity.findViewById(R.id.callphonebutton2).performClick();
		assertEquals("家长还未设置孩子求救电话!", ShadowToast.getTextOfLatestToast());
		// An empty slot places no call.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void callButtonDialsItsNumber() throws Exception {
		final ActivityCallPhoneCode activity = open("kid01");
		await(() -> text(activity, R.id.textPhoneNumber2).equals("拨打电话号码:13800000002"));
		activity.findViewById(R.id.callphonebutton2).performClick();
		// the click returns at once; the call starts two seconds later
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Advancing the paused main looper by two seconds runs the delayed call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dialled address is tel: followed by the bare number.
		assertEquals("tel:13800000002", call.getDataString());
	}

	@Test
	public void firstBackPressToasts() {
		ActivityCallPhoneCode activity = open("kid01");
		// After one press the screen only shows a hint and stays open.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void xiaomiShowsSetupButtonsAndFirstRunGuideOnce() {
		ActivityCallPhoneCode plain = open("kid01");
		// With the default manufacturer the setup buttons are hidden but keep their space.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.sethome_button).getVisibility());

		// Screens opened after this take the manufacturer-specific path.
		ShadowBuild.setManufacturer("Xiaomi");
		ActivityCallPhoneCode activity = open("kid01");
		// The first such open starts the restart-service guide by itself.
		assertEquals(ActivityInstructorRestartSerivce.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sethome_button).getVisibility());
		// Each setup button then opens its own guide.
		activity.findViewById(R.id.setsms_button).performClick();
		assertEquals(ActivityInstructorSetSMS.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.sethome_button).performClick();
		assertEquals(ActivityInstructorSetHome.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.setrestartserver_button).performClick();
		assertEquals(ActivityInstructorRestartSerivce.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// A further open starts nothing, so the automatic guide appears only on the first open.
		assertNull(shadowOf(open("kid01")).getNextStartedActivity());
	}

	@Test
	public void guideFlipsAndReturns() {
		ActivityInstructorRestartSerivce guide = Robolectric.setupActivity(ActivityInstructorRestartSerivce.class);
		ViewFlipper flipper = (ViewFlipper) guide.findViewById(R.id.InstrucViewFlipper);
		// The restart guide layout has four pages, and one click moves to index 1.
		assertEquals(4, flipper.getChildCount());
		flipper.performClick();
		assertEquals(1, flipper.getDisplayedChild());
		guide.findViewById(R.id.ReturnButton).performClick();
		assertTrue(guide.isFinishing());

		ActivityInstructorSetHome home = Robolectric.setupActivity(ActivityInstructorSetHome.class);
		// Flipping the set-home guide also runs its switchHome step; the test checks that the
		// return button still closes the screen afterwards.
		home.findViewById(R.id.InstrucViewFlipper).performClick();
		home.findViewById(R.id.ReturnButton).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void missingDaemonStartsInstallerFromSdCard() throws Exception {
		// Mounted storage plus an empty file with the expected name is enough; the file's contents
		// are never read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "com.service.mclientdaemon.apk");
		apk.getParentFile().mkdirs();
		apk.createNewFile();
		// With the daemon absent from the package manager, opening the screen starts the system
		// installer for that file.
		Intent install = shadowOf(open("kid01")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Only the ending is checked, since the storage root depends on the test environment.
		assertTrue(install.getDataString().endsWith("/com.service.mclientdaemon.apk"));

		PackageInfo daemon = new PackageInfo();
		daemon.packageName = "com.service.mclientdaemon";
		// Once the package manager lists the daemon, opening the screen starts nothing.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(daemon);
		assertNull(shadowOf(open("kid01")).getNextStartedActivity());
	}
}
