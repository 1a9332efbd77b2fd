/*
 * Shows a Google map either at a position passed in through the "latitude" and "longitude" intent
 * extras or, when the latitude extra is 0, at the device's own position from
 * GoogleApiLocationManager, and returns a position and address to the caller. onCreate requests
 * the map asynchronously, and onMapReady waits for the map view's first layout before posting
 * message 1 or 2 to mHandler, which moves the camera on the main thread. Message 2 also starts
 * reverse geocoding on a background thread through getAddress, getValues and post, which posts
 * message 3 carrying the formatted address. sendLocation then packs the manager's current location
 * and that stored address into the result intent.
 */
package com.ralrebex.sipua.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.baidu.location.LocationClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralrebex.location.googlemap.GoogleApiLocationManager;
import com.ralrebex.location.googlemap.MyOnLocationChangedListener;
import com.ralrebex.sipua.R;
import com.ralrebex.toast.MyToast;

import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.dratevan.tools.MyLog;

public class GoogleMapActivity extends FragmentActivity implements
        MyOnLocationChangedListener, GoogleMap.OnMapClickListener, OnMapReadyCallback {

	FrameLayout mMapViewContainer = null;
    static MapView mMapView;
	LocationClient mLocClient;
    private GoogleMap mMap;
	private Location lastLocation;
	private boolean mGlobalLayoutCompleted;
	/**
	 * Set by onPause so that onResume restarts location updates only after they were actually
	 * stopped.
	 */
	private boolean mLocationStopped;

	private boolean isClickable = true;
	Button sendButton = null;
	ProgressDialog progressDialog;

	EditText indexText = null;
	int index = 0;
	private String addressString;
	/**
	 * Position received from the caller; a latitude of 0 means none was given and the device's own
	 * location is used instead.
	 */
	private double latitude;
	private double longtitude;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_googlemap);
        // Must be looked up before initMapView, because isShowOkBt dereferences sendButton.
        sendButton = (Button) findViewById(R.id.btn_location_send);
        initMapView();
		Intent bundleLocation = getIntent();
		// A missing extra reads as 0, which every later check treats as "no position given".
		latitude = bundleLocation.getDoubleExtra("latitude", 0);
		longtitude = bundleLocation.getDoubleExtra("longitude", 0);
		if (latitude == 0) {
			// Subscribes to and starts the shared location manager so that getLocation can later
			// return a fix for message 2.
			GoogleApiLocationManager.getInstance().addMyOnLocationChangedListener(this);
			GoogleApiLocationManager.getInstance().start(GoogleMapActivity.this);
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
		MyToast.Cancel();
		// Location updates stop whenever the activity leaves the foreground, onResume restarts them,
		// and onDestroy repeats the stop.
		mLocationStopped = true;
		GoogleApiLocationManager.getInstance().stop();
		GoogleApiLocationManager.getInstance().removeMyOnLocationChangedListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		if (mLocationStopped && latitude == 0) {
			// Cleared here so that a second onResume without an intervening pause does not add the
			// listener again.
			mLocationStopped = false;
			GoogleApiLocationManager.getInstance().addMyOnLocationChangedListener(this);
			GoogleApiLocationManager.getInstance().start(GoogleMapActivity.this);
		}
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
		GoogleApiLocationManager.getInstance().stop();
		GoogleApiLocationManager.getInstance().removeMyOnLocationChangedListener(this);
		// updateMarkers returns early when mMap is null.
		GoogleMapActivity.this.mMap=null;
    }
    
    private void initMapView() {
      isClickable = true;
      ((com.google.android.gms.maps.SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
		isShowOkBt();
    }
 

	public void back(View v) {
		finish();
	}

	public void sendLocation(View v) {
		Intent intent = getIntent();
		// Takes the manager's latest fix, not the coordinates received through the intent;
		// addressString is still null if geocoding has not answered yet.
		lastLocation = GoogleApiLocationManager.getInstance().getLocation();
		intent.putExtra("latitude", lastLocation.getLatitude());
		intent.putExtra("longitude", lastLocation.getLongitude());
		intent.putExtra("address", addressString);
		setResult(RESULT_OK, intent);
		MyLog.e("position", "pos = " + addressString + "," + lastLocation.getLatitude() + "," + lastLocation.getLongitude());
		finish();
		// Called after finish to replace the default exit animation with a slide to the right.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}


	/**
	 * Nothing is pushed from here; the position is pulled with getLocation when message 2 is
	 * handled.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}



    @Override
    public void onMapReady(GoogleMap googleMap) {

	    MyLog.e("dd", "mMap  onmapTeady");
	    // Shows the own-location layer; updateMarkers turns it off again when a received position
	    // is displayed.
	    googleMap.setMyLocationEnabled(true);
        mMap = googleMap;
        mMap.setTrafficEnabled(true);
	    mMap.getUiSettings().setZoomControlsEnabled(true);

	    googleMap.setContentDescription("Map with lots of markers.");
        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // A bounds-based camera update needs the map view to have a size, so camera moves wait for
        // the first global layout.
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // We check which build version we are using.
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // Before Jelly Bean the removal method had the older name; removing the
                    // listener makes this block run only once.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
	                    mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }


	                // Chooses the mode: message 1 marks the received position, message 2 centres
	                // on the device's own position.
	                if(GoogleMapActivity.this.latitude!=0){
		                Message msg;
		                msg = new Message();
		                msg.what = 1;
		                mHandler.sendMessage(msg);
	                }else{
		                Message msg;
		                msg = new Message();
		                msg.what = 2;
		                mHandler.sendMessage(msg);
	                }

                }
            });
        }
    }
    	private void updateMarkers(double latitude,double  longtitude) {
    		
    	    // In the received-position mode the send button is hidden rather than disabled.
    	    sendButton.setVisibility(View.INVISIBLE);


	    	MyLog.e("dd", "updateMarkers states" );

	if (mMap == null) {
		return;
	}
	mMap.setMyLocationEnabled(false);

	    	MyLog.e("dd", "mMap states" + mMap );


	    // Bounds built from a single point, padded by 50 pixels, centre the camera on the marker.
	    LatLngBounds.Builder bld = LatLngBounds.builder();
		mMap.addMarker(new MarkerOptions().position(new LatLng(latitude,longtitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
	    bld.include(new LatLng(latitude,longtitude));
	    LatLngBounds bds_my =bld.build();
	    mMap.moveCamera( CameraUpdateFactory.newLatLngBounds(bds_my,50));
    	}

    // 1: show the received position, 2: centre on the own position, 3: geocoded address arrived
    private Handler mHandler = new Handler(){
    	// The handler is created while the activity is constructed on the main thread, so results
    	// from the network thread reach the UI through these messages.
    	public void handleMessage(Message msg){
    	super.handleMessage(msg);
    	switch(msg.what){
    	case 1:
        	GoogleMapActivity.this.updateMarkers(GoogleMapActivity.this.latitude, GoogleMapActivity.this.longtitude);
        	break;
    	case 2:
    		GoogleMapActivity.this.lastLocation = GoogleApiLocationManager.getInstance().getLocation();
    		// Without a fix the user sees a toast and the send button is greyed out and disabled.
    		if(GoogleMapActivity.this.lastLocation == null)
    	       {
    			Toast.makeText(GoogleMapActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
    			GoogleMapActivity.this.isClickable = false;
    			GoogleMapActivity.this.isShowOkBt();
    	       }else{

	    		   LatLngBounds.Builder bld = LatLngBounds.builder();
	    		   bld.include(new LatLng(GoogleMapActivity.this.lastLocation.getLatitude(),GoogleMapActivity.this.lastLocation.getLongitude()));         
	    		   LatLngBounds bds_my =bld.build();
	    		   mMap.moveCamera( CameraUpdateFactory.newLatLngBounds(bds_my,50));
 
    			// The coordinates are joined as "lat,lng", e.g. 31.2 and 121.5 become
    			// "31.2,121.5".
    			getAddress(GoogleMapActivity.this.lastLocation.getLatitude()+","+GoogleMapActivity.this.lastLocation.getLongitude());
    	       }
    		break;
		case 3:
			String message=(String)msg.obj;
			// Can be null when the geocoding reply had no results or could not be parsed.
			addressString=message;
    	}


    	}
    };



    /**
     * Runs the blocking request off the main thread; the returned response is discarded, and the
     * address comes back only as message 3.
     */
    private void getValues(final Map <String,Object >params, final String url){
    	new Thread(new Runnable(){

    		public void run(){
    			post(params, url);
    		}
    	}).start();
    }



	private HttpResponse post(final Map<String, Object> values, String url) {
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams httpParams = httpClient.getParams();  
		// Connecting and each read wait at most 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		final HttpPost httpPost = new HttpPost(url);

		childReqReSetHeader(httpPost);

		// The request is only sent when there are no parameters
		if (null == values || values.size() <= 0) {
			try {
				// Any exception skips message 3, so addressString keeps its previous value.
				response = httpClient.execute(httpPost);
				String resString = "";

				if (null != response) {
					resString = EntityUtils.toString(response.getEntity(), "utf-8");
					response.removeHeaders("operator");
				}
				String address = getAddressByLatLng(resString);
				Message msg;
				msg = new Message();
				msg.what = 3;
				msg.obj = address;
				mHandler.sendMessage(msg);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Releases the connections in both branches, after the response body has been read.
		httpClient.getConnectionManager().shutdown();
		return response;
	}

	private void childReqReSetHeader(HttpPost httpPost) {
		httpPost.addHeader("charset", "UTF-8");
		// setHeader replaces any Content-Type header already present, while addHeader above
		// appends.
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
	}

			public void getAddress(String latlng){
		// The language is "zh-CN" only when the locale's country is CN; otherwise it is "en-US".
		String language="zh-CN";
		Locale l = getResources().getConfiguration().locale;
		if(!l.getCountry().equals("CN")){
		language="en-US";
		}
		// For example, "31.2,121.5" with a US locale gives
		// latlng=31.2,121.5&language=en-US&sensor=false.
		final String address="https://maps.googleapis.com/maps/api/geocode/json?latlng="
		+latlng+"&language="+language+"&sensor=false";
		getValues(null, address);

	}
    /**
     * Returns the formatted_address of the first Geocoding result; an empty "results" array gives
     * null, and an empty or malformed body fails in JSONObject parsing, which is caught, also
     * giving null.
     */
    private static String getAddressByLatLng(String result) {


    	String address = null;
        try {
			JSONObject json = new JSONObject(result);
			JSONArray results = json.getJSONArray("results");

			if (results.length() > 0) {

				JSONObject address_component = results.getJSONObject(0);

				address = address_component.getString("formatted_address");
			}
        } catch (JSONException e) {
                e.printStackTrace();
        }

    	return address;
    }

    /**
     * Enabled buttons get dark grey text and disabled ones light grey, so the colour mirrors
     * isClickable.
     */
    public void isShowOkBt() {
		if (isClickable) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(Color.parseColor("#565759"));
		} else {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Color.parseColor("#969799"));
		}

	}


	@Override
	public void onMapClick(LatLng latLng) {

	}
}
