package com.ralrebex.sipua.message;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralrebex.sipua.R;

/**
 * Shows a (watermarked) photo full screen, extra "image" being its Uri. With extra "next" "1"
 * the photo is about to be sent: "Send" returns result 400 with extra "yes" to start the upload.
 */
public class GallActivity extends Activity {
	public static final int RESULT_SEND = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_gall_activity);
		final String image = getIntent().getStringExtra("image");
		if (image != null) {
			((ImageView) findViewById(R.id.gall_image)).setImageURI(Uri.parse(image));
		}
		View send = findViewById(R.id.gall_send);
		send.setVisibility("1".equals(getIntent().getStringExtra("next")) ? View.VISIBLE : View.GONE);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_SEND, new Intent().putExtra("yes", image));
				finish();
			}
		});
		findViewById(R.id.gall_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
