// Stand-in for the hidden platform interface, to compile against; at run time the platform's own copy is loaded.
// endCall() is declared as the platform had it up to Android 9.
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
	boolean endCall() throws RemoteException;

	abstract class Stub extends android.os.Binder implements ITelephony {
		public static ITelephony asInterface(IBinder binder) {
			throw new UnsupportedOperationException("platform class");
		}
	}
}
