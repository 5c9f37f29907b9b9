/* Stand-in for the set-top box around the agent, on Robolectric as its Android host: it lays the box's /etc
 * files from the defaults shipped in src/main/etc, creates /params, registers the vendor services ("ethernet",
 * "pppoe", and "network_management", whose doTraceRoute runs the traceroute command line it is given), then
 * does what the system server does: creates AgentService on the application context and calls startCwmp(). */
package tr069box;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ethernet.EthernetManager;
import android.net.pppoe.PppoeManager;
import android.net.tr069agent.AgentService;
import android.os.INetworkManagementService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

public class Box {
	public static final File PARAMS = new File("/params");

	public static AgentService boot() throws IOException {
		for (String name : new String[] { "cwmp.conf", "device.xml" }) {
			File etc = new File("/etc", name);
			if (!etc.exists()) {
				Files.copy(new File("src/main/etc", name).toPath(), etc.toPath());
			}
		}
		PARAMS.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		ShadowContextImpl context = Shadow.extract(app.getBaseContext());
		context.setSystemService("ethernet", new EthernetManager());
		context.setSystemService("pppoe", new PppoeManager());
		ShadowServiceManager.addBinderService(Context.NETWORKMANAGEMENT_SERVICE,
				INetworkManagementService.class, new NetworkManagementService());
		network(ConnectivityManager.TYPE_MOBILE, false);
		// a boot is a new process: the agent's process-wide engine flags start cleared
		ReflectionHelpers.setStaticField(AgentService.class, "mTr069Inited", 0);
		ReflectionHelpers.setStaticField(AgentService.class, "mTr069TimeSetted", 0);
		AgentService agent = new AgentService(app);
		agent.startCwmp();
		return agent;
	}

	/** Marks the network of that type connected or not, as the active one, and broadcasts the change. */
	public static void network(int type, boolean connected) {
		Application app = RuntimeEnvironment.getApplication();
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		ShadowConnectivityManager connectivity = Shadow.extract(app.getSystemService(ConnectivityManager.class));
		connectivity.setNetworkInfo(type, info);
		connectivity.setActiveNetworkInfo(info);
		broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Sends a broadcast on the box and lets its receivers run. */
	public static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	static class NetworkManagementService extends INetworkManagementService.Stub {
		@Override
		public boolean doTraceRoute(String args) {
			try {
				Process process = new ProcessBuilder(args.trim().split("\\s+")).redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				return process.waitFor() == 0;
			} catch (IOException e) {
				return false;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}
}
