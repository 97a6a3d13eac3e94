package d.a.b.a.b.a;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * In AdvertisingIdServiceProxy, getId uses transaction 1, M3 uses 2, and c uses 6.
 */
public interface IAdvertisingIdService extends IInterface {

	public abstract boolean M3(boolean value) throws RemoteException;

	public abstract boolean c() throws RemoteException;

	public abstract String getId() throws RemoteException;
}
