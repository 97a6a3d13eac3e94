package d.a.b.a.a;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

public interface IObjectWrapper extends IInterface {
	public static abstract class Stub extends d.a.b.a.b.b.BaseStub implements IObjectWrapper {
		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		@RecentlyNonNull
		public static IObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
			// A null binder yields null despite the annotation.
			if (iBinder == null) return null;
			IInterface localIInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			// A binder in the same process hands back its local object directly; otherwise the
			// binder is wrapped in ObjectWrapperProxy.
			if ((localIInterface instanceof IObjectWrapper)) return (IObjectWrapper) localIInterface;
			return new ObjectWrapperProxy(iBinder);
		}
	}
}
