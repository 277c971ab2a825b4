/*
 * Runs the login screen. onCreate reads any stored name, password and vip from the "user_info"
 * preferences; with a stored name it jumps straight to ActivityCallPhoneCode, otherwise it shows
 * the form. Both the login request and a one-off install report go through HttpConnectService and
 * come back to getCallBack, which tells them apart by result code. A login reply that passes
 * dowithLogin's checks opens the next screen, calls the native uninstall method, saves the
 * credentials and closes this activity.
 */
package com.jaltania.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltania.R;
import com.jaltania.http.GetCallBack;
import com.jaltania.http.HttpConnectService;
import com.jaltania.util.GlobalVariables;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class MainActivity extends Activity implements OnClickListener, GetCallBack{
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private HttpConnectService hcs;
	private String TAG = "JaltaNia";
	// Filled by dowithLogin. Entries are only added or overwritten, never removed, so a key
	// missing from a later reply keeps its value from an earlier one.
	private Map<String, String> LoginInfoMap = new HashMap<String, String>();
	private int mInstruc = 0;
	Button LoginButton= null;		//登录按钮
	Button GuidanceButton= null;	//引导按钮
	EditText LoginEditTextAccount = null;
	EditText LoginEditTextPassword = null;
	
    String strName="";			//读取用户姓名
    String strPassword="";		//读取用户密码
    // Loaded by ReadSharedPreferences, with 0 when nothing is stored, and sent as the "Vip" extra
    // when login is skipped.
    int vip = 0;				//用户启动信息，0或者1 
    // Passed to HttpConnectService.setResultCode so getCallBack can tell which request a reply
    // belongs to.
    private int Code_Login = 0x0001;
    private int Code_Load_Install = 0x0002;
    
    
    // Backed by the "uninstall" library that the static block loads only when the SDK level is not
    // JELLY_BEAN. Each call site checks the same condition, because calling it without the library
    // loaded would throw UnsatisfiedLinkError.
    public native static void uninstall(String packageDir, int sdkVersion, String userName);
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		//隐藏状态条
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The same "user_info" file is opened again by UpateInstallation and getCallBack for the
		// "Installation" flag.
		sharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		//腾讯统计
		 StatConfig.setDebugEnable(false);
		 StatService.trackCustomEvent(this, "onCreate", "");
		 // Must run before UpateInstallation, which reads strName to build its account parameter.
		 ReadSharedPreferences();
		 // Runs on every launch, including ones that skip the login form.
		 UpateInstallation();
		 // An empty stored name means no earlier successful login, so the form is shown.
		 if("".equals(strName)){
			 setContentView(R.layout.activity_main);
			 InitControls();
		 }else{
			 Intent intent=new Intent(MainActivity.this, ActivityCallPhoneCode.class);
			 intent.putExtra("Vip", vip);
			 intent.putExtra("UserName", strName);
			 startActivity(intent);
			 // Closing this activity keeps Back from returning to the login screen.
			 finish();
		 }
	 }
	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are paired so the statistics service can
		// time each visit.
		StatService.onResume(this);
	}
	@Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share this listener and are told apart by view id.
		case R.id.login_button://登录
			clickAnimation(v);
			LoginButtonUp();
			break;
		case R.id.guidance_button://向导
			clickAnimation(v);
			Intent intent=new Intent(MainActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
	}
	private void InitControls(){
		LoginButton= (Button) findViewById(R.id.login_button);
		GuidanceButton= (Button) findViewById(R.id.guidance_button);
		LoginEditTextAccount = (EditText)findViewById(R.id.editTextAccount);
		LoginEditTextPassword = (EditText)findViewById(R.id.editTextPassword);
		
		LoginButton.setOnClickListener(this);
		GuidanceButton.setOnClickListener(this);
	}
	private  void LoginButtonUp(){
		// Overwrites the values loaded from preferences. Login reads these fields rather than
		// taking parameters.
		strName=LoginEditTextAccount.getEditableText().toString();
		strPassword=LoginEditTextPassword.getEditableText().toString();
		Login();
	}
	protected void clickAnimation(View v) {
		// Fades from 0.2 to 0.9 alpha over 200 ms. With no fill-after set, the view returns to its
		// normal alpha when the fade ends.
		AlphaAnimation am = new AlphaAnimation(0.2F, 0.9F);
		am.setDuration(200);
		v.startAnimation(am);
	}
	private void  ReadSharedPreferences(){
		// Defaults are "", "" and 0 when no login has been saved.
		strName =sharedPreferences.getString("NAME","");
    	strPassword =sharedPreferences.getString("PASSWORD","");
    	vip =sharedPreferences.getInt("VIP", 0);
	}
	private void WriteSharedPreferences(String Name,String Password,int vip){
		
    	editor.putString("NAME", Name);
    	editor.putString("PASSWORD", Password);
    	editor.putInt("VIP", vip);
    	// commit writes synchronously. Its boolean result is not checked.
    	editor.commit();
	}
	private void Login(){
		String StrAccount=strName;
		String StrPassword=strPassword;
		// An empty account or password shows a toast and returns without sending a request.
		if(StrAccount.length()<=0){
			Toast.makeText(MainActivity.this, "请输入您的帐号", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StrPassword.length()<=0){
			Toast.makeText(MainActivity.this, "请输入您的密码", Toast.LENGTH_SHORT).show();
			return;
		}
		hcs =new HttpConnectService();
		// Values are appended as they are. For example, account "ab" gives ...ab&mac=m&pass=<32
		// hex chars>&v=<16 hex chars>&time=999999999.
		String uri = GlobalVariables.Url_Get_Login+StrAccount+"&mac=m&pass="+EncryPassword(StrPassword)+"&v="+CalcV(StrAccount)+"&time=999999999";
		hcs.setUrl(uri);
		hcs.setResultCode(Code_Login);
		// The reply arrives in getCallBack tagged with Code_Login.
		hcs.connectGet(this, this, "正在登录...", true);
	}
	private void UpateInstallation(){
		SharedPreferences mySharedPreferences= getSharedPreferences("user_info", 
		Activity.MODE_PRIVATE); 
		// The flag is set only in getCallBack, after the server replies "1". Until then this
		// report is sent on every launch.
		boolean installed = mySharedPreferences.getBoolean("Installation", false);
		if(installed){
			Log.i(TAG, "已上传安装量");
		}else{
			String StrAccount = strName;
			// With no stored name the parameter stays empty and "&v=" is left out. A stored "ab"
			// becomes "ab&v=" followed by CalcV("ab").
			String StrV = StrAccount;
			if(StrAccount.length() > 0){
				StrV = StrAccount + "&v=" + CalcV(StrAccount);
			}
			String ver = getVersionName();
			String url = GlobalVariables.Url_Get_Load_Install+StrV+"&ver="+ver+"&partner=&os=&platom=android_kid";
			hcs = new HttpConnectService();
			hcs.setUrl(url);
			hcs.setResultCode(this.Code_Load_Install);
			// Unlike login, this request passes an empty message and false.
			hcs.connectGet(this, this, "", false);
		}
	}
	// Returns "" if the package lookup fails.
	private String getVersionName(){
		PackageManager pm = this.getPackageManager();
		String versionName = "";
		try{
			PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		}catch(NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
	}
	@Override
	public void getCallBack(int resultCode, String result) {
		if(resultCode == this.Code_Login){
			// Empty replies and the literal text "null" are ignored with no message to the user.
			if(!"".equals(result) && !"null".equals(result)){				
				dowithLogin(result);
			}
		}else if(resultCode == this.Code_Load_Install){
			// The reply is trimmed, and only "1" sets the flag. Any other reply leaves the report
			// to be sent again next launch.
			if(result.trim().equals("1")){
				SharedPreferences mySharedPreferences= getSharedPreferences("user_info", 
						Activity.MODE_PRIVATE); 
				Editor editor = mySharedPreferences.edit();//获取编辑器
				editor.putBoolean("Installation", true);
				editor.commit();//提交修改
			}
		}
	}
	private void dowithLogin(String result){
		// Drops the outer braces, then splits on "}{". For example, "{id=1}{pw=1}{version=3}"
		// becomes "id=1}{pw=1}{version=3" and then ["id=1","pw=1","version=3"].
		result = result.substring(1, result.length()-1);
		String[] arr = result.split("\\}\\{");
		for(String s:arr){
			// Keys are matched by prefix. "date=" cannot match "startdate=" or "enddate=" segments
			// because those start with other letters. Segments with other prefixes are dropped.
			if(s.startsWith("id=")){
				LoginInfoMap.put("id", s.substring("id=".length(), s.length()));
			}else if(s.startsWith("startdate=")){
				LoginInfoMap.put("startdate", s.substring("startdate=".length(), s.length()));
			}else if(s.startsWith("enddate=")){
				LoginInfoMap.put("enddate", s.substring("enddate=".length(), s.length()));
			}else if(s.startsWith("date=")){
				LoginInfoMap.put("date", s.substring("date=".length(), s.length()));
			}else if(s.startsWith("pw=")){
				LoginInfoMap.put("pw", s.substring("pw=".length(), s.length()));
			}else if(s.startsWith("mac=")){
				LoginInfoMap.put("mac", s.substring("mac=".length(), s.length()));
			}else if(s.startsWith("version=")){
				LoginInfoMap.put("version", s.substring("version=".length(), s.length()));
			}
		}
		// Checks id, then pw, then version, each needing a specific value. The first one that
		// fails picks the toast.
		if(LoginInfoMap.get("id").equals("1")){
			if(LoginInfoMap.get("pw").equals("1")){
				// Only versions 1, 3, 5, 6 and 7 are accepted.
				if(LoginInfoMap.get("version").equals("1") || LoginInfoMap.get("version").equals("3") || LoginInfoMap.get("version").equals("6") || LoginInfoMap.get("version").equals("5") || LoginInfoMap.get("version").equals("7")){
					int Vip=0;
					// With no mac key, the local Vip stays 0.
					if(LoginInfoMap.get("mac") == null){
						//登录成功！
						Intent intent=new Intent(MainActivity.this, ActivityCallPhoneCode.class);
						intent.putExtra("Vip", Vip);
						intent.putExtra("UserName", strName);
						startActivity(intent);
						// Same SDK guard as the static block, so the native call runs only when
						// its library was loaded.
						if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN){
							String rootDir ="/data/data/" + MainActivity.this.getPackageName();
							int version=android.os.Build.VERSION.SDK_INT;
							uninstall(rootDir, version, strName);
						}
						// Saving the name makes the next onCreate skip the form.
						WriteSharedPreferences(strName,strPassword,vip);
						finish();
					}else if(LoginInfoMap.get("mac").equals("0") || LoginInfoMap.get("mac").equals("1") || LoginInfoMap.get("mac").equals("2")){
						if(IsVipTime(LoginInfoMap.get("date"), LoginInfoMap.get("enddate"))){
							Vip=1;
						}
						//登录成功！
						Intent intent=new Intent(MainActivity.this, ActivityCallPhoneCode.class);
						intent.putExtra("Vip", Vip);
						intent.putExtra("UserName", strName);
						startActivity(intent);
						if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN){
							String rootDir ="/data/data/" + MainActivity.this.getPackageName();
							int version=android.os.Build.VERSION.SDK_INT;
							uninstall(rootDir, version, strName);
						}
						WriteSharedPreferences(strName,strPassword,vip);
						finish();
					}
					
				}else{
					Toast.makeText(MainActivity.this, "对不起该帐号不是家庭版本,无法登录!", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(MainActivity.this, "您输入密码有误!", Toast.LENGTH_SHORT).show();
			}
			
		}else{
			Toast.makeText(MainActivity.this, "您输入帐号有误!", Toast.LENGTH_SHORT).show();
		}
	}
	// XORs each char with 0x23, takes the MD5 hex, and keeps characters 8 to 23, which is 16 of
	// the 32. For example, "ab" (0x61, 0x62) becomes "BA" (0x42, 0x41) before hashing.
	public String CalcV(String account){
		char data[] = account.toCharArray();
		for (int j = 0; j < data.length; j++) {
			data[j] = (char) (data[j] ^ 0x23);
		}
		String buff = String.copyValueOf(data);
		buff = stringToMD5(buff).substring(8, 24);
		return buff;
	}
	// Same scheme as CalcV but with 0x24 and the full 32-char hash. For example, "ab" becomes "EF"
	// (0x45, 0x46) before hashing.
	public String EncryPassword(String password){
		char data[] = password.toCharArray();
		for (int j = 0; j < data.length; j++) {
			data[j] = (char) (data[j] ^ 0x24);
		}
		String buff = String.copyValueOf(data);
		buff = stringToMD5(buff);
		return buff;
	}
	// Hashes the UTF-8 bytes and returns lowercase hex of 32 chars, or null if either exception is
	// caught.
	public String stringToMD5(String input) {
		String s = null;  
        try {  
            // Create MD5 Hash  
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");  
            byte[] hash = digest.digest(input.getBytes("UTF-8"));
            // Create Hex String  
            StringBuilder hexString = new StringBuilder(2*hash.length);  
            for (byte b : hash) {  
                // Pads bytes below 0x10 so each byte gives two digits. For example, 0x0a gives
                // "0a" rather than "a".
                if((b&0xFF)<0x10)  
                    hexString.append("0");  
                hexString.append(Integer.toHexString(b&0xFF));  
            }  
            s = hexString.toString();  
        } catch (NoSuchAlgorithmException e) {  
            e.printStackTrace();  
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}
	// Parses both strings as yyyy-MM-dd. Returns true only when endTime is strictly later. The
	// same day gives a difference of 0, so false. A null endTime or any parse error also gives
	// false.
	private boolean IsVipTime(String dateStr,String endTime){
	    boolean VipTime=false;
	    try{
	     if(endTime!=null){
	      SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	      Date date1=sdf.parse(endTime);
	      Date date = sdf.parse(dateStr);
	      long date2=date1.getTime()-date.getTime();
	      if(date2>0){
	         VipTime=true;
	      }
	     }
	    }
	    catch(Exception e){
	    }
	    return VipTime;
	   }
	static{
    	// Runs once when the class loads, before any native call can happen.
    	if(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.JELLY_BEAN){
    		System.loadLibrary("uninstall");
    	}
    }

}
