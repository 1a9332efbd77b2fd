package com.ralrebex.sipua.baidmap;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralrebex.sipua.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The offline maps screen (settings) opens and shows the city it would download. */
@RunWith(RobolectricTestRunner.class)
public class MapSetActivityTest {

	@Test
	public void opensOnItsCity() {
		MapSetActivity maps = Robolectric.buildActivity(MapSetActivity.class).setup().get();
		assertEquals(maps.getString(R.string.defult_city),
				((TextView) maps.findViewById(R.id.current_city)).getText().toString());
	}
}
