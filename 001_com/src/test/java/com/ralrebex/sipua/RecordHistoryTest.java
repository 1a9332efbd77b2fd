package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Recordings of both t190 recorders land in record_history; each list shows its own, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecordHistoryTest {

	@After
	public void tearDown() {
		DbManager.getInstance(RuntimeEnvironment.getApplication()).delete("record_history", null);
	}

	private static ContentValues recording(String name, String begin) {
		ContentValues values = new ContentValues();
		values.put("path", "/rec/" + begin + ".amr");
		values.put("name", name);
		values.put("number", "1001");
		values.put("begin_str", begin);
		values.put("type", "GroupIntercom");
		return values;
	}

	@Test
	public void listsPickTheirRecorderAndDeleteRemovesOne() {
		DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
		db.insert("record_history", recording("录音", "2024-01-01 10:00:00"));
		db.insert("record_history", recording("录音", "2024-01-02 10:00:00"));
		SipDatabase.getInstance(RuntimeEnvironment.getApplication()).insert("record_history", recording("录制", "2024-01-03 10:00:00"));

		Cursor c = db.query("record_history", "录音", "begin_str desc");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("/rec/2024-01-02 10:00:00.amr", c.getString(c.getColumnIndex("path")));
		assertEquals(0, c.getLong(c.getColumnIndex("end")));
		int newest = c.getInt(c.getColumnIndex("_id"));
		c.close();

		c = db.query("record_history", "录制", "begin_str desc");
		assertEquals(1, c.getCount());
		c.close();

		db.delete("record_history", "_id=" + newest);
		db.close();
		c = db.query("record_history", "录音", "begin_str desc");
		assertEquals(1, c.getCount());
		c.close();
	}
}
