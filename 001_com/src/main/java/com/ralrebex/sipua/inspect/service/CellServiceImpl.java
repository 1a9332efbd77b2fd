/*
 * Fetches the cell list through InspectRemoteServiceControler on ServiceThread's handler, caches
 * it in mCells, and filters that cache locally. Both fetch methods replace the cache from the
 * reply's parcelable list before passing the message on. queryCells reads the cache on the
 * caller's thread.
 */
package com.ralrebex.sipua.inspect.service;

import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ralrebex.sipua.inspect.domain.Cell;

import java.util.ArrayList;
import java.util.List;

class CellServiceImpl implements ICellService {
	/**
	 * Empty until the first reply arrives; each reply replaces it, and it becomes null if the
	 * reply lacks the list extra.
	 */
	private List<Cell> mCells = new ArrayList<Cell>();

	public CellServiceImpl() {

	}

	@Override
	public void finalize() throws Throwable {
	}

	@Override
	public void getAllCells(final CallBack callback) {
		// The remote call runs on the handler thread, so the result comes only through the
		// callback.
		ServiceThread.getHandler().post(new Runnable() {

			@Override
			public void run() {
				try {
					InspectRemoteServiceControler.getControler().listCells(new CallBack() {

						@Override
						public void handle(Message msg) {
							mCells = msg.getData().getParcelableArrayList(
									"com.ralrebex.extra.LIST_CELLS");

							callback.handle(msg);
						}

					});
				} catch (RemoteException e) {
					e.printStackTrace();
					if (callback instanceof ExtendCallBack) {
						((ExtendCallBack) callback).onException();
					}
				}
			}

		});

	}

	@Override
	public void getAllCellsFromStream(final CallBack callBack) {
		ServiceThread.getHandler().post(new Runnable() {

			@Override
			public void run() {

				try {
					InspectRemoteServiceControler.getControler().listCellsFromStream(new CallBack() {

						@Override
						public void handle(Message msg) {
							// Timeout and exception codes go to the matching hook and skip both
							// the cache update and handle(), so the cache keeps its previous list.
							if (msg.what == ExtendCallBack.TIMEOUT) {
								if (callBack instanceof ExtendCallBack) {
									ExtendCallBack extCallback = (ExtendCallBack) callBack;
									extCallback.onTimeout();
								}
								return;
							} else if (msg.what == ExtendCallBack.ONEXCEPTION) {
								if (callBack instanceof ExtendCallBack) {
									ExtendCallBack extCallback = (ExtendCallBack) callBack;
									extCallback.onException();
								}
								return;
							}
							mCells = msg.getData().getParcelableArrayList(
									"com.ralrebex.extra.LIST_CELLS");

							callBack.handle(msg);
						}

					});
				} catch (RemoteException e) {
					e.printStackTrace();
					if (callBack instanceof ExtendCallBack) {
						((ExtendCallBack) callBack).onException();
					}
				}

			}

		});

	}

	@Override
	public List<Cell> queryCells(String key) {
		List<Cell> list;
		// Returns the cached list itself, not a copy.
		if (TextUtils.isEmpty(key))
			return mCells;
		list = new ArrayList<Cell>();
		try {
			for (int i = 0; i < mCells.size(); i++) {
				// Case-sensitive substring match on name or number, e.g. key "12" matches number
				// "8123".
				if (mCells.get(i).getName().contains(key)
						|| mCells.get(i).getNumber().contains(key))
					list.add(mCells.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
