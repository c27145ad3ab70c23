/*
 * Lets the user switch a recharge limit on or off and pick an amount. init wires the views, opens
 * with the switch on and fetches allowed amounts with GetRechargeLimit. Its result fills
 * limitList: a current-limit header at index 0 when the session limit is non-zero, the amounts,
 * and a custom entry last. That list feeds ListDialog. Choosing an item or typing a custom amount
 * sets the string rechargeLimit. The post button, or cancelRechargeLimit when the switch is off,
 * sends it with SetRechargeLimit, which updates the session and userData and rewrites the header.
 */
package cn.draritro.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.api.KkkApiClient;
import cn.draritro.sdk.util.DialogHelper;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
	/**
	 * Both labels are matched with contains, so they also catch prefixed items such as "自定义额度：N"
	 * or "当前额度：不限额".
	 */
	private static final String LIMIT_USER_DEFINED = "自定义";
	private static final String LIMIT_NOLIMIT = "不限额";
	private TextView kkk_sp_money;
	private ImageButton ibSwitch;
	private RelativeLayout rl_money;
	private RelativeLayout rl_switch;
	private Button postView;

	/** 访问网络中 */
	boolean isPosting;
	private LinearLayout ll_post;

	private Drawable drOn;
	private Drawable drOff;
	private boolean isStateOn;

	/**
	 * Amount as text; "-1" means no limit. It must parse as an int before SetRechargeLimit is
	 * started.
	 */
	String rechargeLimit;

	SetLimitDialog setLimitDialog;
	List limitList = null;// 收到的数据集合

	ListDialog listDialog;// 选择额度的对话框

	/**
	 * Set true in init and false in cancelRechargeLimit.
	 */
	public boolean isShowing;// 当前界面是否正在显示

	public RechargeLimitView(Context context) {
		super(context);
		init(context);
	}

	public RechargeLimitView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public RechargeLimitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(getContext()).inflate(getResources()
				.getIdentifier("kkk_recharge_limit", "layout", getContext().getPackageName()), this);
		postView = (Button) this.findViewById(getResources().getIdentifier("kkk_btn_post", "id",
				getContext().getPackageName()));
		rl_money = (RelativeLayout) this.findViewById(getResources().getIdentifier("kkk_rl_money",
				"id", getContext().getPackageName()));
		rl_switch = (RelativeLayout) this.findViewById(getResources().getIdentifier("kkk_rl_switch",
				"id", getContext().getPackageName()));
		kkk_sp_money = (TextView) this.findViewById(getResources().getIdentifier("kkk_sp_money", "id",
				getContext().getPackageName()));
		ibSwitch = (ImageButton) this.findViewById(getResources().getIdentifier("kkk_ib_switch",
				"id", getContext().getPackageName()));
		ll_post = (LinearLayout) this.findViewById(getResources().getIdentifier("kkk_ll_post", "id",
				getContext().getPackageName()));
		postView.setOnClickListener(this);
		ibSwitch.setOnClickListener(this);
		rl_money.setOnClickListener(this);
		rl_switch.setOnClickListener(this);
		kkk_sp_money.setText("");
		drOn = context.getResources().getDrawable(getResources().getIdentifier("kkk_voice_on",
				"drawable", getContext().getPackageName()));
		drOff = context.getResources().getDrawable(getResources().getIdentifier("kkk_voice_off",
				"drawable", getContext().getPackageName()));
		isStateOn = false;
		isShowing = true;
		// Passing false takes the "on" branch: money row and post bar visible, isStateOn true.
		refreshBindView(isStateOn);
		new GetRechargeLimit().execute();// 请求网络
	}

	/**
	 * Built only after GetRechargeLimit fills limitList; until then clicks on rl_money do nothing
	 * because listDialog is null.
	 */
	final void initLimitListDialog() {
		listDialog = new ListDialog(accountActivity);
		listDialog.setData(limitList);
		listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listDialog.hide();
				Logger.d(limitList.get(position));
				listDialog.setSelectPosition(position);
				// Also true for "自定义额度：N" entries written by showLimitDialog, so picking one
				// reopens the input dialog.
				if (((String) limitList.get(position)).contains(LIMIT_USER_DEFINED)) {// 自定义限额
					showLimitDialog();
				} else {
					// The item text is stored without the header's prefix, so a header such as
					// "当前额度：500" posts 500 again.
					rechargeLimit = ((String) limitList.get(position)).replace("当前额度：", "");
					// Applies to both the plain no-limit item and the "当前额度：不限额" header, mapping
					// either to "-1".
					if(((String) limitList.get(position)).contains(LIMIT_NOLIMIT)){
						rechargeLimit = "-1";
					}
					// Receives the raw item text, so a header item is shown unchanged through
					// setCurrentLimit's fallback branch.
					setCurrentLimit((String) limitList.get(position));
				}
			}
		});
	}

	/**
	 * true switches the limit off, hiding the money row and post bar; false switches it on.
	 */
	private void refreshBindView(boolean off) {
		if (off) {
			ibSwitch.setImageDrawable(drOff);
			ll_post.setVisibility(View.GONE);
			rl_money.setVisibility(View.GONE);
			isStateOn = false;
		} else {
			ibSwitch.setImageDrawable(drOn);
			ll_post.setVisibility(View.VISIBLE);
			rl_money.setVisibility(View.VISIBLE);
			isStateOn = true;
		}
	}

	/**
	 * Numeric text: negative shows the no-limit label, 0 shows "未设置", positive shows "当前额度：N".
	 * Other text is shown as is, except the bare no-limit label, which gets the prefix.
	 */
	final void setCurrentLimit(String limit) {
		if (kkk_sp_money != null) {
			try {
				int limitInt = Integer.parseInt(limit);
				if (limitInt < 0) {
					kkk_sp_money.setText("当前额度：" +LIMIT_NOLIMIT);
				} else if (limitInt == 0) {
					kkk_sp_money.setText("未设置");
				} else {
					kkk_sp_money.setText("当前额度：" + limitInt);
				}
			} catch (Exception e) {
				if (limit.equals(LIMIT_NOLIMIT)) {
					kkk_sp_money.setText("当前额度：" + LIMIT_NOLIMIT);
				} else {
					kkk_sp_money.setText(limit);
				}
			}
		}
	}

	/**
	 * Sends "-1" only when the switch is off and no request is running; with the switch on nothing
	 * is sent.
	 */
	public void cancelRechargeLimit() {
		isShowing = false;
		if (!isStateOn) {// 没有开启充值限额
			rechargeLimit = "-1";//传递-1表示不限额
			if (!isPosting) {
				try {
					Integer.parseInt(rechargeLimit);
				} catch (Exception e) {
					ToastUitl.ToastMessage(getContext(), "请选择额度");
					return;
				}
				isPosting = true;
				new SetRechargeLimit().execute();// 请求网络
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rejects null (nothing chosen yet) and non-numeric custom text, because Integer.parseInt
		// throws NumberFormatException for both.
		if (v == postView) {
			if (!isPosting) {
				try {
					Integer.parseInt(rechargeLimit);
				} catch (Exception e) {
					ToastUitl.ToastMessage(getContext(), "请选择额度");
					return;
				}
				isPosting = true;
				new SetRechargeLimit().execute();// 请求网络
			}
		} else if (rl_money == v) {// 充值额度
			if (listDialog != null) {
				listDialog.show();
			}
		} else if (v == rl_switch || v == ibSwitch) {// 控制开关
			// Same effect as refreshBindView(isStateOn).
			if (isStateOn) {
				ibSwitch.setImageDrawable(drOff);
				ll_post.setVisibility(View.GONE);
				rl_money.setVisibility(View.GONE);
				isStateOn = false;
			} else {
				ibSwitch.setImageDrawable(drOn);
				ll_post.setVisibility(View.VISIBLE);
				rl_money.setVisibility(View.VISIBLE);
				isStateOn = true;
			}
		}
	}

	class GetRechargeLimit extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// The decoded payload is expected to be a JSON array of amount strings, where "-1"
			// becomes the no-limit label.
			String str = KkkApiClient.createHttpClient(getContext()).getChargeLimit();
			return KkkApiClient.createHttpClient(getContext()).parseJsonData(str);
		}

		@Override
		protected void onPostExecute(String data) {
			if (data == null) {
				ToastUitl.ToastMessage(getContext(), "获取限额出错");
			} else {
				try {
					JSONArray jsonArray = new JSONArray(data);
					limitList = new ArrayList<String>();
					for (int i = 0; i < jsonArray.length(); i++) {// 遍历json数组
						String str = jsonArray.getString(i);
						if(str.equals("-1")){
							limitList.add(LIMIT_NOLIMIT);
						}else{
							limitList.add(str);// 将json字符串添加至集合
						}
					}
					// A session limit of 0 means none is set, so no header is added. For example,
					// 500 gives ["当前额度：500", amounts..., "自定义"].
					if(accountActivity.sessionConfig.getRechargeLimit()!=0){
						if(accountActivity.sessionConfig.getRechargeLimit()==-1){
							limitList.add(0, "当前额度：" + LIMIT_NOLIMIT);
						}else{
							limitList.add(0, "当前额度：" + accountActivity.sessionConfig.getRechargeLimit());
						}
						
					}
					limitList.add(LIMIT_USER_DEFINED);
					// For example, -1 becomes "-1", which displays as "当前额度：不限额".
					setCurrentLimit(""+accountActivity.sessionConfig.getRechargeLimit());
					initLimitListDialog();
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUitl.ToastMessage(getContext(), "获取限额出错");
				}

			}
		}
	}

	class SetRechargeLimit extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 显示等待框
			loadDialog = DialogHelper.showProgress(getContext(), "", false);
			loadDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// A non-numeric rechargeLimit leaves ret null, which onPostExecute reports through
			// showRechargeLimitErr.
			String ret = null;
			try {
				Logger.d("额度："+rechargeLimit);
				ret = KkkApiClient.createHttpClient(getContext()).loadChargeLimit(Integer.parseInt(rechargeLimit));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			return ret;
		}

		@Override
		protected void onPostExecute(String data) {
			isPosting = false;
			if (loadDialog != null) {
				loadDialog.dismiss();
			}
			if (data == null) {
				showRechargeLimitErr();
			} else {
				try {
					JSONObject json = new JSONObject(data);
					int code = json.getInt("code");// 获取错误码
					if (code != 0) {
						showRechargeLimitErr();
					} else {
						// 更改内存中的状态
						if (KkkService.userData != null) {
							KkkService.userData.rechargeLimit = Integer.parseInt(rechargeLimit);
							accountActivity.sessionConfig.setRechargeLimit(KkkService.userData.rechargeLimit);
							// 更改集合中的值
							if (limitList.size() > 0 && ((String) limitList.get(0)).contains("当前额度")) {
								// -1 reads 不限额, as in the header GetRechargeLimit builds.
								String s = "当前额度：" + (accountActivity.sessionConfig.getRechargeLimit() == -1
										? LIMIT_NOLIMIT : String.valueOf(accountActivity.sessionConfig.getRechargeLimit()));
								limitList.remove(0);
								limitList.add(0, s);
							}
						}
						// Dismissing the success dialog returns to the previous screen and
						// restores the bottom bar.
						showRechargeLimitOk(new HintDialogCallback() {

							@Override
							public void dismiss() {
								// 显示底部按钮
								accountActivity.goBack();
								accountActivity.showBottomBar();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showRechargeLimitErr();
				}
			}
		}
	}

	/** 显示自定义弹出窗 */
	public void showLimitDialog() {
		Logger.d("showLimitDialog");
		// Created once and reused on later calls.
		if (setLimitDialog == null) {
			setLimitDialog = new SetLimitDialog(getContext());
			setLimitDialog.setTitle("请输入额度");
			setLimitDialog.setAction("确定");
			setLimitDialog.setActionClick(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					rechargeLimit = setLimitDialog.getLimit();
					if (TextUtils.isEmpty(rechargeLimit)) {
						ToastUitl.ToastMessage(getContext(), "请输入额度");
					} else {
						setLimitDialog.hide();
						// Replaces the last item, which is the custom entry, with "自定义额度：N". The
						// list length stays the same, and the item still matches
						// LIMIT_USER_DEFINED. Only emptiness is checked here; non-numeric input is
						// caught when posting.
						limitList.remove(limitList.size() - 1);
						limitList.add("自定义额度：" + rechargeLimit);
						setCurrentLimit(rechargeLimit);
					}
				}
			});
		}
		setLimitDialog.show();
	}
}
