package d.a.b.a.b.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder stub base of IAdvertisingIdService: the stub registers itself as the local interface,
 * so AdvertisingIdServiceStub.asInterface hands a same-process stub back as itself.
 */
public class BaseStub extends Binder implements IInterface {

	public BaseStub() {
		attachInterface(this, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
