/*
 * Wraps the user, gift-package, configuration and feed endpoints of the SDK server as blocking
 * calls that return the server's reply as a string, or null on any failure. Each request builds a
 * JSON object of fields, adds the shared parameters, and encrypts it with a key derived from the
 * current Unix second. It sends that second alongside the ciphertext so the receiver can derive
 * the same key. Most calls read the user id cached by createHttpClient, so that factory must run
 * after login for those calls to carry the right id. Four fetch methods also decrypt the reply's
 * "data" object through parseJsonData, using the same key derivation on the timestamp the server
 * returns.
 */
package cn.draritro.sdk.api;

import android.content.Context;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.CipherUtil2;
import cn.draritro.sdk.util.EncodeUtil;
import cn.draritro.sdk.util.Logger;
import cn.draritro.sdk.util.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited helpers addCommonParams, buildApiUrl, openPostStream and
 * readStreamToString for every request, and adds only the per-endpoint fields and the envelope
 * keys ct, ac, ts and p.
 */
public class KkkApiClient extends ApiClient {
    /**
     * Shared by all instances and starts at 0. It is only updated inside createHttpClient, and
     * only when KkkService.userData is non-null, so it can hold a previous user's id until the
     * factory runs again.
     */
    private static int userId = 0;
    /**
     * Lazily created by createHttpClient and reused afterwards; the first Context passed in is the
     * one kept.
     */
    static KkkApiClient instance;

    /**
     * Returns the single shared client, building it on first use. It also copies the logged-in
     * user's id into userId on every call, so callers should obtain the client through here after
     * login rather than holding an old reference.
     */
    public static KkkApiClient createHttpClient(Context context){
        if(instance == null){
            instance = new KkkApiClient(context);
        }
        // When no user data exists yet, userId keeps its current value (0 at start) instead of
        // being reset.
        if(KkkService.userData != null){
        	userId = KkkService.userData.userId;
        }
        return instance;
    }

    /**
     * Constructing directly with new does not refresh userId, so requests from such an object
     * still use whatever id the factory last stored.
     */
    public KkkApiClient(Context context) {
        super(context);
        this.context = context;
    }
    
    /*
     * 加载充值限制信息
     */
    public String loadChargeLimit(int count){
    	// Stays null if any step throws or the connection yields no stream, so callers must treat
    	// null as a failed request.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		// Taken from the static cache at call time, not from KkkService directly, so it
    		// reflects the last createHttpClient call.
    		jsonObject.put("user_id", userId);
    		jsonObject.put("count", count);
    		
    		// 一定要填的参数;
    		addCommonParams(jsonObject);

    		// Whole seconds since the epoch as a decimal string; for example, 1234567890123 ms
    		// divided by 1000 gives "1234567890". The same string is sent in plain form as the
    		// "ts" parameter below.
    		String ts = System.currentTimeMillis() / 1000+"";

    		// The key is derived only from ts: it is encoded, concatenated with itself, and passed
    		// through takeEveryThird. A receiver holding ts can therefore repeat these three steps
    		// to rebuild the key, and parseJsonData does exactly that for replies.
    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		// Encrypts the whole JSON text, including the common parameters, so none of the
    		// request fields travel in readable form; only ct, ac and ts are plain.
    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		// Envelope parameters: ct and ac select the endpoint, ts lets the server rebuild the
    		// key, and p carries the ciphertext.
    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "charge_limit");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		// The request data travels only through this URL; the second argument of
    		// openPostStream is null for every call in this class.
    		String url = buildApiUrl(paramise);
    		Logger.d("charge_limit url = " + url);

    		InputStream is = openPostStream(url, null);
    		// A null stream leaves result null without an exception, the same outcome as a thrown
    		// error.
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("charge_limit result = " + result);
    		}
    	} catch (Exception e) {
    		// Any failure, including JSON, encryption or network errors and a
    		// NullPointerException, is printed and swallowed rather than rethrown.
    		e.printStackTrace();
    	}
    	// Returns the raw reply body, which is still in the server's envelope form and not
    	// decrypted here.
    	return result;
    }
    /*
     * 加载page页的攻略
     */
    public String fetchStrategy(int page,int type){
    	// Same request pipeline as loadChargeLimit, but the reply is also decrypted with
    	// parseJsonData before it is returned.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("page", page);
    		jsonObject.put("type", type);
    		// Reads KkkService.userData directly rather than the cached userId. If no user is
    		// logged in, this throws a NullPointerException, which the catch below turns into a
    		// null return.
    		jsonObject.put("user_id", KkkService.userData.userId);

    		// 一定要填的参数;
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "gonglue");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("gonglue url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("gonglue result = " + result);
    			// Replaces the raw reply with the decrypted "data.d" payload. This is null if the
    			// reply has no "data" key or cannot be parsed, even when the request itself
    			// succeeded.
    			result = parseJsonData(result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 设置密码
     */
    public String updatePassword(int mode, String password, String oldpassword, String code, String code_sign, String code_timeout){
    	// Returns the raw reply body, or null on failure.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("mode", mode);
    		// Mode 0 changes the password with the old one; mode 1 uses an SMS code with its sign
    		// and timeout. Any other mode sends only user_id and mode plus the common parameters.
    		if(mode == 0){
                jsonObject.put("new_password", password);
                jsonObject.put("old_password", oldpassword);
            }else if(mode == 1){
            	jsonObject.put("new_password", password);
            	jsonObject.put("code", code);
                jsonObject.put("code_sign", code_sign);
                jsonObject.put("code_timeout", code_timeout);
            }

    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "password");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("updatePassword url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("updatePassword result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     *发送验证码
     */
    public String sendCode(String phone, int smsType){
    	// Sends no user id, so it can run before login; the reply is returned undecrypted.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("phone", phone);
    		// The SMS type is sent under the key "pos".
    		jsonObject.put("pos", smsType);

    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "send_code");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("send_code url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("send_code result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    
    /*
     * 用户实名认证
     */
    public String submitRealName(String real_name, String id_number, int pos){
    	// Sends the cached user id with the name, ID number and pos value; the raw reply is
    	// returned.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("real_name", real_name);
            jsonObject.put("id_number", id_number);
            jsonObject.put("pos", pos);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "real_name");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("real_name url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("real_name result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 用户绑定手机号
     */
    public String bindPhone(String phone, String code, String code_sign, String code_timeout){
    	// Sends the phone plus the code triple (code, code_sign, code_timeout), in the same shape
    	// that unbindPhone uses with a different ac value.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("phone", phone);
    		jsonObject.put("code", code);
            jsonObject.put("code_sign", code_sign);
            jsonObject.put("code_timeout", code_timeout);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "bind_phone");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("bind_phone url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("bind_phone result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 修改个人信息
     */
    public String updateInfo(String province, String city, String birthday,String sex,String occu){
    	// All profile fields are forwarded as given. The occu argument is sent under the key
    	// "occupation".
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("province", province);
    		jsonObject.put("city", city);
            jsonObject.put("birthday", birthday);
            jsonObject.put("sex", sex);
            jsonObject.put("occupation", occu);

    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "update_info");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("update_info url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("update_info result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 加载page页的最新动态
     */
    public String fetchTweets(int page){
    	// Like fetchStrategy, this reads KkkService.userData directly, so a missing login ends in
    	// a null return, and the reply is decrypted through parseJsonData.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("page", page);
    		jsonObject.put("user_id", KkkService.userData.userId);

    		// 一定要填的参数;
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "tweet");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("tweet url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("tweet result = " + result);
    			result = parseJsonData(result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    /*
     * 用户手机解除绑定
     */
    public String unbindPhone(String phone, String code, String code_sign, String code_timeout){
    	// Identical payload to bindPhone; only ac "unbind_phone" differs.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("phone", phone);
    		jsonObject.put("code", code);
            jsonObject.put("code_sign", code_sign);
            jsonObject.put("code_timeout", code_timeout);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "unbind_phone");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("unbindPhone url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("unbindPhone result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    /*
     * 用户邮箱解除绑定
     */
    public String unbindMail(){
    	// The payload is only the cached user id plus the common parameters.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "unbind_mail");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("unbind_mail url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("unbind_mail result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 用户邮箱绑定
     */
    public String bindMail(String email){
    	// The email is forwarded unchecked; an empty or null value is still sent.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		jsonObject.put("email", email);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "bind_mail");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("bind_mail url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("bind_mail result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 获取用户信息
     */
    public String getUserInfo(){
    	// Returns the raw reply, not decrypted.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "user_info");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("user_info url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("user_info result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

    /*
     * 领取礼包
     */
    public String receivePackage(String id){
    	// The package id goes in as a string under "package_id".
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("package_id", id);
    		jsonObject.put("user_id", userId);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "package");
    		paramise.put("ac", "receive");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("package receive url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("package receive result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

    /**
     * Requests the zone configuration with only the common parameters and no user id; returns the
     * raw reply or null.
     */
    public String getZone(){
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "cfg");
    		paramise.put("ac", "zone");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("zone url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("zone result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

    /**
     * 解析json串中的"data"对象，返回解密后的结果串。
     */
    public String parseJsonData(String str){
        // Expects a reply shaped as {"data":{"d":..., "ts":...}}. It rebuilds the key from the
        // reply's own ts with the same encode, double and takeEveryThird steps used for requests,
        // then decrypts d.
        String result = null;
        try{
            JSONObject jobject;
            try {
                // A null or malformed string throws here. A JSONException is logged by the inner
                // catch, and anything else is caught by the outer Throwable catch; both leave
                // result null.
                jobject = new JSONObject(str);
                String temp = null;
                // Without a "data" key, the method returns null without logging anything.
                if (jobject.has("data")){
                    // Both getJSONObject and getString throw JSONException if "data" is not an
                    // object or lacks "d" or "ts".
                    temp = jobject.getJSONObject("data").getString("d");
                    String ts = jobject.getJSONObject("data").getString("ts");
                    // Uses the server's timestamp, not the local clock, so decryption works
                    // whatever the time difference between client and server.
                    ts = EncodeUtil.encode(ts);
                    String key  = ts+ts;
                    key =StringUtil.takeEveryThird(key);
                    result = CipherUtil2.decrypt(temp, key);
                    // Logs only the decrypted length, for example "12 chars", or 0 when decrypt
                    // returns null.
                    Logger.d("parseJsonData = " + (result == null ? 0 : result.length()) + " chars");
                }
            } catch (JSONException e) {
                // Handled as a failed parse; result remains null.
                Logger.d("parseJsonData exception ");
                e.printStackTrace();
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
        // Returns the decrypted text, or null for any missing, malformed or failing input.
        return result;
    }
    /*
     * 获取职业等信息
     */
    public String getOccupation(){
    	// A configuration request with only the common parameters; returns the raw reply.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "cfg");
    		paramise.put("ac", "occupation");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("occupation url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("occupation result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    /*
     * 获取充值限制信息
     */
    public String getChargeLimit(){
    	// Unlike loadChargeLimit, this uses ct "cfg" and sends no count; only the cached user id
    	// and the common parameters are sent.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "cfg");
    		paramise.put("ac", "charge_limit");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("get_charge_limit url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("get_charge_limit result = " + result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }
    
    /*
     * 获取礼包列表
     */
    public String fetchPackages(){

    	// Sends no user id; the reply is decrypted through parseJsonData.
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "package");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("package url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("package result = " + result);
    			// A successful request can still return null here if the reply lacks the expected
    			// "data" structure.
    			result = parseJsonData(result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

    
    /**
     * Lists login devices for the cached user id. The reply is decrypted through parseJsonData, so
     * null means either a failed request or an unreadable reply.
     */
    public String fetchLoginDevices(){
    	String result = null;
    	try {
    		JSONObject jsonObject = new JSONObject();
    		jsonObject.put("user_id", userId);
    		addCommonParams(jsonObject);

    		String ts = System.currentTimeMillis() / 1000+"";

    		String cts  = EncodeUtil.encode(ts);
    		String key  = cts+cts;
    		key =StringUtil.takeEveryThird(key);

    		String encode = CipherUtil2.encrypt(jsonObject.toString(), key);

    		Map<String, Object> paramise = new HashMap<String, Object>();
    		paramise.put("ct", "user");
    		paramise.put("ac", "login_device");
    		paramise.put("ts", ts);
    		paramise.put("p", encode);

    		String url = buildApiUrl(paramise);
    		Logger.d("login_device url = " + url);

    		InputStream is = openPostStream(url, null);
    		if (is != null) {
    			result = readStreamToString(is);
    			Logger.d("login_device result = " + result);
    			result = parseJsonData(result);
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return result;
    }

}
