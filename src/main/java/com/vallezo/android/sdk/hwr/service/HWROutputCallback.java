/*
 * Defines the Binder interface through which the service sends a result back: a Stub that the
 * receiving side extends and a Proxy that the sending side calls. read is its single transaction.
 * The Proxy writes the interface token, a 1 or 0 presence flag and then the HWROutputArgs fields.
 * Stub.onTransact checks the token, reads these back in the same order and then calls read on the
 * implementation.
 */
package com.vallezo.android.sdk.hwr.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The service's one-way answer to each IHWRService call.
 */
public interface HWROutputCallback
  extends IInterface
{

  public static final String DESCRIPTOR = "com.vallezo.android.sdk.hwr.service.HWROutputCallback";

  public void read(HWROutputArgs args) throws RemoteException;

  public static abstract class Stub
          extends Binder
          implements HWROutputCallback {

    static final int TRANSACTION_read = (IBinder.FIRST_CALL_TRANSACTION + 0);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * If the binder lives in this process, the local object is returned and calls skip parcelling;
     * otherwise the binder is wrapped in a Proxy. A null binder gives null.
     */
    public static HWROutputCallback asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof HWROutputCallback))) {
        return ((HWROutputCallback) iin);
      }
      return new HWROutputCallback.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
      // Only call codes need the token, so system codes such as INTERFACE_TRANSACTION pass without
      // one.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_read: {
          HWROutputArgs _arg0 = (0 != data.readInt()) ? HWROutputArgs.CREATOR.createFromParcel(data) : null;
          this.read(_arg0);
          return true;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    private static class Proxy implements HWROutputCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void read(HWROutputArgs args) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          if (args != null) {
            _data.writeInt(1);
            args.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // FLAG_ONEWAY with a null reply makes transact return without waiting for read to run,
          // so no result or exception from the receiver reaches the caller.
          mRemote.transact(TRANSACTION_read, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }
    }
  }
}
