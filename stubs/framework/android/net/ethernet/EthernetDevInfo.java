/* Stand-in for the box vendor's android.net.ethernet.EthernetDevInfo: one ethernet configuration, held in memory. */
package android.net.ethernet;

/**
 * Plain in-memory ethernet settings: the interface starts as eth0, the connect mode as dhcp, and
 * the address fields as null.
 */
public class EthernetDevInfo {
	private String ifName = "eth0";
	private String connectMode = "dhcp";
	private String ipAddress, netMask, routeAddr, dns1Addr, dns2Addr;

	public String getIfName() { return ifName; }
	public void setIfName(String ifName) { this.ifName = ifName; }
	public String getConnectMode() { return connectMode; }
	public void setConnectMode(String connectMode) { this.connectMode = connectMode; }
	public String getIpAddress() { return ipAddress; }
	public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
	public String getNetMask() { return netMask; }
	public void setNetMask(String netMask) { this.netMask = netMask; }
	public String getRouteAddr() { return routeAddr; }
	public void setRouteAddr(String routeAddr) { this.routeAddr = routeAddr; }
	public String getDns1Addr() { return dns1Addr; }
	public void setDns1Addr(String dns1Addr) { this.dns1Addr = dns1Addr; }
	public String getDns2Addr() { return dns2Addr; }
	public void setDns2Addr(String dns2Addr) { this.dns2Addr = dns2Addr; }
}
