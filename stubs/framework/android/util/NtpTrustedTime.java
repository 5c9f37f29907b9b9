/* Stand-in for the box vendor's android.util.NtpTrustedTime: its NTP server list (two entries, the second may be
 * null) is held in memory; forceRefresh asks the first server for the time with one SNTP request. */
package android.util;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NtpTrustedTime {
	private static NtpTrustedTime sSingleton;
	private final String[] mServers = { "time.android.com", null };

	public static synchronized NtpTrustedTime getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new NtpTrustedTime();
		}
		return sSingleton;
	}

	public synchronized String[] getDefaultNtpServerList() {
		return mServers.clone();
	}

	public synchronized void setDefaultNtpServerList(String server1, String server2) {
		mServers[0] = server1;
		mServers[1] = server2;
	}

	/** Sends one SNTP client request to the first server; true when it answered within a second. */
	public boolean forceRefresh() {
		// Unlike AOSP's NtpTrustedTime, this only reports whether the first server answered; the
		// returned time is neither parsed nor kept.
		String server = getDefaultNtpServerList()[0];
		byte[] packet = new byte[48];
		packet[0] = 0x1b; // version 3, client mode
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.setSoTimeout(1000);
			socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(server), 123));
			socket.receive(new DatagramPacket(packet, packet.length));
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
