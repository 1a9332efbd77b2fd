package com.ralrebex.sipua;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo watermark overlays inflated from XML with their lines set. */
@RunWith(RobolectricTestRunner.class)
public class WaterMaskViewTest {

    @Test
    public void eachLineShowsItsOwnAttribute() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wmInfoText, "120.15").addAttribute(R.attr.wmTime, "2024-05-01 08:30:00").build();
        for (View view : new View[] { new WaterMaskView(context, attrs), new WaterMaskViews(context, attrs) }) {
            assertEquals("120.15", ((TextView) view.findViewById(R.id.tv_info_text)).getText().toString());
            assertEquals("2024-05-01 08:30:00", ((TextView) view.findViewById(R.id.tv_info_text_four)).getText().toString());
        }
    }
}
