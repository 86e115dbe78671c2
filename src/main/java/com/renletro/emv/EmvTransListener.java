/*
 * Defines a Binder callback through which EMV transaction progress reaches a listener in another
 * process: status codes, the AID step, card data exchanges, the final EmvL2Result and errors. Stub
 * is the receiving side: onTransact checks the interface token, unpacks the arguments for each
 * transaction code, calls the abstract methods and writes their return values into the reply.
 * Proxy is the calling side: each method writes the token and its arguments, calls transact with
 * the matching code, rethrows any remote exception and reads the result. Both sides must agree on
 * DESCRIPTOR, the codes and the argument order.
 */
package com.renletro.emv;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EmvTransListener extends IInterface {

    int onStatus(int status) throws RemoteException;

    int onResult(EmvL2Result result) throws RemoteException;

    int onAid(String atr) throws RemoteException;

    /**
     * Returns either an ExchangeResult or null; a marker int in the reply tells the two apart.
     */
    ExchangeResult onDataExchange(byte[] sendData, byte[] recvData) throws RemoteException;

    void onError(int error) throws RemoteException;

    public static abstract class Stub extends Binder implements EmvTransListener {
        /**
         * Written first in every call and checked by enforceInterface on arrival.
         * queryLocalInterface also uses it to find an in-process implementation.
         */
        private static final String DESCRIPTOR = "com.start.smartpos.aidl.device.emv.EmvTransListener";
        /**
         * Proxy sends these numbers and onTransact switches on them, so changing one on only one
         * side sends calls to the wrong method.
         */
        static final int TRANSACTION_onAid = 1;
        static final int TRANSACTION_onDataExchange = 2;
        static final int TRANSACTION_onStatus = 3;
        static final int TRANSACTION_onResult = 4;
        static final int TRANSACTION_onError = 5;

        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, it returns that object directly with no marshalling; otherwise it wraps the
         * binder in a Proxy that marshals each call.
         */
        public static EmvTransListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || (!(iin instanceof EmvTransListener))) {
                return new Proxy(obj);
            }
            return (EmvTransListener) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query with the interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onAid: {
                    // enforceInterface throws SecurityException if the caller wrote a different
                    // token.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _result = this.onAid(_arg0);
                    // The no-exception header must come before the result, because Proxy calls
                    // readException before it reads anything else.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onDataExchange: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] _arg0 = data.createByteArray();
                    byte[] _arg1 = data.createByteArray();
                    ExchangeResult _result = this.onDataExchange(_arg0, _arg1);
                    reply.writeNoException();
                    if ((_result != null)) {
                        // TRANSACTION_onAid is used here only for its value 1, first as the
                        // non-null marker that Proxy tests with 0 != readInt, then as the
                        // writeToParcel flags.
                        reply.writeInt(TRANSACTION_onAid);
                        _result.writeToParcel(reply, TRANSACTION_onAid);
                    } else {
                        // A 0 marker makes Proxy return null.
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _result = this.onStatus(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    EmvL2Result _arg0;
                    // A non-zero marker means an EmvL2Result follows in the parcel, and 0 means the
                    // callback receives null.
                    if (0 != data.readInt()) {
                        _arg0 = EmvL2Result.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    int _result = this.onResult(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    // onError has no return value, so the reply carries only the no-exception
                    // header.
                    this.onError(_arg0);
                    reply.writeNoException();
                    return true;
                }

            }
            // Passes codes not handled above to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements EmvTransListener {
            /**
             * The binder that every call is sent through, and the one asBinder returns.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public int onStatus(int status) throws RemoteException {
                // The parcels come from a pool, and the finally block recycles them whether
                // transact returns or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    // Flags 0 make this a two-way call, so the caller blocks until the listener
                    // returns.
                    remote.transact(Stub.TRANSACTION_onStatus, _data, _reply, 0);
                    // Rethrows any exception that the remote Stub recorded in the reply.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int onResult(EmvL2Result result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        // Sends marker 1, the value of TRANSACTION_onAid, then the ordinal. For
                        // example, EMV_L2_FALLBACK goes out as 1 then 2, which the Stub reads back
                        // through EmvL2Result.CREATOR.
                        _data.writeInt(TRANSACTION_onAid);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int onAid(String atr) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(atr);
                    remote.transact(TRANSACTION_onAid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public ExchangeResult onDataExchange(byte[] sendData, byte[] recvData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ExchangeResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null array goes out as length -1, and createByteArray on the Stub side
                    // then yields null.
                    _data.writeByteArray(sendData);
                    _data.writeByteArray(recvData);
                    remote.transact(TRANSACTION_onDataExchange, _data, _reply, 0);
                    _reply.readException();
                    // A non-zero marker means an ExchangeResult follows in the reply.
                    if ((0 != _reply.readInt())) {
                        _result = ExchangeResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onError(int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(error);
                    // Even with no return value, this waits for the reply so that readException
                    // can surface a remote failure.
                    remote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
