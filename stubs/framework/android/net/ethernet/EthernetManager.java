/* Stand-in for the box vendor's android.net.ethernet.EthernetManager (the "ethernet" system service):
 * the saved configuration, DHCP flag, enabled state and 802.1x authentication account, held in memory. */
package android.net.ethernet;

import java.net.NetworkInterface;
import java.net.SocketException;

public class EthernetManager {
	public static final int ETH_STATE_DISABLED = 1;
	public static final int ETH_STATE_ENABLED = 2;

	private EthernetDevInfo saved = new EthernetDevInfo();
	private boolean dhcp = true;
	private int state = ETH_STATE_ENABLED;
	private String authUsername, authPassword, authVendorid;
	private int authState;

	public EthernetDevInfo getSavedEthConfig() { return saved; }
	public void updateEthDevInfo(EthernetDevInfo info) { saved = info; }
	/** The saved connect mode: dhcp, manual or pppoe. */
	public String getEthernetMode() { return saved.getConnectMode(); }
	public boolean getEthDhcp() { return dhcp; }
	public void setEthDhcp(boolean dhcp) { this.dhcp = dhcp; }
	public int getEthState() { return state; }
	public void setEthEnabled(boolean enabled) { state = enabled ? ETH_STATE_ENABLED : ETH_STATE_DISABLED; }

	/** Whether the saved interface exists on this machine. */
	public boolean isEthDeviceAdded() {
		try {
			return NetworkInterface.getByName(saved.getIfName()) != null;
		} catch (SocketException e) {
			return false;
		}
	}

	public String getAuthUsername() { return authUsername; }
	public String getAuthPassword() { return authPassword; }
	public String getAuthVendorid() { return authVendorid; }
	public int getAuthState() { return authState; }

	public void setAuthState(String username, String password, String vendorid, int state) {
		authUsername = username;
		authPassword = password;
		authVendorid = vendorid;
		authState = state;
	}
}
