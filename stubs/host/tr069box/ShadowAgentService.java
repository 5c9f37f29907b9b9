/* Stand-in for the box's native CWMP engine libtr_jni: a Robolectric shadow of the native methods that
 * AgentService calls. No ACS is contacted: parameters come from the files in the folder given to
 * initializeNative, and what the engine would report to the ACS is kept here. */
package tr069box;

import android.net.tr069agent.AgentService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AgentService.class)
public class ShadowAgentService {
	private static final Pattern NTP_TIME = Pattern.compile("ntp_time(\\d+)");

	public File folder;
	public int starts, networkChanges, timeSets, shutdowns, wakeups;
	public Boolean traceRouteResult;
	public Integer updateResult;

	@Implementation
	protected void initializeNative(String confpath) {
		folder = new File(confpath);
	}

	@Implementation
	protected void startNative() {
		starts++;
	}

	@Implementation
	protected void notifyTRNetworkChange() {
		networkChanges++;
	}

	@Implementation
	protected void notifyTimeSetted() {
		timeSets++;
	}

	@Implementation
	protected void shutdown() {
		shutdowns++;
	}

	@Implementation
	protected void wakeup() {
		wakeups++;
	}

	@Implementation
	protected void notifyTraceRouteResult(boolean success) {
		traceRouteResult = success;
	}

	@Implementation
	protected void uploadTRUpdateResult(int type) {
		updateResult = type;
	}

	/** name=value from cwmp.conf; ntp_timeN from the NTPServerN line of resolv.conf; null when absent. */
	@Implementation
	protected String getNodeValue(String name) {
		Matcher ntp = NTP_TIME.matcher(name);
		String key = (ntp.matches() ? "NTPServer" + ntp.group(1) : name) + "=";
		try {
			for (String line : Files.readAllLines(new File(folder, ntp.matches() ? "resolv.conf" : "cwmp.conf").toPath())) {
				if (line.startsWith(key)) {
					return line.substring(key.length());
				}
			}
		} catch (IOException e) {
			return null;
		}
		return null;
	}

	@Implementation
	protected void setTRNtpTime(String ntpTime1, String ntpTime2) throws IOException {
		Files.writeString(new File(folder, "resolv.conf").toPath(),
				"NTPServer1=" + ntpTime1 + "\n" + (ntpTime2 != null ? "NTPServer2=" + ntpTime2 + "\n" : ""));
	}
}
