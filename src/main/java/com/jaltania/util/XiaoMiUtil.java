package com.jaltania.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.jaltania.activity.MainActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XiaoMiUtil {
	/**
	 * 检查本应用是否为默认桌面，不是则切换
	 * 
	 */
	public static void checkDefaultLauncher(Activity cont) {

		if (!isMyLauncherDefault(cont)) {
			switchHome(cont, cont.getClass().getName(), true);
		}
	}

	// 清除当前默认桌面并弹出桌面选择框
	public static void switchHome(Activity cont, String launchName,
			boolean isFirst) {
		if (isFirst) {
			clearHome(cont, launchName);
			openDefaultLauncherSelectDialog(cont);
		} else {
			if (!isMyLauncherDefault(cont)) { // 如果不是默认桌面
				clearHome(cont, launchName);
				openDefaultLauncherSelectDialog(cont);
			}
		}
	}

	private static void openDefaultLauncherSelectDialog(Activity cont) {
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.HOME");
		intent.putExtra("flag", 11);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(new ComponentName("android",
				"com.android.internal.app.ResolverActivity"));
		intent.addCategory("android.intent.category.DEFAULT");
		cont.startActivity(intent);
	}

	public static void clearHome(Activity cont, String launchName) {
		ResolveInfo resoInfo = getCurDefaultLauncher(cont);
		if (resoInfo != null) {
			PackageManager pkgManager = cont.getPackageManager();
			ComponentName localComponentName = new ComponentName(
					cont.getPackageName(), MainActivity.class.getName());
			pkgManager.setComponentEnabledSetting(localComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			intent.addCategory("android.intent.category.DEFAULT");
			pkgManager.resolveActivity(intent, PackageManager.GET_RESOLVED_FILTER);
			pkgManager.setComponentEnabledSetting(localComponentName,
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}

		ComponentName com = new ComponentName(cont, MainActivity.class);
		cont.getPackageManager().setComponentEnabledSetting(com,
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

		try {
			IntentFilter intentFilter = new IntentFilter();

			intentFilter.addAction("android.intent.action.MAIN");
			intentFilter.addCategory("android.intent.category.HOME");
			intentFilter.addCategory("android.intent.category.DEFAULT");

			Intent intent = new Intent("android.intent.action.MAIN");
			intent.addCategory("android.intent.category.HOME");
			intent.setComponent(new ComponentName(cont, launchName));

			// 通过反射把指定桌面设为最近选择的桌面

			Class<?> appGlobals = Class.forName("android.app.AppGlobals");

			Object packageManager = appGlobals.getMethod("getPackageManager")
					.invoke(appGlobals, new Object[] {});

			Class<?> cls = Class.forName("android.content.pm.IPackageManager");

			Class<?>[] parameterTypes = { Intent.class, String.class, Integer.TYPE,
					IntentFilter.class, Integer.TYPE, ComponentName.class };

			Method method = cls
					.getMethod("setLastChosenActivity", parameterTypes);

			Object[] arguments = { intent,
					intent.resolveTypeIfNeeded(cont.getContentResolver()),
					PackageManager.MATCH_DEFAULT_ONLY, intentFilter,
					IntentFilter.MATCH_CATEGORY_EMPTY + IntentFilter.MATCH_ADJUSTMENT_NORMAL, intent.getComponent() };

			method.invoke(packageManager, arguments);

		} catch (Exception e) {
			cont.getPackageManager().setComponentEnabledSetting(com,
					PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);

			cont.getPackageManager().clearPackagePreferredActivities(
					cont.getPackageName());
		}
	}

	public static boolean isMyLauncherDefault(Context context) {
		final Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");

		PackageManager pkMag = context.getPackageManager();

		ResolveInfo localResolveInfo = pkMag.resolveActivity(localIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		String curHomePackageName = localResolveInfo.activityInfo.packageName;

		if (TextUtils.isEmpty(curHomePackageName)) {
			return false;
		}

		return curHomePackageName.equals(context.getPackageName());
	}

	/**
	 * 获取当前设置为首选的桌面
	 */
	public static ResolveInfo getCurDefaultLauncher(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent localIntent = new Intent("android.intent.action.MAIN");
		localIntent.addCategory("android.intent.category.HOME");
		List<ResolveInfo> list = packageManager.queryIntentActivities(
				localIntent, 0);
		ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
		ArrayList<ComponentName> components = new ArrayList<ComponentName>();
		Iterator<ResolveInfo> resolveIterator = list.iterator();
		do {
			if (!resolveIterator.hasNext())
				return null;
			ResolveInfo localResolveInfo = resolveIterator.next();
			filters.clear();
			components.clear();
			packageManager.getPreferredActivities(filters, components,
					localResolveInfo.activityInfo.packageName);
			Iterator<IntentFilter> filterIterator = filters.iterator();
			if (!filterIterator.hasNext()) {
				continue;
			}
			IntentFilter localIntentFilter = filterIterator.next();
			if ((localIntentFilter == null)
					|| ((localIntentFilter.hasAction("android.intent.action.MAIN")) && (localIntentFilter
							.hasCategory("android.intent.category.HOME")))) {
				return localResolveInfo;
			}
			// 第一个带首选项的应用不是桌面时停止查找
			return null;
		} while (true);
	}
}
