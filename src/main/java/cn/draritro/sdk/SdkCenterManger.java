/*
 * Singleton facade the game calls into. Most methods forward to the SdkManager held in impl, while
 * the user queries read KkkService.userData directly. Paying is gated: showChargeView sends the
 * amount in hundredths and the user id to ApiClient.checkCharge with a PayResultCallback bound to
 * this instance. doPay decrypts a check response and either shows a real-name prompt, shows a
 * charge-limit prompt or calls goPay. Both prompt builders share baseHintDialog and dismiss the
 * old dialog first, so only one prompt is open at a time.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.draritro.sdk.api.AnimationCallBack;
import cn.draritro.sdk.api.ApiClient;
import cn.draritro.sdk.api.Common3KCallBack;
import cn.draritro.sdk.api.ExitCallBack;
import cn.draritro.sdk.api.InitCallBack;
import cn.draritro.sdk.api.LoginCallBack;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.entry.KkkinitInfo;
import cn.draritro.sdk.entry.RoleData;
import cn.draritro.sdk.ui.BaseHintDialog;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenterManger {

	private SdkManager impl;
	
	private static SdkCenterManger instance;
	/**
	 * The prompt dialog currently shown, or null. The two show methods dismiss it and drop it
	 * before deciding what to show next.
	 */
	BaseHintDialog baseHintDialog ;
	
	private SdkCenterManger() {
		baseHintDialog = null;
		impl = new SdkManager();
		
	} 
	

	
	/**
	 * 获取SDK管理类对象
	 * @return SDK管理类对象
	 */
	public synchronized static SdkCenterManger getInstance() {
		// synchronized makes the lazy creation happen once, even if the first calls come from
		// several threads.
		if (instance == null) {
			instance = new SdkCenterManger();
		}
		return instance;
	}

	public void setCommon3KSdkCallBack(Common3KCallBack mKKKSDKCallBack) {
		
		impl.setCommonCallBack(mKKKSDKCallBack);
	}
	public void showloginView(Activity act,LoginCallBack callBack) {
		impl.login(act, callBack);
	}
	
	public void showReloginView(Activity act, LoginCallBack callBack) {
		impl.switchAccount(act, callBack);
	}
	public boolean isRealName(){
		// Only realNameStatus 1 counts as verified; with no user the answer is false.
		return KkkService.userData != null && KkkService.userData.realNameStatus == 1?true:false;
	}
	
	
	final void doPay(Activity act, KkkPayInfo vo ,String result){
		try {
			// The check response is decrypted first. A missing key or a non-JSON result throws
			// JSONException, which ends in the toast below and no payment.
			String decryptResult = ApiClient.getInstance(act).decryptResponse(result);
			Logger.d("decryptResult:"+decryptResult);
			JSONObject obj = new JSONObject(decryptResult);
			// charge_real_name_cfg 0 moves on to the limit check. 1 shows a single-button prompt
			// and stops. 2 shows a two-button prompt whose buttons carry the pay info, and payment
			// then depends on those buttons. Any other value stops silently.
			int realname = obj.getInt("charge_real_name_cfg");
			boolean frist = false;
			if(realname == 0){
				frist = true;
			 }else if(realname == 1){
				showChargeCheckRealName(act, realname,null,null);
			 }
			if(realname == 2){
				showChargeCheckRealName(act, realname,new PayDialogClickListener(this,act,vo),new AccountOneClickListener(this,act));
			}
			boolean second = false;
			if(frist){
				obj = new JSONObject(decryptResult);
				// The limit step runs only when the real-name step passed. mode 0 pays at once, 1
				// shows a prompt with no way to continue, and 2 offers "continue" and "settings"
				// buttons. For example, realname 0 with mode 0 goes straight to goPay.
				JSONObject type_mode_obj = obj.getJSONObject("charge_limit_cfg");
				int type = type_mode_obj.getInt("type");
				int mode = type_mode_obj.getInt("mode");
				if(mode == 0){
					second = true;
				}else if(mode == 1){
					showChargeCheck(act, mode,type,null,null);
				}else if(mode == 2){
					showChargeCheck(act, mode,type,new PayDialogRetryClickListener(this,act,vo),new AccountTwoClickListener(this,act));
				}
			}
			if(second){
				goPay(act, vo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUitl.ToastMessage(act, "获取充值信息出错");
		}
	
	}
	/**
	 * 充值限额提示
	 * 提示方式		mode = 0  不提示
	 * 				mode = 1  单按钮提示		mode = 2  带"继续充值"的提示
	 * 限额类型		type = 0  未设置每日限额		其他  超过充值限额
	 * 提示取消点击事件		cancel_click
	 * 提示操作点击事件		action_click
	 */
	public void showChargeCheck(Activity act, int mode, int type,View.OnClickListener cancel_click, View.OnClickListener action_click){
		
		if(baseHintDialog != null){
			baseHintDialog.dismiss();
			baseHintDialog = null;
		}
		
		// mode 0, and any mode other than 1 or 2, only clears the previous dialog.
		if(mode == 0){
			return;

		}else if(mode == 1){
			baseHintDialog = new BaseHintDialog(act);
			
			//未设置每日限额
			if(type == 0){
				baseHintDialog.setTitle("请设置每日充值限额");
				baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
				baseHintDialog.setAction("前往设置限额");
			}else{
				baseHintDialog.setTitle("超过充值限额");
				baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
				baseHintDialog.setAction("调整充值限额");
				baseHintDialog.showCloseImage();
			}
				
			// In mode 1 both limit types use this same action listener; the cancel_click and
			// action_click arguments are ignored.
			baseHintDialog.setActionClick(new AccountTwoAltClickListener(this,act));
			baseHintDialog.show();
		}else if(mode == 2){
			baseHintDialog = new BaseHintDialog(act);
			
			//未设置每日限额
			if(type == 0){
				baseHintDialog.setTitle("请设置每日充值限额");
				baseHintDialog.setContent("根据国家政策要求,游戏账号充值前需对每日充值额度进行限定");
				// Only the unset-limit branch of mode 2 uses the caller's listeners with two
				// bottom buttons; the over-limit branch uses its own single action listener.
				baseHintDialog.setAction("继续充值", "前往设置");
				baseHintDialog.setBottomActionClick(cancel_click, action_click);
				baseHintDialog.showBottomAction();
			}else{
				baseHintDialog.setTitle("超过充值限额");
				baseHintDialog.setContent("您的充值总金额已超过您设置的充值限制，建议前往设置中心进行限额修改");
				baseHintDialog.setAction("调整限额设置");
				baseHintDialog.showCloseImage();
				baseHintDialog.setActionClick(new AccountTwoOtherClickListener(this,act));
			}
				
			baseHintDialog.show();
		}
		
	}
	
	/**
	 * 实名验证提示
	 * 提示方式		mode = 0  不提示		mode = 1  单按钮提示		mode = 2  带"继续充值"的提示
	 * 提示取消点击事件		cancel_click
	 * 提示操作点击事件		action_click
	 */
	public void showChargeCheckRealName(Activity act, int mode, View.OnClickListener cancel_click, View.OnClickListener action_click){
		
		if(baseHintDialog != null){
			baseHintDialog.dismiss();
			baseHintDialog = null;
		}
		
		if(mode == 0){
			return;

		}else if(mode == 1){
			baseHintDialog = new BaseHintDialog(act);
				
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			baseHintDialog.setAction("填写我的实名信息");
			baseHintDialog.setActionClick(new AccountOneRetryClickListener(this,act));
			baseHintDialog.show();
		}
		if(mode == 2){
			baseHintDialog = new BaseHintDialog(act);
				
			baseHintDialog.setTitle("请完善您的个人信息");
			baseHintDialog.setContent("根据国家政策要求,游戏充值时需使用有效身份证进行实名制验证,请补充提交您的个人信息");
			baseHintDialog.showBottomAction();
			baseHintDialog.setAction("继续充值", "填写信息");
			baseHintDialog.setBottomActionClick(cancel_click, action_click);
			baseHintDialog.show();
		}
		
	}

	public void showExitView(Activity act,ExitCallBack callBack) {
		
		impl.showExitDialog(act, callBack);
	}
	/**
	 * 切换到登录界面
	 * @param act
	 */
	public void DoRelease(Context act) {
		impl.logout(act);
	}

	
	 /**
     * 初始化sdk
     * @param act
     * @param initInfo
     * @param callback
     */
    public void init(Activity act, KkkinitInfo initInfo, InitCallBack callback){
    	impl.init(act, initInfo, callback);
    }
   
    public int getUserAge(){
    	// Returns age 0, and getUid an empty uid, when nobody is logged in.
    	return KkkService.userData == null ? 0 : KkkService.userData.age;
    }
	
	public String getUid(){
		return KkkService.userData == null ? "" : KkkService.userData.uid;
	}
    

    public void controlFlowView(Activity activity, boolean isShow) {
    	impl.setFloatViewVisible(activity, isShow);
    }
    
	public void setDebuggable(boolean debuggable) {
		impl.setDebug(debuggable);
	}
	/**
	 * 校验充值条件后发起充值
	 * @param activity
	 * @param kkkPayInfo
	 */
	public void showChargeView(final Activity activity,KkkPayInfo kkkPayInfo) {
		// && binds tighter than ||, so only-pay info skips the login check; otherwise both an
		// active session and a user are needed. The amount goes out multiplied by 100 (6 becomes
		// 600), and the user id is 0 when there is no user.
		if (kkkPayInfo.getIsOnlyPay() || KkkService.sessionActive && KkkService.userData != null) {
			ApiClient.getInstance(activity).checkCharge(kkkPayInfo.getAmount()*100, KkkService.userData == null ? 0 : KkkService.userData.userId, new PayResultCallback(this,activity,kkkPayInfo));
		}else {
			ToastUitl.ToastMessage(activity, "请先登录");	
		}
	}
	/**
	 * Package-level step used by doPay, and possibly by the dialog listeners, once the checks
	 * allow paying.
	 */
	final void goPay(Activity activity, KkkPayInfo kkkPayInfo) {
		impl.pay(activity, kkkPayInfo);
	}
	
	
	 /**
     * 游戏展示动画
     */
    public void animation(final Activity act, final AnimationCallBack animationCallBack){
    	 impl.showSplash(act, animationCallBack);
    }
    
    /**
     * 创建悬浮窗
     * @param rawresource 悬浮窗使用的资源数组
     */
    public void createFloatView(int[] rawresource){
    	impl.createFloatView(rawresource);
    }
	
    /**
     * 加载 x5 webview 内核
     */
    public void initPluginInApplication(Context context){
    	impl.initX5(context);
    }

	public void sendExtendDataRoleCreate(Activity act,RoleData roleData){
		impl.onRoleCreate(act, roleData);
	}
	
	public void submitExtendDataRoleLogin(Activity act,RoleData roleData){
		impl.onRoleLogin(act, roleData);
	}
	
}
