package d.a.b.a.b.a;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stub of the <code>com.google.android.gms.ads.identifier.internal.IAdvertisingIdService</code> binder interface.
 * 
 */
public abstract class AdvertisingIdServiceStub extends BaseStub implements IAdvertisingIdService {

	
	/**
	 * A null binder gives null, a same-process binder returns its local object, and any other
	 * binder gets the proxy AdvertisingIdServiceProxy.
	 */
	public static IAdvertisingIdService asInterface(IBinder binder) {
		if (binder == null) return null;

		IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

		if ((iInterface instanceof IAdvertisingIdService)) return (IAdvertisingIdService) iInterface;

		return new AdvertisingIdServiceProxy(binder);
	}
}
