/*
 * Shows the signed-in user's profile. The name comes from the app's private preferences and the
 * account from Settings.getUserName(). A phone number is then looked up in the address-book
 * database using the encrypted account. That number is shown as text and is also encoded into a QR
 * image. Tapping the top-left back row finishes the activity.
 */
package com.ralrebex.settings;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.StatusBarUtils;
import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.utils.DensityUtils;
import com.ralrebex.im.module.code.encoding.EncodingUtils;

/**
 * 个人信息
 */
public class InformationActivity extends BaseActivity implements  OnClickListener{

			/** 左上角返回按钮 */
			private LinearLayout back_a;
			private SharedPreferences mSharedPreferences;

			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.personage_information);
				YCAppBar.translucentStatusBar(this, true);
				// The skin id is cached in the static DeviceInfo.CONFIG_SKIN_TYPE, and only skin 0
				// switches the status bar to light mode.
				DeviceInfo.CONFIG_SKIN_TYPE = getSharedPreferences("com.ralrebex.sipua_preferences",
						MODE_PRIVATE).getInt("skinId", 0);
				YCAppBar.translucentStatusBar(this, true);
				if(DeviceInfo.CONFIG_SKIN_TYPE==0){
					StatusBarUtils.StatusBarLightMode(this);
				}
				
				// 界面监听事件
				back_a = (LinearLayout) findViewById(R.id.back_a);
				back_a.setOnClickListener(this);
				
				// 帐号信息
				TextView tv_account = (TextView) findViewById(R.id.ptt_personinfo_account);
				// 姓名信息
				TextView tv_name = (TextView) findViewById(R.id.ptt_personinfo_name);
				//警号，就是号码，直接显示数字
				TextView bh_name = (TextView) findViewById(R.id.bh_txt);
				ImageView image_zxing=(ImageView) findViewById(R.id.image_zxing);
				mSharedPreferences = getSharedPreferences("com.ralrebex.sipua_preferences",
						MODE_PRIVATE);
				// With the empty default, a missing display name leaves the name line as just the
				// label followed by a space.
				String displayname = mSharedPreferences.getString("displayname", "");

				String yourname = getString(R.string.name) + " " + displayname;
				tv_name.setText(yourname);
				//Settings.getUserName是明文，根据数据库存放规则，需要转换为加密文件。然后通过该key去查询电话
				String user = Settings.getUserName();
				// The database keys its entries by the encrypted number, so the plain account is
				// encrypted with CryptAES.keyStr before the lookup, while the plain value is what
				// gets displayed.
				String num = CryptAES.AES_Encrypt(CryptAES.keyStr, user);
				// tel feeds both the QR code and the number text, so both always show the same
				// lookup result.
				String tel = DataBaseService.getInstance().getPhoneByNum(num);
				String account = getString(R.string.account) + " " + user;
				tv_account.setText(account);
				
				//生成二维码图片
				Bitmap bitmap = EncodingUtils.createQRCode(
						"00000000000000000000" + tel,
						DensityUtils.dip2px(this, 160),
						DensityUtils.dip2px(this, 160), null);
				// The QR content is twenty zeros followed by tel, drawn at 160dp converted to
				// pixels for both width and height.
				image_zxing.setImageBitmap(bitmap);
				
				String police_number = getString(R.string.police_number)
						+ " " + tel;
				bh_name.setText(police_number);
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only the back row is registered with this listener, so other ids fall to default
				// and do nothing.
				case R.id.back_a: // 左上角返回
					finish();
					break;
				default:
					break;
				}
			}

			@Override
			protected void onDestroy() {
				super.onDestroy();
			}
		}
