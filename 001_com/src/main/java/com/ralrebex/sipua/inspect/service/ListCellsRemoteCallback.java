package com.ralrebex.sipua.inspect.service;

import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.ralrebex.sipua.inspect.domain.Cell;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the client the read end of a pipe, then writes the Cell list into the write end as
 * Java-serialized objects on a background thread.
 */
class ListCellsRemoteCallback extends RemoteCallback {

	public ListCellsRemoteCallback(int what, Messenger remote) {
		super(what, remote);
	}

	CellsWriteThread mWriteThread;
	ParcelFileDescriptor mWrite;
	ParcelFileDescriptor mRead;
	public static String FROMSTREAM = "FromStream";
	/** Number of cells that follow in the stream; the client sizes its read timeout by it. */
	public static String LISTCELLS_SIZE = "ListCellsSize";
	/** 1001 when the service could not make the stream (the client then stops waiting). */
	public static String FROMSTREAM_EXCEPTION = "FromStreamException";
	@Override
	public void handle(Message message) {
		try {
			// If the list is null, only the end marker is written.
			ArrayList<Cell> list = message.getData().getParcelableArrayList("com.ralrebex.extra.LIST_CELLS");
			ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
			mRead = pipe[0];
			
			Message fromStream = Message.obtain();
			fromStream.what = mWhat;
			fromStream.getData().putParcelable(FROMSTREAM, mRead);
			fromStream.getData().putInt(LISTCELLS_SIZE, list != null ? list.size() : 0);
			// The read end goes to the client before the writer starts, so the client can begin
			// reading while data arrives. If the remote is null, the pipe is still written with no
			// reader.
			boolean sent = false;
			if (mRemote != null) {
				try {
					mRemote.send(fromStream);
					sent = true;
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			// With no reader, the read end is closed so the writer fails instead of blocking.
			if (!sent) {
				closeRead();
			}
			mWrite = pipe[1];
			mWriteThread = new CellsWriteThread(mWrite, list);
			mWriteThread.start();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the writer between objects. The null end marker is still written afterwards.
	 */
	public void exit() {
		if (mWriteThread != null) {
			mWriteThread.exit = true;
		}
	}
	
	/** Called when the client's process died: stops the writer, also when it blocks on a full pipe. */
	public void shutdown() {
		exit();
		closeRead();
	}

	private void closeRead() {
		if (mRead != null) {
			try {
				mRead.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private class CellsWriteThread extends Thread {
		
		public volatile boolean exit = false;
		
		ParcelFileDescriptor mWrite;
		List<Cell> mList;
		
		public CellsWriteThread(ParcelFileDescriptor write, List<Cell> list) {
			mWrite = write;
			mList = list;
			setName("CellsWriteThread");
		}
		
		@Override
		public void run() {
			FileOutputStream out = new FileOutputStream(mWrite.getFileDescriptor());
			BufferedOutputStream bis = new BufferedOutputStream(out);
			ObjectOutputStream oos = null;
			try {
				 oos = new ObjectOutputStream(bis);
				int count = mList != null ? mList.size() : 0;
				for (int i = 0; i < count; i++) {
					if (exit) break;
					oos.writeObject(mList.get(i));
					// Flushes at i = 0, 500, 1000 and so on, so the reader receives data in
					// batches instead of waiting for the whole list.
					if (i % 500 == 0) {
						oos.flush();
					}
				}
				
				// A null object marks the end of the stream for the reader.
				oos.writeObject(null);
				oos.flush();//write end
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null) {
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
