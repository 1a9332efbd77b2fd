package com.ralrebex.video;

/**
 * Video settings of the device: the preference keys they are stored under, and the values in
 * force for the current session.
 */
public class DeviceVideoInfo {

	/* preference keys */
	public static final String CAMERA_RESOLUTION = "camera_resolution";
	public static final String CAMERA_FRONT_RESOLUTION = "camera_front_resolution";
	public static final String CAMERA_POSTPOSTION_RESOLUTIN = "camera_postposition_resolution";
	/** "1" the front camera, "0" the back camera, for video and for photos. */
	public static final String CAMERA_TYPE_FRONT_OR_POSTPOS = "camera_type_front_or_postpos";
	public static final String CAMERA_TYPE_FRONT_OR_POSTPOS_PHOTO = "camera_type_front_or_postpos_photo";
	public static final String PACKET_LOST_LEVEL = "packet_lost_level";
	public static final String SCREEN_TYPE = "screen_type";
	public static final String VIDEO_COLOR_CORRECT = "video_color_correct";
	/** Keys of the camera chosen for each video kind. */
	public static final String CALL_FOR_VIDEO = "call_for_video";
	public static final String UPLOAD_FOR_VIDEO = "upload_for_video";
	public static final String MONITOR_FOR_VIDEO = "monitor_for_video";

	/* values in force */
	/** The screen orientation used when none is stored: "ver", "hor" or "rotate". */
	public static String screen_type = "ver";
	public static boolean isHorizontal = false;
	public static boolean supportRotate = false;
	public static boolean onlyCameraRotate = true;
	/** Row of PhoneSupportTest.ColorFormatList the encoder takes, -1 when none fits. */
	public static int supportColor = 0;
	/** Swap the U and V planes of the camera picture. */
	public static boolean color_correct = false;
	/** Tolerated packet loss, 1 (low) to 3 (high). */
	public static int lostLevel = 1;
	/** The encoder of this device is the K3 one, whose colour planes come swapped. */
	public static boolean isCodecK3 = false;
}
