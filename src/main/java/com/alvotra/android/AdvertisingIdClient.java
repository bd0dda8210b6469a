/*
 * Fetches the device advertising identifier and a limit-ad-tracking flag by binding to the
 * advertising-ID service and calling it through raw Binder transactions. getAdvertisingInfo binds
 * with a OneShotServiceConnection and blocks until onServiceConnected passes the IBinder through a
 * one-slot queue. It then wraps the binder in AdvertisingIdProxy for two transactions and unbinds
 * in a finally block. Because it blocks, it must run on a worker thread.
 */
package com.alvotra.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

class AdvertisingIdClient {

	/**
	 * Preconditions: the caller is off the main thread and the com.android.vending package is
	 * installed, or getPackageInfo throws NameNotFoundException before any bind is tried.
	 */
	static AdvertisingIdInfo getAdvertisingInfo(Context context) throws PackageManager.NameNotFoundException, RemoteException, IOException, InterruptedException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Cannot be called from the main thread");
		}

		context.getPackageManager().getPackageInfo("com.android.vending", 0);

		OneShotServiceConnection oneShotServiceConnection = new OneShotServiceConnection();

		Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
		intent.setPackage("com.google.android.gms");

		// When bindService returns false, no connection callback will come, so throwing here keeps
		// awaitBinder from waiting forever.
		if (!context.bindService(intent, oneShotServiceConnection, Context.BIND_AUTO_CREATE)) {
			throw new IOException("Google Play connection failed");
		}

		try {
			// awaitBinder blocks until the service connects; an interrupt surfaces as
			// InterruptedException, and the finally block still unbinds.
			AdvertisingIdProxy service = new AdvertisingIdProxy(oneShotServiceConnection.awaitBinder());
			return new AdvertisingIdInfo(service.getAdvertisingId(), service.sendLimitAdTracking(true));
		} finally {
			context.unbindService(oneShotServiceConnection);
		}
	}

	/**
	 * Moves the binder from the callback thread to the waiting caller; connected makes each
	 * instance usable for one await only.
	 */
	private final static class OneShotServiceConnection implements ServiceConnection {
		private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
		boolean connected = false;

		private OneShotServiceConnection() {
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				this.binderQueue.put(service);
			} catch (InterruptedException interruptedException) {
			}

		}

		public void onServiceDisconnected(ComponentName name) {
		}

		/**
		 * A second call throws IllegalStateException, even if the first call is still waiting.
		 */
		IBinder awaitBinder() throws InterruptedException {
			if (this.connected) {
				throw new IllegalStateException();
			} else {
				this.connected = true;
				return this.binderQueue.take();
			}
		}
	}

	private final static class AdvertisingIdProxy implements IInterface {
		private IBinder remote;

		AdvertisingIdProxy(IBinder pBinder) {
			this.remote = pBinder;
		}

		public IBinder asBinder() {
			return this.remote;
		}

		/**
		 * Transaction code 1 sends only the interface token; readException rethrows any remote
		 * exception before the id string is read.
		 */
		public String getAdvertisingId() throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();

			String id;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				this.remote.transact(1, data, reply, 0);
				reply.readException();
				id = reply.readString();
			} finally {
				// Both pooled parcels are recycled on every path, including when transact or
				// readException throws.
				reply.recycle();
				data.recycle();
			}

			return id;
		}

		/**
		 * Transaction code 2 sends the flag as an int (true becomes 1) and reads back an int where
		 * nonzero means true; the caller stores that result as the limit-ad-tracking value.
		 */
		boolean sendLimitAdTracking(boolean limitAdTracking) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();

			boolean extra;
			try {
				data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
				data.writeInt(limitAdTracking ? 1 : 0);
				this.remote.transact(2, data, reply, 0);
				reply.readException();
				extra = 0 != reply.readInt();
			} finally {
				reply.recycle();
				data.recycle();
			}

			return extra;
		}
	}

	/**
	 * Immutable pair of the id string and the flag returned by transaction 2.
	 */
	final static class AdvertisingIdInfo {
		private final String id;
		private final boolean limitAdTracking;

		AdvertisingIdInfo(String id, boolean limitAdTracking) {
			this.id = id;
			this.limitAdTracking = limitAdTracking;
		}

		public boolean isLimitAdTrackingEnabled() {
			return this.limitAdTracking;
		}

		public String getId() {
			return this.id;
		}
	}
}
