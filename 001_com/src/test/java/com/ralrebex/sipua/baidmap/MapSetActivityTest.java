package com.ralrebex.sipua.baidmap;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline maps screen (settings) opens and shows the city it would download. */
@RunWith(RobolectricTestRunner.class)
public class MapSetActivityTest {

	@Test
	public void opensOnItsCity() {
		MapSetActivity maps = Robolectric.buildActivity(MapSetActivity.class).setup().get();
		assertEquals(maps.getString(R.string.defult_city),
				((TextView) maps.findViewById(R.id.current_city)).getText().toString());
	}

	/** A stored city that the offline maps do not know still opens the screen, showing that city. */
	@Test
	public void opensOnACityWithoutOfflineMap() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
				.edit().putString("current_city", "").commit();
		MapSetActivity maps = Robolectric.buildActivity(MapSetActivity.class).setup().get();
		assertEquals("", ((TextView) maps.findViewById(R.id.current_city)).getText().toString());
	}
}
