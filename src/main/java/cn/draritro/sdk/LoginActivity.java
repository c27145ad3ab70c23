/*
 * Runs the whole login and registration flow in one activity by swapping panel views inside a
 * single FrameLayout. onCreate picks the first panel from whether KkkService.userData is set and
 * from the intent's "type" extra. After that every panel button comes back through onClick, which
 * reads an Integer tag from the clicked view. It then shows another panel, forwards the click to
 * an existing panel's action, or opens WebviewPageActivity. Panels are created lazily and kept in
 * fields, so going back to one reuses the same instance. Some steps also bump a per-step counter
 * in preferences.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.draritro.sdk.ui.account2.AccountLoginPanel;
import cn.draritro.sdk.ui.account2.AutoLoginPanel;
import cn.draritro.sdk.ui.account2.LoginPanel;
import cn.draritro.sdk.ui.account2.PhoneLoginPanel;
import cn.draritro.sdk.ui.account2.PhoneRegisterPage;
import cn.draritro.sdk.ui.account2.RealNameAddPanel;
import cn.draritro.sdk.ui.account2.RealNameRegisterPage;
import cn.draritro.sdk.ui.account2.RealNameRegisterPanel;
import cn.draritro.sdk.ui.account2.RegisterAccountPanel;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.PrefsUtil;
import cn.draritro.sdk.util.ResourceUtil2;

public class LoginActivity extends Activity implements View.OnClickListener{
	// 列表
//	1 调用帐号面板
//	11 进入登陆面板
//	12 获取短信验证码
//	13 短信登陆
//	14 完成注册
//	15 邮箱注册
//	17 提交未实名邮箱注册
//	19 进入实名认证
//	21 提交实名认证
//	22 显示最新公告
	private FrameLayout container;
	private AutoLoginPanel quickLoginPanel;
	private AccountLoginPanel accountPanel;
	private PhoneLoginPanel phoneLoginPanel;
	private RealNameAddPanel profilePanel;
	private RealNameRegisterPanel emailPanel;
	private RegisterAccountPanel registerAccountPanel;
	private PhoneRegisterPage phoneRegisterPanel;
	/**
	 * The panel that showPanel last displayed. Identity checks against quickLoginPanel,
	 * profilePanel and resultPanel decide the background and whether back cancels auto login.
	 */
	private LoginPanel currentPanel;
	/**
	 * One shared panel reused by onActivityResult and by tags 22 and 23; each of them shows it
	 * first and then opens a dialog on it.
	 */
	private LoginPanel resultPanel;
	private RealNameRegisterPage registerPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		container = new FrameLayout(this);
        
		// With no saved user the account login panel always comes first. With a user, only type 1
		// forces it. Any other value, including a missing extra (which defaults to 0), shows the
		// auto-login panel.
		if(KkkService.userData == null) {
			incrementLogCounter(this, 1);
			accountPanel = new AccountLoginPanel(this, this);
			showPanel(accountPanel);
		} else {
			int type = getIntent().getIntExtra("type", 0); 
			if(type == 1){
				incrementLogCounter(this, 1);		    	
				accountPanel = new AccountLoginPanel(this, this);
				showPanel(accountPanel);
			}else{
				quickLoginPanel = new AutoLoginPanel(this, this);
				showPanel(quickLoginPanel);
			}
		    
		}
	}
	
	/**
	 * Clears the container, installs the given panel's view and sets the container as content view
	 * again on every switch. currentPanel is assigned before the background check, which compares
	 * against it.
	 */
	private void showPanel(LoginPanel panel){
		container.removeAllViews();
		container.addView(panel.view);
		setContentView(container);
		container.requestFocus();
		currentPanel = panel;
		
		// These are identity checks; a panel field that was never created is null, so it never
		// matches a shown panel.
		if(currentPanel == quickLoginPanel || currentPanel == profilePanel || currentPanel == resultPanel){
			//无背景面板
			 container.setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			// Any orientation other than portrait, including undefined, gets the landscape
			// drawable.
			container.setBackgroundResource(ResourceUtil2.getResId(this, "drawable", getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT ? "kkk_login_register_bg_land" : "kkk_login_register_bg"));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// 无背景面板保持透明
		if(container != null && currentPanel != quickLoginPanel && currentPanel != profilePanel && currentPanel != resultPanel) {
			int orientation = getResources().getConfiguration().orientation;
			String bg_name = "kkk_login_register_bg";
			if(orientation != Configuration.ORIENTATION_PORTRAIT) {
				bg_name = "kkk_login_register_bg_land";
			}
			container.setBackgroundResource(ResourceUtil2.getResId(this, "drawable", bg_name));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with non-null data counts as success, whatever the resultCode. Every
		// other result shows the real-name dialog again on resultPanel.
		if(requestCode == 0 && data != null) {
			Logger.d("实名验证成功");
			
			if(resultPanel == null) {
				resultPanel = new LoginPanel(this);
			}
			showPanel(resultPanel);
			resultPanel.handleLoginSuccess(this, this);
		} else {
			Logger.d("实名验证失败");
			
			if(resultPanel == null) {
				resultPanel = new LoginPanel(this);
			}
			showPanel(resultPanel);
			resultPanel.showRealNameDialog(this, this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The default back handling runs first; auto login is then cancelled only if the
		// auto-login panel is the one on screen.
		super.onBackPressed();
		if(currentPanel != null){
			if(quickLoginPanel != null && currentPanel == quickLoginPanel){
				quickLoginPanel.cancelAutoLogin();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Every view wired to this listener must carry an Integer tag: a null tag fails on
		// unboxing and any other type fails on the cast. Tags with no case do nothing.
		Object tag = v.getTag();
		switch((Integer)tag) {
		case 1:{
			if(quickLoginPanel != null){
				quickLoginPanel.switchAccount(this);
			}
			break;
		}
		case 2:{
			incrementLogCounter(this, 3);
			if(phoneLoginPanel == null) {
				phoneLoginPanel = new PhoneLoginPanel(this, this);
			}
			showPanel(phoneLoginPanel);
			break;
		}
		case 3:{
			if(accountPanel != null){
				accountPanel.toggleAccountSelector(this);
			}
			break;
		}
		case 4:{
			incrementLogCounter(this, 5);
			Intent intent = new Intent(this, WebviewPageActivity.class);
			// The help URL is added only when gameInfo exists; without it WebviewPageActivity gets
			// no URL, shows a toast and finishes.
			if(KkkService.gameInfo != null){
				intent.putExtra("webview_url", KkkService.gameInfo.getHelpUrl());
				intent.putExtra("flag", 1);
			}
			startActivity(intent);
			break;
		}
		case 5:{
			if(accountPanel != null){
				accountPanel.login(this);
			}
			break;
		}
		case 6:{
			incrementLogCounter(this, 2);
			if(registerAccountPanel == null){
				registerAccountPanel = new RegisterAccountPanel(this,this);				
			}
			showPanel(registerAccountPanel);
			break;
		}
		case 7:{
			incrementLogCounter(this, 6);
			Intent intent = new Intent(this, WebviewPageActivity.class);
			intent.putExtra("webview_url", KkkService.gameInfo.getAgreementUrl());
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		}
		case 8:{
			incrementLogCounter(this, 4);
			if(phoneRegisterPanel == null) {
				phoneRegisterPanel = new PhoneRegisterPage(this, this);
			}
			showPanel(phoneRegisterPanel);
			break;
		}
		case 9:{
			incrementLogCounter(this, 7);
			Intent intent = new Intent(this, WebviewPageActivity.class);
			intent.putExtra("webview_url", KkkService.gameInfo.getPrivacyUrl());
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		}
		case 10:{
			if(registerAccountPanel != null){
				registerAccountPanel.register(this);
			}
			break;
		}
		case 11:{
			incrementLogCounter(this, 1);
			if(accountPanel == null) {
				accountPanel = new AccountLoginPanel(this, this);
			}
			showPanel(accountPanel);
			break;
		}
		case 12:{
			// Three "get code" buttons share tag 12 and are told apart by view ids resolved by
			// name at run time. An id matching none of them does nothing.
			int id = v.getId();
			if(id == ResourceUtil2.getResId(this, "id", "kkk_login_phone_get_code")){
				phoneLoginPanel.requestSmsCode(this);
			}else if(id == ResourceUtil2.getResId(this, "id", "kkk_register_phone_get_code")){
				phoneRegisterPanel.sendCode(this);
			}else if(id == ResourceUtil2.getResId(this, "id", "kkk_register_real_name_phone_get_code")){
				registerPanel.sendCode(this);
			}
			break;
		}
		case 13:{
			if(phoneLoginPanel != null){
				phoneLoginPanel.loginWithPhoneAndCode(this);
			}
			break;
		}
		case 14:{
			if(phoneRegisterPanel != null){
				phoneRegisterPanel.submit(this);
			}			
			break;
		}
		case 15:{
			incrementLogCounter(this, 2);
			if(emailPanel == null) {
				emailPanel = new RealNameRegisterPanel(this, this);
			}
			showPanel(emailPanel);
			break;
		}
		case 16:{
			incrementLogCounter(this, 4);
			if(registerPanel == null) {
				registerPanel = new RealNameRegisterPage(this, this);
			}
			showPanel(registerPanel);
			break;
		}
		case 17:{
			if(emailPanel != null){
				emailPanel.register(this);
			}
			break;
		}
		case 18:{
			if(registerPanel != null){
				registerPanel.submit(this);
			}
			break;
		}
		case 19:{
			if(profilePanel == null) {
				profilePanel = new RealNameAddPanel(this, this);
			}
			// type is reset to 1 every time, including when an existing panel is reused.
			profilePanel.type = 1;
			showPanel(profilePanel);
			break;
		}
		case 20:{
			AccountActivity.startWithExtra(this, 3, 1, "2");
			break;
		}
		case 21:{
			if(profilePanel != null){
				profilePanel.submitRealName(this);
			}
			break;
		}
		case 22:{
			if(resultPanel == null) {
				resultPanel = new LoginPanel(this);
			}
			showPanel(resultPanel);
			// The panel is put on screen before the notice dialog is opened on it.
			resultPanel.showNoticeDialog(this);
			break;
		}
		case 23:{
			if(resultPanel == null) {
				resultPanel = new LoginPanel(this);
			}
			showPanel(resultPanel);
			resultPanel.showRealNameDialog(this, this);
			break;
		}
		}
	}
	
	/**
	 * Read-increment-write on the key "log2_" + t; for example, t = 3 with a stored 4 leaves 5.
	 * Ids in use: 1 account login, 2 account or email registration, 3 phone login, 4 phone or
	 * real-name registration, 5 help, 6 agreement, 7 privacy.
	 */
	private void incrementLogCounter(Context context, int t){
		int count = PrefsUtil.getInt(context, "log2_" + t);		
		PrefsUtil.putInt(context, "log2_" + t, count+1);
	}
}
