package d.a.b.a.b.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {

	/**
	 * The binder for the Service being proxied.
	 */
	private final IBinder remote;
	private final String descriptor;
	
	protected BaseProxy(IBinder remote, String descriptor) {
		this.remote = remote;
		this.descriptor = descriptor;
	}

  @Override
  public IBinder asBinder() {
      return remote;
  }



  /**
   * The interface token must be written first so the remote side can check the descriptor before
   * reading arguments.
   */
  protected final Parcel newRequest() {
  	Parcel parcel = Parcel.obtain();
  	parcel.writeInterfaceToken(descriptor);
  	return parcel;
  }

  /**
   * The input parcel is always recycled here. On success, the caller owns the returned parcel and
   * must recycle it.
   */
  protected final Parcel transact(int transactionId, Parcel input) throws RemoteException {
		Parcel result = Parcel.obtain();
		try {
			// Flag 0 makes a blocking two-way call.
			remote.transact(transactionId, input, result, 0);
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
