/*
 * Shows up to two emergency numbers for the user named in the starting Intent, and dials one when
 * its button is pressed. onCreate checks for a helper package on devices whose manufacturer is not
 * "Xiaomi", binds the views and listeners, shows numbers cached in the "user_info" preferences,
 * and then asks the server for fresh numbers on a background task. That task writes mPhoneNumber
 * and the preferences, then posts message 1 or 2 to mHandler so that only the main thread touches
 * the views. Dialing registers a call-state listener that only logs, and starts an ACTION_CALL
 * intent two seconds later; onDestroy unregisters the listener.
 */
package com.jaltania.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltania.R;
import com.jaltania.util.GlobalVariables;
import com.jaltania.util.Helper;
import com.jaltania.util.Http;
import com.jaltania.util.Task;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityCallPhoneCode extends Activity {
	/**
	 * Static, so the double-back state is shared by every instance of this activity within the
	 * process.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	private String TAG = "CallPhoneCodeActivity";
	private int mVip = 0;
	private String UserName = "";
	//控件
	Button callphoneButton1 = null;
	Button callphoneButton2 = null;
	TextView userNameTextView = null;
	TextView TextPhoneNumber1 = null;
	TextView TextPhoneNumber2 = null;
	Button SetSMSButton = null;
	Button SetRestartServerButton = null;
	Button SetHomeButton = null;
	/**
	 * Two slots, one per button; an empty string means no number is set, and the buttons and
	 * labels check length() rather than null.
	 */
	private String[] mPhoneNumber = { "", "" };// 电话号
	private int mRetryCount = 0;
	private int MESSAGE_GET_SOS_PHONE = 608;
	private int RET_MESSAGE_GET_SOS_PHONE = 502;
	/**
	 * Set in onCreate before InitControls runs; while it is false, InitControls hides the three
	 * setup buttons.
	 */
	private boolean XiaoMiOS = false;
	//Apk安装卸载
	private ApkInstallation mApkInstallation = new ApkInstallation(this);
	private TeleListener mTeleListener = new TeleListener(this);
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("TabHost_Index.java onKeyDown");
		// Back pressed twice within 2000 ms exits the process; the task, posted on mHandler, resets
		// isExit once that window ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果是未退出状态
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次后退键退出应用程序", Toast.LENGTH_SHORT).show();
				// hasTask is true while the task waits to run, so it is posted once per window.
				if (!hasTask)// 如果定时任务没有没跑起来，就跑一个（正常情况一般都没有运行起来）
				{
					hasTask = true;
					mHandler.postDelayed(task, 2000);
				}
			} else {
				finish();
				System.exit(0);
			}
		}
		return false;
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { // 信息判断
			case 1:
				Toast.makeText(ActivityCallPhoneCode.this, "家长还未设置孩子求救电话!", Toast.LENGTH_LONG).show();
				break;
			case 2:
				 if(mPhoneNumber[0].length() >0)
					 TextPhoneNumber1.setText("拨打电话号码:" + mPhoneNumber[0]);
				 else
					 TextPhoneNumber1.setText("未设置求救拨号");
				 if(mPhoneNumber[1].length() >0)
					 TextPhoneNumber2.setText("拨打电话号码:" + mPhoneNumber[1]);
				 else
					 TextPhoneNumber2.setText("未设置求救拨号");	
				break;
			}
		}
	};
	//////////////////////////////////////////////////////////////////////////////////////////////
	Timer tExit = new Timer();
	/**
	 * Posted through mHandler.postDelayed as a Runnable, so it runs on the main thread and reopens
	 * the double-back window.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = false;
		}
	};
	
	private void InitControls() {
		callphoneButton1 = (Button) findViewById(R.id.callphonebutton1);
		callphoneButton2 = (Button) findViewById(R.id.callphonebutton2);
		userNameTextView = (TextView) findViewById(R.id.textUsername);
		TextPhoneNumber1 = (TextView) findViewById(R.id.textPhoneNumber1);
		TextPhoneNumber2 = (TextView) findViewById(R.id.textPhoneNumber2);
		SetSMSButton = (Button) findViewById(R.id.setsms_button);
		SetRestartServerButton = (Button) findViewById(R.id.setrestartserver_button);
		SetHomeButton = (Button) findViewById(R.id.sethome_button);
		// Only Xiaomi devices keep the restart, SMS and home setup buttons visible.
		if (XiaoMiOS == false) {
			SetSMSButton.setVisibility(View.INVISIBLE);
			SetRestartServerButton.setVisibility(View.INVISIBLE);
			SetHomeButton.setVisibility(View.INVISIBLE);
		}
		userNameTextView.setText(UserName);
	}
	
	private void ClickListenerButton() {
		callphoneButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAnimation(v);
				CallPhoneButtonUp1();
			}
		});
		callphoneButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAnimation(v);
				CallPhoneButtonUp2();
			}
		});
		SetRestartServerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAnimation(v);
				Intent intent = new Intent(ActivityCallPhoneCode.this,
						ActivityInstructorRestartSerivce.class);
				startActivityForResult(intent, 1);
			}
		});
		SetSMSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAnimation(v);
				Intent intent = new Intent(ActivityCallPhoneCode.this, ActivityInstructorSetSMS.class);
				startActivityForResult(intent, 1);
			}
		});
		SetHomeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAnimation(v);
				Intent intent = new Intent(ActivityCallPhoneCode.this, ActivityInstructorSetHome.class);
				startActivityForResult(intent, 1);
			}
		});
	}
	 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {//主界面代码
		super.onCreate(savedInstanceState);
		// 设置标题无效
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_callphonecode);
		// 读取传入的用户信息
		Intent intent = getIntent();
		UserName = intent.getStringExtra("UserName");
		mVip = intent.getIntExtra("Vip", 0);
		// Exact, case-sensitive match on the manufacturer string. Any other maker gets the package
		// check, while Xiaomi only sets the flag.
		if (android.os.Build.MANUFACTURER.equals("Xiaomi") == false) {
			// 判断是否安装应用
			mApkInstallation.Initpackag();
			boolean isApkInstalled = mApkInstallation.detectApk("com.service.mclientdaemon");
			if (!isApkInstalled) {
				Log.i(TAG,"还未安装该软件了");
				// 从SD卡文件安装
				mApkInstallation.isSdCardInstallation();
			}
		}else{
			XiaoMiOS = true;
		}
		// Order matters: XiaoMiOS must be set before InitControls, and the views must be bound
		// before ReadSharedPreferencesPhone writes the labels.
		InitControls();
		ClickListenerButton();
		//如果获取的电话不为空则读入
		ReadSharedPreferencesPhone();
		// Runs after the cached numbers are shown, so they stay visible while the request loads.
		HttpGetSOSPhone();
	}
	
	//向网络层发送http请求
	public void HttpGetSOSPhone() {
		Helper.request(ActivityCallPhoneCode.this, "加载中..", new Task() {

			@Override
			public Object doInBackground() {
				try {
					// 发送获取SOS电话到服务器
					String rs = Http.get(GlobalVariables.Url_Get_SosPhone
							+ URLEncoder.encode(String.valueOf(UserName), "UTF-8"), null);
					// A reply of "0" leaves the numbers and labels unchanged, and the task still
					// returns true.
					if (!rs.equals("0")) {
						// Neither number is set on the server. The cached numbers are kept, and
						// message 1 shows the toast.
						if (rs.equals("null,null")) {//家长还未设置
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
							return false;
						}
						String[] data = rs.split(",");
						// Both slots are cleared first, so a missing field stays empty. Example:
						// "13800,null" splits into ["13800","null"], which gives {"13800",""}.
						mPhoneNumber[0] = "";
						mPhoneNumber[1] = "";
						// 读电话
						for (int i = 0; i < data.length; i++) {
							mPhoneNumber[i] = "null".equals(data[i]) ? "" : data[i];
						}
						
						// 保存电话
						SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences.edit();
						editor.putString("PhoneNumber1", mPhoneNumber[0]);
						editor.putString("PhoneNumber2", mPhoneNumber[1]);
						editor.commit();
						// The labels are updated through the handler, because this code runs on
						// the background task.
						Message msg = new Message();
						msg.what = 2;
						mHandler.sendMessage(msg);	
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A network or encoding failure returns false and keeps whatever numbers were
					// already loaded.
					return false;
				}
				return true;
			}

			@Override
			public void onPostExecute(Object result) {
				try {
					super.onPostExecute(result);
				} catch (Exception e) {
					Log.e(TAG, "onPostExecute..异常:" + e);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	// 注销
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApkInstallation.onDestroy();
		tExit.cancel();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * 点击效果
	 */
	protected void clickAnimation(View v) {
		// Fades the pressed view from 20% to 90% opacity over 200 ms as press feedback.
		AlphaAnimation am = new AlphaAnimation(0.2f, 0.9f);
		am.setDuration(200);
		v.startAnimation(am);
	}
	// // 一键拨号
	private void CallPhoneButtonUp1() {
		// An empty slot, either unset or returned as "null", shows a toast instead of dialing.
		if(mPhoneNumber[0].length()<= 0){
			Toast.makeText(ActivityCallPhoneCode.this, "家长还未设置孩子求救电话!", Toast.LENGTH_LONG).show();
		}else{
			TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The one listener is registered again on every press; it only logs state changes.
			telephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
			PhoneCall(mPhoneNumber[0]);
		}
	}
	
	// // 一键拨号
	private void CallPhoneButtonUp2() {
		if(mPhoneNumber[1].length()<= 0){
			Toast.makeText(ActivityCallPhoneCode.this, "家长还未设置孩子求救电话!", Toast.LENGTH_LONG).show();
		}else{
			TelephonyManager telephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_CALL_STATE);
			PhoneCall(mPhoneNumber[1]);
		}
	}
	
	private void PhoneCall(String strphone){
		// 开始拨打电话
		Uri localUri = Uri.parse("tel:" + strphone);
		final Intent localIntent = new Intent(Intent.ACTION_CALL, localUri);
		// NEW_TASK starts the call screen in its own task.
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 两秒后拨出，不阻塞主线程
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startActivity(localIntent);
			}
		}, 2000);
		// Alternates between 0 and 1: the second press resets it to 0.
		mRetryCount++;
		if (mRetryCount == 2) {
			mRetryCount = 0;
		}
	}
	
	private void ReadSharedPreferencesPhone(){
		// 得到程序类的Context类，Context类获得保存类的默认实例
		SharedPreferences sharedPreferences = getSharedPreferences("user_info",
				Activity.MODE_PRIVATE);
		// The current value is used as the default, so a key that was never saved leaves the slot
		// empty.
		mPhoneNumber[0] = sharedPreferences.getString("PhoneNumber1", mPhoneNumber[0]);
		mPhoneNumber[1] = sharedPreferences.getString("PhoneNumber2", mPhoneNumber[1]);
		// A label is set only for a non-empty number; otherwise the label keeps its layout text.
		if(mPhoneNumber[0].length()>0){
			TextPhoneNumber1.setText("拨打电话号码:" + mPhoneNumber[0]);
		}
		if(mPhoneNumber[1].length()>0){
			TextPhoneNumber2.setText("拨打电话号码:" + mPhoneNumber[1]);	
		}
		//小米设置恢复默认//初始化完成的标志 0为没用 1为用中
		if(XiaoMiOS == true){
			// 0 means the restart guide has not been shown yet. It opens once on Xiaomi, then 1 is
			// stored so later launches skip it.
			int mInitSetRestartServer =  sharedPreferences.getInt("InitSetRestartServer", 0);
			if(mInitSetRestartServer == 0){
				Intent intent = new Intent(ActivityCallPhoneCode.this,ActivityInstructorRestartSerivce.class);
				startActivityForResult(intent, 1);
				// 得到程序类的Context类，Context类获得保存类的默认实例
				SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putInt("InitSetRestartServer", 1);
				editor.commit();
			}		
		}
	}
	// /获取上次的通话记录
	public boolean LastCallSucceed() {
		// Reads the newest call-log entry, since the default sort order is by date descending, and
		// reports whether it lasted more than zero seconds.
		String[] projection = new String[] { "number", "duration" };
		ContentResolver cr = getContentResolver();
		// "number"获取号码,"duration"获取通话时长
		Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, projection, null,
				null, CallLog.Calls.DEFAULT_SORT_ORDER);

		// A null cursor or an empty log returns false. Example: a newest entry with duration 0
		// (unanswered) also gives false, and one with duration 12 gives true.
		if (cur != null && cur.moveToFirst()) {
			int duration = cur.getInt(1);
			if (duration > 0) {
				// The cursor is closed on both return paths.
				cur.close();
				return true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return false;
	}

	// 拨打电话状态修改
	class TeleListener extends PhoneStateListener {
		private ActivityCallPhoneCode manager;

		public TeleListener(ActivityCallPhoneCode activity) {
			this.manager = activity;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.e(TAG, "CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.e(TAG, "CALL_STATE_OFFHOOK");
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.e(TAG, "RINGING");
				break;
			default:
				break;
			}
		}
	}
	
}//end class
