/* Stand-in for the box vendor's android.net.pppoe.PppoeDevInfo: one PPPoE dial configuration, held in memory. */
package android.net.pppoe;

public class PppoeDevInfo {
	private String ifName, account, password, dialMode;

	public void setIfName(String ifName) { this.ifName = ifName; }
	public void setAccount(String account) { this.account = account; }
	public void setPassword(String password) { this.password = password; }
	public void setDialMode(String dialMode) { this.dialMode = dialMode; }
}
