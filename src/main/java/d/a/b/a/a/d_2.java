package d.a.b.a.a;

import android.os.IBinder;

/** Remote proxy of IObjectWrapper over a binder of another process. */
final class d_2 extends d.a.b.a.b.a.a implements IObjectWrapper {

	d_2(IBinder remote) {
		super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
