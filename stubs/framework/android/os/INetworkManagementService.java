/* Stand-in for the box vendor's android.os.INetworkManagementService: only the trace-route call it adds. */
package android.os;

public interface INetworkManagementService extends IInterface {
	/** Runs the given traceroute command line; true when it succeeded. */
	boolean doTraceRoute(String args) throws RemoteException;

	abstract class Stub extends Binder implements INetworkManagementService {
		private static final String DESCRIPTOR = "android.os.INetworkManagementService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Unlike generated AIDL code, a remote binder gives null here, not a Proxy.
		 */
		public static INetworkManagementService asInterface(IBinder obj) {
			return obj == null ? null : (INetworkManagementService) obj.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
