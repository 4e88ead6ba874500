package com.prisalin.tinyappsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 子进程 -> 主进程：按名称执行命令，结果经 ICallbackFromMainprocess 返回
 */
public interface IToMainProcess extends IInterface {
    void handleCommand(String commandName, String jsonParams, ICallbackFromMainprocess callback) throws RemoteException;

    abstract class Stub extends Binder implements IToMainProcess {
        private static final String DESCRIPTOR = "com.prisalin.tinyappsdk.IToMainProcess";
        static final int TRANSACTION_handleCommand = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IToMainProcess asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IToMainProcess ? (IToMainProcess) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_handleCommand) {
                data.enforceInterface(DESCRIPTOR);
                handleCommand(data.readString(), data.readString(), ICallbackFromMainprocess.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IToMainProcess {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void handleCommand(String commandName, String jsonParams, ICallbackFromMainprocess callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(commandName);
                    data.writeString(jsonParams);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(TRANSACTION_handleCommand, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
