package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrebex.sipua.z106w.bean.CallHistoryBean;
import com.ralrebex.sipua.z106w.service.PttCallHistoryManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The call history: missed calls counted until seen, recordings by name, the row limit. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryDatabaseTest {

	private final CallHistoryDatabase db = CallHistoryDatabase.getInstance(RuntimeEnvironment.getApplication());

	@After
	public void release() {
		db.releasCallHistoryDbObject();
	}

	private void call(String number, String type, int status, long begin, String path) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", "grp" + number);
		values.put("type", type);
		values.put("status", status);
		values.put("begin", begin);
		values.put("path", path);
		db.insert("call_history", values);
	}

	private int unseenMissed() {
		Cursor cursor = db.mQuery("call_history", "(type='CallUnak' or type='TempGrpCall_CallUn')  and status=0");
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Test
	public void missedCallsAreCountedUntilTheyAreSeen() {
		call("3001", "CallUnak", 0, 1000, null);
		call("3002", "TempGrpCall_CallUn", 0, 2000, null);
		call("3003", "CallUnak", 1, 3000, null);
		call("3004", "CallIn", 0, 4000, null);
		call("3005", "CallUnout", 0, 5000, null);
		assertEquals(2, unseenMissed());

		List<CallHistoryBean> missed = PttCallHistoryManager.queryPttCallHistroyByType(RuntimeEnvironment.getApplication(), 3);
		assertEquals(3, missed.size());
		assertEquals("3003", missed.get(0).getNumber());

		ContentValues seen = new ContentValues();
		seen.put("status", 1);
		db.update("call_history", PttCallHistoryManager.getMissedSelection() + " and status=0", seen);
		assertEquals(0, unseenMissed());
	}

	@Test
	public void recordingsAreListedByNameAndTheTableIsCappedToTheNewestRows() {
		call("9001", "GrpCall", 0, 1000, "/sdcard/a.amr");
		call("9001", "GrpCall", 0, 2000, null);
		call("9001", "GrpCall", 0, 3000, "/sdcard/b.amr");
		Cursor audio = db.queryAudio("call_history", "grp9001", "begin desc");
		assertEquals(2, audio.getCount());
		audio.moveToFirst();
		assertEquals("/sdcard/b.amr", audio.getString(audio.getColumnIndex("path")));
		audio.close();

		Cursor kept = db.queryMaxNum("call_history", "2");
		assertEquals(2, kept.getCount());
		kept.moveToLast();
		assertEquals(2000, kept.getLong(kept.getColumnIndex("begin")));
		kept.close();
	}
}
