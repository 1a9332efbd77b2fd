/*
 * Shows other people's positions as targets on a RadarView, placed relative to a reference point.
 * Points come from one of two sources. An alarm passed in the intent supplies a single point and
 * also marks that sender's message_talk rows with status 1. Otherwise a background thread pages
 * through the group's GIS records from a SOAP service, 200 per page. Parsed points accumulate in
 * listgps, and each what == 1 message to handler rebuilds radarView.targets from that list on the
 * UI thread. A LocationClient is started in onCreate and stopped in onDestroy.
 */
package com.ralrebex.sipua.t190.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MyLocationData;
import com.ralrebex.addressbook.SoapTransport;
import com.ralrebex.utils.CryptAES;
import com.ralrebex.customgroup.GroupMember;
import com.ralrebex.logging.DebugLog;
import com.ralrebex.net.util.NetChecker;
import com.ralrebex.sipua.R;
import com.ralrebex.sipua.SipUAApp;
import com.ralrebex.sipua.message.SmsMmsDatabase;
import com.ralrebex.sipua.t190.model.GpsPoint;
import com.ralrebex.sipua.t190.util.RadarView;
import com.ralrebex.sipua.welcome.AutoConfigManager;
import com.ralrebex.sipua.welcome.DeviceInfo;
import com.ralrebex.utils.AlarmBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.dratevan.tools.MyLog;

public class RadarLocationActivity extends Activity{

    private Context mContext;
    RadarView radarView;
    /**
     * Filled by the alarm branch or by ParseJson on the loader thread; ParseJson's adds and
     * handler's reads both lock on it.
     */
    ArrayList<GpsPoint> listgps=new ArrayList<GpsPoint>();
    
    public MyLocationListener myListener=new MyLocationListener();
    LocationClient mLocClient;
    
    private static double Lata;//纬度
    private static double Lona; //经度
    private double latitude;
    private double longitude;
    boolean isLocationClientStop=false;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radar_location_layout);
        mContext=this;
        listgps.clear();
        radarView.targets.clear();
        //取出传递过来的定位信息
        Intent intent = getIntent();
        String location_type = intent.getStringExtra("location_type");
        // An alarm intent carries one point directly, and the radar is rebuilt after a 2000 ms
        // delay. Any other intent must supply grp_data, which ParseJson uses to map user numbers
        // to display names.
        if ("sms".equals(location_type)) {
    	AlarmBean alarmBean = (AlarmBean) intent.getSerializableExtra("AlarmBean");
    	GpsPoint alarmPoint=new GpsPoint();
    	// The coordinates go through String.valueOf before parsing, so the getters' values must
    	// print as decimal numbers or parseDouble throws.
    	alarmPoint.setName(String.valueOf(alarmBean.getNumber()));
    	alarmPoint.setLatitude(Double.parseDouble(String.valueOf(alarmBean.getLatitude())));
    	alarmPoint.setLongitude(Double.parseDouble(String.valueOf(alarmBean.getLongitude())));
    	listgps.add(alarmPoint);
    	ContentValues cv = new ContentValues();
		cv.put("status", 1);
		SmsMmsDatabase ms=new SmsMmsDatabase(mContext);
		// The address is escaped with sqlEscapeString because it is concatenated into the where
		// clause.
		ms.update("message_talk", "address = "+DatabaseUtils.sqlEscapeString(String.valueOf(alarmBean.getNumber())), cv);
		handler.sendEmptyMessageDelayed(1, 2000);
        }else{
        grp_data= (List<GroupMember>) intent.getSerializableExtra("grp_data");
        String location_grp_num = intent.getStringExtra("location_grp_num");
    	String location_num = intent.getStringExtra("location_num");
    	MyLog.e("gengjibin", "33="+location_grp_num);
    	MyLog.e("gengjibin", "44="+location_num);
    	//获取集群组成员GIS信息
    	 getAllGrpGisInfo(location_grp_num,location_num);
        }
        radarView=(RadarView) findViewById(R.id.radarView);
        radarView.requestRedraw();
        
        // The listener is registered before start; onDestroy unregisters it and then stops the
        // client.
        mLocClient=new LocationClient(mContext);
        mLocClient.registerLocationListener(myListener);
		mLocClient.start();
        
        
    }

    
    
    
    @Override
    protected void onDestroy() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    private Thread gisGetThread;
	/**
	 * Does nothing when NetChecker reports no network. Otherwise a named thread fetches page 1,
	 * which sets gisMemCount. When the total exceeds 200 and isFlag is false, it then requests
	 * pages 2 through page, where page is the total divided by 200, rounded up. For 450 members,
	 * 450 % 200 = 50, so page = 3 and pages 2 and 3 follow; for 400, page = 2 and only page 2
	 * follows.
	 */
	private void getAllGrpGisInfo(final String location_grp_num, final String location_num) {
		if (NetChecker.check(SipUAApp.appContext, false)) {
			gisGetThread = new Thread() {
				public void run() {
					try {
						
							// getId() here is the thread's id, passed along only for logging.
							QuestSJ(location_grp_num,1,getId(),location_num);
						if (!isFlag && (gisMemCount > 200)) {
							int mod = gisMemCount % 200;
							int page ;
							if ( mod == 0){
								 page = gisMemCount / 200;
							}else{
								 page = gisMemCount / 200 + 1;
							}
							
							for(int k = 2; k < page+1; ++k){
								try{
									QuestSJ(location_grp_num,k,getId(),location_num);
								}catch(Exception nn){
									// A failed later page ends the thread, so no further pages are
									// requested.
									return;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} 
				};
			};
			gisGetThread.setName("GisGetThread");
			gisGetThread.start();
		}
	}
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// 构造定位数据
			MyLocationData locData = new MyLocationData.Builder().latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
		}

		public void onConnectHotSpotMessage(String s, int i) {
		}
	}
	

	// 获取集群组成员GIS信息
		List<GroupMember> grp_data;
		
		private ArrayList<String> list=new ArrayList<String>();
	
		/**
		 * Reads TotalGIS into gisMemCount, which drives the paging, then filters each Content
		 * entry. Latitude must not be "null" in any letter case, Longitude must not be exactly
		 * "null", the pair must not both be "0.000000", neither may be exactly "0", and User must
		 * differ from the local user name. A passing entry adds one GpsPoint per grp_data member
		 * whose number equals User. A bad number skips only that entry; a JSONException skips the
		 * rest of the page, including the redraw message.
		 */
		private void ParseJson(String str,String location_num){
			try {
				JSONObject jo = new JSONObject(str);
				
				JSONArray mJsonArray = jo.getJSONArray("Content");
				gisMemCount = Integer.parseInt(jo.getString("TotalGIS"));
				
				int curPageMemCount = 0;
				if (mJsonArray != null) {
					curPageMemCount = mJsonArray.length();
				}
				MyLog.e("gengjibin","ParseJson() : total = " + gisMemCount + ",curPageSize = "+ curPageMemCount);

				if (curPageMemCount >= 0) {
					for (int i = 0; i < curPageMemCount; i++) {
						JSONObject item = mJsonArray.getJSONObject(i);
						MyLog.e("gengjibin"+i, item.toString());
						try{
						if (!(item.optString("Latitude").equalsIgnoreCase("null"))
								&& !(item.optString("Longitude")
										.equals("null"))
								&& item.optString("Latitude") != null
								&& item.optString("Longitude") != null
								&&!(item.optString("Latitude").equals("0.000000")&&item.optString("Longitude").equals("0.000000"))
								&&!("0".equals(item.optString("Latitude")))
								&&!("0".equals(item.optString("Longitude")))
								&&!(new AutoConfigManager(this).fetchLocalUserName().equals(item.optString("User")))) {
							
							for (int j = 0; j < grp_data.size(); j++) {
								if (grp_data.get(j).getMemberNumber().equals(item.optString("User"))) {
									GpsPoint gp=new GpsPoint();
									gp.setName(grp_data.get(j).getDisplayName());
									gp.setLongitude(Double.parseDouble(item.optString("Longitude")));
									gp.setLatitude(Double.parseDouble(item.optString("Latitude")));
									synchronized (listgps) {
										listgps.add(gp);
									}
								}
							}
						}
						}catch(NumberFormatException e){
							MyLog.e("gengjibin", "json parse NumberFormatException..." + e);
							e.printStackTrace();
						}
					}
					
					// Sent once per page after its entries are added, even when none passed, so
					// the radar is rebuilt from everything collected so far.
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
					
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.e("gengjibin", "json parse exception..." + e);
			}
		}
		/**
		 * Created on the UI thread along with the activity, so messages from the loader thread and
		 * the delayed alarm message are handled there. Every message clears the targets first;
		 * only what == 1 refills them.
		 */
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				radarView.targets.clear();
				DebugLog.log("gengjibin", "111111----"+listgps.size());
				
				switch (msg.what) {
				case 1:					
					// The reference point is the static latitude and longitude of
					// LocationGroupActivity, not this activity's own location client.
					double mLon1 = LocationGroupActivity.longitude;
					double mLat1 = LocationGroupActivity.latitude;
					double mLat2 ;
					double mLon2 ;
					
					synchronized (listgps) {
					for(int i=0;i<listgps.size();i++){
						 mLon2 = listgps.get(i).getLongitude();
						 mLat2 = listgps.get(i).getLatitude();
						// Offsets in km use about 111 km per degree, with the east-west part
						// scaled by the cosine of the target latitude. Example: reference (30.00,
						// 120.00) and target (30.01, 120.01) give tlat = 0.01 * 111 = 1.11 and
						// tlon = 0.01 * 111 * 0.866 ≈ 0.96.
						double tlon=(mLon2-mLon1)*111*Math.cos(Math.toRadians(mLat2));
						double tlat=(mLat2-mLat1)*111;
						
						// Both offsets are negated before being passed to GpsPoint together with
						// the raw coordinates and the name.
						GpsPoint gsp=new GpsPoint(0, -tlon,-tlat,listgps.get(i).getLongitude(),listgps.get(i).getLatitude(),listgps.get(i).getName());
						radarView.targets.add(gsp);
					}
					}
					
					
					break;

				default:
					break;
				}
			}
		};
		
		
		
		/**
		 * Checked before later pages are requested; while it is true, only page 1 is fetched.
		 */
		boolean isFlag = false;//标识  是否通知线程中断
		
		/**
		 * Builds the service URL from the decrypted "server" preference, adding
		 * DeviceInfo.https_port only when it is not empty. It then sends one QueryPttGis request
		 * for group sn with PageSize 200 and the given PageNum.
		 */
		final void QuestSJ(final String sn,int pageNum,long id,String location_num) throws Exception{
			
			final String NAME_SPACE_02 = "http://schemas.xmlsoap.org/soap/encoding/";
			String PALN_SRV = CryptAES.AES_Decrypt(CryptAES.keyStr, SipUAApp.appContext.getSharedPreferences("com.ralrebex.sipua_preferences", Context.MODE_PRIVATE)
					.getString("server", ""));
			String URL_https_server = "";
			if(DeviceInfo.https_port.equals("")){
				URL_https_server = "https://"+PALN_SRV+"/nusoap/IGis.php";
			}else{
				URL_https_server = "https://"+PALN_SRV+":"+DeviceInfo.https_port+"/nusoap/IGis.php";
				
			}
			
			String url = URL_https_server;
			SoapObject rpc = new SoapObject(NAME_SPACE_02, "QueryPttGis");
			rpc.addProperty("AuthUser", "admin");
			rpc.addProperty("AuthPwd", "admin");
			rpc.addProperty("PttGroupNum",sn);
			rpc.addProperty("PageSize",200);
			rpc.addProperty("PageNum",pageNum);
			
			MyLog.e("gengjibin", "55="+sn);
			MyLog.e("gengjibin", "url="+url+"param: PageNum = " + pageNum + ",threadId = " + id);
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);

			envelope.bodyOut = rpc;
			// 设置是否调用的是.Net开发的WebService
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			SoapTransport ht = new SoapTransport(url);
			String pro = null;
			try {
				// A failed call is only logged, which leaves pro null. The empty check below then
				// zeroes gisMemCount and throws, which stops the paging in the caller.
				ht.call(null, envelope);
		        pro=envelope.getResponse().toString();
		        MyLog.e("gengjibin", "66="+pro);
			} catch (final Exception e) {
				Log.e("gengjibin", "webService exception..."
						+ pageNum + "=====" + e);
			}
			Log.e("gengjibin", "end");
			if (TextUtils.isEmpty(pro)) {
				gisMemCount = 0;
				throw new Exception(pro);
			} else
				ParseJson(pro,location_num);

		}
		/**
		 * Total record count from the latest parsed page; reset to 0 when a response is empty.
		 */
		int gisMemCount = 0;
	
}
