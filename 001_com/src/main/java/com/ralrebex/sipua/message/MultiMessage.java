package com.ralrebex.sipua.message;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The multi-part message (picture, voice, video, file, location) sent over the offline-data
 * connection: a text header of "Name: value" lines ended by an empty line, then the text part
 * (Body-Length bytes), then the attachment (Attachment-Length bytes). {@link #parseHeader} reads
 * the header back on the receiving side.
 */
public class MultiMessage {
	public static final String ATTACHMENTS = "Attachments";
	public static final String BODY_TYPE = "Body-Type";
	public static final String BODY_LENGTH = "Body-Length";
	public static final String FILE_NAME = "File-Name";
	public static final String ATTACHMENT_TYPE = "Attachment-Type";
	public static final String ATTACHMENT_LENGTH = "Attachment-Length";
	public static final String MAP_TYPE = "Map-Type";
	public static final String LATITUDE = "Latitude";
	public static final String LONGITUDE = "Longitude";
	private static final String CRLF = "\r\n";

	private int attachments;
	private String body_type;
	private long body_length;
	private String file_name;
	private String attachment_type;
	private long attachment_length;
	private String type;
	private String latitude;
	private String longitude;

	/** The context is not needed to build or read a header. */
	public MultiMessage(Context context) {
	}

	public void setAttachments(int attachments) {
		this.attachments = attachments;
	}

	public void setBody_type(String body_type) {
		this.body_type = body_type;
	}

	public void setBody_length(long body_length) {
		this.body_length = body_length;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setAttachment_type(String attachment_type) {
		this.attachment_type = attachment_type;
	}

	public void setAttachment_length(long attachment_length) {
		this.attachment_length = attachment_length;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/** Header of a message with a text part and a file attachment. */
	public String getMessageHeader() {
		StringBuilder sb = new StringBuilder();
		line(sb, ATTACHMENTS, String.valueOf(attachments));
		if (!TextUtils.isEmpty(body_type)) {
			line(sb, BODY_TYPE, body_type);
		}
		line(sb, BODY_LENGTH, String.valueOf(body_length));
		line(sb, FILE_NAME, file_name);
		line(sb, ATTACHMENT_TYPE, attachment_type);
		line(sb, ATTACHMENT_LENGTH, String.valueOf(attachment_length));
		return sb.append(CRLF).toString();
	}

	/** Header of a location message: the attachment is the JSON of the place, with its map type. */
	public String getGisMessageHeader() {
		StringBuilder sb = new StringBuilder();
		line(sb, ATTACHMENTS, String.valueOf(attachments));
		line(sb, BODY_TYPE, TextUtils.isEmpty(body_type) ? "text/plain" : body_type);
		line(sb, BODY_LENGTH, String.valueOf(body_length));
		line(sb, FILE_NAME, file_name);
		line(sb, ATTACHMENT_TYPE, attachment_type);
		line(sb, ATTACHMENT_LENGTH, String.valueOf(attachment_length));
		line(sb, MAP_TYPE, type);
		line(sb, LATITUDE, latitude);
		line(sb, LONGITUDE, longitude);
		return sb.append(CRLF).toString();
	}

	private static void line(StringBuilder sb, String name, String value) {
		sb.append(name).append(": ").append(value == null ? "" : value).append(CRLF);
	}

	/**
	 * Reads the header lines of a message from in, up to and including the empty line; null when
	 * the stream ends first.
	 */
	public static Map<String, String> parseHeader(InputStream in) throws IOException {
		Map<String, String> header = new LinkedHashMap<String, String>();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String text = line.toString("UTF-8");
				if (text.endsWith("\r")) {
					text = text.substring(0, text.length() - 1);
				}
				line.reset();
				if (text.length() == 0) {
					return header;
				}
				int colon = text.indexOf(':');
				if (colon > 0) {
					header.put(text.substring(0, colon).trim(), text.substring(colon + 1).trim());
				}
			} else {
				line.write(c);
			}
		}
		return null;
	}
}
