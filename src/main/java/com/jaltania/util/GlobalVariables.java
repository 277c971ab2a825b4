package com.jaltania.util;

public class GlobalVariables {
	public static final String IP_ADDRESS = System.getProperty("jaltania.server", "https://vip.service.example");
	/**
	 * 最新版本
	 */
	public static final String Url_Get_VersionName = IP_ADDRESS
			+ "/ftserviceNew.do?action=getChildAppVersion";
	/**
	 * 登录的Url
	 */
	public static final String Url_Get_Login = IP_ADDRESS
			+ "/ftservice.do?service=VipUser&action=login&id=";

	/**
	 * 获取白名单的Url
	 */
	public static final String Url_Get_WhiteUrls = IP_ADDRESS
			+ "/ftserviceNew.do?action=getWhiteUrls&username=";
	/**
	 * 获取宝贝联系电话的Url
	 */
	public static final String Url_Get_SosPhone = IP_ADDRESS
			+ "/ftserviceNew.do?action=getUserHelpMobile&username=";
	/**
	 * 获取安装量的Url
	 */
	public static final String Url_Get_Load_Install = IP_ADDRESS
			+ "/ftservice.do?service=SoftLog&action=softLog&act=I&id=";
	/**
	 * 获取激活量的Url
	 */
	public static final String Url_Get_Load_Active = IP_ADDRESS
			+ "/ftservice.do?service=SoftLog&action=softLog&act=A&id=";
	/**
	 * 获取拦截时间的Url
	 */
	public static final String Url_Get_Holdup_Time = IP_ADDRESS
			+ "/ftserviceNew.do?action=getInterceptTimes1&username=";
	/**
	 * 获取上网开关设置的Url
	 */
	public static final String Url_Get_InternetOnOff = IP_ADDRESS
			+ "/ftserviceNew.do?action=getInternetOnOff&username=";

	/**
	 * 向服务器传送手机地理位置信息
	 */
	public static final String Url_Post_Location = IP_ADDRESS
			+ "/ftserviceNew.do?action=saveGPS&username=";

	/**
	 * 获取远程视频信息的Url
	 */
	public static final String Url_Get_VideoInfo = System.getProperty("jaltania.video", "http://203.0.113.10") + "/jk/Video?paramall=";

	public static boolean flag = true;
}
