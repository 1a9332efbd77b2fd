package com.ralrebex.sipua.baidmap;

import com.ralrebex.sipua.message.JSMapActivity;

/**
 * Picks a position to send in a message (map type 0): the screen of JSMapActivity, which returns
 * "latitude", "longitude" and "address".
 */
public class MapBaiduActivity extends JSMapActivity {
}
