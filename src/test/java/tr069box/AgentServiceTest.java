/*
 * Tests AgentService end to end on a Robolectric box: each test boots a fresh agent through Box
 * and takes its ShadowAgentService, whose fields record every call the agent makes to the native
 * engine. Input reaches the agent three ways: numbered events through onEvent, text commands
 * through Receive, and system broadcasts sent by Box. The tests then check the files under
 * /params, secure settings, the vendor ethernet and pppoe services, sticky and sent intents, and
 * the shadow's counters. Order matters: boot must come first, and most engine reports only happen
 * after a connected network has started the engine.
 */
package tr069box;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.ethernet.EthernetDevInfo;
import android.net.ethernet.EthernetManager;
import android.net.pppoe.PppoeManager;
import android.net.tr069agent.AgentService;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.NtpTrustedTime;

import com.android.internal.app.LocalePicker;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The two nested shadows are registered for every test, so LocalePicker.updateLocale and
 * AlarmManager.setTime write into static fields the tests read instead of touching the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AgentServiceTest.ShadowLocalePicker.class, AgentServiceTest.ShadowClock.class })
public class AgentServiceTest {
	// Holds the manifest and apk built by the receiver test; JUnit deletes it after each test.
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// The same application Box.boot hands to AgentService, so system services, settings and
	// broadcasts read here are the ones the agent used.
	private final Application app = RuntimeEnvironment.getApplication();
	// Both are null until boot() runs; every test calls boot() before using them.
	private AgentService agent;
	private ShadowAgentService engine;

	@Before
	public void clearParams() {
		// listFiles gives null while /params does not exist yet, which the loop guard covers.
		// Emptying it means boot copies the /etc defaults unless a test writes its own files
		// first.
		File[] files = Box.PARAMS.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	// Each call builds a new agent and a new shadow, so counters always start at zero for the
	// agent under test.
	private void boot() throws Exception {
		agent = Box.boot();
		engine = Shadow.extract(agent);
	}

	// Returns the agent's answer for query events; events with nothing to return, or event 6
	// without an active network, give null.
	private String event(int event, String data) {
		return agent.onEvent(event, data.toCharArray());
	}

	// The length passed is the whole command, so the agent sees every field.
	private void receive(String command) {
		agent.Receive(command.toCharArray(), command.length());
	}

	private static String read(String path) throws Exception {
		return Files.readString(new File(path).toPath());
	}

	// Writes into /params without creating it; tests call Box.PARAMS.mkdirs() first because
	// clearParams may find no folder on a first run.
	private static void write(String name, String text) throws Exception {
		Files.writeString(new File(Box.PARAMS, name).toPath(), text);
	}

	// Box registers a new EthernetManager on every boot, so ethernet state does not carry over
	// between tests.
	private EthernetManager ethernet() {
		return (EthernetManager) app.getSystemService("ethernet");
	}

	// Null when the key was never written, which the DHCP test relies on.
	private String secure(String key) {
		return Settings.Secure.getString(app.getContentResolver(), key);
	}

	// Boot
	@Test
	public void bootCopiesParamsFromEtcAndInitialisesEngine() throws Exception {
		boot();
		String conf = read("/etc/cwmp.conf");
		assertEquals(conf, read("/params/cwmp.conf"));
		assertEquals(conf, read("/params/cwmp_bak.conf"));
		assertEquals(read("/etc/device.xml"), read("/params/device.xml"));
		// Expected resolv.conf holds only the NTPServer lines of cwmp.conf, in file order, each
		// ending in a newline; for "AcsURL=x\nNTPServer1=a\n" it is "NTPServer1=a\n".
		assertEquals(conf.lines().filter(l -> l.startsWith("NTPServer")).map(l -> l + "\n").collect(Collectors.joining()),
				read("/params/resolv.conf"));
		// The engine must be initialised with the /params folder, which is where the shadow later
		// reads parameters from.
		assertEquals(Box.PARAMS, engine.folder);
	}

	@Test
	public void bootKeepsExistingParamsAndRefillsEmptyOnes() throws Exception {
		Box.PARAMS.mkdirs();
		// A non-empty cwmp.conf must survive boot untouched, while the empty device.xml is
		// refilled from /etc and resolv.conf is rebuilt from the kept file.
		write("cwmp.conf", "AcsURL=http://127.0.0.1/kept\nNTPServer1=127.0.0.9\n");
		write("device.xml", "");
		boot();
		assertEquals("AcsURL=http://127.0.0.1/kept\nNTPServer1=127.0.0.9\n", read("/params/cwmp.conf"));
		assertEquals(read("/etc/device.xml"), read("/params/device.xml"));
		assertEquals("NTPServer1=127.0.0.9\n", read("/params/resolv.conf"));
	}

	// Broadcasts
	@Test
	public void firstConnectedNetworkStartsEngineOnceLaterOnesReportChanges() throws Exception {
		boot();
		// A disconnected network must not start the engine.
		Box.network(ConnectivityManager.TYPE_ETHERNET, false);
		assertEquals(0, engine.starts);
		// The first connected network starts the engine once; later connected broadcasts report a
		// network change instead of starting it again.
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		assertEquals(1, engine.starts);
		assertEquals(0, engine.networkChanges);
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		assertEquals(1, engine.starts);
		assertEquals(1, engine.networkChanges);
	}

	@Test
	public void timeSetIsReportedOnceAfterEngineStarted() throws Exception {
		boot();
		// Sent before the engine started, so it must not be reported.
		Box.broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals(0, engine.timeSets);
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		Box.broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		// The second time change after start is expected to be ignored: only one report per boot.
		Box.broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
		assertEquals(1, engine.timeSets);
	}

	@Test
	public void screenOffAndShutdownStopEngineScreenOnWakesIt() throws Exception {
		boot();
		// Before start, screen off must not reach the engine; after start both screen off and
		// shutdown stop it, and screen on wakes it.
		Box.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(0, engine.shutdowns);
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		Box.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(1, engine.shutdowns);
		Box.broadcast(new Intent(Intent.ACTION_SHUTDOWN));
		assertEquals(2, engine.shutdowns);
		Box.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(1, engine.wakeups);
	}

	// Parameters
	@Test
	public void parametersAreReadFromCwmpConf() throws Exception {
		Box.PARAMS.mkdirs();
		write("cwmp.conf", "AcsURL=http://127.0.0.1/acs\nAcsURLBackup=http://127.0.0.1/acs2\n"
				+ "PlatformURL=http://127.0.0.1/p\nPlatformURLBackup=http://127.0.0.1/p2\nHDCURL=http://127.0.0.1/hdc\n"
				+ "UpdateURL=http://127.0.0.1/up\ncpe_version=2.1\nallow_install_type=3\nallow_install_list=a.b c.d\n");
		boot();
		assertEquals("http://127.0.0.1/acs", agent.getAcsURL());
		assertEquals("http://127.0.0.1/acs2", agent.getAcsURLBackup());
		assertEquals("http://127.0.0.1/p", agent.getPlatformURL());
		assertEquals("http://127.0.0.1/p2", agent.getPlatformURLBackup());
		assertEquals("http://127.0.0.1/hdc", agent.getHDCURL());
		assertEquals("http://127.0.0.1/up", agent.getUpdateURL());
		assertEquals("2.1", agent.getCurrentSysVersion());
		assertEquals(3, agent.getAllowInstallType());
		assertArrayEquals(new String[] { "a.b", "c.d" }, agent.getAllowInstallList());
	}

	@Test
	public void unsetInstallTypeIsOneAndUnsetListIsNull() throws Exception {
		Box.PARAMS.mkdirs();
		write("cwmp.conf", "AcsURL=http://127.0.0.1/acs\n");
		boot();
		// Without those keys the install type falls back to 1 and the list is null, not empty.
		assertEquals(1, agent.getAllowInstallType());
		assertNull(agent.getAllowInstallList());
	}

	// NTP
	@Test
	public void ntpServersGoToFrameworkAndEngine() throws Exception {
		boot();
		NtpTrustedTime ntp = NtpTrustedTime.getInstance(app);
		// The two servers must reach both the framework list and resolv.conf, which getNtpTimer(1)
		// and getNtpTimer(2) read through the shadow.
		agent.setNtpTime("127.0.0.2", "127.0.0.3");
		assertArrayEquals(new String[] { "127.0.0.2", "127.0.0.3" }, ntp.getDefaultNtpServerList());
		assertEquals("127.0.0.2", agent.getNtpTimer(1));
		assertEquals("127.0.0.3", agent.getNtpTimer(2));
		// Event 3 with one server leaves the second framework entry null.
		event(3, "127.0.0.4");
		assertArrayEquals(new String[] { "127.0.0.4", null }, ntp.getDefaultNtpServerList());
		// The command gives the server count first, then that many servers.
		receive("ntpserver 2 127.0.0.5 127.0.0.6");
		assertArrayEquals(new String[] { "127.0.0.5", "127.0.0.6" }, ntp.getDefaultNtpServerList());
		new File(Box.PARAMS, "resolv.conf").delete();
		assertEquals("127.0.0.5", agent.getNtpTimer(0));
	}

	// Upgrade
	private Intent stickyUpdate() {
		// A null receiver makes registerReceiver return the current sticky intent for the filter,
		// or null when none was sent.
		return app.registerReceiver(null, new IntentFilter("com.android.system.update"));
	}

	@Test
	public void upgradeCommandsSendStickyUpdateWithRightFieldCount() throws Exception {
		boot();
		// Three fields are too few here, and so is the four-count command with three fields after
		// it; neither may send an update.
		event(1, "http://127.0.0.1/a.img md5a 1");
		receive("start_upgrade_activity 4 http://127.0.0.1/a.img md5a 1");
		assertNull(stickyUpdate());
		// Four fields are url, md5, silent flag and force flag, so "0 1" later means not silent
		// and forced.
		event(1, "http://127.0.0.1/a.img md5a 1 0");
		assertEquals("md5a", stickyUpdate().getStringExtra("file_md5"));
		receive("start_upgrade_activity 4 http://127.0.0.1/b.img md5b 0 1");
		Intent update = stickyUpdate();
		assertEquals("http://127.0.0.1/b.img", update.getStringExtra("update_url"));
		assertEquals("md5b", update.getStringExtra("file_md5"));
		assertFalse(update.getBooleanExtra("silent_upgrade", true));
		assertTrue(update.getBooleanExtra("force_upgrade", false));
		// The upgrade outcome reaches the engine as 1 for success and 0 for failure.
		agent.uploadUpdateResult(true);
		assertEquals(Integer.valueOf(1), engine.updateResult);
		agent.uploadUpdateResult(false);
		assertEquals(Integer.valueOf(0), engine.updateResult);
	}

	@Test
	public void startUpgradeActivitySendsStickyUpdate() throws Exception {
		boot();
		agent.startUpgradeActivity("http://127.0.0.1/c.img", "md5c", 1, 0);
		Intent update = stickyUpdate();
		assertEquals("http://127.0.0.1/c.img", update.getStringExtra("update_url"));
		assertEquals("md5c", update.getStringExtra("file_md5"));
		// Each default is the opposite of the expected value, so a missing extra fails the check.
		assertTrue(update.getBooleanExtra("silent_upgrade", false));
		assertFalse(update.getBooleanExtra("force_upgrade", true));
	}

	// Factory reset, reboot
	@Test
	public void factoryResetAndRebootReachTheSystem() throws Exception {
		boot();
		event(2, "");
		receive("factory_reset");
		agent.rebootWipeUserData();
		// The event, the command and the direct call must each broadcast MASTER_CLEAR, three in
		// all since the application started.
		assertEquals(3, shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.MASTER_CLEAR".equals(i.getAction())).count());
		event(5, "");
		// Event 5 reboots through PowerManager.
		assertEquals(1, shadowOf(app.getSystemService(PowerManager.class)).getTimesRebooted());
	}

	// Hold back receivers
	@Test
	public void receiversOfNamedPackagesAreDisabledUntilItsActivityStarts() throws Exception {
		String pkg = "com.example.held";
		File manifest = tmp.newFile("AndroidManifest.xml");
		// One receiver name is relative with a leading dot and one is bare; both must resolve to
		// the package name plus the class.
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ pkg + "\"><application><receiver android:name=\".Boot\"/><receiver android:name=\"Wake\"/>"
				+ "</application></manifest>");
		File apk = new File(tmp.getRoot(), "held.apk");
		// Needs aapt and the framework resources on the host; a non-zero exit fails the test
		// before the agent runs.
		Process aapt = new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.applicationInfo.processName = pkg;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		PackageManager pm = app.getPackageManager();
		// sourceDir points at the built apk so the agent can read the receivers from its manifest.
		shadowOf(pm).installPackage(info);
		boot();
		ComponentName boot = new ComponentName(pkg, pkg + ".Boot");
		ComponentName wake = new ComponentName(pkg, pkg + ".Wake");
		// Event 4 must disable every receiver of the named package until an ACTIVITY_STARTED
		// broadcast names that package.
		event(4, pkg);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(boot));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(wake));
		Box.broadcast(new Intent("android.intent.action.ACTIVITY_STARTED").putExtra("name", pkg));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(boot));
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(wake));
	}

	// Network kind
	@Test
	public void networkKindFollowsActiveNetworkAndEthernetMode() throws Exception {
		boot();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// No active network gives null rather than a kind.
		assertNull(event(6, ""));
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		// This is the same object the service holds, so setConnectMode changes what the agent
		// reads without updateEthDevInfo.
		EthernetDevInfo saved = ethernet().getSavedEthConfig();
		String[] modes = { "dhcp", "manual", "pppoe", "ipoe" };
		// Expected kinds by ethernet mode: dhcp 0, manual 1, pppoe 2, ipoe 5.
		String[] kinds = { "0", "1", "2", "5" };
		for (int i = 0; i < modes.length; i++) {
			saved.setConnectMode(modes[i]);
			assertEquals(kinds[i], event(6, ""));
		}
		// A connected network of type 15 reports kind 2, and wifi reports 4, whatever the ethernet
		// mode.
		Box.network(15, true);
		assertEquals("2", event(6, ""));
		Box.network(ConnectivityManager.TYPE_WIFI, true);
		assertEquals("4", event(6, ""));
	}

	// Language
	@Implements(value = LocalePicker.class, isInAndroidSdk = false)
	public static class ShadowLocalePicker {
		/**
		 * Static, so the language test clears it before use.
		 */
		static Locale updated;

		@Implementation
		protected static void updateLocale(Locale locale) {
			updated = locale;
		}
	}

	@Test
	public void languageEventUpdatesLocaleForEnglishAndChineseOnly() throws Exception {
		boot();
		ShadowLocalePicker.updated = null;
		// Only en and zh change the locale, to Locale.US and simplified Chinese; fr leaves it
		// untouched.
		event(101, "fr");
		assertNull(ShadowLocalePicker.updated);
		event(101, "en");
		assertEquals(Locale.US, ShadowLocalePicker.updated);
		event(101, "zh");
		assertEquals(Locale.SIMPLIFIED_CHINESE, ShadowLocalePicker.updated);
	}

	// Static address, DHCP
	@Test
	public void staticAddressIsSavedOnEth0AndDropsPppoe() throws Exception {
		boot();
		PppoeManager pppoe = (PppoeManager) app.getSystemService("pppoe");
		pppoe.connect("user", "pwd", "eth0");
		// Five fields are address, mask, gateway and two DNS servers; they are saved as manual on
		// eth0, DHCP turns off, default_eth_mod becomes "1" and the open PPPoE session on eth0 is
		// dropped.
		event(102, "192.0.2.10 255.255.255.0 192.0.2.1 192.0.2.53 192.0.2.54");
		EthernetDevInfo saved = ethernet().getSavedEthConfig();
		assertEquals("eth0", saved.getIfName());
		assertEquals("manual", saved.getConnectMode());
		assertEquals("192.0.2.10", saved.getIpAddress());
		assertEquals("255.255.255.0", saved.getNetMask());
		assertEquals("192.0.2.1", saved.getRouteAddr());
		assertEquals("192.0.2.53", saved.getDns1Addr());
		assertEquals("192.0.2.54", saved.getDns2Addr());
		assertFalse(ethernet().getEthDhcp());
		assertEquals("1", secure("default_eth_mod"));
		assertNull(pppoe.getAccount());
		// With only four fields the saved address is expected to stay 192.0.2.10.
		event(102, "192.0.2.20 255.255.255.0 192.0.2.1 192.0.2.53");
		assertEquals("192.0.2.10", saved.getIpAddress());
	}

	@Test
	public void dhcpIsSavedOnActiveEthernetInterface() throws Exception {
		boot();
		EthernetDevInfo saved = ethernet().getSavedEthConfig();
		// With eth9 saved, event 103 must not write default_eth_mod at all.
		saved.setIfName("eth9");
		event(103, "");
		assertNull(secure("default_eth_mod"));
		saved.setIfName("eth0");
		event(102, "192.0.2.10 255.255.255.0 192.0.2.1 192.0.2.53 192.0.2.54");
		event(103, "");
		// Fetched again because the agent may store a new EthernetDevInfo rather than change the
		// old one.
		saved = ethernet().getSavedEthConfig();
		assertEquals("eth0", saved.getIfName());
		assertEquals("dhcp", saved.getConnectMode());
		assertNull(saved.getIpAddress());
		assertTrue(ethernet().getEthDhcp());
		assertEquals("0", secure("default_eth_mod"));
	}

	// PPPoE
	@Test
	public void pppoeDialsTheStoredAccount() throws Exception {
		boot();
		// The interface the PPPoE dial uses comes from this secure setting.
		Settings.Secure.putString(app.getContentResolver(), "eth_ifname", "eth0");
		PppoeManager pppoe = (PppoeManager) app.getSystemService("pppoe");
		event(108, "user1");
		assertEquals("user1", event(107, ""));
		// Event 108 stored only the account and 107 read it back; dialling before the password is
		// set by 109 must leave no session.
		event(104, "");
		assertNull(pppoe.getAccount());
		event(109, "pwd1");
		event(104, "");
		assertEquals("user1", pppoe.getAccount());
		assertEquals("eth0", pppoe.getIfName());
		assertEquals("2", secure("default_eth_mod"));
		assertEquals("pppoe", ethernet().getEthernetMode());
	}

	// Time
	@Implements(AlarmManager.class)
	public static class ShadowClock extends ShadowAlarmManager {
		/**
		 * A boxed Long, so null shows that setTime was not called.
		 */
		static Long time;

		@Implementation
		protected void setTime(long millis) {
			time = millis;
		}
	}

	@Test
	public void localTimeEventSetsZoneAndClock() throws Exception {
		boot();
		ShadowClock.time = null;
		// Fields are year, month, day, hour, minute, second and an offset in minutes; 480 / 60 = 8
		// gives Etc/GMT+8, a zone eight hours behind UTC, and the clock is set to that wall time
		// read in that zone.
		event(114, "2026 12 15 10 30 0 480");
		assertEquals("Etc/GMT+8", TimeZone.getDefault().getID());
		assertEquals(LocalDateTime.of(2026, 12, 15, 10, 30).atZone(ZoneId.of("Etc/GMT+8")).toEpochSecond(),
				ShadowClock.time / 1000);
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_TIME_CHANGED.equals(i.getAction())));
		ShadowClock.time = null;
		// Event 110 takes the offset alone: -120 / 60 = -2 gives Etc/GMT-2, and the clock must be
		// set again.
		event(110, "-120");
		assertEquals("Etc/GMT-2", TimeZone.getDefault().getID());
		assertTrue(ShadowClock.time != null);
	}

	// Ethernet authentication
	@Test
	public void authAccountIsReadAndStoredKeepingVendorAndState() throws Exception {
		boot();
		ethernet().setAuthState("user0", "pwd0", "vendor", 3);
		assertEquals("user0", event(111, ""));
		assertEquals("pwd0", event(112, ""));
		// Event 113 replaces username and password together while the vendor id and state set
		// earlier must stay.
		event(113, "user1 pwd1");
		assertEquals("user1", ethernet().getAuthUsername());
		assertEquals("pwd1", ethernet().getAuthPassword());
		assertEquals("vendor", ethernet().getAuthVendorid());
		assertEquals(3, ethernet().getAuthState());
	}

	// Trace route
	private Boolean traceRoute(String command) throws Exception {
		engine.traceRouteResult = null;
		// Event 200 runs the trace on a thread held in mTraceRouteTask; the join waits up to 30
		// seconds, and the result stays null if it had not finished.
		event(200, command);
		ReflectionHelpers.<Thread>getField(agent, "mTraceRouteTask").join(30000);
		return engine.traceRouteResult;
	}

	@Test
	public void traceRouteResultReachesEngine() throws Exception {
		boot();
		// Box runs the real traceroute, so it must be installed; the small hop, probe and wait
		// limits keep the run short, and an unknown option makes it exit non-zero, which gives
		// false.
		assertEquals(Boolean.TRUE, traceRoute("traceroute -n -m 2 -q 1 -w 1 127.0.0.1"));
		assertEquals(Boolean.FALSE, traceRoute("traceroute --no-such-option 127.0.0.1"));
	}
}
