/*
 * Attendance punch-in screen: it shows a ticking clock and the current address, and records a
 * punch with the user's position. Setup loads the user's team name, asks the server for the
 * attendance point and allowed radius, and configures Baidu location updates every 5 seconds; the
 * newest changed fix is kept in lastLocation. A tap checks that a fix exists and measures its
 * great-circle distance to the point, then records type "0" when in range, or type "1" after the
 * user confirms an out-of-range punch. Punchcard fetches a server timestamp before posting the
 * record. Location updates and the clock thread stop in onPause and restart in onResume.
 */
package com.ralrebex.sipua.hoot.clocking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.ralrebex.addressbook.DataBaseService;
import com.ralrebex.screenhome.BaseActivity;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.utils.AlertDialog;
import com.ralrebex.sipua.message.MessageDialogueActivity;
import com.ralrebex.sipua.ui.Settings;
import com.ralrebex.sipua.ui.safety.model.http.httpInterface;
import com.ralrebex.utils.Tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ClockingMainActivity extends BaseActivity {
	
	private LinearLayout btn_home;//返回
	private Button btn_location_send;//打卡记录
	private MyLocationListenner myListener ;
	private MyLocationData locData;
	private LocationClient mLocClient;
	/**
	 * Latest fix that differed from the one before. It is null until a fix arrives and is reset in
	 * onResume, onPause and after a successful punch; the punch button reads it.
	 */
	BDLocation lastLocation = null;
	private TextView loca_text;
	private TextView current_time;//当前日期
	private TimeThread timeThread;
	private ImageView qiandao_button;
	private TextView dak_txt;
	private IntentFilter mFilter;
	private String displayName;//打卡人姓名
	private SharedPreferences sharedPreferences;
	/**
	 * The attendance target and radius stay at 0.0 and 0 until the template callback fills them.
	 */
	private double TaLatitude;  //指定维度
	private double TaLongitude; //指定经度
	/**
	 * Compared against getDistance, which returns metres.
	 */
	private int    TeErrorRange;//考勤范围
	/**
	 * Sent as relationId with each punch.
	 */
	private String Tid;
	/**
	 * Team name found from the user's pid; sent as deptName.
	 */
	private String Tname;
	/**
	 * Equatorial Earth radius in metres, so getDistance yields metres.
	 */
	private static double EARTH_RADIUS = 6378137.0;	/** 近似地球半径 */
	private boolean isC=false; 
	/**
	 * Registered in init and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					MessageDialogueActivity.SEND_TEXT_FAIL)) {

			} else if (intent.getAction().equalsIgnoreCase(
					MessageDialogueActivity.SEND_TEXT_SUCCEED)) {

			} else if (intent.getAction().equalsIgnoreCase(
					MessageDialogueActivity.SEND_TEXT_TIMEOUT)) {
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_clocking_main);
		initview();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Cleared so the first fix after resuming is always shown and stored, rather than skipped
		// as an unchanged position.
		lastLocation=null;
		// mLocClient already exists here, because onCreate built it in initview; this restarts
		// updates that onPause stopped.
		if (!mLocClient.isStarted()) {
			mLocClient.start();
		}
		// The clock stopped in onPause runs again while the screen is in front.
		if (timeThread == null) {
			// Reached only after onPause has cleared the thread. On the first resume, initview's
			// thread is still set, so no second clock starts.
			timeThread = new TimeThread(current_time);
			timeThread.start();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		if(mLocClient != null) {
			mLocClient.stop();
		}
		lastLocation = null;
		if (timeThread != null) {
			// The interrupt wakes the thread's sleep, and run then returns.
			timeThread.interrupt();
			timeThread = null;
		}
		
	}
	
	
	public void initview() {
		sharedPreferences = SipUAApp.mContext.getSharedPreferences(
				"com.ralrebex.sipua_preferences", Context.MODE_PRIVATE);
		// Falls back to "" when no display name is stored; the value is sent as the name on the
		// punch record.
		displayName=sharedPreferences.getString("displayname","");
        btn_home = (LinearLayout) findViewById(R.id.iv_back);
        dak_txt = (TextView) findViewById(R.id.dak_txt);
        btn_location_send = (Button) findViewById(R.id.btn_location_send);
        loca_text = (TextView) findViewById(R.id.loca_text);
        current_time = (TextView) findViewById(R.id.current_time);
        qiandao_button = (ImageView) findViewById(R.id.qiandao_button);
        // The user's pid is needed to look up the team name.
        String pid=DataBaseService.getInstance().getPid(Settings.getUserName());
        Tname=DataBaseService.getInstance().getTeamsByuser(pid);
        // Must run after the findViewById calls, because it attaches listeners to btn_home and
        // qiandao_button.
        init(); 
        // Only configures the client; onResume, which follows onCreate, starts it.
        showMapWithLocationClient();
        timeThread = new TimeThread(current_time);
		timeThread.start();
		btn_location_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(ClockingMainActivity.this,ClockingrecordActivity.class);
				ClockingMainActivity.this.startActivity(i);
			}
		});
        //根据人员获取考勤范围
        httpInterface.getCorrelationTemplate(Tools.getKQToken(),DataBaseService.getInstance().getCompanyId(),
                Settings.getUserName(), new httpInterface.lationTemplateinterf() {
                    @Override
                    public void Callback(int tid, String teErrorRange, String taLongitude, String taLatitude) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tid=tid+"";
                                // The server values arrive as strings; a non-numeric value throws
                                // here on the UI thread.
                                TeErrorRange=Integer.parseInt(teErrorRange);
                                TaLongitude=Double.parseDouble(taLongitude);
                                TaLatitude=Double.parseDouble(taLatitude);
                                qiandao_button.setImageResource(R.drawable.kqbg);
                                dak_txt.setText("打卡");
                            }
                        });
                    }

                    @Override
                    public void error() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Without a template there is no target to measure against, so the
                                // button is disabled for good on this screen.
                                qiandao_button.setFocusable(false);
                                qiandao_button.setEnabled(false);
                                qiandao_button.setFocusableInTouchMode(false);
                                qiandao_button.setImageResource(R.drawable.ydk);
                                dak_txt.setText("无法打卡");
                            }
                        });
                    }
                });
	}
	
	  //配置百度地图SDK库提供的LocationClient
  private void showMapWithLocationClient() {

      //声明LocationClient类
      if (mLocClient == null) {
          // Built with the application context, so the client does not hold this Activity.
          mLocClient = new LocationClient(SipUAApp.mContext);
      }
      // Stops any running session before the options are replaced.
      if (mLocClient.isStarted()) {
          mLocClient.stop();
      }
      //注册监听函数
      if (myListener == null) {
    	  // One listener instance is reused, so registering again does not create a second object.
    	  myListener = new MyLocationListenner();
      }
      mLocClient.registerLocationListener(myListener);
      LocationClientOption option = new LocationClientOption();
      //打开高精度定位模式
      option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
      Log.d("ClockingMainActivity", "百度智能 模式");

      option.setOpenGps(true);
      option.setCoorType("bd09ll"); // 设置坐标类型 百度经纬度
      // A new fix every 5000 ms; with the unchanged-position check, the address text updates only
      // when coordinates change.
      option.setScanSpan(5000);//设置发起定位请求的间隔，int类型，单位ms
      //可选，设置是否需要地址信息，默认不需要
      option.setIsNeedAddress(true);
      mLocClient.setLocOption(option);
  }

	private void init() {
		mFilter = new IntentFilter();
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_FAIL);
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_SUCCEED);
		mFilter.addAction(MessageDialogueActivity.SEND_TEXT_TIMEOUT);
		mFilter.addAction("com.ralrebex.sipua.ui_receive_checking_message");
		registerReceiver(mReceiver, mFilter);
		
		//返回
        btn_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        qiandao_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (isValidLocation(lastLocation)){
						// The radius widens from int to double. Example: target (39.9, 116.4), fix
						// (39.9, 116.401), radius 100 gives a distance of about 85.4 m, which is
						// in range, so the punch is recorded as type "0".
						boolean isInItin=isInCircle(TaLatitude,TaLongitude,lastLocation.getLatitude(), lastLocation.getLongitude(), TeErrorRange);
				    	if (isInItin) {
				    		// "0" marks an in-range punch.
				    		Punchcard("0");
						}else {
							new AlertDialog(ClockingMainActivity.this)
							.builder()
							.setGone()
							.setTitle(getResources().getString(R.string.information))
							.setMsg("不在考勤范围是否继续打卡？")
							.setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {

										@Override
										public void onClick(View v) {

										}
									})
							.setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// "1" marks a punch the user confirmed outside the
											// range.
											Punchcard("1");
										}
									}).show();
						}
					}else{
						 //未获取到定位时经纬度为4.9E-324
						Toast.makeText(ClockingMainActivity.this, "未获取到定位,请检查网络和定位权限", Toast.LENGTH_SHORT).show();
					}
					
			}
		});
	}
	     /**
     * 实现定位回调监听
     */
  public class MyLocationListenner implements BDLocationListener {
      @Override
      public void onReceiveLocation(final BDLocation location) {
          // A null fix changes nothing and keeps the previous lastLocation.
          if (location == null) {
              return;
          }
          Log.d("ClockingMainActivity", "addr:" + location.getAddrStr());
          Log.d("ClockingMainActivity", "On location change received:" + location);
          //与上次位置相同则跳过刷新
          if (lastLocation != null && lastLocation.getLatitude()==location.getLatitude() &&
          		lastLocation.getLongitude() == location.getLongitude() ){
          	// Exact equality on both coordinates; any tiny change counts as a new position.
          	Log.d("ClockingMainActivity", "same location, skip refresh");
          	return;
          }
          // The TextView change is posted to the UI thread, whatever thread delivers the callback.
          runOnUiThread(new Runnable() {
          	@Override
          	public void run() {
          		loca_text.setText(location.getAddrStr());//用于显示当前地址
          	}
          });
          // Shared with the click handler and Punchcard; a tap uses whatever fix was stored last.
          lastLocation = location;
          Log.d("ClockingMainActivity", "On location change received:"+lastLocation.getLatitude()+lastLocation.getLongitude());
          Log.d("ClockingMainActivity", "移动到定位点");
      }

      //连接wifi热点时的回调函数
      @Override
      public void onConnectHotSpotMessage(String connectWifiName, int hotSpotState) {
      }
  }

	
  @Override
  protected void onDestroy() {
  	//退出时销毁定位
  	if (mLocClient != null) {
  		// Unregistering before stop means no late callback writes lastLocation after the screen is
  		// gone.
  		mLocClient.unRegisterLocationListener(myListener);
  		mLocClient.stop();
  	}
  	if (timeThread != null) {
			timeThread.interrupt();
			timeThread = null;
		}	
      // Pairs with registerReceiver in init; each runs once per Activity instance.
      unregisterReceiver(mReceiver);
      super.onDestroy();
  }
  /**
 * 判断当前位置是否在指定经纬度为圆心、radius为半径的范围内
 * @return true:在范围内 false:不在范围内
 */
public static boolean isInCircle(double la1,double lon1,double lat0,double lon0, double radius){
    // A distance exactly equal to the radius counts as inside, because only a larger distance
    // returns false.
    double d = getDistance(la1, lon1, lat0, lon0);
    if (d > radius) {
    	System.err.println("经度1："+la1+"维度1："+lon1+"经度1："+lat0+"维度1："+lon0+"距离1"+":"+d);
        return false;
    }
    System.err.println("经度："+la1+"维度："+lon1+"经度："+lat0+"维度："+lon0+"距离"+":"+d);
    return true;
}
/**
* 获取两点间距离
* @param lat0
* @param lon0
* @param lat1
* @param lon1
* @return
*/
public static  double getDistance(double lat0, double lon0, double lat1, double lon1) {
    // Haversine formula on a sphere: the result is 2·asin(√(sin²(Δlat/2) + cos lat0·cos
    // lat1·sin²(Δlon/2))) times the radius.
    double radLat1 = rad(lat0);
    double radLat2 = rad(lat1);
    double a = radLat1 - radLat2;
    double b = rad(lon0) - rad(lon1);
    double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
    distance = distance * EARTH_RADIUS;
    // Rounds to four decimal places of a metre. For example, 85.39812 becomes 853981.2, rounds to
    // 853981, and gives 85.3981.
    distance = Math.round(distance*10000) / 10000.0;
    return distance;
}
/**
* 角度化为弧度
* @param d
* @return
*/
private static  double rad(double d) {
    // Degrees to radians; for example, 180 becomes π.
    return d * Math.PI / 180.0;
}
  /**
   * Updates a TextView with the time about once a second until interrupted.
   */
  public class TimeThread extends Thread {
		/**
		 * Message code that handleMessage matches before updating the text.
		 */
		private int msgKey1 = 22;
		/**
		 * A no-argument Handler binds to the Looper of the thread that builds it. TimeThread is
		 * constructed on the UI thread, so handleMessage may set the text.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == msgKey1) {
					// The time is formatted when the message is handled, not when it was sent.
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					Date date = new Date();
					String str = sdf.format(date);
					tvDate.setText(str);
				}
			}
		};

		public TextView tvDate;

		public TimeThread(TextView tvDate) {
			this.tvDate = tvDate;
		}

		@Override
		public void run() {
			// An interrupt (the screen leaving the front) ends the loop.
			while (true) {
				try {
					Thread.sleep(1000); // sleep 1000ms

					Message msg = new Message();
					msg.what = msgKey1;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					// Returning here is the only way the loop ends.
					return;
				}
			}

		}
		public String getWeek() {
			Calendar mCal = Calendar.getInstance();
			// Calendar runs from SUNDAY (1) to SATURDAY (7); any other value gives "".
			int day = mCal.get(Calendar.DAY_OF_WEEK);
			switch (day) {
			case Calendar.SUNDAY:
				return "周日";
			case Calendar.MONDAY:
				return "周一";
			case Calendar.TUESDAY:
				return "周二";
			case Calendar.WEDNESDAY:
				return "周三";
			case Calendar.THURSDAY:
				return "周四";
			case Calendar.FRIDAY:
				return "周五";
			case Calendar.SATURDAY:
				return "周六";
			default:
				break;
			}
			return "";
		}

	}
  /**
	 * 验证 定位 是否有经纬度
	 * **/
	public boolean isValidLocation(BDLocation aMapLocation) {
		if (aMapLocation == null) {

			return false;
		}

		// String.valueOf(Double.MIN_VALUE) prints "4.9E-324". Only a fix with both coordinates at
		// that value is rejected; one matching coordinate alone still passes.
		if ("4.9E-324".equals(String.valueOf(aMapLocation.getLatitude())) && "4.9E-324".equals(String.valueOf(aMapLocation.getLongitude()))){
			 
			return false;
		}
	
		
		return true;
	}
  
  //打卡
  private void Punchcard(String type){
	  // The progress dialog is dismissed on each of the three result paths below.
	  Tools.prDaiLog(ClockingMainActivity.this,"打卡中。。。");
	  // Held in a final local because onPause or a later step can set lastLocation to null before
	  // the timestamp arrives.
	  final BDLocation location = lastLocation;
		// Two network steps run in order: the server's timestamp first, and then the record is
		// added with that time.
		httpInterface.getTimestamp(new httpInterface.GetTimeinterf() {
			@Override
			public void onResponse(final String  timestomp) {
				// The location is the one taken when the button was tapped, not when the timestamp
				// arrives.
				String Longitude=""+location.getLongitude();
				String Latitude= ""+location.getLatitude();
				String Address=location.getAddrStr();
				String iconurl=	"";
				String companyid=DataBaseService.getInstance().getCompanyId();
				String timestamp=timestomp;
				String deptName=Tname;
				String relationId=Tid;
				// "0" or "1", as chosen by the click handler.
				String situation=type;
				httpInterface.addRecord(Tools.getKQToken(), companyid,
						displayName, Settings.getUserName(), timestamp, 
						deptName, Longitude, Latitude, Address, iconurl, relationId, situation,
						new httpInterface.Fileuploadmonitoring() {
					
					@Override
					public void onResponse() {
						Tools.prDaiLogdismiss();
						// A successful punch stops locating and clears the fix so that no further
						// punch uses it.
						if(mLocClient != null) {
							mLocClient.unRegisterLocationListener(myListener);
							mLocClient.stop();
						}
						lastLocation = null;
						// View changes are posted to the main-thread handler because this callback
						// may run elsewhere.
						SipUAApp.getMainThreadHandler().post( new Runnable() {
							@Override
							public void run() {
								qiandao_button.setFocusable(false);
								qiandao_button.setEnabled(false);
								qiandao_button.setFocusableInTouchMode(false);
								qiandao_button.setImageResource(R.drawable.ydk);
								dak_txt.setText("已打卡");
							}
						});
					}
					
					@Override
					public void error() {
						// On failure the button stays enabled, so the user can retry.
						Tools.prDaiLogdismiss();
						SipUAApp.getMainThreadHandler().post( new Runnable() {
							@Override
							public void run() {
								Toast.makeText(ClockingMainActivity.this, "打卡失败，请联系管理员！",Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				});
		    }

				@Override
				public void error() {
					// The timestamp step failed, so no record was sent.
					Tools.prDaiLogdismiss();
					SipUAApp.getMainThreadHandler().post( new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ClockingMainActivity.this, "服务器访问失败，请检查网络！",Toast.LENGTH_SHORT).show();
						}
					});

				}
			});

  }  
      
}
