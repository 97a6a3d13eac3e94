package d.a.b.a.b.a;

import android.os.Parcel;

/** Parcel codec for booleans, written and read as an int (1 or 0). */
public final class ParcelBooleans {
	private ParcelBooleans() {
	}

	public static void write(Parcel parcel, boolean value) {
		parcel.writeInt(value ? 1 : 0);
	}

	public static boolean read(Parcel parcel) {
		return parcel.readInt() != 0;
	}
}
