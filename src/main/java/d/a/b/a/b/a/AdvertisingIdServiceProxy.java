/*
 * Calls the advertising-id service across a binder: each method starts a request carrying the
 * interface token, sends it with a fixed transaction code through BaseProxy.transact, reads one
 * result and recycles the reply.
 */
package d.a.b.a.b.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdServiceProxy extends BaseProxy implements IAdvertisingIdService {

  AdvertisingIdServiceProxy(IBinder remote) {
      super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }
  
  // the argument is not sent; the request always carries true
  @Override
  public final boolean M3(boolean value) throws RemoteException {
      Parcel data = newRequest();
      ParcelBooleans.write(data, true);
      Parcel reply = transact(2, data);
      boolean success = ParcelBooleans.read(reply);
      // transact has already recycled the request; the reply belongs to this method and is freed
      // after reading.
      reply.recycle();
      return success;
  }

	@Override
	public final boolean c() throws RemoteException {
		Parcel reply = transact(6, newRequest());
		boolean success = ParcelBooleans.read(reply);
		reply.recycle();
		return success;
	}

	@Override
	public final String getId() throws RemoteException {
		Parcel reply = transact(1, newRequest());
		String id = reply.readString();
		reply.recycle();
		return id;
	}
}
