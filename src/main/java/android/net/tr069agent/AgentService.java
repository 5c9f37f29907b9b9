/*
 * Bridges a native TR-069 agent, loaded from the tr_jni library, to Android system services on a
 * device whose parameter files live under /params. The constructor registers broadcast receivers
 * and calls classInitNative. startCwmp seeds the config files from /etc and calls
 * initializeNative, while startNative waits for the first connectivity broadcast that finds a
 * connected network. Native code calls back through Receive, which parses space-separated command
 * strings, and onEvent, which goes through handleEvent. Those callbacks drive upgrades, factory
 * reset, NTP servers, Ethernet and PPPoE settings, time, language, trace route and reboot, and
 * they disable the broadcast receivers of named packages until an ACTIVITY_STARTED broadcast
 * re-enables them. Static flags and the static receiver list are shared by every instance in the
 * process.
 */
package android.net.tr069agent;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ethernet.EthernetDevInfo;
import android.net.ethernet.EthernetManager;
import android.net.pppoe.PppoeDevInfo;
import android.net.pppoe.PppoeManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.INetworkManagementService;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.NtpTrustedTime;

import com.android.internal.app.LocalePicker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class AgentService {
	private static final String TAG = "trAgentService";
	/**
	 * Directory that holds device.xml, cwmp.conf, cwmp_bak.conf and resolv.conf; checkFile fills
	 * any missing or empty one, and the path is handed to initializeNative.
	 */
	private static final String FILEPATH = "/params";
	private static final String DEVICEFILE = "device.xml";
	private static final String CONFFILE = "cwmp.conf";
	private static final String CONFFILEBACKUP = "cwmp_bak.conf";

	/**
	 * Under FILEPATH this file holds only the NTPServer1= and NTPServer2= lines that checkNtpConf
	 * copies; whether it exists decides if getNtpTimer asks the native agent or falls back to the
	 * default NTP list.
	 */
	private static final String NTPSERVERS = "resolv.conf";
	/**
	 * 定义事件常量
	 * **/
	private static final int EVENT_TRACE_ROUTE = 200;
	/**
	 * Event codes that the native side passes to onEvent; handleEvent switches on them, and any
	 * other code returns null.
	 */
	private static final int EVENT_NETWORKINFO_CHANGE = 6;
	private static final int EVENT_UPDATE_CALLBACK = 1;
	private static final int EVENT_FACTORY_RESET = 2;
	private static final int EVENT_TIMER_SERVER = 3;
	private static final int EVENT_DISABLE_RECEIVERS = 4;
	private static final int EVENT_REBOOT = 5;
	private static final int EVENT_LANGUAGE_CHANGED = 101;
	private static final int EVENT_SET_STATIC_NET = 102;
	private static final int EVENT_SET_DHCP_NET = 103;
	private static final int EVENT_SET_PPPOE_NET = 104;
	private static final int EVENT_SET_IPOE_NET = 105;
	private static final int EVENT_GET_PPPOEID = 107;
	private static final int EVENT_SET_PPPOEID = 108;
	private static final int EVENT_SET_PPPOEPWD = 109;
	private static final int EVENT_SET_TIMEZONE = 110;
	private static final int EVENT_GET_AUTHID = 111;
	private static final int EVENT_GET_AUTH_PASSWORD = 112;
	private static final int EVENT_SET_STATE = 113;
	private static final int EVENT_SET_LOCALTIME = 114;

	public static final int HANDLER_DISABLED_RECECPT = 0;
	public static final int HANDLER_ENABLED_RECECPT = 1;

	/**
	 * Parser state for parsePackage; it is static, so all instances share it, and it is reset to
	 * UNKNOWN at the start of every parse.
	 */
	private static int mCurrentState = 0;
	/**
	 * Codes that getNetWorkInfo returns to the native agent for EVENT_NETWORKINFO_CHANGE; DHCP,
	 * STATIC and PPPOE are also stored in the default_eth_mod secure setting.
	 */
	private static final String DHCP = "0";
	private static final String STATIC = "1";
	private static final String PPPOE = "2";
	private static final String IPOE = "3";
	private static final String WIFI = "4";
	private static final String OTHER = "5";
	/**
	 * Receiver components collected by getReceCptName; disabledReceCpt disables them all but keeps
	 * them listed, and enabledReceCpt removes each one as it is re-enabled; initMembers replaces
	 * the list with an empty one on every construction.
	 */
	public static ArrayList<ComponentName> mReceCptList;

	private String mInterface;
	/**
	 * Stays 0 until the first connectivity broadcast with a connected network starts the native
	 * agent, then becomes 1; later network changes only notify, and the time, screen and shutdown
	 * handlers do nothing while it is 0.
	 */
	private static int mTr069Inited = 0;
	/**
	 * Makes sure notifyTimeSetted is sent at most once per process, and only after the native
	 * agent has started.
	 */
	private static int mTr069TimeSetted = 0;
	private String[] mAllowInstallList;

	Message msg;
	
	private File outputFile, inputFile;
	private InputStream inputStream;
	private OutputStream outputStream;

	private Context mContext = null;
	IntentFilter filter;
	private NtpWorkThread mNtpRefreshTask;
	private ProgressDialog progDlg;
	private static String[] defaultServerList;
	private AlertDialog alertdialog;
	private IntentFilter mActivityStartedFilter;
	private String confpath;

	private TraceRouteThread mTraceRouteTask;

	private Handler loidHandler;

	private static final String PARAMURL = "update_url";
	private static final String PARAMMD5 = "file_md5";
	private static final String PARAMSILENCE = "silent_upgrade";
	private static final String PARAMFORCE = "force_upgrade";

	private static final int UNKNOWN = 0;
	private static final int INMANIFEST = 1;
	private static final int INAPPLICATION = 2;
	private static final int INRECEIVER = 3;
	private static final int INACTION = 4;

	/**
	 * Order of setup: initMembers registers the ACTIVITY_STARTED receiver, registerIntentReceiver
	 * registers the system broadcasts, then classInitNative runs; startCwmp still has to be called
	 * to prepare files and call initializeNative.
	 */
	public AgentService(Context context) {
		mContext = context;
		initMembers();
		registerIntentReceiver();
		classInitNative();
	}

	static {
		// Runs once when the class loads, so every native method below is bound before the
		// constructor calls classInitNative; if the library is missing, class initialization
		// fails.
		System.loadLibrary("tr_jni");
	}

	/**
	 * Called by the native side; it only logs the code and status.
	 */
	public void onStatusEvent(int code, int status) {
		Log.d(TAG, "onStatusEvent: code=" + code + " statue=" + status);
	}

	private static native void classInitNative();

	private native void initializeNative(String confpath);

	public native void notifyTRNetworkChange();

	public native void notifyTimeSetted();

	public native void notifyTraceRouteResult(boolean success);

	/**
	 * 启动本地代理任务
	 **/
	private native void startNative();

	private native void cleanupNative();

	public native void shutdown();

	public native void wakeup();

	public native String getNodeValue(String name);

	public native void startUpdate();

	private native void setTRNtpTime(String ntpTime1, String ntpTime2);

	private native void uploadTRUpdateResult(int type);

	public void onDestroy() {

	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Logs a null intent but always returns 0 whatever the input.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			Log.e(TAG, "onStart(): intent = null, return.");
		}
		return 0;

	}

	/** JNI回调：解析以空格分隔的命令 **/
	public void Receive(char[] data, int len) {
		// The whole char array becomes the string, so the array length, not len, decides what is
		// parsed; tokens are split on single spaces.
		String str = new String(data);
		String[] mDataInfo = str.split(" ");
		Log.d(TAG, "received from jni callback" + str);
		for (int i = 0; i < mDataInfo.length; i++) {
			Log.d(TAG, mDataInfo[i]);
		}
		// Expects exactly six tokens with "4" second, for example "start_upgrade_activity 4 U M 1
		// 0" starts a silent, non-forced upgrade from U with checksum M.
		if (mDataInfo[0].equals("start_upgrade_activity")
				&& mDataInfo[1].equals("4") && mDataInfo.length == 6) {
			startUpdateActivity(mDataInfo[2], mDataInfo[3], mDataInfo[4],
					mDataInfo[5]);
		}
		// "factory_reset" needs no arguments; any further tokens are ignored.
		if (mDataInfo[0].equals("factory_reset")) {
			rebootWipeUserData();
		}
		// Expects "ntpserver 2 S1 S2": four tokens, with the two server names passed on to
		// updateNTPServer.
		if (mDataInfo[0].equals("ntpserver") && mDataInfo[1].equals("2")
				&& mDataInfo.length == 4) {
			updateNTPServer(mDataInfo[2], mDataInfo[3]);
		}
	}

	/** JNI事件回调 **/
	public String onEvent(int event, char[] data) {
		return handleEvent(event, new String(data));
	}

	/**
	 * 网络、时间、屏幕及关机广播的处理
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			// isNetAvailable accepts any connected network, not only the active one; the first
			// match starts the agent, and later matches report a network change.
			if (ConnectivityManager.CONNECTIVITY_ACTION
					.equals(intent.getAction()) && isNetAvailable()) {
				Log.e(TAG, "CONNECTIVITY_ACTION NetAvailable");
				if (mTr069Inited == 0) {
					startNative();
					mTr069Inited = 1;
				} else {
					notifyTRNetworkChange();
				}
			}

			// setLocalTime itself broadcasts ACTION_TIME_CHANGED, so the first time the agent sets
			// the clock after start-up can also be the trigger here.
			if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
				if ((mTr069TimeSetted == 0) && (mTr069Inited == 1)) {
					Log.e(TAG, "android.intent.action.TIME_SET");
					notifyTimeSetted();
					mTr069TimeSetted = 1;
				}
			}

			// Screen off and system shutdown both pause the agent through shutdown, and screen on
			// resumes it through wakeup; before initialization these are ignored.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if (mTr069Inited == 1) {
					Log.d(TAG, "screen is off...");
					shutdown();
				}
			}

			if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
				if (mTr069Inited == 1) {
					Log.d(TAG, "system is shut down...");
					shutdown();
				}
			}

			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				if (mTr069Inited == 1) {
					Log.d(TAG, "screen is on...");
					wakeup();
				}
			}
		}
	};

	/**
	 * Because mReceCptList is static, a new instance drops any components collected by an earlier
	 * one.
	 */
	private void initMembers() {
		// 通知广播
		mReceCptList = new ArrayList<ComponentName>();
		mActivityStartedFilter = new IntentFilter(
				"android.intent.action.ACTIVITY_STARTED");
		mContext.registerReceiver(mActivityStartedReceiver,
				mActivityStartedFilter);
	}

	BroadcastReceiver mActivityStartedReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			// The "name" extra carries a package name that is matched against the disabled
			// receivers.
			String pkgName = intent.getStringExtra("name");
			enabledReceCpt(pkgName);
		}
	};

	/**
	 * Matches by substring of ComponentName.toString(), so a name like "com.a" also re-enables
	 * components of "com.ab"; the i-- step is there because the list shrinks after each removal,
	 * and without it the element that moves into index i would be skipped.
	 */
	private void enabledReceCpt(String pkgname) {
		PackageManager pm = mContext.getPackageManager();
		for (int i = 0; i < mReceCptList.size(); i++) {
			ComponentName componentName = mReceCptList.get(i);
			if (componentName.toString().contains(pkgname)) {
				Log.e(TAG, "enabledRececpt Rececpt = " + componentName);
				pm.setComponentEnabledSetting(componentName,
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
						PackageManager.DONT_KILL_APP);
				mReceCptList.remove(componentName);
				i--;
			}
		}
	}

	/**
	 * Disables every listed component without killing its app; entries stay in the list so
	 * enabledReceCpt can restore them, and repeated disable events can add duplicates.
	 */
	private void disabledReceCpt() {
		PackageManager pm = mContext.getPackageManager();
		for (int i = 0; i < mReceCptList.size(); i++) {
			Log.e(TAG, "disabledReceCpt ReceCpt = " + mReceCptList.get(i));
			pm.setComponentEnabledSetting(mReceCptList.get(i),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Runs the trace route on a new thread and returns at once; each call replaces the reference
	 * to the previous task, and the result reaches native code through notifyTraceRouteResult.
	 */
	private void doTraceRoute(String domain) {
		mTraceRouteTask = new TraceRouteThread(domain);
		mTraceRouteTask.start();
	}

	/**
	 * Forces a refresh of NtpTrustedTime off the calling thread; refreshed holds whether that
	 * refresh succeeded.
	 */
	class NtpWorkThread extends Thread {
		private boolean stopFlag;
		boolean refreshed;

		NtpWorkThread() {
			stopFlag = false;
			refreshed = false;
		}

		public void run() {

			refreshed = NtpTrustedTime.getInstance(mContext).forceRefresh();

		}

		/**
		 * Mark NTP task as stopped
		 **/
		public void stopTask() {
			stopFlag = true;
		}
	}

	/**
	 * args is the whole event data string, not a single token.
	 */
	class TraceRouteThread extends Thread {
		private boolean stopFlag;
		boolean ret = false;
		private String args;

		public TraceRouteThread(String args) {
			stopFlag = false;
			this.args = args;
		}

		public void run() {
			INetworkManagementService netService = INetworkManagementService.Stub
					.asInterface(ServiceManager
							.getService(Context.NETWORKMANAGEMENT_SERVICE));
			// The network service is called only when args contains "traceroute"; otherwise, or
			// after an exception, ret stays false and native code still gets a false result.
			if ((args != null) && args.contains("traceroute")) {
				try {
					Log.e(TAG, "TraceRouteThread args=" + args);
					ret = netService.doTraceRoute(args);
				} catch (Exception e) {
					Log.e(TAG, "Error doTraceRoute " + e);
				}
				Log.e(TAG, "TraceRouteThread ret=" + ret);
			}
			notifyTraceRouteResult(ret);
		}

		/**
		 * Mark trace route task as stopped
		 **/
		public void stopTask() {
			stopFlag = true;
		}
	}

	private String[] getTimerList() {
		return NtpTrustedTime.getInstance(mContext).getDefaultNtpServerList();
	}

	/**
	 * String.split never returns null, so datalen is the token count, and an empty data string
	 * gives one empty token, so datalen is 1.
	 */
	private String handleEvent(int event, String data) {
		int datalen;
		Log.d(TAG, "received from jni callback event = " + event + ",data="
				+ data);
		String[] mDataInfo = data.split(" ");
		if (mDataInfo != null) {
			datalen = mDataInfo.length;
		} else {
			datalen = 0;
		}
		switch (event) {
		case EVENT_UPDATE_CALLBACK:
			// Needs exactly four tokens (url, md5, silent, force); any other count breaks out and
			// returns null without starting an upgrade.
			if (datalen == 4) {
				startUpdateActivity(mDataInfo[0], mDataInfo[1], mDataInfo[2],
						mDataInfo[3]);
				return null;
			}
			break;
		case EVENT_FACTORY_RESET:
			rebootWipeUserData();
			return null;
		case EVENT_TIMER_SERVER:
			Log.d(TAG, "EVENT_TIMER_SERVER datalen=" + datalen);
			// A single token sets only the first server and passes null for the second; with two
			// or more tokens only the first two are used.
			if (datalen == 1) {
				updateNTPServer(mDataInfo[0], null);
			} else {
				updateNTPServer(mDataInfo[0], mDataInfo[1]);
				
			}
			return null;
		case EVENT_DISABLE_RECEIVERS:
			// Each token names a package; getReceCptName appends that package's receivers, a name
			// that cannot be found is only printed, and all collected receivers are then disabled
			// together.
			for (int i = 0; i < datalen; i++) {
				try {
					getReceCptName(mDataInfo[i]);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			disabledReceCpt();
			return null;
		case EVENT_REBOOT:
			PowerManager pManager = (PowerManager) mContext
					.getSystemService(Context.POWER_SERVICE);
			pManager.reboot("");
			return null;
		case EVENT_NETWORKINFO_CHANGE:
			return getNetWorkInfo();
		case EVENT_LANGUAGE_CHANGED:
			Log.e(TAG, "enabledRececpt Rececpt = " + mDataInfo[0]);
			setLanguage(mDataInfo[0]);
			return null;
		case EVENT_SET_STATIC_NET:
			// Pads the array to five entries with null and drops extra tokens, so four tokens
			// leave dns2 null and StaticConnect then changes nothing.
			mDataInfo = Arrays.copyOf(mDataInfo, 5);
			Log.e(TAG, "enabledRececpt Rececpt EVENT_SET_STATIC_NET = "
					+ mDataInfo[0] + mDataInfo[1] + mDataInfo[2] + mDataInfo[3]);
			StaticConnect(mDataInfo[0], mDataInfo[1], mDataInfo[2],
					mDataInfo[3], mDataInfo[4]);
			return null;
		case EVENT_SET_DHCP_NET:
			Log.e(TAG, "enabledRececpt Rececpt EVENT_SET_DHCP_NET = ");
			// The interface name is non-null only if an up eth interface exists and the Ethernet
			// device is added; with null, DhcpConnect does nothing.
			DhcpConnect(getNetWorkInterface(ConnectivityManager.TYPE_ETHERNET));
			return null;
		case EVENT_SET_PPPOE_NET:
			Log.e(TAG, "enabledRececpt Rececpt EVENT_SET_PPPOE_NET = ");
			PppoeConnect();
			return null;
		case EVENT_SET_IPOE_NET:
			// IPoE only logs and falls through to return null.
			Log.e(TAG, "enabledRececpt Rececpt EVENT_SET_IPOE_NET = ");
			break;
		case EVENT_GET_PPPOEID:
			Log.e(TAG, "EVENT_GET_PPPOEID");
			return getPppoeID();

		case EVENT_SET_PPPOEID:
			Log.e(TAG, "EVENT_SET_PPPOEID" + mDataInfo[0]);
			setPppoeID(mDataInfo[0]);
			return null;
		case EVENT_SET_PPPOEPWD:
			Log.e(TAG, "EVENT_SET_PPPOEPWD");
			setPppoePWD(mDataInfo[0]);
			return null;
		case EVENT_SET_TIMEZONE:
			Log.e(TAG, "EVENT_SET_TIMEZONE" + mDataInfo[0]);
			// Keeps the current local date and time and applies only the new offset; the token is
			// in minutes, for example "480" selects Etc/GMT+8.
			Calendar c = Calendar.getInstance();
			setLocalTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY),
					c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
					stringToInt(mDataInfo[0]));
			return null;
		case EVENT_GET_AUTHID:
			Log.e(TAG, "EVENT_GET_AUTH_USERNAME");
			return getAuthUsername();
		case EVENT_GET_AUTH_PASSWORD:
			Log.e(TAG, "EVENT_GET_AUTH_PASSWORD");
			return getAuthPassword();

		case EVENT_SET_STATE:
			Log.e(TAG, "EVENT_SET_AUTH_STATE:" + mDataInfo[0] + ","
					+ mDataInfo[1]);
			setAuthState(mDataInfo[0], mDataInfo[1]);
			return null;

		case EVENT_SET_LOCALTIME:
			// Needs seven tokens: year, month from 1 to 12, day, hour, minute, second and the
			// offset in minutes; a non-numeric token throws NumberFormatException from
			// stringToInt.
			if (datalen == 7) {
				Log.e(TAG, "EVENT_SET_LOCALTIME" + mDataInfo[0] + " "
						+ mDataInfo[1] + " "
						+ mDataInfo[2] + " " + mDataInfo[3] + " "
						+ mDataInfo[4] + " " + mDataInfo[5]);
				setLocalTime(stringToInt(mDataInfo[0]),
						stringToInt(mDataInfo[1]), stringToInt(mDataInfo[2]),
						stringToInt(mDataInfo[3]), stringToInt(mDataInfo[4]),
						stringToInt(mDataInfo[5]), stringToInt(mDataInfo[6]));
				return null;
			}
			break;
		case EVENT_TRACE_ROUTE:
			Log.e(TAG, "EVENT_TRACE_ROUTE");
			// The trace route gets the unsplit data string, which TraceRouteThread checks for
			// "traceroute".
			doTraceRoute(data);
			return null;
		}
		return null;
	}

	/**
	 * get ID and PWD
	 **/

	private String getAuthUsername() {
		// Auth credentials are read from the "ethernet" system service on each call; nothing is
		// cached here.
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		String username = ethManager.getAuthUsername();
		Log.d(TAG, "getAuthUsername" + username);
		return username;
	}

	private String getAuthPassword() {
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		String pwd = ethManager.getAuthPassword();
		// The password value is masked as "****" in the log; null is logged as null.
		Log.d(TAG, "getAuthUsername" + (pwd != null ? "****" : null));
		return pwd;
	}

	public void setAuthState(String username, String pwd) {
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		// Replaces only the name and password; the current vendor id and auth state are read back
		// and passed through unchanged.
		ethManager.setAuthState(username, pwd, ethManager.getAuthVendorid(),
				ethManager.getAuthState());
	}

	private void setLocalTime(int year, int month, int day, int hour,
			int minute, int second, int timezone) {
		Log.d(TAG, year + " " + month + " " + day + " " + hour + " " + minute
				+ " " + second + " " + timezone);
		AlarmManager alarm = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		// Integer division drops leftover minutes: 330 becomes "Etc/GMT+5", -300 becomes
		// "Etc/GMT-5", and 0 becomes "Etc/GMT+0".
		String timezones = "Etc/GMT"
				+ (timezone >= 0 ? "+" : "")
				+ timezone / 60;
		TimeZone myZone = TimeZone.getTimeZone(timezones);
		// Sets both this process's default zone and the system zone through AlarmManager, so later
		// Calendar reads use the new zone.
		TimeZone.setDefault(myZone);
		alarm.setTimeZone(myZone.getID());
		Log.d(TAG, "setTimezone :" + timezones);

		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.setTimeZone(myZone);
		long when = c.getTimeInMillis();
		long seconds = when / 1000;
		// The system clock is set only if the epoch seconds fit below Integer.MAX_VALUE; otherwise
		// the clock stays as it was, but the time-changed broadcast is still sent.
		if (seconds < Integer.MAX_VALUE) {
			alarm.setTime(when);
		}
		// 发送时间修改完成广播
		timeUpdated();
	}

	/**
	 * send time updated broadcast
	 * 
	 */
	private void timeUpdated() {
		Intent timeChanged = new Intent(Intent.ACTION_TIME_CHANGED);
		mContext.sendBroadcast(timeChanged);
	}

	private int stringToInt(String mdata) {
		// Throws NumberFormatException for null or non-numeric text; handleEvent does not catch
		// it.
		return Integer.valueOf(mdata);
	}

	/**
	 * Maps the active network to a mode code: Ethernet mode "dhcp" gives "0", "manual" gives "1",
	 * "pppoe" gives "2" and anything else gives "5"; type 15 gives "2", Wi-Fi gives "4", and no
	 * active network or another type gives null.
	 */
	private String getNetWorkInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null) {
			return null;
		}
		if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
			EthernetManager ethManager = (EthernetManager) mContext
					.getSystemService("ethernet");
			String mode = ethManager.getEthernetMode();
			if (mode.equals("dhcp")) {
				Log.d(TAG, "getNetWorkInfo dhcp");
				return DHCP;

			} else if (mode.equals("manual")) {
				Log.d(TAG, "getNetWorkInfo STATIC");
				return STATIC;
			} else if (mode.equals("pppoe")) {
				Log.d(TAG, "getNetWorkInfo PPPOE");
				return PPPOE;
			} else {
				return OTHER;
			}

		} else if (netInfo.getType() == 15) {
			// PPPoE网络类型
			Log.d(TAG, "getNetWorkInfo PPPOE22");
			return PPPOE;
		} else if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			Log.d(TAG, "getNetWorkInfo WIFI");
			return WIFI;
		}

		return null;

	}

	/**
	 * Scans interfaces that are up, not loopback and not point-to-point, skipping names that start
	 * with sit, ip6tnl or p2p, and returns the first whose prefix fits the requested type: eth
	 * (only with an Ethernet device added), wlan, or ppp for type 15; null if none matches or
	 * enumeration fails.
	 */
	private String getNetWorkInterface(int networkType) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface
					.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				if (networkInterface.isUp()
						&& !networkInterface.isLoopback()
						&& !networkInterface.isPointToPoint()
						&& !networkInterface.getDisplayName().startsWith("sit")
						&& !networkInterface.getDisplayName().startsWith(
								"ip6tnl")
						&& !networkInterface.getDisplayName().startsWith("p2p")) {
					Log.d(TAG, "network_interface: "
							+ networkInterface.getDisplayName());
					if (networkInterface.getDisplayName().startsWith("eth")
							&& ethManager.isEthDeviceAdded()
							&& (networkType == ConnectivityManager.TYPE_ETHERNET)) {
						return networkInterface.getDisplayName();
					} else if (networkInterface.getDisplayName()
							.startsWith("wlan")
							&& (networkType == ConnectivityManager.TYPE_WIFI)) {
						return networkInterface.getDisplayName();
					} else if (networkInterface.getDisplayName()
							.startsWith("ppp")
							&& (networkType == 15)) {
						return networkInterface.getDisplayName();
					}
				}

			}

		} catch (SocketException ex) {

			return null;
		}

		return null;

	}

	/**
	 * Returns true as soon as any known network is CONNECTED; false if the service or the list is
	 * missing.
	 */
	private boolean isNetAvailable() {
		ConnectivityManager conn = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo[] infos = conn.getAllNetworkInfo();
			if (infos != null) {
				for (int i = 0; i < infos.length; i++) {
					if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @throws PackageManager.NameNotFoundException
	 **/

	private void getReceCptName(String packageName)
			throws PackageManager.NameNotFoundException {
		// For every installed package whose process name appears inside packageName, parses its
		// manifest receivers and builds full class names before adding them to mReceCptList.
		PackageManager pm = mContext.getPackageManager();
		List<PackageInfo> packageInfo = pm.getInstalledPackages(PackageManager.GET_DISABLED_COMPONENTS);
		for (int i = 0; i < packageInfo.size(); i++) {
			PackageInfo pi = packageInfo.get(i);
			if (packageName.contains(pi.applicationInfo.processName)) {
				Context c = mContext.createPackageContext(pi.packageName, 0);
				ArrayList<String> receCptName = parsePackage(c, pi);
				if (receCptName != null) {
					for (int j = 0; j < receCptName.size(); j++) {
						String name = receCptName.get(j);
						Log.e(TAG, "getReceCptName:" + name);
						// Names are qualified with the process name, not the package name: with
						// process "p", ".Boot" becomes "p.Boot", a bare "Boot" also becomes
						// "p.Boot", and a name that already contains a dot or the process name is
						// kept as is.
						if (!name.contains(pi.applicationInfo.processName)) {
							if (name.substring(0, 1).equals(".")) {
								name = pi.applicationInfo.processName + name;
							} else if (!name.contains(".")) {
								name = pi.applicationInfo.processName + "."
										+ name;
							}
						}
						ComponentName componentName = new ComponentName(c,
								name);
						mReceCptList.add(componentName);
					}
				}
			}
		}

	}

	@SuppressWarnings("deprecation")
	private ArrayList<String> parsePackage(Context classContext, PackageInfo pi) {
		XmlResourceParser xml = null;
		try {
			ArrayList<String> receCptName = new ArrayList<String>();
			Resources res = null;
			AssetManager am = classContext.getAssets();
			xml = am.openXmlResourceParser("AndroidManifest.xml");
			res = new Resources(am, mContext.getResources()
					.getDisplayMetrics(), null);
			mCurrentState = UNKNOWN;

			int type;
			while ((type = xml.getEventType()) != XmlResourceParser.END_DOCUMENT) {

				switch (type) {
				case XmlResourceParser.START_TAG:
					String tag = xml.getName();

					if (tag.equals("manifest")) {
						if (mCurrentState == UNKNOWN) {
							mCurrentState = INMANIFEST;

						}

					} else if (tag.equals("application")) {
						if (mCurrentState == INMANIFEST) {
							mCurrentState = INAPPLICATION;
						}

					} else if (tag.equals("receiver")) {
						// Tags nested inside a receiver, such as intent-filter, do not change the
						// state, so only the receiver end tag moves the state back to
						// INAPPLICATION.
						if (mCurrentState == INAPPLICATION) {
							mCurrentState = INRECEIVER;
							String receiverName = xml
									.getAttributeValue("http://schemas.android.com/apk/res/android",
											"name");
							Log.e(TAG, "receiver: " + receiverName);
							if (receiverName != null) {
								receCptName.add(receiverName);

							}
						}

					}

					break;
				case XmlResourceParser.END_TAG:
					tag = xml.getName();
					if (tag.equals("manifest")) {
						if (mCurrentState == INMANIFEST) {
							mCurrentState = UNKNOWN;
							return receCptName;
						}
					} else if (tag.equals("application")) {
						if (mCurrentState == INAPPLICATION) {
							mCurrentState = INMANIFEST;
						}

					} else if (tag.equals("receiver")) {
						if (mCurrentState == INRECEIVER) {
							mCurrentState = INAPPLICATION;
						}

					}

					break;
				default:
					break;
				}
				// Advances the parser; the loop condition then reads the new event type, ending at
				// END_DOCUMENT.
				xml.next();

			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xml != null) {
				// The parser is closed in finally, so it is released on the early return inside
				// the loop as well as after errors.
				xml.close();
			}
		}
		return null;

	}

	/**
	 * This getter and those below read a named parameter from the native agent's data model
	 * through getNodeValue.
	 */
	public String getCurrentSysVersion() {
		return getNodeValue("cpe_version");
	}

	public String getAcsURL() {
		return getNodeValue("AcsURL");
	}

	public String getAcsURLBackup() {
		return getNodeValue("AcsURLBackup");
	}

	/**
	 * A non-numeric value throws NumberFormatException; an absent value gives the default of 1.
	 */
	public int getAllowInstallType() {
		String value = getNodeValue("allow_install_type");
		if (value != null) {
			return Integer.parseInt(value);
		}
		return 1;
	}

	/**
	 * Splits on single spaces; an absent value gives null, while an empty value gives a
	 * one-element array holding an empty string.
	 */
	public String[] getAllowInstallList() {
		mAllowInstallList = null;
		String value = getNodeValue("allow_install_list");
		if (value != null) {
			mAllowInstallList = value.split(" ");
		}
		if ((mAllowInstallList != null ? mAllowInstallList.length : 0) > 0) {
			return mAllowInstallList;
		} else {
			return null;
		}
	}

	public String getPlatformURL() {
		return getNodeValue("PlatformURL");
	}

	public String getPlatformURLBackup() {
		return getNodeValue("PlatformURLBackup");
	}

	public String getHDCURL() {
		return getNodeValue("HDCURL");
	}

	public String getUpdateURL() {
		return getNodeValue("UpdateURL");
	}

	/** 读取指定序号的NTP服务器，配置文件不存在时使用默认列表 **/
	public String getNtpTimer(int index) {
		// With resolv.conf present, index 1 reads node "ntp_time1"; otherwise the default server
		// list is indexed directly, so an index out of range throws
		// ArrayIndexOutOfBoundsException.
		File conf = new File(FILEPATH, NTPSERVERS);
		if (conf.exists()) {
			return getNodeValue("ntp_time" + index);
		}
		defaultServerList = getTimerList();

		return defaultServerList[index];
	}

	/** 更新NTPServer **/
	public void updateNTPServer(String SDKServer1, String SDKServer2) {
		// The new servers take effect at once, but the forced refresh runs on its own thread and
		// is not awaited.
		NtpTrustedTime.getInstance(mContext).setDefaultNtpServerList(SDKServer1, SDKServer2);
		mNtpRefreshTask = new NtpWorkThread();
		mNtpRefreshTask.start();
	}

	public void setNtpTime(String mserver1, String mserver2) {
		// Applies the servers locally first, then passes the same pair to the native agent.
		updateNTPServer(mserver1, mserver2);
		setTRNtpTime(mserver1, mserver2);
	}

	public void startUpgradeActivity(String url, String md5,
			int silentUpgrade, int forceUpgrade) {
		Log.d(TAG, "url=" + url + ",md5=" + md5 + ",silent_upgrade="
				+ silentUpgrade + ",force_upgrade");
		// The int flags are turned into strings, so only the value 1 later counts as true.
		startUpdateActivity(url, md5, String.valueOf(silentUpgrade),
				String.valueOf(forceUpgrade));
	}

	private void startUpdateActivity(String url, String md5,
			String silentUpgrade, String forceUpgrade) {

		boolean mSilence;
		boolean mForce;
		// Only the exact string "1" enables a flag; "true" or "01" count as false.
		if (silentUpgrade.equals("1")) {
			mSilence = true;
		} else {
			mSilence = false;
		}
		if (forceUpgrade.equals("1")) {
			mForce = true;
		} else {
			mForce = false;

		}
		Intent intent = new Intent("com.android.system.update");
		intent.putExtra(PARAMURL, url);
		intent.putExtra(PARAMMD5, md5);
		intent.putExtra(PARAMSILENCE, mSilence);
		intent.putExtra(PARAMFORCE, mForce);
		// A sticky broadcast, so a receiver registered later still gets the last upgrade request.
		mContext.sendStickyBroadcast(intent);

	}

	public void uploadUpdateResult(boolean success) {
		// The native side receives 1 for success and 0 for failure.
		uploadTRUpdateResult(success ? 1 : 0);
	}

	/** 开始初始化方法 */
	public void startCwmp() {
		Log.d(TAG, "startCwmp");
		// Order matters: cwmp.conf is seeded before checkNtpConf reads NTP lines from it, and all
		// files must exist before initializeNative loads them from FILEPATH.
		checkFile(CONFFILE);
		checkFile(CONFFILEBACKUP);
		checkFile(DEVICEFILE);
		checkNtpConf(NTPSERVERS);
		initializeNative(FILEPATH);
	}

	/** 判断文件是否存在，不存在或为空时从/etc复制 */
	public void checkFile(String filename) {
		// The outputFile, inputFile and stream fields are shared and overwritten on each call.
		outputFile = new File(FILEPATH + "/" + filename);
		if (!outputFile.exists() || outputFile.length() == 0) {
			try {
				String subfile;
				// The backup file is seeded from /etc/cwmp.conf, so both configs start out
				// identical; every other file is copied from the same name under /etc.
				if (filename.equals(CONFFILEBACKUP)) {
					subfile = "/etc/cwmp.conf";
				} else {
					subfile = "/etc/" + filename;
				}
				inputFile = new File(subfile);
				inputStream = new FileInputStream(inputFile);
				outputStream = new FileOutputStream(outputFile);
				Log.d(TAG, "copy file form etc...");
				// Reads the whole source in a single read into a buffer sized to its length; any
				// exception is printed and the file is left as it is.
				byte[] b = new byte[(int) inputFile.length()];
				inputStream.read(b);
				outputStream.write(b);
				inputStream.close();
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 文件不存在或为空时，从cwmp.conf中提取NTP服务器配置写入resolv.conf */
	public static void checkNtpConf(String filename) {
		// filename is only used for the existence check; the output always goes to resolv.conf
		// under FILEPATH.
		File file = new File(FILEPATH + "/" + filename);
		if (!file.exists() || file.length() == 0) {
			BufferedReader mReader = null;
			FileWriter mWriter = null;
			String mLine = null;
			File ntpserver = new File(FILEPATH, NTPSERVERS);
			File defntpserver = new File(FILEPATH, CONFFILE);
			try {
				// The writer is opened before the reader, so a missing cwmp.conf leaves an empty
				// resolv.conf, and because its length is 0 the next call tries again.
				mWriter = new FileWriter(ntpserver);
				mReader = new BufferedReader(new FileReader(defntpserver));
				// Copies only the NTPServer1= and NTPServer2= lines, in file order, each ending
				// with a newline.
				while ((mLine = mReader.readLine()) != null) {
					if (mLine.startsWith("NTPServer1=")
							|| mLine.startsWith("NTPServer2=")) {
						mWriter.write(mLine);
						mWriter.write("\n");
					}
				}
				mWriter.close();
				mReader.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (mReader != null) {
					try {
						mReader.close();
					} catch (IOException e) {
					}
				}
				if (mWriter != null) {
					try {
						mWriter.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}

	public void rebootWipeUserData() {
		Intent intent = new Intent();
		// The wipe is only requested through the MASTER_CLEAR broadcast; a system component has to
		// act on it.
		intent.setAction("android.intent.action.MASTER_CLEAR");
		mContext.sendBroadcast(intent);
	}

	private void setDefaultEthMod(String mode) {
		// The default_eth_mod secure setting holds the mode code "0", "1" or "2" that DhcpConnect,
		// StaticConnect and PppoeConnect record.
		Settings.Secure
				.putString(mContext.getContentResolver(),
						"default_eth_mod", mode);
	}

	private String getDefaultEthMod() {
		return Settings.Secure.getString(mContext.getContentResolver(),
				"default_eth_mod");
	}

	private void DhcpConnect(String mInterface) {
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		EthernetDevInfo info = ethManager.getSavedEthConfig();
		// A null interface leaves everything unchanged; otherwise PPPoE is dropped, DHCP is
		// enabled, IPv6 DHCP is switched off through a property, and the static address fields are
		// cleared before the config is saved.
		if (mInterface != null) {
			setDefaultEthMod(DHCP);
			info.setIfName(mInterface);
			PppoeDisConnect();
			ethManager.setEthDhcp(true);
			info.setConnectMode("dhcp");
			android.os.SystemProperties.set("ubootenv.var.ipv6_dhcp_config",
					"false");
			info.setIpAddress(null);
			info.setRouteAddr(null);
			info.setDns1Addr(null);
			info.setDns2Addr(null);
			info.setNetMask(null);
			ethManager.updateEthDevInfo(info);
			// The interface is re-enabled only if it is already enabled, so a disabled port stays
			// disabled.
			if (ethManager.getEthState() == EthernetManager.ETH_STATE_ENABLED) {
				ethManager.setEthEnabled(true);
			}
		}
	}

	/** 字段，密码保存位置 **/
	private void setPppoeID(String pppoeID) {

		// The secure setting key comes from the net.pppoe.usernamekey property, with "pppoe_usr"
		// as the default; getPppoeID and PppoeConnect read the same key.
		String fieldKey = android.os.SystemProperties.get(
				"net.pppoe.usernamekey", "pppoe_usr");
		if (fieldKey != null) {
			Settings.Secure.putString(mContext.getContentResolver(), fieldKey,
					pppoeID);
		}
	}

	private String getPppoeID() {
		String fieldKey = android.os.SystemProperties.get(
				"net.pppoe.usernamekey", "pppoe_usr");
		String pppoeID = null;
		if (fieldKey != null) {
			pppoeID = Settings.Secure.getString(mContext.getContentResolver(),
					fieldKey);
			Log.d(TAG, "getPppoeID" + pppoeID);
		}
		return pppoeID;
	}

	/** 定义字段，密码保存 */
	private void setPppoePWD(String pppoePWD) {
		// Uses the net.pppoe.pswdkey property as the key, with "pppoe_pwd" as the default, which
		// PppoeConnect reads back.
		String fieldKey = android.os.SystemProperties
				.get("net.pppoe.pswdkey", "pppoe_pwd");
		if (fieldKey != null) {
			Settings.Secure.putString(mContext.getContentResolver(), fieldKey,
					pppoePWD);
		}
	}

	private void PppoeConnect() {
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		EthernetDevInfo info = ethManager.getSavedEthConfig();
		PppoeManager pppoeManager = (PppoeManager) mContext
				.getSystemService("pppoe");
		ContentResolver contentResolver = mContext.getContentResolver();
		String mUserName = getPppoeID();
		String mPswd = Settings.Secure.getString(contentResolver,
				android.os.SystemProperties.get("net.pppoe.pswdkey", "pppoe_pwd"));
		String mInterfaceName = Settings.Secure.getString(contentResolver,
				"eth_ifname");
		String mDefEth = Settings.Secure.getString(contentResolver,
				"default_eth_mod");
		Log.d(TAG, "mUserName:" + mUserName);
		Log.d(TAG, "mPswd:" + (mPswd != null ? "****" : null));
		Log.d(TAG, "mInterfaceName:" + mInterfaceName);
		Log.d(TAG, "!!!mDefEth:" + mDefEth);
		// Returns without change unless the eth_ifname setting, a non-empty username and a
		// non-empty password are all stored.
		if (mInterfaceName == null || mUserName == null
				|| mUserName.length() == 0 || mPswd == null
				|| mPswd.length() == 0) {
			return;
		}
		ethManager.setEthDhcp(false);
		info.setConnectMode("pppoe");
		ethManager.updateEthDevInfo(info);
		setDefaultEthMod(PPPOE);
		PppoeDevInfo pppoeInfo = new PppoeDevInfo();
		pppoeInfo.setIfName(mInterfaceName);
		pppoeInfo.setAccount(mUserName);
		pppoeInfo.setPassword(mPswd);
		pppoeInfo.setDialMode("auto");
		// 15: PPPoE网络类型
		if (isConnected(15)
				&& isPppOverEthernet()) {
			PppoeDisConnect();
		} else {
			pppoeManager.connect(mUserName, mPswd, mInterfaceName);
		}

	}

	private void PppoeDisConnect() {
		PppoeManager pppoeManager = (PppoeManager) mContext
				.getSystemService("pppoe");
		// Disconnects using whatever connect type the PPPoE manager reports as current.
		int connectType = pppoeManager.getPppoeConnectType();
		pppoeManager.disconnect(connectType);
	}

	private void setLanguage(String language) {
		// Only "en" and "zh" are handled; any other code leaves the locale unchanged.
		if ("en".equals(language)) {
			updateLanguage(Locale.US);

		} else if ("zh".equals(language)) {
			updateLanguage(Locale.SIMPLIFIED_CHINESE);

		}
	}

	private void updateLanguage(Locale loc) {
		LocalePicker.updateLocale(loc);
	}

	private void StaticConnect(String ipAddr, String netMask, String router,
			String dns1, String dns2) {
		EthernetManager ethManager = (EthernetManager) mContext
				.getSystemService("ethernet");
		EthernetDevInfo info = ethManager.getSavedEthConfig();
		// All five values must be non-null; the interface is always set to eth0, and PPPoE is
		// dropped before manual mode is saved.
		if (ipAddr != null && netMask != null
				&& router != null && dns1 != null && dns2 != null) {
			setDefaultEthMod(STATIC);
			info.setIfName("eth0");
			PppoeDisConnect();
			ethManager.setEthDhcp(false);
			info.setConnectMode("manual");
			info.setIpAddress(ipAddr);
			info.setRouteAddr(router);
			info.setDns1Addr(dns1);
			info.setDns2Addr(dns2);
			info.setNetMask(netMask);
			ethManager.updateEthDevInfo(info);
			if (ethManager.getEthState() == EthernetManager.ETH_STATE_ENABLED) {
				ethManager.setEthEnabled(true);
			}
		}
	}

	private boolean isConnected(int type) {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		boolean isAvailable = false;
		boolean isConnected = false;
		if (info != null) {
			isAvailable = info.isAvailable();
			isConnected = info.isConnected();
		}
		// A missing NetworkInfo for the type gives false.
		return isAvailable && isConnected;
	}

	private boolean isPppOverEthernet() {
		// Tells which physical link carries PPPoE from the prefix of net.pppoe.phyif; the
		// "unknown" default gives false.
		return android.os.SystemProperties.get("net.pppoe.phyif", "unknown")
				.startsWith("eth");
	}

	private boolean isPppOverWifi() {
		return android.os.SystemProperties.get("net.pppoe.phyif", "unknown")
				.startsWith("wlan");
	}

	/** 系统广播监听事件 **/
	private void registerIntentReceiver() {

		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction("android.intent.action.PPPOE_USER_CHANGED"); 
		filter.addAction("android.intent.action.PPPOE_PASSWORD_CHANGED"); 
		filter.addAction("android.intent.action.DHCP_USER_CHANGED"); 
		filter.addAction("android.intent.action.DHCP_PASSWORD_CHANGED"); 
		filter.addAction("android.intent.action.BUSINESS_USER_CHANGED"); 
		filter.addAction("android.intent.action.BUSINESS_PASSWORD_CHANGED"); 
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(Intent.ACTION_SHUTDOWN);

		filter.addAction("tr069.playdiagresult");
		filter.addAction("tr069.syslog");
		filter.addAction("com.am.errorcode");
		filter.addAction("tr069Agent.Timeout");

		// High priority so this receiver gets the listed broadcasts ahead of normal-priority
		// receivers; only connectivity, time set, screen and shutdown actions are acted on in
		// onReceive.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		mContext.registerReceiver(mReceiver, filter);
	}
}
