/*
 * Compound view listing the current device and the devices recently used to log in. init inflates
 * kkk_login_device into this view and shows the local model name with an iPhone or Android icon.
 * It then starts LoadLoginDeviceData, whose background step fetches a JSON string through
 * KkkApiClient and converts it with parseJson. Its UI-thread step adds one inflated row per device
 * to the kkk_parent container. When nothing usable comes back, the more section and its divider
 * line are hidden instead. Every new instance starts its own fetch.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDeviceView extends RelativeLayout {
	TextView currentDeviceView;
	/**
	 * Kept from init so that rows can be inflated later in onPostExecute.
	 */
	LayoutInflater layoutInflater;
	LinearLayout layout;
	int color = 0;
	/**
	 * Loaded once in init and reused for the current device icon and for every list row.
	 */
	Drawable drApple;
	Drawable drAndroid;
	LinearLayout llMore;
	
	
	public LoginDeviceView(Context context) {
	    super(context);
	    init(context);
	}

	public LoginDeviceView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(context);
	}

	public LoginDeviceView(Context context,AttributeSet attrs,int defStyle) {
	    super(context,attrs,defStyle);
	    init(context);
	}
	
	private void init(Context context){
		layoutInflater = LayoutInflater.from(getContext());
		layoutInflater.inflate(getResources().getIdentifier("kkk_login_device", "layout", getContext().getPackageName()), this);
		currentDeviceView = (TextView) findViewById(getResources().getIdentifier("kkk_current_device", "id", getContext().getPackageName()));
		layout	= (LinearLayout) findViewById(getResources().getIdentifier("kkk_parent", "id", getContext().getPackageName()));
		llMore = (LinearLayout) findViewById(getResources().getIdentifier("kkk_ll_more", "id", getContext().getPackageName()));
		
		/**
		 * 设备图标
		 */
		drApple = context.getResources().getDrawable(getResources().getIdentifier("kkk_login_device_iphone", "drawable", getContext().getPackageName()));
		drAndroid = context.getResources().getDrawable(getResources().getIdentifier("kkk_login_device_android", "drawable", getContext().getPackageName()));
		ImageView icon = (ImageView) findViewById(getResources().getIdentifier("kkk_drvice_icon", "id", getContext().getPackageName()));
		String model = DeviceInfo.getModel();
		if (isAppleDevice(model)) {
			icon.setImageDrawable(drApple);
		}else {
			icon.setImageDrawable(drAndroid);
		}
		currentDeviceView.setText(model);
		/**
		 * 加载最近登录信息
		 */
		LoadLoginDeviceData loadData = new LoadLoginDeviceData();
		loadData.execute();
	}
	
	/**
	 * Plain case-sensitive substring test: "iPhone 8" and "my iphone" match, but "IPHONE" does
	 * not, so such a name gets the Android icon.
	 */
	final boolean isAppleDevice(String name) {
		if (name.contains("iphone") || name.contains("iPhone")) {
			// 苹果设备
			return true;
		}
		// 其他设备
		return false;
	}
	
	/**
	 * Expects a JSON array of objects, each with the string fields name and time. A null result
	 * gives null and an empty array gives an empty list. Any parse failure, such as a missing time
	 * key, throws away the devices already read and returns null. onPostExecute treats null and
	 * empty the same way.
	 */
	public List parseJson(String result) {
		List<MyDevice> list = null;
		try {
			if (null != result) {
				list = new ArrayList<MyDevice>();
				JSONArray array = new JSONArray(result);
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					MyDevice device = new MyDevice();
					device.name = json.getString("name");
					device.time = json.getString("time");
					list.add(device);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	class MyDevice {
		String name;
		String time;
	}
	
	class LoadLoginDeviceData extends AsyncTask<Void, Integer, List>{
		LoadLoginDeviceData() {
			super();
		}

		/**
		 * As with any AsyncTask, this runs on a background thread, so only fetching and parsing
		 * happen here and no views are touched.
		 */
		@Override
		protected List doInBackground(Void... params) {
			String result = KkkApiClient.createHttpClient(getContext()).fetchLoginDevices();
			return parseJson(result);
		}

		@Override
		protected void onPostExecute(List result) {
			// Runs on the main thread. With no devices, both the more section and the separate
			// kkk_line_more divider are hidden so no empty block remains.
			if (null == result || result.isEmpty()) {
				llMore.setVisibility(View.GONE);
				findViewById(getResources().getIdentifier("kkk_line_more", "id", getContext().getPackageName())).setVisibility(View.GONE);
				return;
			}
			
			
			for (int i = 0; i < result.size(); i++) {
				// Each row is inflated without a parent, filled with name, time and the matching
				// icon, then appended to kkk_parent in list order.
				View view = layoutInflater.inflate(getResources().getIdentifier("kkk_login_device_item", "layout", getContext().getPackageName()), null);
				TextView tvDevice = (TextView) view.findViewById(getResources().getIdentifier("kkk_hint_device", "id", getContext().getPackageName()));
				TextView tvTime = (TextView) view.findViewById(getResources().getIdentifier("kkk_hint_time", "id", getContext().getPackageName()));
				ImageView icon = (ImageView) view.findViewById(getResources().getIdentifier("kkk_icon", "id", getContext().getPackageName()));
				tvDevice.setText(((MyDevice) result.get(i)).name);
				tvTime.setText(((MyDevice) result.get(i)).time);
				if (isAppleDevice(((MyDevice) result.get(i)).name)) {
					icon.setImageDrawable(drApple);
				}else {
					icon.setImageDrawable(drAndroid);
				}
				
				layout.addView(view);
			}
		}
	}
	
}
