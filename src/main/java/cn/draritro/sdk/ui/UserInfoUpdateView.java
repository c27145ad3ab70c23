/*
 * Shows and edits the signed-in user's gender, job, birthday and area, then submits them. The
 * string fields start from AccountActivity.sessionConfig, and two background tasks load the area
 * tree and the job list into the picker and the spinner. Every spinner or picker choice writes
 * back into those same fields. The update button checks gender and job, turns the gender label
 * into "1" or "0", and starts SaveUserInfo, which sends all five fields; isSending blocks a second
 * submit until the response arrives. The area row opens its picker only after the zone load has
 * set isAreaLoaded.
 */
package cn.draritro.sdk.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.ui.picker.OptionsPickerView;
import cn.draritro.sdk.ui.picker.OptionsPickerView.OnOptionsSelectListener;
import cn.draritro.sdk.ui.picker.TimePickerView;
import cn.draritro.sdk.ui.picker.TimePickerView.OnTimeSelectListener;
import cn.draritro.sdk.ui.picker.TimePickerView.Type;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserInfoUpdateView extends BaseAccountView implements View.OnClickListener {
	private Button updateView;
	int color = 0;
	String[] genderItems = null;
	String[] jobItems = null;
	/**
	 * These hold the values sent on save. They start from the session config and are overwritten
	 * by selections; gender may hold either a code ("0"/"1") or a spinner label.
	 */
	String gender = null;
	String job = null;
	String birthday = null;
	String province = null;
	String city = null;
	boolean isAreaLoaded;
	boolean isSending;

	private Spinner genderSpinner;
	private Spinner jobSpinner;

	ArrayAdapter adapterJob;
	private LinearLayout birthdayView;
	private LinearLayout areaView;
	TextView tvBirthday;
	TextView tvZone;

	private TextView tvGender;
	private DatePickerDialog datePickerDialog;
	/**
	 * 省市县区选择
	 */
	public OptionsPickerView pvOptions;
	/**
	 * 时间选择
	 */
	public TimePickerView pvTime;
	
	/**
	 * The two lists are parallel: cities.get(i) holds the cities of provinces.get(i).
	 */
	ArrayList<Zone> provinces = new ArrayList<Zone>();
	ArrayList<ArrayList<Zone>> cities = new ArrayList<ArrayList<Zone>>();
	
	/**
	 * Runs on the main thread once GetZone has filled provinces/cities. Only after that is isAreaLoaded
	 * set, so the area row can open the picker.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// GetZone's onPostExecute and this message both run on the main thread after init has
			// returned, so pvOptions already exists here.
			pvOptions.setPicker(provinces, cities, true);
			// 设置是否循环滚动
			pvOptions.setCyclic(true, true, true);
			// 设置默认选中的三级项目
			pvOptions.setSelectOptions(0, 0, 0);
			isAreaLoaded = true;
		};
	};

	public UserInfoUpdateView(Context context) {
		super(context);
		init(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserInfoUpdateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * 检测选择时间
	 * 
	 * @param date
	 * @return true：表示是早于当前时间，false:表示是晚于当前时间
	 */
	final boolean isBeforeNow(Date date){
		// The date is compared with the current instant.
		boolean result = false;
		if( date.before(new Date())){
			Logger.d("早于今天");
			result = true;
		}else{
			Logger.d("晚于今天");
			result = false;
		}
		return result;
	}

	private void init(Context context) {
		// Saved values are loaded before the views are looked up so the code below can display
		// them.
		initUserInfo();
		LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("kkk_userinfo_update", "layout",
						getContext().getPackageName()), this);
		updateView = (Button) findViewById(getResources().getIdentifier(
				"kkk_update", "id", getContext().getPackageName()));
		areaView = (LinearLayout) findViewById(getResources().getIdentifier(
				"kkk_area", "id", getContext().getPackageName()));
		birthdayView = (LinearLayout) findViewById(getResources().getIdentifier(
				"kkk_birthday", "id", getContext().getPackageName()));
		tvBirthday = (TextView) findViewById(getResources().getIdentifier(
				"kkk_tv_birthday", "id", getContext().getPackageName()));
		tvZone = (TextView) findViewById(getResources().getIdentifier(
				"kkk_tv_zone", "id", getContext().getPackageName()));

		
		genderSpinner=(Spinner) findViewById(getResources().getIdentifier(
				"kkk_gender", "id", getContext().getPackageName()));
		jobSpinner = (Spinner) findViewById(getResources().getIdentifier(
				"kkk_job", "id", getContext().getPackageName()));
		updateView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		birthdayView.setOnClickListener(this);
		//使用数据
		if (birthday != null) {
			tvBirthday.setText(birthday);
		}
		// "0" counts as unset. For example, a set province with city "0" shows only the province.
		if ( (province != null && !province.equals("0")) ) {
			tvZone.setText(province);
			if (city != null && !city.equals("0")) {
				tvZone.setText(province + city);
			}
		}
		if (job != null) {
			// Until GetJobs returns, the spinner offers only the saved job, so it stays selected.
			jobItems=new String[]{job};
			initJobData(jobItems);
		}
		
		initGenderData();

		// 获取地区
		new GetZone().execute();

		// Both loads run in the background, and their results are applied on the main thread after
		// init finishes.
		new GetJobs().execute();
		
		pvOptions =new OptionsPickerView(getContext());
		pvOptions.setTitle("选择城市");
		pvOptions.setOnoptionsSelectListener(new OnOptionsSelectListener() {
			
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {

				// Both fields are cleared first so that a province with no cities ends with city
				// "" and tvZone shows the province alone.
				province = "";
				city = "";

					province = provinces.get(options1).getPickerViewText();
					// Each province has a list in cities, possibly empty, so the index lookup is
					// valid; the isEmpty check skips provinces without cities.
					if(!cities.get(options1).isEmpty() && cities.get(options1).get(option2) != null)
						city = cities.get(options1).get(option2).getPickerViewText();

				tvZone.setText(province+city);
				
			}
		});
		//时间选择器
		pvTime =new TimePickerView(getContext(), Type.YEAR_MONTH_DAY);
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		//时间选择后回调
		pvTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date) {
				// A future date gets a toast and leaves birthday and tvBirthday unchanged.
				if (isBeforeNow(date)) {
					birthday = getTime(date);
					tvBirthday.setText(birthday);
				}else {
					ToastUitl.ToastMessage(getContext(),"生日不能是未来哦");
				}
				
			}
		});
	}

	/**
	 * 初始化性别数据。包括1、男，0、女
	 */
	private void initGenderData() {
		// A saved "0" or "1" puts that label first so it is the default selection. An empty or
		// other value gets the "请选择" placeholder first, which onClick rejects.
		if (! TextUtils.isEmpty(gender)) {
			genderItems = new String[2] ;
			if (gender.equals("0")) {
				genderItems[0] = "女";
				genderItems[1] = "男";
			}else if (gender.equals("1")) {
				genderItems[0] = "男";
				genderItems[1] = "女";
			}else {
				genderItems = new String[] { "请选择", "男", "女" };
			}
		}else {
			genderItems = new String[] { "请选择", "男", "女" };
		}
		ArrayAdapter adapter = new ArrayAdapter(getContext(), getResources().getIdentifier(
				"kkk_gender_item", "layout", getContext().getPackageName()), genderItems);
		adapter.setDropDownViewResource(getResources().getIdentifier(
				"kkk_spinner_dropdown_item", "layout", getContext().getPackageName()));
		genderSpinner.setAdapter(adapter);
		//添加事件Spinner事件监听    
        genderSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
        	
            @Override    
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {    
                // This stores the shown label, not a code; onClick converts "男"/"女" to "1"/"0".
                gender=genderItems[position];
            }    
            @Override    
            public void onNothingSelected(AdapterView<?> parent) {  

            }   
        });    
	}
	/**
	 * 初始化职业数据
	 * @param items
	 */
	final void initJobData(final String[] items) {
		// The gender item layouts are reused for the job spinner.
		adapterJob = new ArrayAdapter(getContext(), getResources()
				.getIdentifier("kkk_gender_item", "layout", getContext()
						.getPackageName()),
		items);
		adapterJob
				.setDropDownViewResource(getResources().getIdentifier(
						"kkk_spinner_dropdown_item", "layout",
						getContext().getPackageName()));
		jobSpinner.setAdapter(adapterJob);
		// 添加事件Spinner事件监听
		jobSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Reads from the same array this adapter shows, so position maps to the visible
				// entry.
				job = items[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	
	/**
	 * 从AccountActivity.sessionConfig中加载用户信息
	 */
	public void refreshView() {
		// Only the fields are reloaded; the displayed texts and spinners are not updated here.
		initUserInfo();
	}

	private void initUserInfo() {
		// A null session value leaves the current field as it is, and a null sessionConfig changes
		// nothing.
		if(AccountActivity.sessionConfig != null){
			if (AccountActivity.sessionConfig.gender != null) {
				gender = AccountActivity.sessionConfig.gender;
			}
			if (AccountActivity.sessionConfig.job != null) {
				job = AccountActivity.sessionConfig.job;
			}
			if (AccountActivity.sessionConfig.birthday != null) {
				birthday = AccountActivity.sessionConfig.birthday;
			}
			if (AccountActivity.sessionConfig.province != null) {
					province = AccountActivity.sessionConfig.province;
			}
			if (AccountActivity.sessionConfig.city != null) {
					city = AccountActivity.sessionConfig.city;
			}
		}
	}

	public String getTime(Date date) {// 可根据需要自行截取数据显示
		// Formats the date as zero-padded year-month-day, the same text that tvBirthday shows and
		// that the save request sends.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 选择地区model
	 */
	class Zone  {
		String name;

		public String getPickerViewText() {
			return name;
		}
	}


	/**
	 * 获取地区
	 * 
	 */
	class GetZone extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The raw server reply goes through parseJsonData, and onPostExecute treats a null
			// result as a failed load.
			String JSON = KkkApiClient.createHttpClient(getContext()).getZone();
			return KkkApiClient.createHttpClient(getContext())
					.parseJsonData(JSON);
		}

		@Override
		protected void onPostExecute(String json) {
			// A null result from parseJsonData, or one that does not parse, is a failed load. The
			// area picker then stays unavailable.
			if (json == null) {
				ToastUitl.ToastMessage(getContext(), "获取地区列表出错");
			} else {
				try {
					JSONArray array = new JSONArray(json);
					ArrayList<Zone> options1Items = new ArrayList<Zone>();
					ArrayList<ArrayList<Zone>> options2Items = new ArrayList<ArrayList<Zone>>();
					for (int i = 0; i < array.length(); i++) {
						StringBuffer buf = new StringBuffer();
						JSONObject object = null;

						object = array.getJSONObject(i);
						// This local province hides the field, so parsing does not change the
						// user's chosen province.
						String province = object.getString("province");
						
						buf.append("province:"+ province);
						Zone provinceZone = new Zone();
						provinceZone.name=province;
						// Each element has a "province" string and an optional "city" array of
						// strings.
						if (object.has("city")) {
							JSONArray cityArray = object.getJSONArray("city");
							ArrayList<Zone> options2Item = new ArrayList<Zone>();
							for (int j = 0; j < cityArray.length(); j++) {
								String city = cityArray.getString(j);
								Zone cityZone = new Zone();
								cityZone.name=city;
								options2Item.add(cityZone);
							}
							options2Items.add(options2Item);
						} else { // 没有城市数据时添加空列表
							// Every province adds exactly one list to options2Items, even an empty
							// one. This keeps cities index-aligned with provinces, because the picker
							// looks up cities by cities.get(options1).
							options2Items.add(new ArrayList<Zone>());
							buf.append("\t sub province:"+ province);
						}
						options1Items.add(provinceZone);
					}
					provinces.addAll(options1Items);
					cities.addAll(options2Items);
					// The handler ignores the message value and only configures the picker.
					handler.sendEmptyMessage(0x123);

				} catch (JSONException e) {
					e.printStackTrace();
					ToastUitl.ToastMessage(getContext(), "获取地区列表出错");
				}
			}
		}
	}

	// 获取职业
	class GetJobs extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String JSON = KkkApiClient.createHttpClient(getContext())
					.getOccupation();
			return KkkApiClient.createHttpClient(getContext())
					.parseJsonData(JSON);
		}

		@Override
		protected void onPostExecute(String json) {
			if (json == null) {
				ToastUitl.ToastMessage(getContext(), "获取职业列表出错");
			} else{
				try {
					JSONArray array = new JSONArray(json);
					// With no saved job, a placeholder goes first: a server list ["A","B"] becomes
					// ["请选择","A","B"].
					if (TextUtils.isEmpty(job)) {
						jobItems = new String[array.length()+1];
						jobItems[0] ="请选择";
						for (int i = 0; i < array.length(); i++) {
							jobItems[i+1] = array.getString(i);
						}
					} else {
						jobItems = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							jobItems[i] = array.getString(i);
						}
						String selected = jobItems[0];
						int index = 0;
						for (int i = 0; i < jobItems.length; i++) {
							if (jobItems[i].equals(job)) {
								selected = jobItems[0];
								index = i;
							}
						}
						jobItems[0] = job;
						jobItems[index] = selected;
					}
					if (jobItems!=null && jobItems.length>0) {
						initJobData(jobItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUitl.ToastMessage(getContext(), "获取职业列表出错");
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == updateView) {
			if (!isSending) {
				// Gender is checked before job, so when both are missing only the gender toast
				// appears.
				if (gender!=null && !gender.equals("请选择")) {
					if (job!=null && !job.equals("请选择")) {
						// Both labels and codes are accepted. After a failed save, gender already
						// holds "1" or "0", and a retry still passes.
						if (gender.equals("男") || gender.equals("1")) {
							gender = "1";
						}else if(gender.equals("女") || gender.equals("0")){
							gender = "0";
						}else {
							ToastUitl.ToastMessage(getContext(),"请选择性别");
							return;
						}
						// The flag is set before the task starts and cleared in
						// SaveUserInfo.onPostExecute, whatever the outcome.
						isSending = true;
						new SaveUserInfo().execute();
					}else {
						ToastUitl.ToastMessage(getContext(),"请选择职业");
					}
				}else {
					ToastUitl.ToastMessage(getContext(),"请选择性别");
				}
			}
		} else if (v == areaView) {
			// isAreaLoaded becomes true only in the handler, after a successful zone parse.
			if (isAreaLoaded) {
				pvOptions.show();
			}else {
				ToastUitl.ToastMessage(getContext(), "数据正在加载");
			}
		}else if (v == birthdayView) {
			pvTime.show();
		}else if (v == tvGender) {
			
		}
	}

	/**
	 * 保存用户信息
	 */
	class SaveUserInfo extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The current field values are read on the background thread when the task runs.
			return KkkApiClient.createHttpClient(getContext())
					.updateInfo(province,city, birthday, gender, job);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected void onPostExecute(String json) {
			// isSending is cleared before the result is checked, so any outcome allows another
			// submit.
			if(loadDialog!=null)loadDialog.dismiss();
			isSending = false;
			if (json == null) {
				showSaveUserinfoErr();
			}else {
				JSONObject object = null;
				try {
					object = new JSONObject(json);
					// A code of 0 means success; any other code shows the server's msg and then
					// the error dialog.
					if (object.getInt("code") != 0) {
						ToastUitl.ToastMessage(getContext(),
								object.getString("msg"));
						showSaveUserinfoErr();
					} else {
						showSaveUserinfoOk(new HintDialogCallback() {
							@Override
							public void dismiss() {
								// Runs when the success dialog is dismissed and leaves this page.
								accountActivity.goBack();
								accountActivity.showBottomBar();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showSaveUserinfoErr();
				}

			}
		}
	}

}
