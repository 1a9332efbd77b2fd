package com.ralrebex.sipua.message.album;

import java.util.ArrayList;

/** The pictures or videos picked in the album screens, read by the chat screen on return. */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
