/*
 * Connects a common SDK (CommonSdkManger) to the engine's IQdSDKAbstract interface. Engine calls
 * such as _QdinitSDK, _QdopenLogin, _QdopenPay and _QdsetPlatformSetting are posted to the
 * Activity's UI thread and forwarded to the SDK. The single sdkCallBack object receives the SDK's
 * results and reports them to PlatformHelper through runOnGLThread. Init and login progress live
 * in integer state fields (0 idle, 2 in progress, 1 done, -1 failed) that the engine polls. The
 * manger field is only assigned in doInitSdk, so the calls that use it depend on _QdinitSDK having
 * run first. Role data sent by the game also drives push account, alias and topic registration
 * through MiPushClient.
 */
package com.talrovex.kkkwan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.draritro.commonsdk.CommonSdkManger;
import cn.draritro.commonsdk.api.CommonSdkCallBack;
import cn.draritro.commonsdk.entry.CommonSdkChargeInfo;
import cn.draritro.commonsdk.entry.CommonSdkExtendData;
import cn.draritro.commonsdk.entry.CommonSdkInitInfo;

import com.tencent.bugly.crashreport.CrashReport;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.IQdSDKAbstract;
import org.cocos2dx.lib.IQdSDKQueryExitCallback;
import org.cocos2dx.lib.PlatformHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class M3kwPlatformSDK implements IQdSDKAbstract {
	private static final String TAG = M3kwPlatformSDK.class.getName();

	/**
	 * Activity passed to the constructor. All UI work runs on it, and every engine callback casts
	 * it to TjxsmMainActivity to reach runOnGLThread, so it has to be an instance of that class.
	 */
	private Activity mContext = null;
	private String mErrorMsg = "";
	
	/**
	 * Shared SDK manager singleton. It stays null until doInitSdk stores it, and the login,
	 * exit-view, gift code, role submit and logout paths all go through it.
	 */
	private CommonSdkManger manger = null;
	
	/**
	 * Sub-channel id, its name from getSubChannelName and the distribution id, read in _Qdinit and
	 * again in doInitSdk. They choose the splash prefix, the payment adjustments and the push
	 * account and topic names.
	 */
	private int mSdkSubChannelId = 0;
	private String mSdkSubChannelName = "";
	private String mSdkDistId = "0";
	
	/**
	 * Init progress: 0 not started, 2 running, 1 finished (SDK code 0 or 1), -1 failed. _QdinitSDK
	 * only starts init from 0 or -1.
	 */
	private int mSdkInitState = 0;
	/**
	 * A login result that arrived while init was still at state 2, kept so that the first
	 * _QdopenLogin can report it instead of opening a login view.
	 */
	private boolean mSdkInitLogined = false;
	private String mSdkInitLoginUid = "";
	private String mSdkInitLoginToken = "";
	
	/**
	 * True until the first _QdopenLogin has run. Together with mSdkInitState == 2, it decides
	 * whether loginOnFinish parks a result or sends it.
	 */
	private boolean mIsFirstLogin = true;
	/**
	 * Set by loginResultSuccess. Afterwards, _QdopenLogin shows the re-login view instead of the
	 * login view.
	 */
	private boolean mHaveLoginSucced = false;
	/**
	 * Login state polled by the engine: 0 idle or logged out, 2 view open, 1 success, -1 failure.
	 * It is also the state argument of loginCallback, read when the GL-thread runnable runs.
	 */
	private int mLoginState = 0;
	/**
	 * Uid of the last successful login, used to build the push account name in sdk.submitExt.
	 */
	private String mLoginUid = "";
	
	/**
	 * Volatile, so a value written on one thread is seen by _QdgetPlatformSetting reading it on
	 * another.
	 */
	private volatile int mSdkAntiStatus = -1;
	private volatile int mSdkRealNameRegStatus = -1;
	
	/**
	 * Last value the game set through game.showFloatButton. It is true only for the exact string
	 * true.
	 */
	private boolean mIsShowFloatButton = false;

	/**
	 * Stored by _QdqueryExit on the UI thread. exitViewOnFinish calls its onExit when it is set
	 * and finishes the Activity when it is not.
	 */
	IQdSDKQueryExitCallback mExitViewCallback = null;
	
	/**
	 * The one listener passed to initCommonSdk. Each method maps an SDK result code to changes in
	 * the state fields and to engine callbacks.
	 */
	private CommonSdkCallBack sdkCallBack = new CommonSdkCallBack() {
		// Codes 0 and 1 both count as success and any other code as failure, and the result is
		// then posted to the engine. Example: code 1 sets state 1, and initSDKCallback(1) runs on
		// the GL thread.
		@Override
		public void initOnFinish(String result, int code) {
			Log.e("[M3kwSDK]", "InitSdk:arg1=" + code);
			if (code == 0) {
				mSdkInitState = 1;
			} else if (code == 1) {
				mSdkInitState = 1;
			} else {
			    mSdkInitState = -1;
			}
			
			((TjxsmMainActivity)mContext).runOnGLThread(new Runnable() {
				@Override
				public void run() {
					PlatformHelper.initSDKCallback(mSdkInitState);			
				}
			});
		}
		
		// Codes 0 and 1 parse a JSON result carrying userId, timestamp and sign. Code 2 is
		// ignored. Any other code sets state -1 and sends a login callback with empty strings. A
		// result without userId throws JSONException, which is only logged, so no callback is
		// sent.
		@Override
		public void loginOnFinish(String result, int code) {
            Log.e("[M3kwSDK]", "login OnFinish:arg1=" + code);
            switch (code) {
                case 0:
                case 1:
                    try {
                        JSONObject obj = new JSONObject(result);
                        String uid = obj.getString("userId"); // 用户ID
                        // An empty userId falls back to the SDK's current user. If that is empty
                        // too, the re-login view opens, and the break leaves the switch with no
                        // callback and mLoginState unchanged.
                        if (TextUtils.isEmpty(uid)) {
                            uid = manger.getCurrentUserId(mContext);
                            if (TextUtils.isEmpty(uid)) {
                                manger.showReLogionView(mContext,null);
                                break;
                            }
                        }
                        
                        // The token is a JSON string built from the SDK's time, sign and uid. It
                        // stays empty when timestamp or sign is missing, because that
                        // JSONException is swallowed here.
                        String token = "";
                        try {
                            // 登录时间戳
                            String timestamp = obj.getString("timestamp");
                            // 登录验证串
                            String sign = obj.getString("sign");

                            // 拼装请求服务器的json串
                            JSONObject jobj = new JSONObject();
                            // Example: timestamp "123", sign "abc" and uid "42" give a token
                            // holding time 123, sign abc, user_id 42 and __shenyou_format 1.
                            jobj.put("time", timestamp);
                            jobj.put("sign", sign);
                            jobj.put("user_id", uid);
                            jobj.put("__shenyou_format", "1");

                            token = jobj.toString();
                        } catch (JSONException e) {
                        }
                        
                        // Every path that reaches this test has a non-empty uid, so a result with
                        // a uid but no sign still counts as success, with an empty token.
                        if (!uid.equals("") || !token.equals("")) {
                            mLoginState = 1;
                            // userName is optional and defaults to empty. A parked result does not
                            // keep it, so the later replay passes the uid as the name.
                            String uname = obj.optString("userName", "");
                            
                            // Init is still running (state 2) here, so the result is parked rather
                            // than sent. _QdopenLogin later replays it once, on the first open; after
                            // that open it is sent as usual.
                            if (mSdkInitState == 2 && mIsFirstLogin) {
                                mSdkInitLogined = true;
                                mSdkInitLoginUid = uid;
                                mSdkInitLoginToken = token;
                            } else {
                                loginResultSuccess(uname, uid, token);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    break;
                default:
                    mLoginState = -1;
                    loginResultFail();
                    break;
            }
        }

		// Only code 0 is acted on: the login state is reset and logout result 0 is reported to the
		// engine.
		@Override
		public void logoutOnFinish(String result, int code) {
		    Log.e("[M3kwSDK]", "logout OnFinish:arg1=" + code);
		    
			if (code == 0) {
				mLoginState = 0;
				onLogout(0);
			}
		}

		// For code 0 with error_code 0, the handler reads content.ret[0].status. A missing field
		// throws JSONException, which is only logged.
		@Override
		public void getAdultOnFinish(String result, int code) {
            Log.e("[M3kwSDK]", "getAdult OnFinish:" + result + "," + code);
            if (code == 0) {
                try {
                    JSONObject json = new JSONObject(result);
                    int error_code = json.getInt("error_code");
                    if (error_code == 0) {
                        json.getJSONObject("content").getJSONArray("ret").getJSONObject(0).getInt("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
		}

		// Only SDK code 0 with statusCode 0 produces an engine callback, namely payCallback(1,
		// {"payState":1}). Other codes or status values send nothing to the engine.
		@Override
		public void chargeOnFinish(String result, int code) {
			Log.e("[M3kwSDK]", "charge OnFinish:arg1=" + code);
			if (code == 0) {
				try {
					JSONObject json = new JSONObject(result);
					int statusCode = json.getInt("statusCode");
					String desc = json.optString("desc");
					if (statusCode == 0) {
						((TjxsmMainActivity)mContext).runOnGLThread(new Runnable() {
							@Override
							public void run() {
								int payState = 1;
								String jsonArgs = "";
								try {
									JSONObject obj = new JSONObject();
									obj.put("payState", payState);
									jsonArgs = obj.toString();
								} catch (JSONException e) {
								}
								PlatformHelper.payCallback(payState, jsonArgs);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// Any nonzero code leaves the game running and does nothing besides logging.
		@Override
		public void exitViewOnFinish(String result, int code) {
			Log.e("[M3kwSDK]", "exitView OnFinish:arg1=" + code);
			if (code == 0) { //游戏有实现退出接口则调用游戏退出接口，没有实现则调用activity.finish
				if (mExitViewCallback != null) {
					mExitViewCallback.onExit();
				} else {
					mContext.finish();
				}
			}
		}

		// Codes 0 and 3 report logout result 0, and code 1 reports 4. Each of these resets the
		// login state to 0, and other codes change nothing.
		@Override
		public void ReloginOnFinish(String result, int code) {
			Log.e("[M3kwSDK]", "Relogin OnFinish:arg1=" + code);
			switch (code) {
				case 0:
				case 3:
					mLoginState = 0;
					onLogout(0);
					break;
				case 1:
					mLoginState = 0;
					onLogout(4);
					break;
				default:
					break;
			}
		}

		// Only stores the status that the sdk.realNameRegStatus setting returns; no engine
		// callback is made.
		@Override
		public void realNameOnFinish(int status) {
			mSdkRealNameRegStatus = status;
		}
    };

	/**
	 * Only reads the channel ids. The SDK itself is not initialized until the engine calls
	 * _QdinitSDK.
	 */
	public M3kwPlatformSDK(Activity context) {
		_Qdinit(context);
	}
	
	/**
	 * Goes through getInstance directly, because manger is still null at construction time.
	 */
	@Override
	public void _Qdinit(Activity context) {
		mContext = context;
		mSdkSubChannelId = CommonSdkManger.getInstance().getPlatformChanleId(mContext);
		mSdkSubChannelName = getSubChannelName(mSdkSubChannelId);
		mSdkDistId = CommonSdkManger.getInstance().getKKKChanleId(mContext);
	}

	/**
	 * Uses getInstance rather than manger, so this call does not depend on doInitSdk having stored
	 * manger.
	 */
	@Override
	public void _Qdexit() {
        CommonSdkManger.getInstance().DoRelease(mContext);
	}

	/**
	 * Returns true at once when the SDK has an exit view, even though the view is shown and qecb
	 * is stored later on the UI thread. On false, no view is shown and qecb is never stored.
	 */
	@Override
	public boolean _QdqueryExit(final IQdSDKQueryExitCallback qecb) {
		boolean hasExit = false;
		if (manger.hasExitView(mContext)) {
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mExitViewCallback = qecb;
					manger.ShowExitView(mContext);
				}
			});
			
			hasExit = true;
		}
		
		return hasExit;
	}

	/**
	 * Dispatches on the UI thread and always returns an empty string right away. Unknown names are
	 * ignored, and any exception, such as malformed JSON, is only logged.
	 */
	@Override
	public String _QdInvoke(final String what, final String jsonInvokeArgs) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (what.equals("sdk.postGiftCode")) {
    					JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
    					String code = jsonObj.optString("code");
    					manger.postGiftCode(code);
					} else if (what.equals("sdk.regPushTopic")) {
    					JSONObject jsonObj = new JSONObject(jsonInvokeArgs);
    					String topic = jsonObj.optString("topic");
    					// The text up to and including the first underscore marks a topic group.
    					// For server_12 the prefix is server_, and every other subscribed topic
    					// starting with it is unsubscribed, so one topic per prefix remains. A
    					// topic with no underscore, or one starting with an underscore (pos <= 0),
    					// is ignored entirely.
    					int pos = topic.indexOf("_");
    					if (pos > 0) {
    					    // 清除旧的订阅主题
    					    String prefix_topic = topic.substring(0, pos + 1);
    					    List<String> old_topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());
                            for (String old_topic : old_topic_list) {
                                if (old_topic.indexOf(prefix_topic) == 0 && !old_topic.equals(topic)) {
                                    MiPushClient.unsubscribe(mContext.getApplicationContext(), old_topic, null);
                                }
                            }
                            
                            // 更新新的订阅主题
                            if (pos < topic.length() - 1) {
                                Log.e("[M3kwSDK]", "Reg rxdgPush topic:" + topic);
    					        MiPushClient.subscribe(mContext.getApplicationContext(), topic, null);
                            }
    					}
					} else if (what.equals("sdk.clearPush")) {
					    // clearPush, disablePush and enablePush ignore jsonInvokeArgs.
					    MiPushClient.clearNotification(mContext.getApplicationContext());
					} else if (what.equals("sdk.disablePush")) {
					    MiPushClient.disablePush(mContext.getApplicationContext());
				    } else if (what.equals("sdk.enablePush")) {
					    MiPushClient.enablePush(mContext.getApplicationContext());
				    }
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		return "";
	}

	/**
	 * The state check runs on the UI thread. Repeated calls while init is running (state 2) or
	 * after it succeeded (state 1) do nothing, and a fresh or failed state starts doInitSdk.
	 */
	@Override
	public void _QdinitSDK() {
        mContext.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			if (mSdkInitState == 0 ||
    			    mSdkInitState == -1) {
    				mSdkInitState = 2;
    				doInitSdk();
    			}
    		}
    	});
	}

	/**
	 * Refreshes the channel fields, then assigns manger before calling initCommonSdk. manger is
	 * therefore already set when any sdkCallBack method runs.
	 */
	private void doInitSdk() {
	    mSdkSubChannelId = CommonSdkManger.getInstance().getPlatformChanleId(mContext);
        mSdkSubChannelName = getSubChannelName(mSdkSubChannelId);
        mSdkDistId = CommonSdkManger.getInstance().getKKKChanleId(mContext);
        
        CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
        initInfo.setLandScape(false);
        initInfo.setLocation(1);
        // The rate of 10 and this product name match the defaults that _QdopenPay puts into each
        // charge request.
        initInfo.setRate(10);
        initInfo.setProductName("金币");
        initInfo.setDebug(false);
        manger = CommonSdkManger.getInstance();
        manger.initCommonSdk(mContext, initInfo, sdkCallBack);
	}

	@Override
	public int _QdgetSDKInitState() {
		return mSdkInitState;
	}

	@Override
	public String _QdgetPlatformId() {
		return "m3kw";
	}

	/**
	 * Synchronous lookup on the caller's thread, unlike the setter, which posts to the UI thread.
	 * Unknown keys return an empty string.
	 */
	@Override
	public String _QdgetPlatformSetting(String key) {
		String ret = "";
		
		if (key.equals("sdk.isDebug")) {
			ret = M3kwSDKConfig.debugMode ? "true" : "false";
		} else if (key.equals("sdk.subChannel")) {
			ret = mSdkSubChannelName;
		} else if (key.equals("sdk.distId")) {
			ret = mSdkDistId;
		} else if (key.equals("sdk.needInit") ||
			   	   key.equals("sdk.needSubmitExt") ||
			   	   key.equals("sdk.submitExtOnLev")) {
			ret = "true";
		} else if (key.equals("sdk.needAnti")) {
			ret = "false";
		} else if (key.equals("sdk.antiStatus")) {
			// Both status fields start at -1; the real-name status follows realNameOnFinish.
			synchronized (this) {
				ret = "" + mSdkAntiStatus;
			}
		} else if (key.equals("sdk.realNameRegStatus")) {
			synchronized (this) {
				ret = "" + mSdkRealNameRegStatus;
			}
		} else if (key.equals("sdk.showSplash")) {
			ret = "true";
		} else if (key.equals("sdk.splashKeepSize")) {
			ret = "true";
		} else if (key.equals("sdk.splashImageNum")) {
			ret = "2";
		} else if (key.equals("sdk.splashImageName")) {
			// Sub-channel 13 uses the uc_ image prefix, and every other channel uses splash_.
			if (mSdkSubChannelId == 13) {
				ret = "uc_";
			} else {
				ret = "splash_";
			}
		} else if (key.equals("sdk.splashBgColor")) {
			ret = "ff000000";
		} else if (key.equals("sdk.hideAppBig")) {
		    ret = "false";
		    // True only for sub-channel 0 combined with distribution id 7771.
		    if (mSdkSubChannelId == 0 && mSdkDistId.equals("7771")) {
		        ret = "true";
		    }
		} else if (key.equals("sdk.canDelayInit")) {
		    ret = "false";
			// True only for sub-channel 120. That id has no case in getSubChannelName, so its
			// channel name is chn120.
			if (mSdkSubChannelId==120){
				ret = "true";
			}
		} else if (key.equals("sdk.regedPushTopic")) {
            // Each subscribed topic is followed by a semicolon. Example: channel_m3kw and server_5
            // give channel_m3kw;server_5; and no topics give an empty result.
            List<String> topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());
			for (String topic : topic_list) {
				ret += topic + ";";
			}
		}
		
		return ret;
	}

	/**
	 * Applied on the UI thread, after this method has returned. Unknown keys are ignored.
	 */
	@Override
	public void _QdsetPlatformSetting(final String key, final String value) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (key.equals("game.showFloatButton")) {
					mIsShowFloatButton = value.equals("true");
					CommonSdkManger.getInstance().showFloatView(mContext, mIsShowFloatButton);
				} else if (key.equals("sdk.submitExt")) {
					Log.d("[M3kwSDK]", "set sdk.submitExt");
					try {
						// Missing numbers fall back to 0, the guild name to none and roleCTime to
						// the current time in seconds. Any exception, malformed JSON included, is
						// only logged, and then nothing is sent.
						JSONObject jsonObj = new JSONObject(value);
						boolean isNewRole = jsonObj.optBoolean("isNewRole");
						boolean isFirst = jsonObj.optBoolean("isFirst");
						String roleCTime = jsonObj.optString("roleCTime", String.valueOf(System.currentTimeMillis() / 1000));
						String roleId = jsonObj.optString("roleId");
						String roleSid = jsonObj.optString("roleSid");
						String roleSNo = jsonObj.optString("roleSno");
						String roleName = jsonObj.optString("roleName");
						String roleLev = jsonObj.optString("roleLev", "0");
						String vipLev = jsonObj.optString("vipLev", "0");
						String serverId = jsonObj.optString("serverId");
						String serverDispId = jsonObj.optString("serverDispId");
						String serverName = jsonObj.optString("serverName");
						String gold = jsonObj.optString("gold", "0");
						Integer powerid = jsonObj.optInt("power", 0);
                        Integer partyid = jsonObj.optInt("guildId", 0);
                        String partyName = jsonObj.optString("guildName", "none");
                        String genderStr = jsonObj.optString("gender", "");
                        // Gender code 0 and 1 each map to a fixed label; any other value,
                        // including a missing one, becomes none.
                        if (genderStr.equals("0")) {
                            genderStr = "男";
                        } else if (genderStr.equals("1")) {
                            genderStr = "女";
                        } else {
                            genderStr = "none";
                        }
						
						CommonSdkExtendData data = new CommonSdkExtendData();
						data.setRoleId(roleId);//角色的ID，（必填）
						data.setRoleName(roleName);//角色名称（必填）
						data.setRoleLevel(roleLev);//角色等级（必填）
						// The SDK's server id comes from roleSno, while the push names below use
						// roleSid.
						data.setServceId(roleSNo);//服务器ID （必填）
						data.setServceName(serverName);//服务器名称（必填）
						data.setVipLevel(vipLev);//设置VIP等级
						data.setUserMoney(gold);//游戏币数量
						data.setRoleCTime(roleCTime);//角色创建时间（秒）
						data.setGender(genderStr);
                        data.setPower(powerid);
                        data.setPartyid(partyid);
                        data.setPartyname(partyName);
                        data.setProfessionid(0);
                        data.setProfession("none");
                        data.setPartyroleid(0);
                        data.setPartyrolename("none");
                        
						// With isFirst and isNewRole, a role-create report goes out before
						// sendExtendData. With isFirst alone, only sendExtendData is sent. Without
						// isFirst, a level update is sent instead.
						if (isNewRole && isFirst) {
							manger.sendExtendDataRoleCreate(mContext, data);
						}
						
						if (isFirst) {
                            manger.sendExtendData(mContext, data);
						} else {
						    manger.sendExtendDataRoleLevelUpdate(mContext, data);
						}
                        
                        // Only the first submit replaces the push registration. Example: channel
                        // m3kw, uid 42, sid 5, role 9 named Hero give account m3kw_42, aliases
                        // 5_Hero and 5_Role9, and topics channel_m3kw and server_5.
                        if (isFirst) {
                            List<String> new_account_list = new ArrayList<String>();
                            new_account_list.add(mSdkSubChannelName + "_" + mLoginUid);
                            
                            List<String> new_alias_list = new ArrayList<String>();
                            new_alias_list.add(roleSid + "_" + roleName);
                            new_alias_list.add(roleSid + "_Role" + roleId);
                            
                            List<String> new_topic_list = new ArrayList<String>();
                            new_topic_list.add("channel_" + mSdkSubChannelName);
                            new_topic_list.add("server_" + roleSid);
                            
                            RegisterPush(new_account_list, new_alias_list, new_topic_list);
                        }
					} catch (Exception e) {
						Log.e("[M3kwSDK]", "set sdk.submitExt exception:" + e.toString());
					}
				} else if (key.equals("crash.roleid")) {
				    // crash.roleid sets the crash report user id, and crash.rolename is stored as
				    // user data under the key string itself.
				    CrashReport.setUserId(value);
				} else if (key.equals("crash.rolename")) {
				    CrashReport.putUserData(mContext, key, value);
				} 
			}
		});
	}

	/**
	 * Ignores errorKey and returns the same message for every key.
	 */
	@Override
	public String _QdgetError(String errorKey) {
		return mErrorMsg;
	}

	@Override
	public void _QdsetUserInfo(String jsonArgs) {
	}

	/**
	 * Sets state 0 at once, then 2 on the UI thread while a view opens. Later calls show the
	 * re-login view once any login has succeeded, and the login view before that. mIsFirstLogin is
	 * cleared after the first call either way, so a result arriving afterwards is sent directly.
	 */
	@Override
	public void _QdopenLogin(String jsonArgs) {
		mLoginState = 0;
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoginState = 2;
				if (mIsFirstLogin && mSdkInitLogined) {
					mIsFirstLogin = false;
					mLoginState = 1;
					// The parked uid is passed as both name and id, because the user name was not
					// kept.
					loginResultSuccess(mSdkInitLoginUid, mSdkInitLoginUid, mSdkInitLoginToken);
				} else {
				    if (mHaveLoginSucced) {
				        manger.showReLogionView(mContext,null);
				    } else {
				        manger.showLoginView(mContext, null);
				    }
				}
				
				mIsFirstLogin = false;
			}
		});
	}

	@Override
	public void _Qdlogin(String jsonArgs) {
	}

	@Override
	public int _QdgetLoginState(String strReserved) {
		return mLoginState;
	}
	
	/**
	 * Records the uid for push account names and marks that a login has succeeded. It then sends
	 * loginCallback on the GL thread with JSON holding userName, userId and token. Callers set
	 * mLoginState to 1 first, and that value is read when the runnable runs.
	 */
	private void loginResultSuccess(final String userName, final String userId, final String token) {
        mLoginUid = userId;
        mHaveLoginSucced = true;
		((TjxsmMainActivity)mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Log.d("[M3kwSDK]", "loginResultSuccess :");
				String jsonArgs = "";
				try {
					JSONObject obj = new JSONObject();
					obj.put("userName", userName);
					obj.put("userId", userId);
					obj.put("token", token);
					jsonArgs = obj.toString();
				} catch (JSONException e) {
				}
				PlatformHelper.loginCallback(
						mLoginState,
						userName,
						userId,
						token,
						jsonArgs);
			}
		});	
	}
	
	/**
	 * Sends the current mLoginState, which the caller set to -1, with empty strings for name, id,
	 * token and JSON.
	 */
	private void loginResultFail() {
		((TjxsmMainActivity)mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformHelper.loginCallback(
						mLoginState,
						"",
						"",
						"",
						"");
			}
		});
	}

	/**
	 * Asks the SDK to log out and resets the state at once. The engine hears of the logout only if
	 * logoutOnFinish later receives code 0.
	 */
	@Override
	public void _Qdlogout(String jsonArgs) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manger.logOut(mContext);
				mLoginState = 0;
			}
		});
	}

	/**
	 * Shared by logoutOnFinish and ReloginOnFinish. It forwards the result code (0 or 4) to
	 * logoutCallback on the GL thread.
	 */
	public void onLogout(final int ret) {
		Log.d("[M3kwSDK]", "onLogout " + ret);
		((TjxsmMainActivity)mContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
				PlatformHelper.logoutCallback(ret);
			}
		});
	}

	/**
	 * Builds a charge request from the game's JSON order on the UI thread. Any exception,
	 * including malformed JSON, is only logged and no charge view opens.
	 */
	@Override
	public void _QdopenPay(final String jsonArgs) {
		Log.d("[M3kwSDK]", "_QdopenPay: ");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObj = new JSONObject(jsonArgs);
					String cpOrderId = jsonObj.optString("cpOrderId");
					String cpUserInfo = jsonObj.optString("cpUserInfo");
					int totalPrice = jsonObj.optInt("totalPrice");
					String orderExt1 = jsonObj.optString("orderExt1");
					String orderExt2 = jsonObj.optString("orderExt2");
					String goodsBid = jsonObj.optString("goodsBid");
					String productName = jsonObj.optString("productName");
					String productDesc = jsonObj.optString("productDesc");
					int productCount = jsonObj.optInt("goodsCount");
					String callbackUrl = jsonObj.optString("callbackUrl");
					String gameUserRoleId = jsonObj.optString("gameUserRoleId");
					Integer gameUserRoleSid = jsonObj.optInt("gameUserRoleSid");
					String gameUserRoleSno = jsonObj.optString("gameUserRoleSno");
					String gameUserRoleName = jsonObj.optString("gameUserRoleName");
					String gameUserRoleLev = jsonObj.optString("gameUserRoleLev");
					String gameUserVip = jsonObj.optString("gameUserVip");
					String gameUserGuild = jsonObj.optString("gameUserGuild");
					String gameUserBalance = jsonObj.optString("gameUserBalance");
					String gameUserServerName = jsonObj.optString("gameUserServerName");
					String gameUserServerId = jsonObj.optString("gameUserServerId");
					
					// Pipe-joined callback data. Example: order A1, role 9 and server 5 give
					// A1|9|5.
					String payExt = cpOrderId + "|" + gameUserRoleId + "|" + gameUserServerId;
					// A non-empty orderExt1 replaces goodsBid as the product id, and a non-empty
					// orderExt2 replaces the default product name.
					String strProductId = TextUtils.isEmpty(orderExt1) ? goodsBid : orderExt1;
					String strProductName = TextUtils.isEmpty(orderExt2) ? "金币" : orderExt2;
					
					// Sub-channel 58 replaces the server number with the trailing digits of
					// gameUserRoleSno; the pattern is anchored at the end, so at most one match
					// exists. Example: s1023 gives 1023. With no trailing digits, it uses
					// gameUserRoleSid modulo 10000 instead, so 120005 gives 5, and a missing sid
					// gives 0.
					if (mSdkSubChannelId == 58) {
					    String sFixServerId =  null;
                        try {
                            Pattern p = Pattern.compile("(\\d+)$");            
                            Matcher m = p.matcher(gameUserRoleSno);              
                            while(m.find()){                 
                                sFixServerId = m.group(1);
                            }                     
                        } catch (Exception e) {
                        }
                        
                        if (sFixServerId == null) {
                            sFixServerId = "" + (gameUserRoleSid % 10000);
                        }
                        
                        gameUserRoleSno = sFixServerId;
					}
					else if (mSdkSubChannelId == 121) { //罗马时代
						strProductId = "1";
						strProductName = "罗马时代";
					}
					
					
					CommonSdkChargeInfo info = new CommonSdkChargeInfo();
					// totalPrice is multiplied by 100, so a price of 6 becomes 600, and a missing
					// price gives 0. A price above 21474836 overflows int and wraps around.
					info.setAmount( totalPrice * 100); 						//总价，单位（分），充值金额（必填）
					info.setServerId(gameUserRoleSno);						//服务器ID（必填）
					info.setRoleId(gameUserRoleId);							//角色ID（必填）
					info.setRoleName(gameUserRoleName);						//角色名称（必填）
					info.setRate(10);										//商品兑换比例（必填）
					info.setProductName(strProductName);					//商品兑换物品的名称（必填）
					info.setDes(productDesc);								//商品兑换的物品的描述
					info.setServerName(gameUserServerName);					//服务器名称
					info.setCallBackInfo(payExt);							//cp方制定方案，服务器回调所需要的参数
					info.setProductId(strProductId);						//pid
					info.setCallbackURL(callbackUrl);						//cp方服务器回调地址
					info.setLastMoney(gameUserBalance);						//游戏币余额
					info.setRoleLevel(gameUserRoleLev);						//设置角色等级
					
					// An empty guild is sent as none, which matches the default guild name used in
					// sdk.submitExt.
					if (TextUtils.isEmpty(gameUserGuild)) {
						gameUserGuild = "none";
					}
					info.setSociaty(gameUserGuild);							//设置工会
					info.setVipLevel(gameUserVip);							//设置VIP等级
					
					CommonSdkManger.getInstance().showChargeView(mContext, info);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void _QdopenUserPanel() {
	}

	@Override
	public void _QdSendStatistic(String statisticType) {
	}

	@Override
	public void _QdSendExtendInfo(String tag, String value) {
	}

	@Override
	public void _QdplayAnimation() {
	}

    /**
     * Pause, resume and activity results are not forwarded to the SDK.
     */
    @Override
    public void _QdonPause() {}
    
    @Override
    public void _QdonResume() {}
    
    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Maps the SDK's numeric sub-channel id to the name used by settings, splash selection and
	 * push names. Ids without a case, such as 7 or 120, become chn followed by the number, for
	 * example chn120.
	 */
	public String getSubChannelName(int chnId) {
        String channelName = "";
        switch (chnId) {
        case 0:
            channelName = "m3kw";
            break;
        case 1:
            channelName = "baidu91";
            break;
        case 2:
            channelName = "wandoujia";
            break;
        case 3:
            channelName = "qihu360";
            break;
        case 4:
            channelName = "game3g";
            break;
        case 5:
            channelName = "anfan";
            break;
        case 6:
            channelName = "dangle";
            break;
        case 8:
            channelName = "huawei";
            break;
        case 9:
            channelName = "jinli";
            break;
        case 10:
            channelName = "keno";
            break;
        case 11:
            channelName = "xiaomi";
            break;
        case 12:
            channelName = "oppo";
            break;
        case 13:
            channelName = "uc";
            break;
        case 14:
            channelName = "baidu";
            break;
        case 15:
            channelName = "lenovo";
            break;
        case 16:
            channelName = "union";
            break;
        case 17:
            channelName = "htc";
            break;
        case 18:
            channelName = "syzj";
            break;
        case 19:
            channelName = "anzhi";
            break;
        case 20:
            channelName = "tengxun";
            break;
        case 21:
            channelName = "mogoo";
            break;
        case 22:
            channelName = "vivo";
            break;
        case 23:
            channelName = "xunlei";
            break;
        case 24:
            channelName = "youle";
            break;
        case 25:
            channelName = "youmi";
            break;
        case 26:
            channelName = "yywan";
            break;
        case 27:
            channelName = "gs";
            break;
        case 28:
            channelName = "ddle";
            break;
        case 29:
            channelName = "ywan";
            break;
        case 30:
            channelName = "tianwan";
            break;
        case 31:
            channelName = "chanyou";
            break;
        case 32:
            channelName = "meizu";
            break;
        case 33:
            channelName = "yaowantengxun";
            break;
        case 34:
            channelName = "uucun";
            break;
        case 35:
            channelName = "zhidian";
            break;
        case 36:
            channelName = "baina";
            break;
        case 37:
            channelName = "fanyue";
            break;
        case 38:
            channelName = "coolpad";
            break;
        case 39:
            channelName = "yiguo";
            break;
        case 40:
            channelName = "case7";
            break;
        case 41:
            channelName = "zhuodong";
            break;
        case 42:
            channelName = "yyhui";
            break;
        case 43:
            channelName = "jifeng";
            break;
        case 44:
            channelName = "anjubao";
            break;
        case 45:
            channelName = "doudou";
            break;
        case 46:
            channelName = "lewan";
            break;
        case 47:
            channelName = "fanyueduowan";
            break;
        case 48:
            channelName = "momo";
            break;
        case 49:
            channelName = "huanliu";
            break;
        case 50:
            channelName = "mogoo360";
            break;
        case 51:
            channelName = "sdk4399";
            break;
        case 52:
            channelName = "youku";
            break;
        case 53:
            channelName = "xmw";
            break;
        case 54:
            channelName = "youzisdk";
            break;
        case 55:
            channelName = "sdk65";
            break;
        case 56:
            channelName = "youlong";
            break;
        case 57:
            channelName = "pps";
            break;
        case 58:
            channelName = "kugou";
            break;
        case 59:
            channelName = "teng3k";
            break;
        case 60:
            channelName = "qtld";
            break;
        case 61:
            channelName = "iospp";
            break;
        case 62:
            channelName = "iosky";
            break;
        case 63:
            channelName = "iostbt";
            break;
        case 64:
            channelName = "iositools";
            break;
        case 65:
            channelName = "iosaisi";
            break;
        case 66:
            channelName = "iosxy";
            break;
        case 67:
            channelName = "ioshaima";
            break;
        case 68:
            channelName = "ioshaimanew";
            break;
        case 69:
            channelName = "iosiiphone";
            break;
        case 70:
            channelName = "iosfujia";
            break;
        case 71:
            channelName = "caohua";
            break;
        case 72:
            channelName = "linyouyj";
            break;
        case 73:
            channelName = "jdkj";
            break;
        case 74:
            channelName = "ioskkksotre";
            break;
        case 75:
            channelName = "linyou";
            break;
        case 76:
            channelName = "sogou";
            break;
        case 77:
            channelName = "diyiquab";
            break;
        case 78:
            channelName = "zhangyue";
            break;
        case 79:
            channelName = "sina";
            break;
        case 80:
            channelName = "game37";
            break;
        case 81:
            channelName = "jrtt";
            break;
        case 82:
            channelName = "ewan";
            break;
        case 83:
            channelName = "zhuoyi";
            break;
        case 84:
            channelName = "mzyw";
            break;
        case 85:
            channelName = "m360socialdata";
            break;
        case 86:
            channelName = "caohuamsdk";
            break;
        case 87:
            channelName = "ccsdk";
            break;
        case 88:
            channelName = "paojiao";
            break;
        case 89:
            channelName = "shouyoubang";
            break;
        case 90:
            channelName = "anqu";
            break;
        case 91:
            channelName = "sdk07073";
            break;
        case 92:
            channelName = "liebao";
            break;
        case 93:
            channelName = "kuaiyong";
            break;
        case 94:
            channelName = "duwan";
            break;
        case 95:
            channelName = "kaopu";
            break;
        case 96:
            channelName = "sdk49you";
            break;
        case 97:
            channelName = "shoumeng";
            break;
        case 98:
            channelName = "diandian";
            break;
        case 99:
            channelName = "chacha1";
            break;
        case 100:
            channelName = "mopinios";
            break;
        case 101:
            channelName = "huasuo";
            break;
        case 102:
            channelName = "shunwang";
            break;
        case 103:
            channelName = "benshouji";
            break;
        case 104:
            channelName = "zlzs";
            break;
        case 105:
            channelName = "diandianlegou";
            break;
        case 106:
            channelName = "iphone51";
            break;
        case 107:
            channelName = "xscm";
            break;
        case 108:
            channelName = "qianbao";
            break;
        case 109:
            channelName = "ll";
            break;
        case 110:
            channelName = "leshi";
            break;  
        case 111:
            channelName = "changmeng";
            break;
        case 112:
            channelName = "angda";
            break;
        case 113:
            channelName = "qmyx";
            break;
        case 114:
            channelName = "ribao";
            break;
        case 115:
            channelName = "shxj";
            break;
        case 116:
            channelName = "aiyuewan";
            break;
        case 117:
            channelName = "ysdk";
            break;
        case 118:
            channelName = "qmzs";
            break;
        case 119:
            channelName = "moli";
            break;

        default:
            channelName = "chn" + chnId;
            break;
        }
        
        return channelName;
	}
	
	/**
	 * Makes the registered push accounts, aliases and topics equal to the given lists. For each
	 * kind, registered entries missing from the new list are removed, then new entries not yet
	 * registered are added. Entries in both lists are left alone, so repeating a call with the
	 * same lists changes nothing.
	 */
	public void RegisterPush(List<String> new_account_list, List<String> new_alias_list, List<String> new_topic_list) {
        // All three registered sets are read once, before any change, so the add passes compare
        // against the registration as it was on entry.
        List<String> old_account_list = MiPushClient.getAllUserAccount(mContext.getApplicationContext());
        List<String> old_alias_list = MiPushClient.getAllAlias(mContext.getApplicationContext());
        List<String> old_topic_list = MiPushClient.getAllTopic(mContext.getApplicationContext());
        
        for (String old_account : old_account_list) {
            boolean is_found = false;
            for (String new_account : new_account_list) {
                if (old_account.equals(new_account)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                MiPushClient.unsetUserAccount(mContext.getApplicationContext(), old_account, null);
            }
        }
        // Example: old accounts [m3kw_1] and new [m3kw_2] unset m3kw_1 above and set m3kw_2 here.
        // An empty new list only removes.
        for (String new_account : new_account_list) {
            boolean is_found = false;
            for (String old_account : old_account_list) {
                if (new_account.equals(old_account)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                Log.e("[M3kwSDK]", "Reg rxdgPush account:" + new_account);
                MiPushClient.setUserAccount(mContext.getApplicationContext(), new_account, null);
            }
        }
        
        // Aliases and then topics follow the same remove-then-add pattern as accounts.
        for (String old_alias : old_alias_list) {
            boolean is_found = false;
            for (String new_alias : new_alias_list) {
                if (old_alias.equals(new_alias)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                MiPushClient.unsetAlias(mContext.getApplicationContext(), old_alias, null);
            }
        }
        for (String new_alias : new_alias_list) {
            boolean is_found = false;
            for (String old_alias : old_alias_list) {
                if (new_alias.equals(old_alias)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                Log.e("[M3kwSDK]", "Reg rxdgPush alias:" + new_alias);
                MiPushClient.setAlias(mContext.getApplicationContext(), new_alias, null);
            }
        }
        
        for (String old_topic : old_topic_list) {
            boolean is_found = false;
            for (String new_topic : new_topic_list) {
                if (old_topic.equals(new_topic)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                MiPushClient.unsubscribe(mContext.getApplicationContext(), old_topic, null);
            }
        }
        for (String new_topic : new_topic_list) {
            boolean is_found = false;
            for (String old_topic : old_topic_list) {
                if (new_topic.equals(old_topic)) {
                    is_found = true;
                    break;
                }
            }
            
            if (!is_found) {
                Log.e("[M3kwSDK]", "Reg rxdgPush topic:" + new_topic);
                MiPushClient.subscribe(mContext.getApplicationContext(), new_topic, null);
            }
        }
    }
}
