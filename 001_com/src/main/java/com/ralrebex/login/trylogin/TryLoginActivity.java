package com.ralrebex.login.trylogin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrebex.log.MyLog;
import com.ralrebex.net.util.StateChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.welcome.AutoConfigManager;

public class TryLoginActivity extends Activity {

	/**
	 * Set in onCreate to the most recently created instance and used as the Toast context; it is
	 * not cleared in onDestroy.
	 */
	private static TryLoginActivity context;

	private Button getPhoneCode;// 获取验证码

	private EditText phonenum;// 输入手机号码

	private Button getgqtnum;// 获取暂时的gqt号码与密码

	private EditText confirmationnum;// 输入验证码(随机)

	private Button gotologin;// 根据gqt的账号密码去登陆

	private TextView sermsg;// get success or get fail 去返回结果

	/**
	 * Runs for 60 seconds after a code request and keeps the code button disabled while it counts
	 * down.
	 */
	private GetPhoneCodeTimerCount getPhoneCodeTimer;

	private GetGqtNumTimerCount getGqtNumTimer;

	LinearLayout btn_left;
	AutoConfigManager ac;
	/**
	 * Server address read once in onCreate; its scheme picks HttpsGetNetData or NetData, and a
	 * null value goes to NetData.
	 */
	String http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.trylogin);
		ac = new AutoConfigManager(TryLoginActivity.this);
		http = ac.getHttpConfig();
		// Must run after setContentView, otherwise every view lookup returns null.
		findViewById();
		getPhoneCodeTimer = new GetPhoneCodeTimerCount(60000, 1000);
		getGqtNumTimer = new GetGqtNumTimerCount(60000, 1000);

		TextView title_name = (TextView) findViewById(R.id.title);
		title_name.setText(getResources().getString(R.string.get_gqt_account));

		TextView left_name = (TextView) findViewById(R.id.t_leftbtn);
		left_name.setText(R.string.back);
		btn_left = (LinearLayout) findViewById(R.id.btn_leftbtn);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Gives the back button a pressed look on ACTION_DOWN and restores it on ACTION_UP.
		btn_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView l_title = (TextView) findViewById(R.id.t_leftbtn);
				TextView l_title_icon = (TextView) findViewById(R.id.left_icon);
				int i = event.getAction();
				switch (i) {
				case MotionEvent.ACTION_DOWN:
					l_title.setTextColor(Color.WHITE);
					btn_left.setBackgroundResource(R.color.btn_click_bg);
					l_title_icon
							.setBackgroundResource(R.drawable.map_back_press);
					break;
				case MotionEvent.ACTION_UP:
					l_title.setTextColor(getResources().getColor(
							R.color.font_color3));
					btn_left.setBackgroundResource(R.color.whole_bg);
					l_title_icon
							.setBackgroundResource(R.drawable.map_back_release);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener above still
				// runs and finishes the activity.
				return false;
			}
		});

		// 取验证码：先发送手机号，让服务器发送短信验证码
		getPhoneCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 网络未连接
				if (!StateChecker.check(TryLoginActivity.this, true))
					return;
				// Only the length and first character are checked, and every failure shows the
				// same toast. An 11-character entry starting with 1 passes, while a 10-character
				// entry or one starting with 0 is rejected.
				if (!TextUtils.isEmpty(phonenum.getText().toString())) {
					if (phonenum.getText().toString().length() != 11) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.phonenum_cannot_empty),
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (phonenum.getText().toString().startsWith("0")
							|| !phonenum.getText().toString().startsWith("1")) {
						Toast.makeText(
								context,
								getResources().getString(
										R.string.phonenum_cannot_empty),
								Toast.LENGTH_SHORT).show();
						return;
					}
					sermsg.setText("");
					sermsg.setVisibility(View.GONE);
					if (http != null && http.startsWith("https://")) {
						HttpsGetNetData.getPhoneCode(phonenum.getText()
								.toString(), http);
					} else {
						NetData.getPhoneCode(
								phonenum.getText().toString(), http);
					}
					// Starts the countdown right after the request is sent, whatever its outcome,
					// so the button stays locked for the full 60 seconds.
					getPhoneCodeTimer.start();// 60秒的计时器
				} else {
					Toast.makeText(context, getResources().getString(R.string.phonenum_cannot_empty),
							Toast.LENGTH_SHORT).show();
				}
			}

		});
		// 获取gqt号码和密码：按钮变灰并显示等待提示
		getgqtnum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 网络未连接
				if (!StateChecker.check(TryLoginActivity.this, true))
					return;
				// Repeats the phone checks from the code button, because this button can be
				// pressed without requesting a code first.
				if (TextUtils.isEmpty(phonenum.getText().toString())) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.phonenum_cannot_empty),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if (phonenum.getText().toString().length() != 11) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.phonenum_cannot_empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (phonenum.getText().toString().startsWith("0")
						|| !phonenum.getText().toString().startsWith("1")) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.phonenum_cannot_empty),
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(confirmationnum.getText().toString())
						|| TextUtils.isEmpty(phonenum.getText().toString())) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.verification_cannot_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Reveals the finish button and locks this button until a result code reaches
					// the handler and calls refreshUI.
					gotologin.setVisibility(View.VISIBLE);
					getgqtnum.setBackgroundColor(Color.parseColor("#B6B6D8"));
					getgqtnum.setClickable(false);
					getgqtnum.setText(getResources().getString(
							R.string.get_gqt_account_wait));

					sermsg.setText("");
					sermsg.setVisibility(View.GONE);
					if (http != null && http.startsWith("https://")) {
						HttpsGetNetData
								.getGqtNumAndPwd(phonenum.getText().toString(),
										confirmationnum.getText().toString(),
										http);
					} else {
						NetData.getGqtNumAndPwd(phonenum.getText().toString(),
								confirmationnum.getText().toString(), http);
					}
				}
			}
		});
		// No login is performed here; pressing it only closes the screen.
		gotologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});

	}

	/**
	 * Cancelling stops the timers from calling onTick or onFinish on views of a destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != getPhoneCodeTimer)
			getPhoneCodeTimer.cancel();
		if (null != getGqtNumTimer)
			getGqtNumTimer.cancel();
	}

	/**
	 * Overload with no arguments that binds the fields to the views inflated from
	 * R.layout.trylogin.
	 */
	private void findViewById() {
		getPhoneCode = (Button) findViewById(R.id.getPhoneCode);
		phonenum = (EditText) findViewById(R.id.phonenum);
		getgqtnum = (Button) findViewById(R.id.getgqtnum);
		confirmationnum = (EditText) findViewById(R.id.confirmationnum);
		gotologin = (Button) findViewById(R.id.gotologin);
		sermsg = (TextView) findViewById(R.id.sermsg);

	}

	/**
	 * Returns the last instance created, which can still be a finished activity after the screen
	 * has closed.
	 */
	public static TryLoginActivity getInstance() {
		return context;

	}

	/**
	 * 获取验证码的时间计数器
	 */
	class GetPhoneCodeTimerCount extends CountDownTimer {

		/*
		 * 参数一 ：总共的毫秒数 参数二： 没隔多少秒通知调用onTick函数 ： 通常为1000毫秒 ，即每秒都会调用一次
		 */
		public GetPhoneCodeTimerCount(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the original text, colour and clickability when the 60 seconds end, and also
		 * clears any status message.
		 */
		@Override
		public void onFinish() {
			sermsg.setText("");
			sermsg.setVisibility(View.GONE);
			getPhoneCode.setText(getResources().getString(
					R.string.get_verification_code));
			getPhoneCode.setClickable(true);
			getPhoneCode.setBackgroundColor(Color.parseColor("#be0a0b"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getPhoneCode.setBackgroundColor(Color.parseColor("#B6B6D8"));
			getPhoneCode.setClickable(false);
			getPhoneCode.setText("(" + millisUntilFinished / 1000 + ")"
					+ getResources().getString(R.string.seconds));

		}

	}

	/**
	 * 获取GQT号码和密码的时间计数器
	 */
	class GetGqtNumTimerCount extends CountDownTimer {

		/*
		 * 参数一 ：总共的毫秒数 参数二： 没隔多少秒通知调用onTick函数 ： 通常为1000毫秒 ，即每秒都会调用一次
		 */
		public GetGqtNumTimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Re-enables the account button with the "get again" text, in green rather than the red
		 * that refreshUI uses.
		 */
		@Override
		public void onFinish() {
			getgqtnum.setText(getResources().getString(R.string.get_again_gqt));
			getgqtnum.setClickable(true);
			getgqtnum.setBackgroundColor(Color.parseColor("#4EB84A"));

		}

		@Override
		public void onTick(long millisUntilFinished) {
			getgqtnum.setBackgroundColor(Color.parseColor("#B6B6D8"));
			getgqtnum.setClickable(false);
			getgqtnum.setText(getResources().getString(R.string.get_gqt_account_wait));

		}

	}

	/**
	 * Puts the account button back into a clickable state after a result, so the user can request
	 * an account again.
	 */
	private void refreshUI() {
		getgqtnum.setText(getResources().getString(R.string.get_again_gqt));
		getgqtnum.setClickable(true);
		getgqtnum.setBackgroundColor(Color.parseColor("#be0a0b"));

	}

	/**
	 * Created with the no-argument constructor during instance construction, so it uses the Looper
	 * of the thread that builds the activity, and the views can be touched in handleMessage.
	 */
	public Handler tryloginhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyLog.e("收到handler消息：", "tryloginhHandler:" + msg.what);
			// The status line becomes visible for any code. A code that no case matches therefore
			// shows whatever text sermsg already holds, usually the empty text set before each
			// request.
			sermsg.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case 1:
				sermsg.setText(getResources().getString(R.string.fail_no_reason));
				refreshUI();
				break;
			case 2:
				sermsg.setText(getResources().getString(R.string.send_sms_fail));
				refreshUI();
				break;
			case 3:
				sermsg.setText(getResources().getString(R.string.authentication_error));
				refreshUI();
				break;
			case 4:
				sermsg.setText(getResources().getString(R.string.phonenum_error));
				refreshUI();
				break;
			case 5:
				sermsg.setText(getResources().getString(R.string.refuse_verification_code));
				refreshUI();
				break;
			case 6:// 验证码错误
				sermsg.setText(getResources().getString(R.string.verification_code_error));
				refreshUI();
				break;
			case 7:// 失效验证码
				sermsg.setText(getResources().getString(R.string.verification_lose));
				refreshUI();
				break;
			case 111:
				sermsg.setText(getResources().getString(R.string.get_fail));
				refreshUI();
				break;
			case 100:
				sermsg.setText(getResources().getString(R.string.get_successful));
				refreshUI();
				break;
			// Reports that the code was sent without calling refreshUI, so the account button
			// keeps its current state.
			case 200:
				sermsg.setText(getResources().getString(R.string.send_successful));
				break;
			case 201:
				sermsg.setText(getResources().getString(R.string.get_successful));
				refreshUI();

				break;
			}
		}
	};
}
