/*
 * Runs as a background Android service that rejects incoming calls on enabled weekdays within
 * configured time windows, unless the caller matches one of two exempt numbers. onCreate loads the
 * settings from the "user_info" preferences, requests fresh windows from the server, starts a
 * polling thread and registers a call-state listener. The polling thread keeps refreshing the
 * exempt numbers and the windows, and each refresh writes the new values both into the shared
 * fields and back to the preferences. When the phone rings, the listener asks isend whether to
 * block, and if so silences the ringer and ends the call through the hidden telephony binder.
 */
package com.jaltania.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.jaltania.util.GlobalVariables;
import com.jaltania.util.Helper;
import com.jaltania.util.Http;
import com.jaltania.util.Task;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

public class PhoneService extends Service {
	/**
	 * Log tag used only by the two onPostExecute error handlers.
	 */
	private String TAG = "PhoneService";
    /**
     * Set to this service in onCreate; the listener's AudioManager field initializer reads it, so
     * it must be assigned before the listener is constructed.
     */
    public static Context context;
    
    /**
     * Two exempt numbers, loaded from PhoneNumber1/PhoneNumber2 and replaced by HttpGetSOSPhone;
     * an empty entry exempts only an empty incoming number, because indexOf("") is 0 and the
     * lengths must also match.
     */
    String[] mPhoneNumber = {"" , ""};
    
    /**
     * Read from the "NAME" preference and sent URL-encoded as the username in both server
     * requests; stays empty if the preference is missing.
     */
    private String UserName = "";	
    
    //声明一个变量来确定哪一天可以进行短信和电话拦截
    //周一
    boolean mbMonday = false;
    //周二
    boolean mbTuesday = false;
    //周三
    boolean mbWednesday = false;
    //周四
    boolean mbThursday = false;
    //周五
    boolean mbFriday = false;
    //周六
    boolean mbSaturday = false;
    //周日
    boolean mbSunday = false;
	//时间段1
    //开始时间
    String StartTime1 = "00:00";
    //结束时间
    String EndTime1 = "00:00";
    //时间段2
    //开始时间
    String StartTime2 = "00:00";
    //结束时间
    String EndTime2 = "00:00";
    
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private MyPhoneStateListener mPhoneStateListener;
    
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        //读取本地配置
        ReadSharedPreferencesPhone();
        //获取拦截时间段
        HttpGetHoldupTeleSmsData();
        // The thread's first request happens only after a 30-second sleep, so the fetch just above
        // supplies the initial refresh.
        new Thread(mRunnable).start();
        //启动监听来电
        TelephonyManager telManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new MyPhoneStateListener();
        // Only call-state changes are delivered, which is all onCallStateChanged handles.
        telManager.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loop checks this flag only at the top of each pass, so up to one more pass of sleeps
		// and requests can run after the service is destroyed.
		stopThread = true;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
	}
    /**
     * Handles call-state callbacks; only the ringing state triggers a decision, and the offhook
     * and idle states are ignored.
     */
    private class MyPhoneStateListener extends PhoneStateListener{
        /**
         * Holds the number of the most recent ringing call so isend and the log line see the same
         * value.
         */
        String phoneNumber;
        //得到系统音频的服务
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        /**
         * Blocking saves the current ringer mode, sets silent, ends the call, then restores the
         * saved mode, so the phone does not ring while the call is being rejected.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            //此处是调用系统隐藏方法创建的自定义接口类
            switch(state){
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                	phoneNumber = incomingNumber;
                    if(isend(phoneNumber)){
                        // Saved here because the mode is forced to silent next and must be put
                        // back after the call is ended.
                        int ringerMode = mAudioManager.getRingerMode();
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        //此处调用系统隐藏方法设置的自定义类来实现电话的拦截
                        //获得ServiceManager类
                        Class<?> c = null;
                        Method method = null;
                        try {
                            // ServiceManager is a hidden framework class, so it is reached by
                            // name; any failure leaves method null and the binder lookup below is
                            // skipped.
                            c = Class.forName("android.os.ServiceManager");
                            method = c.getMethod("getService",
                                    String.class);
                        } catch (SecurityException e1) {
                            e1.printStackTrace();
                        } catch (NoSuchMethodException e1) {
                            e1.printStackTrace();
                        } catch (ClassNotFoundException e1) {
                            e1.printStackTrace();
                        }
                        //得到远程服务TELEPHONY_SERVICE IBinder对象
                        IBinder binder = null;
                        try {
                            // Context.TELEPHONY_SERVICE is the name passed to getService, giving
                            // the raw telephony binder.
                            binder = method == null ? null : (IBinder) method.invoke(null,
                                    new Object[] {Context.TELEPHONY_SERVICE});
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        //将IBinder对象转换为ITelephony接口
                        ITelephony telephony = ITelephony.Stub.asInterface(binder);
                        try {
                            if (telephony != null) {
                                telephony.endCall();
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Runs even when endCall was skipped or failed, so the user's ringer
                        // setting is always restored.
                        mAudioManager.setRingerMode(ringerMode);
                        System.out.println("健康上网专家儿童版 -- 拦截电话：" + phoneNumber);
                    }

            }
            // Forwards every state, including ignored ones, to the base listener.
            super.onCallStateChanged(state, incomingNumber);
        }
        
        /**
         * Returns true only when three checks pass in order: today's weekday flag is set, the
         * current minute lies in window 1 or window 2, and the number is not exempt.
         */
        public Boolean isend(String phoneNumber){
            boolean mbDay = false;
            // GetDay yields Monday 1 through Sunday 7, matching the order of the weekday flags
            // checked below.
            int nDay =GetDay();
    		if(nDay == 1 && mbMonday){
    			mbDay = true;
    		}
    		else if(nDay == 2 && mbTuesday){
    			mbDay = true;
    		}
    		else if(nDay == 3 && mbWednesday){
    			mbDay =  true;
    		}
    		else if(nDay == 4 && mbThursday){
    			mbDay = true;
    		}
    		else if(nDay == 5 && mbFriday){
    			mbDay = true;
    		}
    		else if(nDay == 6 && mbSaturday){
    			mbDay = true;
    		}
    		else if(nDay == 7 && mbSunday){
    			mbDay = true;
    		}
    		//必须保证有一天是勾上的
    		if(mbDay == false){
    			return false;
    		}			
    		boolean mTime = false;
    		//满足条件拦截
    		//时间段1
            String[] arrStartTime1 = StartTime1.split(":");
            // Each time string must be two integers joined by a colon, such as "08:30"; otherwise
            // parseInt throws here.
            int nTimeStartHour1 = Integer.parseInt(arrStartTime1[0]);
            int nTimeStartMinute1 = Integer.parseInt(arrStartTime1[1]);
            
            String[] arrEndTime1 = EndTime1.split(":");
            int nTimeEndHour1 = Integer.parseInt(arrEndTime1[0]);
            int nTimeEndMinute1 = Integer.parseInt(arrEndTime1[1]);
            
            //时间段2
            String[] arrStartTime2 = StartTime2.split(":");
            int nTimeStartHour2 = Integer.parseInt(arrStartTime2[0]);
            int nTimeStartMinute2 = Integer.parseInt(arrStartTime2[1]);
            
            String[] arrEndTime2 = EndTime2.split(":");
            int nTimeEndHour2 = Integer.parseInt(arrEndTime2[0]);
            int nTimeEndMinute2 = Integer.parseInt(arrEndTime2[1]);
            
    		// Times become minutes since midnight: "08:00" to "12:00" is 480 to 720, so a call at
    		// 09:30 (minute 570) matches.
    		if(isTime(nTimeStartHour1 * 60 + nTimeStartMinute1, nTimeEndHour1 * 60 + nTimeEndMinute1)){
    			mTime = true;
    		}
    		// Either window is enough; the default "00:00" to "00:00" matches only minute 0.
    		if(isTime(nTimeStartHour2 * 60 + nTimeStartMinute2, nTimeEndHour2 * 60 + nTimeEndMinute2)){
    			mTime = true;
    		}
    		if(mTime){
    			for(int i = 0; i < mPhoneNumber.length; i++)
    			{
	        		// A substring match alone is not enough: the equal-length test on the next
	        		// line makes this an exact match, so 13800000000 does not exempt
	        		// 8613800000000.
	        		if(phoneNumber.indexOf(mPhoneNumber[i]) >= 0)
	        		{
	        			if(phoneNumber.length() == mPhoneNumber[i].length())
	        				return false;
	        		}
    			}
    			// Inside a window and matching no exempt entry, the call is blocked.
    			return true;
    		}else{
    			return false;
    		}
        }  
    }
    
    /**
     * Volatile so the polling thread sees onDestroy's write without other synchronization.
     */
    volatile boolean stopThread = false;
    /**
     * Each pass sleeps 30 seconds, refreshes the exempt numbers, sleeps 30 seconds more, then
     * refreshes the windows, so each is requested about once a minute.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
        	//先休眠30秒，过后再开始读取
            while (!stopThread) {
                try {
                    //休眠30秒
                	Thread.sleep(60 * 500);
                } catch (InterruptedException e) {
                    // An interrupt only logs; the loop still continues and issues the request.
                    e.printStackTrace();
                }
                //获取紧急救助SOS电话
                HttpGetSOSPhone();
                try {
                    //休眠30秒
                	Thread.sleep(60 * 500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //获取拦截时间段
                HttpGetHoldupTeleSmsData();
            }
        }
    };  
    
	//获取周几
	private int GetDay(){
		// Stays 0 only if DAY_OF_WEEK falls outside 1 to 7, and 0 matches no weekday flag.
		int nDay = 0;	
		
		//当前时间
	    Calendar c = Calendar.getInstance();
	    // The weekday is taken in a fixed GMT+8 zone, not the device zone, to match isTime.
	    c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
	    
	    // Calendar numbers Sunday as 1 and Saturday as 7; the chain shifts this to Monday 1, so
	    // Sunday 1 becomes 7 and Monday 2 becomes 1.
	    String strWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK)); // 获取星期
	    if("1".equals(strWay)){ 
	    	nDay = 7; 
	    }else if("2".equals(strWay)){ 
	    	nDay = 1; 
	    }else if("3".equals(strWay)){ 
	    	nDay = 2; 
	    }else if("4".equals(strWay)){ 
	    	nDay = 3; 
	    }else if("5".equals(strWay)){ 
	    	nDay = 4; 
	    }else if("6".equals(strWay)){ 
	    	nDay = 5; 
	    }else if("7".equals(strWay)){ 
	    	nDay = 6; 
	    } 	
	    
	    return nDay; 
	}
	
	/**
     * 传入一个时间段，判断现在时间是否再这个时间段内
     * @param StartTime 开始时间 = 小时*60+分钟
     * @param EndTime   结束时间 = 小时*60+分钟
     * @return 在就返回true，不在返回false
     */
    public boolean  isTime(int StartTime , int EndTime){
        // Uses the same fixed GMT+8 zone as GetDay, so the weekday and the minute come from one
        // clock.
        Calendar cal= Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int HOUR = cal.get(Calendar.HOUR_OF_DAY);
        int MINUTE = cal.get(Calendar.MINUTE);
        int MINUTE_OF_DAY=HOUR * 60 + MINUTE;

        // Both bounds are inclusive: with 480 to 720, minutes 480 and 720 both count as inside.
        if(MINUTE_OF_DAY >= StartTime && MINUTE_OF_DAY <= EndTime){
            return true;
        }else{
            return false;
        }
    }
	
	/**
	 * Loads every setting from the private "user_info" store; the two exempt numbers fall back to
	 * their current values and the other settings to fixed defaults.
	 */
	private void ReadSharedPreferencesPhone() {
		//实例化SharedPreferences对象
		SharedPreferences sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE); 
		UserName = sharedPreferences.getString("NAME", "");	
	    mPhoneNumber[0] =sharedPreferences.getString("PhoneNumber1", mPhoneNumber[0]); 
	    mPhoneNumber[1] =sharedPreferences.getString("PhoneNumber2", mPhoneNumber[1]);
		//周一
		mbMonday = sharedPreferences.getBoolean("Monday", false);			
		//周二
		mbTuesday = sharedPreferences.getBoolean("Tuesday", false);			
		//周三
		mbWednesday = sharedPreferences.getBoolean("Wednesday", false);			
		//周四
		mbThursday = sharedPreferences.getBoolean("Thursday", false);			
		//周五
		mbFriday = sharedPreferences.getBoolean("Friday", false);			
		//周六
		mbSaturday = sharedPreferences.getBoolean("Saturday", false);			
		//周日
		mbSunday = sharedPreferences.getBoolean("Sunday", false);
		//时间段1
		//开始时间
	    StartTime1 = sharedPreferences.getString("StartTime1", "00:00"); 
		//结束时间
	    EndTime1 = sharedPreferences.getString("EndTime1", "00:00"); 
		//时间段2
		//开始时间
	    StartTime2 = sharedPreferences.getString("StartTime2", "00:00"); 
		//结束时间
	    EndTime2 = sharedPreferences.getString("EndTime2", "00:00"); 
	}
	
	
	/**
	 * 网络请求拦截时间段数据
	 */
	private void HttpGetHoldupTeleSmsData() {
		// The work runs in doInBackground; onPostExecute only calls the base class, and any
		// exception it throws is logged.
		Helper.request(this, null, new Task() {

			@Override
			public Object doInBackground() {
				try {
	            	// The username is URL-encoded as UTF-8 so spaces or non-ASCII names survive
	            	// the query string.
	            	String strUrl = GlobalVariables.IP_ADDRESS + "/serviceNew.do?action=getInterceptTimes&username=" + URLEncoder.encode(UserName, "UTF-8");

					String rs =  Http.get(strUrl, null);
					
					// An empty reply or "0" leaves all fields and preferences unchanged and
					// reports false.
					if(rs.length() <= 0 || rs.equals("0")){
						return false;
					}
					//json转字段
					//抛弃{}号两个字节
					String s = rs.substring(1, rs.length()-1);
					// Values cannot contain commas, since each comma starts a new key=value part.
					String arrStrings[] = s.split(",");
					// Keys absent from the reply keep their previous values; any dayN value other
					// than "1" clears that day.
					for(String str: arrStrings){
						if(str.startsWith("day1=")){
							String s1 = str.substring("day1=".length(), str.length());
							if(s1.equals("1")){
								mbMonday = true;
							}else{
								mbMonday = false;
							}
						}else if(str.startsWith("day2=")){
							String s1 = str.substring("day2=".length(), str.length());
							if(s1.equals("1")){
								mbTuesday = true;
							}else{
								mbTuesday = false;
							}
						}else if(str.startsWith("day3=")){
							String s1 = str.substring("day3=".length(), str.length());
							if(s1.equals("1")){
								mbWednesday = true;
							}else{
								mbWednesday = false;
							}
						}else if(str.startsWith("day4=")){
							String s1 = str.substring("day4=".length(), str.length());
							if(s1.equals("1")){
								mbThursday = true;
							}else{
								mbThursday = false;
							}
						}else if(str.startsWith("day5=")){
							String s1 = str.substring("day5=".length(), str.length());
							if(s1.equals("1")){
								mbFriday = true;
							}else{
								mbFriday = false;
							}
						}else if(str.startsWith("day6=")){
							String s1 = str.substring("day6=".length(), str.length());
							if(s1.equals("1")){
								mbSaturday = true;
							}else{
								mbSaturday = false;
							}
						}else if(str.startsWith("day7=")){
							String s1 = str.substring("day7=".length(), str.length());
							if(s1.equals("1")){
								mbSunday = true;
							}else{
								mbSunday = false;
							}
						}else if(str.startsWith("starttime1=")){
							StartTime1 = str.substring("starttime1=".length(), str.length());
						}else if(str.startsWith("endtime1=")){	
							EndTime1 = str.substring("endtime1=".length(), str.length());
						}else if(str.startsWith("starttime2=")){
							StartTime2 = str.substring("starttime2=".length(), str.length());
						}else if(str.startsWith("endtime2=")){	
							EndTime2 = str.substring("endtime2=".length(), str.length());
						}
					}
					
					// Every field is written back, changed or not, so the next onCreate starts
					// from the latest server values.
					SharedPreferences mySharedPreferences= getSharedPreferences("user_info",  
			                Context.MODE_PRIVATE); 
					//实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = mySharedPreferences.edit(); 
					//用putString的方法保存数据 
					//周一
		    		editor.putBoolean("Monday", mbMonday);
					//周二
		    		editor.putBoolean("Tuesday", mbTuesday);
					//周三
		    		editor.putBoolean("Wednesday", mbWednesday);
					//周四
		    		editor.putBoolean("Thursday", mbThursday);
					//周五
		    		editor.putBoolean("Friday", mbFriday);
					//周六
		    		editor.putBoolean("Saturday", mbSaturday);
					//周日
		    		editor.putBoolean("Sunday", mbSunday);
					//时间段1开始时间
		    	    editor.putString("StartTime1", StartTime1); 
					//时间段2开始时间
		    	    editor.putString("StartTime2", StartTime2); 
					//时间段1结束时间
		    	    editor.putString("EndTime1", EndTime1); 
					//时间段2结束时间
		    	    editor.putString("EndTime2", EndTime2); 
					//提交当前数据 
					editor.commit(); 			
					
					// Any exception in parsing or saving is caught below and reported as false,
					// with fields already assigned left as they are.
					return true;

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			}

			@Override
			public void onPostExecute(Object result) {
				try {
					super.onPostExecute(result);
				} catch (Exception e) {
					Log.e(TAG, "onPostExecute..异常:"+e);
				}
			}
		});
	}  
	
	//获取设置紧急电话
	public void HttpGetSOSPhone(){
		// Same request pattern as HttpGetHoldupTeleSmsData, but the reply is a comma-separated
		// pair of exempt numbers.
		Helper.request(this, null, new Task() {

			@Override
			public Object doInBackground() {
				try {
	            	String strUrl = GlobalVariables.IP_ADDRESS + "/serviceNew.do?action=getUserHelpMobile&username=" + URLEncoder.encode(UserName, "UTF-8");

					String rs =  Http.get(strUrl, null);
					
					// A reply of "0" changes nothing and still reports true.
					if(rs.equals("0")){
					}
					else{
						// Both numbers unset on the server: existing numbers are kept and false is
						// returned.
						if(rs.equals("null,null")){
							return false;
						}
						else{
				            //按逗号拆分号码
				            String[] pre = rs.split(",");
				            // Both slots are cleared first, so a reply with one number leaves the
				            // second slot empty.
				            mPhoneNumber[0] = "";
				            mPhoneNumber[1] = "";
					        for (int i = 0; i < pre.length; i++) {
					          // A literal "null" part becomes an empty string, so
					          // "13800000000,null" keeps one exempt number.
					          mPhoneNumber[i] = "null".equals(pre[i]) ? "" : pre[i];
					        }
					        //保存到SharedPreferences，存储在xml
					        //实例化SharedPreferences对象（第一步） 
					        SharedPreferences mySharedPreferences= getSharedPreferences("user_info",  
					                Context.MODE_PRIVATE); 
					        //实例化SharedPreferences.Editor对象
							SharedPreferences.Editor editor = mySharedPreferences.edit(); 
							//用putString的方法保存数据 
					        editor.putString("PhoneNumber1", mPhoneNumber[0]); 
					        // Persisted so a restart keeps the latest exempt numbers until the
					        // next poll.
					        editor.putString("PhoneNumber2", mPhoneNumber[1]);
							
							//提交当前数据 
							editor.commit(); 
							}
					}

				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				// Reached for "0" and after a successful save; the earlier returns cover
				// "null,null" and exceptions.
				return true;
			}

			@Override
			public void onPostExecute(Object result) {
				try {
					super.onPostExecute(result);
				} catch (Exception e) {
					Log.e(TAG, "onPostExecute..异常:"+e);
				}
			}
		});
	}   	
	
	@Override
	public void onStart(Intent intent, int startId) {
		// Only delegates, adding nothing beyond the base behaviour.
		super.onStart(intent, startId);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returns the base class's restart mode unchanged; all setup happens in onCreate.
		return super.onStartCommand(intent, flags, startId);
	}
}
