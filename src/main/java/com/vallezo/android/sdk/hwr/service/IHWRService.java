/*
 * Defines a Binder IPC contract for a handwriting-recognition service. A client gets an
 * IHWRService from asInterface and calls it through Proxy, which packs each call's arguments into
 * a Parcel in a fixed order. Stub.onTransact on the service side reads them back in that same
 * order and dispatches to the implementing methods. Every method is void and sent one-way, so the
 * caller gets nothing back from the call itself; the HWROutputCallback binder passed with most
 * calls is the channel shown for results. _Parcel supplies null-aware read and write helpers, and
 * Default ignores every call.
 */
package com.vallezo.android.sdk.hwr.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHWRService
  extends IInterface
{

  /**
   * Each Proxy call writes this string as the interface token, and onTransact checks it with
   * enforceInterface. asInterface also uses it to find an implementation in the same process, so
   * both sides must use the identical string.
   */
  public static final String DESCRIPTOR = "com.vallezo.android.sdk.hwr.service.IHWRService";

  public void init(HWRInputArgs args, boolean forceReinit, HWROutputCallback callback) throws RemoteException;

  public void compileRecognizeText(String text, String langSymArgs, HWROutputCallback callback) throws RemoteException;

  public void batchRecognize(ParcelFileDescriptor strokePfd, HWROutputCallback callback) throws RemoteException;

  public void openIncrementalRecognizer(HWRInputArgs args, HWROutputCallback callback) throws RemoteException;

  public void execCommand(HWRInputArgs args, HWRCommandArgs cmdArgs, HWROutputCallback callback) throws RemoteException;

  public void closeRecognizer() throws RemoteException;


  public static abstract class Stub
          extends Binder
          implements IHWRService {

    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION. Proxy and onTransact must map each
     * method to the same number, so renumbering these breaks any peer still using the previous
     * numbers.
     */
    static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_compileRecognizeText = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_batchRecognize = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_openIncrementalRecognizer = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_execCommand = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_closeRecognizer = (IBinder.FIRST_CALL_TRANSACTION + 5);

    public Stub() {
      // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface return
      // the Stub itself when client and service share a process.
      this.attachInterface(this, DESCRIPTOR);
    }


    /**
     * A null binder gives null. A local Stub is returned as-is, so calls become direct Java calls
     * with no parceling. Any other binder is wrapped in a Proxy.
     */
    public static IHWRService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IHWRService))) {
        return ((IHWRService) iin);
      }
      return new IHWRService.Stub.Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws
            RemoteException {
      // The token is checked only for codes in the user call range. INTERFACE_TRANSACTION and
      // other system codes carry no token, so checking them would fail.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_init: {
          HWRInputArgs _arg0;
          // The read order must mirror Proxy.init: a presence flag plus args, then an int for
          // forceReinit (any nonzero value reads as true), then the callback binder.
          _arg0 = IHWRService._Parcel.readTypedObject(data, HWRInputArgs.CREATOR);
          boolean _arg1;
          _arg1 = (0 != data.readInt());
          HWROutputCallback _arg2;
          // If the client passed a null callback, the binder read here is null and asInterface
          // turns it into a null callback.
          _arg2 = HWROutputCallback.Stub.asInterface(data.readStrongBinder());
          this.init(_arg0, _arg1, _arg2);
          break;
        }
        case TRANSACTION_compileRecognizeText: {
          String _arg0;
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          HWROutputCallback _arg2;
          _arg2 = HWROutputCallback.Stub.asInterface(data.readStrongBinder());
          this.compileRecognizeText(_arg0, _arg1, _arg2);
          break;
        }
        case TRANSACTION_batchRecognize: {
          ParcelFileDescriptor _arg0;
          // The descriptor arrives as a typed object with its own presence flag. When the flag is
          // 0, the implementation receives null.
          _arg0 = IHWRService._Parcel.readTypedObject(data, ParcelFileDescriptor.CREATOR);
          HWROutputCallback _arg1;
          _arg1 = HWROutputCallback.Stub.asInterface(data.readStrongBinder());
          this.batchRecognize(_arg0, _arg1);
          break;
        }
        case TRANSACTION_openIncrementalRecognizer: {
          HWRInputArgs _arg0;
          _arg0 = IHWRService._Parcel.readTypedObject(data, HWRInputArgs.CREATOR);
          HWROutputCallback _arg1;
          _arg1 = HWROutputCallback.Stub.asInterface(data.readStrongBinder());
          this.openIncrementalRecognizer(_arg0, _arg1);
          break;
        }
        case TRANSACTION_execCommand: {
          HWRInputArgs _arg0;
          _arg0 = IHWRService._Parcel.readTypedObject(data, HWRInputArgs.CREATOR);
          HWRCommandArgs _arg1;
          _arg1 = IHWRService._Parcel.readTypedObject(data, HWRCommandArgs.CREATOR);
          HWROutputCallback _arg2;
          _arg2 = HWROutputCallback.Stub.asInterface(data.readStrongBinder());
          this.execCommand(_arg0, _arg1, _arg2);
          break;
        }
        case TRANSACTION_closeRecognizer: {
          this.closeRecognizer();
          break;
        }
        // Codes not listed here go to Binder.onTransact, which handles the framework's own
        // transactions.
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      // No reply is written for the six method codes, which matches the null reply Parcel that
      // Proxy passes for its one-way calls.
      return true;
    }

    private static class Proxy implements IHWRService {

      /**
       * This is the remote binder every call is sent through, and asBinder returns it.
       */
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }


      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void init(HWRInputArgs args, boolean forceReinit, HWROutputCallback callback) throws
              RemoteException {
        // The Parcel comes from the shared pool. The finally block recycles it even when transact
        // throws.
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          IHWRService._Parcel.writeTypedObject(_data, args, 0);
          // The boolean travels as 1 or 0, which onTransact turns back into a boolean with 0 !=
          // readInt().
          _data.writeInt(((forceReinit) ? (1) : (0)));
          _data.writeStrongInterface(callback);
          // With FLAG_ONEWAY and a null reply, transact returns without waiting for the service to
          // run init. Exceptions thrown inside the implementation therefore never reach this
          // caller.
          mRemote.transact(TRANSACTION_init, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void compileRecognizeText(String text, String langSymArgs, HWROutputCallback callback) throws
              RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(text);
          _data.writeString(langSymArgs);
          _data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_compileRecognizeText, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void batchRecognize(ParcelFileDescriptor strokePfd, HWROutputCallback callback) throws
              RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          IHWRService._Parcel.writeTypedObject(_data, strokePfd, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_batchRecognize, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void openIncrementalRecognizer(HWRInputArgs args, HWROutputCallback callback) throws
              RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          IHWRService._Parcel.writeTypedObject(_data, args, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_openIncrementalRecognizer, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void execCommand(HWRInputArgs args, HWRCommandArgs cmdArgs, HWROutputCallback callback) throws
              RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          IHWRService._Parcel.writeTypedObject(_data, args, 0);
          // Each typed object carries its own presence flag. For example, if args is null and
          // cmdArgs is not, the Parcel holds 0, then 1 followed by the fields of cmdArgs, and the
          // reader yields null and a built HWRCommandArgs.
          IHWRService._Parcel.writeTypedObject(_data, cmdArgs, 0);
          _data.writeStrongInterface(callback);
          mRemote.transact(TRANSACTION_execCommand, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

      @Override
      public void closeRecognizer() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Only the token is sent. No callback accompanies this call, so the caller gets no
          // signal of when closing has finished.
          mRemote.transact(TRANSACTION_closeRecognizer, _data, null, android.os.IBinder.FLAG_ONEWAY);
        } finally {
          _data.recycle();
        }
      }

    }
  }

  /**
   * These helpers write an int flag before a Parcelable so that null can be sent. The read and
   * write sides must be used as a pair.
   */
  class _Parcel {

    private static <T extends Parcelable> void writeTypedObject(Parcel out, T value,
                                                                int parcelableFlags) {
      // A non-null value is written as 1 followed by its own fields. A null value is written as a
      // single 0, which readTypedObject turns back into null without calling the Creator.
      if (value != null) {
        out.writeInt(1);
        value.writeToParcel(out, parcelableFlags);
      } else {
        out.writeInt(0);
      }
    }

    private static <T> T readTypedObject(Parcel in, android.os.Parcelable.Creator<T> c) {
      // Any nonzero flag counts as present, and the Creator then consumes the fields that
      // writeToParcel wrote.
      if (in.readInt() != 0) {
        return c.createFromParcel(in);
      } else {
        return null;
      }
    }

  }

  /**
   * Every method returns immediately and asBinder returns null. This suits code that needs an
   * IHWRService that ignores all calls and has no binder behind it.
   */
  public static class Default implements IHWRService {

    public void init(HWRInputArgs args, boolean forceReinit, HWROutputCallback callback) throws
            RemoteException {
    }

    public void compileRecognizeText(String text, String langSymArgs, HWROutputCallback callback) throws
            RemoteException {
    }

    public void batchRecognize(ParcelFileDescriptor strokePfd, HWROutputCallback callback) throws
            RemoteException {
    }

    public void openIncrementalRecognizer(HWRInputArgs args, HWROutputCallback callback) throws
            RemoteException {
    }

    public void execCommand(HWRInputArgs args, HWRCommandArgs cmdArgs, HWROutputCallback callback) throws
            RemoteException {
    }

    public void closeRecognizer() throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }

  }

}
