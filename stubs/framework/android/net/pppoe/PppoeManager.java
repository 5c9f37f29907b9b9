/* Stand-in for the box vendor's android.net.pppoe.PppoeManager (the "pppoe" system service): no modem is
 * dialled; the session it would open (account, interface, connect type) is held in memory. */
package android.net.pppoe;

public class PppoeManager {
	public static final int PPPOE_CONNECT_NONE = 0;
	public static final int PPPOE_CONNECT_ETHERNET = 1;
	public static final int PPPOE_CONNECT_WIFI = 2;

	private String account, password, ifName;
	private int connectType = PPPOE_CONNECT_NONE;

	public void connect(String account, String password, String ifName) {
		this.account = account;
		this.password = password;
		this.ifName = ifName;
		connectType = ifName.startsWith("wlan") ? PPPOE_CONNECT_WIFI : PPPOE_CONNECT_ETHERNET;
	}

	public void disconnect(int connectType) {
		if (connectType == this.connectType) {
			account = password = ifName = null;
			this.connectType = PPPOE_CONNECT_NONE;
		}
	}

	public int getPppoeConnectType() { return connectType; }
	public String getAccount() { return account; }
	public String getIfName() { return ifName; }
}
