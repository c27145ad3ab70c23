/*
 * Shows a real-name verification form, or a success page when the session already records
 * verification. init inflates one of two ViewStubs based on sessionConfig's real-name state. The
 * post button validates the name and ID number, then runs SubmitRealName off the UI thread. Its
 * onPostExecute updates the session and KkkService.userData, passes the age to the common callback
 * and swaps in the success page. The OK button goes back and, when strPos is "2", also finishes
 * the activity with code 0.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.draritro.sdk.AccountActivity;
import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.ToastUitl;
import cn.draritro.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {

	String card;
	String realName;

	AccountActivity accountActivity;
	/**
	 * Set true just before a request starts and reset in onPostExecute, so post clicks in between
	 * are ignored.
	 */
	boolean isSending;
	private Button okView;
	private Button postView;

	private TextView etCard;

	private ScrollView editScroll;

	private TextView etRealName;

	private ScrollView okScroll;

	/**
	 * Position string given by the activity: parsed to an int for the submit request and compared
	 * with "2" when OK is clicked.
	 */
	String strPos;

	public RealNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RealNameView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public RealNameView(Context context, AccountActivity accountActivity, String strPos) {
		super(context);
		this.accountActivity = accountActivity;
		this.strPos = strPos;
		init(context);
	}
	

	/**
	 * State 0 means not yet verified and shows the edit form; any other value shows the success
	 * page. With a null sessionConfig neither stub is inflated.
	 */
	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(getResources()
				.getIdentifier("kkk_real_name", "layout", getContext().getPackageName()), this);
		if (accountActivity.sessionConfig != null) {
			if(accountActivity.sessionConfig.getRealNameState()==0){
				initEditView();
			}else{
				initSuccessView();
			}
		}
	}

	/**
	 * Only this path sets postView, etRealName and etCard, which onClick reads when the post
	 * button is pressed.
	 */
	private void initEditView() {
		ViewStub viewStub = (ViewStub) this.findViewById(getResources().getIdentifier("viewstub_real_name_edit",
				"id", getContext().getPackageName()));
		viewStub.inflate();
		postView = (Button) this.findViewById(getResources().getIdentifier("kkk_btn_post", "id",
				getContext().getPackageName()));
		etRealName = (TextView) this.findViewById(getResources().getIdentifier("kkk_et_real_name", "id",
				getContext().getPackageName()));
		etCard = (TextView) this.findViewById(getResources().getIdentifier("kkk_et_card", "id",
				getContext().getPackageName()));
		editScroll = (ScrollView) this.findViewById(getResources().getIdentifier("kkk_edit_container",
				"id", getContext().getPackageName()));
		postView.setOnClickListener(this);
	}

	/**
	 * 初始化成功信息界面
	 */
	final void initSuccessView() {
		ViewStub viewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_success",
				"id", getContext().getPackageName()));
		viewStub.inflate();
		okView = (Button) findViewById(getResources().getIdentifier("kkk_btn_ok", "id",
				getContext().getPackageName()));
		okScroll = (ScrollView) findViewById(getResources().getIdentifier("kkk_ok_container", "id",
				getContext().getPackageName()));
		okView.setOnClickListener(this);
		// editScroll is non-null only if the edit stub was inflated first, as after a successful
		// submit; hiding it leaves just the success page.
		if (editScroll != null) {
			editScroll.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: empty name, empty ID, then Utils.idNumberValidation. The first
		// failure shows a toast and nothing is sent.
		if (v == postView) {
			if (!isSending) {
				realName = etRealName.getText().toString();
				card = etCard.getText().toString();
				if (TextUtils.isEmpty(realName)) {
					ToastUitl.ToastMessage(getContext(), "姓名不能为空");
				} else if (TextUtils.isEmpty(card)) {
					ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
				} else if (!Utils.idNumberValidation(card)) {
					ToastUitl.ToastMessage(getContext(), "身份证号不正确");
				} else {
					isSending = true;
					new SubmitRealName().execute();// 请求网络
				}
			}
		} else if (v == okView) {
			accountActivity.goBack();
			accountActivity.showBottomBar();
			if((strPos!=null) && (strPos.equals("2") )){
				accountActivity.finishWithCode(0);
			}
		}
	}

	class SubmitRealName extends AsyncTask<Integer, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示等待框
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected String doInBackground(Integer... params) {
			// A null, empty or non-numeric strPos leaves 0, e.g. "2" sends 2 and "abc" sends 0.
			int nPos = 0;
			try {
				if((strPos!=null) && (!TextUtils.isEmpty(strPos)) ){
					nPos = Integer.parseInt(strPos);
				}
			} catch (Exception e) {
			}
			return KkkApiClient.createHttpClient(getContext()).submitRealName(realName, card,nPos);
		}

		@Override
		protected void onPostExecute(String data) {
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			isSending = false;
			// A null body counts as a failed request and is reported by showRealNameErr.
			if (data == null) {
				showRealNameErr();
			} else {
				try {
					JSONObject json = new JSONObject(data);
					int code = json.getInt("code");// 获取错误码
					if (code != 0) {
						ToastUitl.ToastMessage(getContext(), json.getString("msg"));
					} else {
						// 更改内存中的状态
						accountActivity.sessionConfig.setRealNameState(1);
						if (KkkService.userData != null) {
							KkkService.userData.realNameStatus = 1;
							// The age comes from parseJsonData applied to the whole response, not
							// from the outer object. Without an "age" key the previous age is kept
							// and still passed to the callback.
							String decryptJson = KkkApiClient.createHttpClient(getContext()).parseJsonData(data);
							JSONObject resultData = new JSONObject(decryptJson);
							if(resultData.has("age")){
								KkkService.userData.age = resultData.getInt("age");
							}
							if (KkkService.commonCallBack != null) {
								KkkService.commonCallBack.realNameOnFinish(KkkService.userData.age);
							}
						}
						// The success page is shown only for code 0. A JSON error stops before
						// this line, and the catch shows it for a state already marked verified.
						initSuccessView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (accountActivity.sessionConfig.getRealNameState() == 1) {
						initSuccessView();
					} else {
						showRealNameErr();
					}
				}
			}
		}
	}
}
