package d.a.b.a.b.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class a implements IInterface {

	/**
	 * The binder for the Service being proxied.
	 */
	private final IBinder f;
	private final String g;
	
	protected a(IBinder remote, String descriptor) {
		this.f = remote;
		this.g = descriptor;
	}

  @Override
  public IBinder asBinder() {
      return f;
  }



  /**
   * The interface token must be written first so the remote side can check the descriptor before
   * reading arguments.
   */
  protected final Parcel m2() {
  	Parcel parcel = Parcel.obtain();
  	parcel.writeInterfaceToken(g);
  	return parcel;
  }

  /**
   * The input parcel is always recycled here. On success, the caller owns the returned parcel and
   * must recycle it.
   */
  protected final Parcel G2(int transactionId, Parcel input) throws RemoteException {
		Parcel result = Parcel.obtain();
		try {
			// Flag 0 makes a blocking two-way call.
			f.transact(transactionId, input, result, 0);
			result.readException();
			return result;
		} catch (RuntimeException | RemoteException e) {
			// The reply is recycled only on a failure, because on success it is returned to the
			// caller.
			result.recycle();
			throw e;
		} finally {
			input.recycle();
		}
	}
}
