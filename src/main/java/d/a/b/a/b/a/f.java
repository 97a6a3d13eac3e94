package d.a.b.a.b.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class f extends a implements IAdvertisingIdService {

  f(IBinder remote) {
      super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }
  
  // the argument is not sent; the request always carries true
  @Override
  public final boolean M3(boolean value) throws RemoteException {
      Parcel data = m2();
      c_2.a(data, true);
      Parcel reply = G2(2, data);
      // The reply must be read fully before it is recycled on the next line.
      boolean success = c_2.b(reply);
      reply.recycle();
      return success;
  }

	@Override
	public final boolean c() throws RemoteException {
		Parcel reply = G2(6, m2());
		boolean success = c_2.b(reply);
		reply.recycle();
		return success;
	}

	@Override
	public final String m3() throws RemoteException {
		// The returned string may be null if the remote side wrote null.
		Parcel reply = G2(1, m2());
		String id = reply.readString();
		reply.recycle();
		return id;
	}
}
