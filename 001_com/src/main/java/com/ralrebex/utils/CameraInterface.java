package com.ralrebex.utils;

import com.ralrebex.http.AihttpInterface;

/**
 * Reports the state of the camera stream pushed to the platform ("2" connected, "3" retries used
 * up, "4" disconnected).
 */
public class CameraInterface {

	public static void sendStatus(String token, String imei, String status) {
		AihttpInterface.sendStatus(token, imei, status);
	}
}
