package d.a.b.a.a;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.RecentlyNonNull;

public interface IObjectWrapper extends IInterface {
	public static abstract class a extends d.a.b.a.b.b.b_2 implements IObjectWrapper {
		public a() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		@RecentlyNonNull
		public static IObjectWrapper asInterface(@RecentlyNonNull IBinder iBinder) {
			// A null binder yields null despite the annotation.
			if (iBinder == null) return null;
			IInterface localIInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			// A binder in the same process hands back its local object directly; otherwise the
			// binder is wrapped in d_2.
			if ((localIInterface instanceof IObjectWrapper)) return (IObjectWrapper) localIInterface;
			return new d_2(iBinder);
		}
	}
}
