/* The start: the box sets the agent going under Robolectric, brings its ethernet up as it does at boot, and
 * prints what came back. Run it with `mvn -q test -Dtest=Start`. */
package tr069box;

import android.net.ConnectivityManager;
import android.net.tr069agent.AgentService;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void boot() throws Exception {
		AgentService agent = Box.boot();
		Box.network(ConnectivityManager.TYPE_ETHERNET, true);
		for (File file : Box.PARAMS.listFiles()) {
			System.out.println(file + ": " + file.length() + " bytes");
		}
		System.out.println("ACS URL: " + agent.getAcsURL() + " (backup " + agent.getAcsURLBackup() + ")");
		System.out.println("platform URL: " + agent.getPlatformURL() + " (backup " + agent.getPlatformURLBackup() + ")");
		System.out.println("HDC URL: " + agent.getHDCURL());
		System.out.println("update URL: " + agent.getUpdateURL());
		System.out.println("system version: " + agent.getCurrentSysVersion());
		System.out.println("install type: " + agent.getAllowInstallType()
				+ ", allowed: " + Arrays.toString(agent.getAllowInstallList()));
		System.out.println("NTP servers: " + agent.getNtpTimer(1) + ", " + agent.getNtpTimer(2));
		ShadowAgentService engine = Shadow.extract(agent);
		System.out.println("engine initialised with " + engine.folder + ", started " + engine.starts
				+ " time(s), network changes " + engine.networkChanges);
	}
}
