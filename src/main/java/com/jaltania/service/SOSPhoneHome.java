/*
 * Keeps a draggable floating button on screen from a service, and a tap that is not a drag places
 * an SOS call to one of two stored numbers, alternating between them. The touch listener reads the
 * account name and numbers from the "user_info" preferences and starts a server fetch that
 * rewrites those numbers in memory and in preferences. It then checks the numbers and dials after
 * a delay. The button position is saved to the same preferences on each release and restored when
 * the window is created. On destroy the service removes its window, stops listening for call state
 * and starts itself again.
 */
package com.jaltania.service;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URLEncoder;

import com.jaltania.R;
import com.jaltania.util.GlobalVariables;
import com.jaltania.util.Helper;
import com.jaltania.util.Http;
import com.jaltania.util.Task;

public class SOSPhoneHome extends Service {
	private String TAG = "SOSPhoneHome";
	
	LinearLayout mFloatLayout;
	WindowManager.LayoutParams wmParams;
	Button mFloatView;
	WindowManager mWindowManager;
	private String UserName = "";
	/**
	 * Two slots; an empty string means no number is set for that slot.
	 */
	private String[] mPhoneNumber={"",""};//求救电话号码
    /**
     * Stays in 0..1 because every increment wraps back to 0 at 2.
     */
    private int mPhoneNum=0;//下一次拨打的求救电话序号
    
    private SOSPhoneHome context=null;
    /**
     * Registered for call-state events before each call; onDestroy unregisters it.
     */
    private TeleListener mTeleListener = new TeleListener(this);
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
		createFloatView();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
		// Starting the service again from onDestroy brings the service, and so the button, back.
		Intent localIntent = new Intent(context, SOSPhoneHome.class);
		startService(localIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind(Intent mIntent) {
		return null;
	}

	/**
	 * mX/mY hold the button-centred position at ACTION_DOWN and are the origin for drag detection;
	 * btmUp true means the gesture still counts as a tap.
	 */
	int mX = 0;
	int mY = 0;
	boolean btmUp = false;

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		//获取WindowManager
		mWindowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// 设置Window flag
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		
		// With LEFT|TOP, x and y are offsets from the top-left corner, matching the raw screen
		// coordinates saved on release.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		
		SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE); 
		// Restores the last saved position, or the 0,0 corner if none was saved.
		wmParams.x = mySharedPreferences.getInt("PosX", 0);
		wmParams.y = mySharedPreferences.getInt("PosY", 0);

		// 设置悬浮窗口长宽数据
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		// 获取浮动窗口视图所在布局
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		// 添加mFloatLayout
		mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (Button) mFloatLayout.findViewById(R.id.float_id);
		// Measuring gives the button a measured width and height, which the touch code uses to
		// centre the window on the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		
		//描述点击行为
		mFloatView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
					wmParams.gravity = Gravity.LEFT | Gravity.TOP;
					int eventaction = event.getAction();
					switch (eventaction) {
					case MotionEvent.ACTION_DOWN: // 按下事件，对应触屏按下动作
						// 获取相对按钮的坐标.
						mX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						// 25是系统状态栏的高度
						mY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
						btmUp = true;
						break;

					case MotionEvent.ACTION_UP:
						// The position is saved on every release, taps included.
						int nRawX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						int nRawY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
						SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE); 
						SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
						editor.putInt("PosX", nRawX);
						editor.putInt("PosY", nRawY);
						editor.commit();//提交修改
						// Only a press that never moved more than 5 px from its start reaches
						// here.
						if (btmUp) {
							//按下操作
							context.ReadSharedPreferencesPhone();//获取电话号码
							context.HttpGetSOSPhone();
							// An empty account name stops the call before any number is checked.
							if (UserName.length()<=0){
								Toast.makeText(SOSPhoneHome.this, "请您先登录帐号", Toast.LENGTH_SHORT).show();
								return true;
							}
							// If the slot due now is empty, the other slot is tried; e.g. {"",
							// "123"} with mPhoneNum 0 moves to 1 and dials "123", while two empty
							// slots show a toast.
							if (mPhoneNumber[mPhoneNum].length()<=0){
								mPhoneNum++;
								if (mPhoneNum==2){
									mPhoneNum=0;
								}
								if (mPhoneNumber[mPhoneNum].length()<=0){
									Toast.makeText(SOSPhoneHome.this, "您还未设置求救拨打的号码。", Toast.LENGTH_SHORT).show();
									return true;
								}
							}
							TelephonyManager mManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
							mManager.listen(mTeleListener,PhoneStateListener.LISTEN_CALL_STATE);
							PhoneCall(mPhoneNumber[mPhoneNum]);
							// Advancing after the call makes taps alternate 0,1,0 when both
							// numbers are set.
							mPhoneNum++;
							if (mPhoneNum==2){
								mPhoneNum=0;
							}
							
							// btmUp is cleared here and set again only by the next ACTION_DOWN.
							btmUp = false;
						}
						break;

					case MotionEvent.ACTION_MOVE: // 移动事件
						int nX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
						int nY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
						// A move beyond 5 px on either axis turns the gesture into a drag; e.g.
						// down at centre x 100 and move to 107 gives lDX -7, so the window follows
						// and the tap is cancelled.
						int lDX = mX - nX;
						int lDY = mY - nY;
						if ((lDX > 5) || (lDX < -5)) {
							wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
							// 25是系统状态栏的高度
							wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
							btmUp = false;
						} else if ((lDY > 5) || (lDY < -5)) {
							wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
							// 25是系统状态栏的高度
							wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
							mWindowManager.updateViewLayout(mFloatLayout, wmParams);
							btmUp = false;
						}
						break;
					}

					// Returning false leaves the event to the button's own handling, whose click
					// listener does nothing.
					return false;
			}
		});

		mFloatView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//点击事件不做处理
			}
		});
	}
	
	public void HttpGetSOSPhone(){
		
		Helper.request(this, null, new Task() {
			@Override
			public Object doInBackground() {
				try{
					// The account name is URL-encoded and appended to the base URL; the reply is
					// read as "first,second".
					String strUrl = GlobalVariables.Url_Get_SosPhone+URLEncoder.encode(UserName, "UTF-8");
					String rs=Http.get(strUrl,null);
					// A reply of "0" leaves the numbers unchanged and still returns true.
					if (rs.equals("0")){
					}else{
						if (rs.equals("null,null")){
							return false;
						}
						else{
			            	String []splits = rs.split(",");
			            	mPhoneNumber[0]="";
			            	mPhoneNumber[1]="";
			            	// Both bounds apply: parts beyond two are ignored, and a single part
			            	// leaves the second slot empty; e.g. "123,null" gives {"123", ""}.
			            	for (int i = 0; i < splits.length && i < mPhoneNumber.length; i++) {
			            		mPhoneNumber[i]= "null".equals(splits[i]) ? "" : splits[i];
			            	}
			            	// Saved under the same keys that ReadSharedPreferencesPhone reads
			            	// back.
			            	SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences.edit();//获取编辑器
							editor.putString("PhoneNumber1", mPhoneNumber[0]);
							editor.putString("PhoneNumber2", mPhoneNumber[1]);
							editor.commit();//提交修改
						}
					}
				}catch (Exception e) {
					// Any failure, such as a network error or a null reply, returns false without
					// touching the numbers.
					e.printStackTrace();
					return false;
				}
				return true;
			}
			 @Override
		        public void onPostExecute(Object result) {
		            try{
		                super.onPostExecute(result);
		            }catch (Exception e) {
		            	Log.e(TAG,"onPostExecute..异常:"+e);
		            }
		        }
		});
	}
	
	private void ReadSharedPreferencesPhone(){
		SharedPreferences mySharedPreferences = getSharedPreferences("user_info", Activity.MODE_PRIVATE); 
		// Empty when no account has been saved.
		UserName = mySharedPreferences.getString("NAME", "");//用户帐号
		// Saved values win; the in-memory numbers are only defaults for a missing key.
		mPhoneNumber[0] = mySharedPreferences.getString("PhoneNumber1", 
				mPhoneNumber[0]);
		mPhoneNumber[1] = mySharedPreferences.getString("PhoneNumber2", 
				mPhoneNumber[1]);
	}
	
	class TeleListener extends PhoneStateListener {
     
         private SOSPhoneHome manager;
         public TeleListener(SOSPhoneHome mmanager){
                   this.manager = mmanager;
         }
         
         @Override
         public void onCallStateChanged(int state, String incomingNumber) {
                   super.onCallStateChanged(state, incomingNumber);
                   switch (state) {
                   case TelephonyManager.CALL_STATE_IDLE:
                            // The listener only logs each state; it does not act on it.
                            Log.e(TAG, "CALL_STATE_IDLE");
                            break;
                   case TelephonyManager.CALL_STATE_OFFHOOK:
                            Log.e(TAG, "CALL_STATE_OFFHOOK");
                            break;
                   case TelephonyManager.CALL_STATE_RINGING:
                            Log.e(TAG, "RINGING");
                            break;
                   }
         }
}
	
	/**
	 * Reads the newest call-log entry by date and returns true only if its duration is above zero;
	 * an empty log or null cursor gives false.
	 */
	public boolean LastCallSucceed(){
		String[] projection = new String[] {    
		 android.provider.CallLog.Calls.NUMBER,    
		 android.provider.CallLog.Calls.DURATION };
    
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(android.provider.CallLog.Calls.CONTENT_URI, projection, null, null, "date DESC");
		if (cur != null && cur.moveToFirst()) {
			int duration = cur.getInt(1);
			if (duration>0){
				// The cursor is closed on each return path.
				cur.close();
				return true;
			}
		}
		if (cur != null) {
			cur.close();
		}
		return false;
   }
	
	  private void PhoneCall(String strphone){
			//call  
		  if (strphone.length()<=0){
				// An empty number shows a toast and places no call.
				Toast.makeText(this, "家长还未设置孩子求救电话!", Toast.LENGTH_LONG).show();
				return;
			}
		  Uri localUri = Uri.parse("tel:"+strphone);
		  //ACTION_CALL  
		  final Intent  localIntent = new Intent("android.intent.action.CALL", localUri);  
		  // NEW_TASK is needed to start an activity from a service context.
		  localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		  // 两秒后拨出，不阻塞主线程
		  new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			  public void run() {
				  startActivity(localIntent);
			  }
		  }, 2000);
	   }
}
