package com.ralrebex.sipua.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrebex.message.ZedMessageManager;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.contact.ContactUtil;
import com.ralrebex.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * The rows of a conversation (table zedMessage): sent ones on the right, received ones on the left
 * under the sender's name, each with its time; a text shows its body, an attachment its file name
 * (and length for voice and video), a location its place. A sent message that is not through shows
 * its state. Tapping a voice message plays it; tapping a location shows its point on the map
 * (JSMapActivity's view-only mode).
 */
public class MessageDialogueCursorAdapter extends CursorAdapter {

	public MessageDialogueCursorAdapter(Context context, Cursor c) {
		super(context, c, false);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(R.layout.ui_message_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		boolean sent = cursor.getInt(cursor.getColumnIndex("direct")) == ZedMessageManager.DIRECT_MSG_SEND;
		String time = Tools.parseUnixTime(string(cursor, "time"));
		String txt = string(cursor, "txtbody");
		final String mm = string(cursor, "mmbody");
		String duration = string(cursor, "videoduration");
		String status = string(cursor, "status");

		((LinearLayout) view).setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
		String who = sent ? context.getString(R.string.ui_message_me) : sender(cursor);
		((TextView) view.findViewById(R.id.message_item_head)).setText(who + "  " + time);

		StringBuilder body = new StringBuilder();
		if (!TextUtils.isEmpty(txt)) {
			body.append(txt);
		}
		final JSONObject place = mm.startsWith("{") ? json(mm) : null;
		if (place != null) {
			body.append(context.getString(R.string.location_message)).append(' ').append(place.optString("describe"));
		}
		if (!TextUtils.isEmpty(mm) && !mm.startsWith("{")) {
			if (body.length() > 0) {
				body.append('\n');
			}
			body.append(new File(mm).getName());
			if (!TextUtils.isEmpty(duration)) {
				body.append("  ").append(duration);
			}
		}
		((TextView) view.findViewById(R.id.message_item_body)).setText(body);

		TextView state = (TextView) view.findViewById(R.id.message_item_state);
		if (sent && ZedMessageManager.SEND_STATUS_FAILED.equals(status)) {
			state.setText(R.string.ui_message_failed);
			state.setVisibility(View.VISIBLE);
		} else if (sent && ZedMessageManager.SEND_STATUS_INSEND.equals(status)) {
			state.setText(R.string.ui_message_sending);
			state.setVisibility(View.VISIBLE);
		} else {
			state.setVisibility(View.GONE);
		}

		final boolean voice = !TextUtils.isEmpty(mm) && FileType.isAudio(extension(mm));
		view.setOnClickListener(voice ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RecordPlayer.paly(mm, null);
			}
		} : place == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(v.getContext(), JSMapActivity.class)
						.putExtra("latitude", place.optDouble("latitude")).putExtra("longitude", place.optDouble("longitude")));
			}
		});
	}

	private static String sender(Cursor cursor) {
		String name = string(cursor, "contactname");
		if (TextUtils.isEmpty(name)) {
			name = string(cursor, "nickname");
		}
		return TextUtils.isEmpty(name) ? ContactUtil.getUserName(string(cursor, "address")) : name;
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private static String extension(String path) {
		int dot = path.lastIndexOf('.');
		return dot < 0 ? "" : path.substring(dot + 1);
	}

	private static String string(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 || cursor.isNull(index) ? "" : cursor.getString(index);
	}
}
