package d.a.b.a.a;

import android.os.IBinder;

/** Remote proxy of IObjectWrapper over a binder of another process. */
final class ObjectWrapperProxy extends d.a.b.a.b.a.BaseProxy implements IObjectWrapper {

	ObjectWrapperProxy(IBinder remote) {
		super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
