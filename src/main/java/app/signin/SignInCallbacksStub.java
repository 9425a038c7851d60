/*
 * Receives sign-in callback transactions over Binder under the descriptor set in the constructor.
 * onTransact hands codes above IBinder.LAST_CALL_TRANSACTION (0xFFFFFF) to Binder, checks the
 * interface token for all other codes, then reads each code's Parcelable arguments in order. Only
 * code 8 does more than read its arguments: it posts a j0_2 task carrying the response.
 */
package app.signin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.signin.internal.zaa;
import com.google.android.gms.signin.internal.zag;
import com.google.android.gms.signin.internal.zak;

import o4.d_2;
import x3.j0_2;
import x3.l0_2;

public class SignInCallbacksStub extends Binder implements IInterface {

    public SignInCallbacksStub() {
        attachInterface(this, "com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // A system code such as INTERFACE_TRANSACTION handled by Binder returns true here; if
        // Binder declines it, it falls through to the switch and reaches the default case.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller wrote a different interface token.
            data.enforceInterface(getInterfaceDescriptor());
        }

        // The cast succeeds only when this object is at runtime a d_2 subclass.
        d_2 callbacks = (d_2) this;
        switch (code) {
            case 3: {
                // Fields must be read in the same order the caller wrote them, since a Parcel is
                // read sequentially.
                ConnectionResult connectionResult = ParcelUtil.readParcelable(data, ConnectionResult.CREATOR);
                zaa signInData = ParcelUtil.readParcelable(data, zaa.CREATOR);
                break;
            }
            case 4: {
                Status status = ParcelUtil.readParcelable(data, Status.CREATOR);
                break;
            }
            case 6: {
                Status status = ParcelUtil.readParcelable(data, Status.CREATOR);
                break;
            }
            case 7: {
                Status status = ParcelUtil.readParcelable(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = ParcelUtil.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            }
            case 8: {
                zak signInResponse = ParcelUtil.readParcelable(data, zak.CREATOR);
                l0_2 service = (l0_2) callbacks;
                j0_2 task = new j0_2(service, 0, signInResponse);
                // The j0_2 task is built with the response and the argument 0, then handed to the
                // service's i through post.
                service.i.post(task);
                break;
            }
            case 9: {
                zag resultData = ParcelUtil.readParcelable(data, zag.CREATOR);
                break;
            }
            // Unknown codes report failure to the Binder framework.
            default:
                return false;
        }
        // The caller reads this header from the reply to confirm that no exception occurred.
        reply.writeNoException();
        return true;
    }
}
