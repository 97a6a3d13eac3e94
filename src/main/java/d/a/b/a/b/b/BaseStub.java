package d.a.b.a.b.b;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Binder stub base: registers the stub as the local interface of its descriptor. */
public class BaseStub extends Binder implements IInterface {

	public BaseStub(String descriptor) {
		attachInterface(this, descriptor);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
