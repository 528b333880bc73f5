/*
 * Keeps a payment client's registration keys, login data, payment state, viewed-item history and
 * basket in the private "TTP" SharedPreferences, and wraps the server calls that fill them. Each
 * server call joins a query string, encrypts it with a fixed device key or with the key from
 * getCommKey, sends it through ApiClient.get, parses the Document with TTPUtil.parseResponse and
 * stores values only when resultCode is "100". registerUser has to succeed first, because it
 * stores the CommKey and AppKey that getCommKey, getEncryptedAppKey, saveEncryptedPref and
 * getDecryptedPref depend on. Until then, encrypted writes store nothing and encrypted reads
 * return the raw stored text. The user list, history and basket are each held as one encrypted
 * string of marker-separated records and fields, which is decoded, changed and written back whole
 * on every update.
 */
package com.ralbetor.ttp.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.data.BasketItem;
import com.ralbetor.ttp.data.GoodsItem;
import com.ralbetor.ttp.data.HistoryItem;
import com.ralbetor.ttp.data.LinkTarget;
import com.ralbetor.ttp.data.PayInfo;
import com.ralbetor.ttp.data.RecvFieldList;
import com.ralbetor.ttp.data.UserInfoResponse;
import com.ralbetor.ttp.data.AddressItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;

public class CoreLogic {
	private Context _context;
	/**
	 * Backing store for every getPref and savePref call. It is opened once in the constructor and
	 * shared by all methods, so a commit made by one method is seen by the next read.
	 */
	private SharedPreferences _pref;
	private String appCp;//AppCP 값
	/**
	 * Sent only by checkGoogleDual, as PkgNum. It stays null until SetPackageSeq is called, and
	 * string concatenation would then send the text "null".
	 */
	private String packageSeq;
	
	public CoreLogic (Context context) {
		_context = context;
		_pref = _context.getSharedPreferences("TTP", Context.MODE_PRIVATE);
	}
	
	/**
	 * AppCP를 설정하는 함수
	 * @param _appCp Application에서 부여받는 AppCP 값.
	 */
	public void SetAppCP(String _appCp) {
		// Most requests put appCp into their encrypted payload, so set it before any server call;
		// until then those payloads carry "null".
		appCp = _appCp;
	}
	
	public void SetPackageSeq(String _packageSeq) {
		packageSeq = _packageSeq;
	}
	
	public final String getAppCp() {
		return appCp;
	}
	public final String getPackageSeq() {
		return packageSeq;
	}
	
	/**
	 * 암호화 키로 쓰는 DeviceID 가져오는 함수
	 * @return 뒤를 "0"으로 채운 DeviceID, 모두 0인 경우 고정된 16자리 ID 를 사용한다.
	 */
	private String getPaddedDeviceId() {
		// The telephony device ID is the key for both savePassword and getPassword, so both must
		// derive it here in the same way or a stored password can no longer be read back.
		String deviceId = getDeviceId2();
		if (deviceId.length() < 16) {
			//길이가 매번 다시 계산되므로 16자리까지 채워지지는 않는다.
			for (int i=0;i<16-deviceId.length();i++)
				deviceId = deviceId + "0";
		}
		
		if (deviceId.equals("0000000000000000")) {
			deviceId = "1234123412341234";
		}
			
		return deviceId;
	}

	public static LinkTarget parseTarget(String val) {
		LinkTarget res = null;
		if (val != null && !val.equals("") && val.length() > 2) {
			res = new LinkTarget();
			if (val.startsWith(".C")) {
				res.type = "Url";
				res.value = val.substring(2);
			} else if (val.startsWith(".S")) {
				res.type = "Coupon";
				res.value = val.substring(2);
			} else if (val.startsWith("http://")) {
				res.type = "Url";
				// Uses the fixed link key rather than the CommKey, so this static method needs no
				// registration or instance state.
				res.value = CryptoUtil.encrypt("<LINK_KEY>", val);
			} else {
				res.type = "Item";
				res.value = val;
			}
		}
		return res;
	}

	/**
	 * Returns true only when every item's category equals some entry of CodeTable.codes, and stops
	 * at the first item that matches none. An empty list returns true. Every element must be a
	 * GoodsItem or the cast throws.
	 */
	public static boolean isAllValidCode(ArrayList itemList) {
		for (int i=0;i<itemList.size();i++) {
			//상품 코드가 코드 테이블에 있는지 검사
			GoodsItem item = (GoodsItem)itemList.get(i);
			boolean codeFound = false;
			for (int j=0;j<CodeTable.codes.length;j++) {
				if (item.category == CodeTable.codes[j]) {
					codeFound = true;
					break;
				}
			}
			if (!codeFound)
				return false;
		}
		return true;
	}	
	
	//AppKey가 있는지 반환
	public final boolean hasAppKey() {
		// Checks only that some text is stored, without decrypting it, so this is true right after
		// registerUser stores the encrypted AppKey.
		String key = getPref("AppKey");
		return !key.equals("");
	}
	
	//저장된 주민번호가 있는지 반환
	public final boolean hasJumin() {
		// Same presence check for the back seven digits that registerFullUser and login store
		// encrypted.
		String jumin = getPref("Jumin2");
		return !jumin.equals("");
	}
    
    //통신에 필요한 CommKey 생성
    public final String getCommKey() {
        // registerUser stores the CommKey encrypted with the device key, so it is decrypted here
        // before use by the other methods.
        String commKey = getPref("CommKey");
        
        try {
            // If decryption throws, the text read from preferences is returned unchanged.
            commKey = CryptoUtil.decrypt("<DEVICE_KEY>", commKey);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    	return commKey;
    }
    
	//통신에 필요한 인증키 생성(암호화 상태)
	public final String getEncryptedAppKey() {
		// AppKey is stored encrypted with the CommKey. It is decrypted here and then encrypted
		// again with the device key to form the A= parameter of most requests. When nothing is
		// stored, the value stays empty and no encryption is done.
		String appKey = getDecryptedPref("AppKey");
		try {
			if (!appKey.equals(""))
				appKey = CryptoUtil.encrypt("<DEVICE_KEY>", appKey);
		
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
	}

    //저장값 가져오기
    public final String getPref(String key) {
        // A missing key reads as the empty string, which is why callers test with equals("")
        // rather than for null.
        String val = _pref.getString(key, "");
        return val;
    }
    
    //복호화된 저장값 가져오기
    public final String getDecryptedPref(String key) {
    	String commKey = getCommKey();
    	String val = getPref(key);
    	// With no CommKey yet, or nothing stored, the raw stored text is returned. A decryption
    	// failure also returns the raw stored text.
    	if (!commKey.equals("") && !val.equals("")) {
    		try {
    			val = CryptoUtil.decrypt(commKey, val);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	
    	return val;
    }
    
    //저장된 PWD 값을 가져온다. 복호화에 실패하면 null
    public final String getPassword() {
    	// TTPPWD is encrypted with the padded device ID by savePassword, not with the CommKey, so
    	// reading it does not depend on registration.
    	String id = getPaddedDeviceId();
        String val = getPref("TTPPWD");
        
        try {
        	val = CryptoUtil.decrypt(id, val);
        } catch (Exception e) {
        	e.printStackTrace();
        	val = null;
        }
        
    	return val;
    }
	
    //저장값 쓰기
    public final void savePref(String key, String val) {
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString(key, val);
        // commit writes synchronously, so a getPref that follows at once sees the new value.
        prefEditor.commit();
    }

    //결제 결과를 쓴다.
    public final void savePaymentResult(String result, String orderNo, String roothost) {
        SharedPreferences.Editor prefEditor = _pref.edit();
        // "Action" set to "Payment" marks a pending payment result. clearPaymentResult resets
        // these same four keys.
        prefEditor.putString("Action", "Payment");
        prefEditor.putString("PayResult", result);
        prefEditor.putString("PayOrderNo", orderNo);
        // roothost shares the "AppParam" key with saveAppSettings, so whichever method ran last
        // decides the stored value.
        prefEditor.putString("AppParam", roothost);
        prefEditor.commit();
    }
    
    /**
     * Parameters do not follow their stored keys: icon goes to CouponSeq, name to ItemSeqEnc and
     * imageUrl to ItemName, so callers must pass values in that order.
     */
    public final void savePaymentDetails(String result, String orderNo, String roothost, String icon, String name, String imageUrl) {
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString("Action", "Payment");
        prefEditor.putString("PayResult", result);
        prefEditor.putString("PayOrderNo", orderNo);
        prefEditor.putString("AppParam", roothost);
        prefEditor.putString("CouponSeq", icon);//쿠폰 시퀀스
        prefEditor.putString("ItemSeqEnc", name);//암호화된 아이템 시퀀스
        prefEditor.putString("ItemName", imageUrl);//상품 이름
        prefEditor.commit();
    }
    
    //앱 설정값을 쓴다
    public final void saveAppSettings(String appMode, String payFrom, String usePayPhone, String usePayCoupon, String usePayCard, String usePayPaypal, String usePayMol, String usePayCherry, String appParam, String payInternational, String countryCode) {
        // All settings are stored as plain text and overwritten together; later code reads them
        // back through getPref.
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString("AppMode", appMode);//앱 모드
        prefEditor.putString("PayFrom", payFrom);//페이모드
        prefEditor.putString("AppUsePayPhone", usePayPhone);//휴대폰 결제 사용 여부
        prefEditor.putString("AppUsePayCoupon", usePayCoupon);//쿠폰 사용 여부
        prefEditor.putString("AppUsePayCard", usePayCard);//신용카드 사용 여부
        prefEditor.putString("AppUsePayPaypal", usePayPaypal);//페이팔 사용 여부
        prefEditor.putString("AppUsePayMol", usePayMol);//MOL 결제 사용 여부
        prefEditor.putString("AppUsePayCherry", usePayCherry);//체리 사용 여부
        prefEditor.putString("AppParam", appParam);//앱 파라매터
        prefEditor.putString("PayInternational", payInternational);//해외 결제 구분 값
        prefEditor.putString("CountryCode", countryCode);//국가 코드
        prefEditor.commit();
    }
    
    //아이템 결제시에 사용되는 기본 정보를 저장한다.
    public final void savePayParams(String param, String cpseq, String cpname, String price, String payPriceType, String guideShip, String guideReturn, String guideService, String notiUrl) {
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString("PayParam", param);
        prefEditor.putString("PayCPSeq", cpseq);
        prefEditor.putString("PayCPName", cpname);
        prefEditor.putString("PayPrice", price);
        prefEditor.putString("PayPriceType", payPriceType);
        // notiUrl is stored under PayParamNew. clearPayParams does not reset it.
        prefEditor.putString("PayParamNew", notiUrl);
        
        // Guide texts are written only when non-null, so passing null keeps the text saved by an
        // earlier call.
        if (guideShip != null) prefEditor.putString("ItemGuideShip", guideShip);
        if (guideReturn != null) prefEditor.putString("ItemGuideReturn", guideReturn);
        if (guideService != null) prefEditor.putString("ItemGuideService", guideService);
        
        prefEditor.commit();
    }
    
    //아이템 결제 구분자, 이름, 가격 등을 저장한다.
    public final void savePayCpInfo(String cpseq, String cpname, String price, String payPriceType) {
        // Updates the same four keys as savePayParams but leaves PayParam and the guide texts as
        // they are.
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString("PayCPSeq", cpseq);
        prefEditor.putString("PayCPName", cpname);
        prefEditor.putString("PayPrice", price);
        prefEditor.putString("PayPriceType", payPriceType);
        prefEditor.commit();
    }
    
    
    //결제 상태 클린
    public final void clearPaymentResult() {
        SharedPreferences.Editor prefEditor = _pref.edit();
        // Keys are set to "" rather than removed; getPref reads both cases the same way.
        prefEditor.putString("Action", "");
        prefEditor.putString("PayResult", "");
        prefEditor.putString("PayOrderNo", "");
        prefEditor.putString("AppParam", "");
        prefEditor.commit();
    }
    
    //결제 파라매터 클린
    public final void clearPayParams() {
        // Only these four keys are reset. PayPriceType, PayParamNew and the guide keys keep their
        // values.
        SharedPreferences.Editor prefEditor = _pref.edit();
        prefEditor.putString("PayParam", "");
        prefEditor.putString("PayCPSeq", "");
        prefEditor.putString("PayCPName", "");
        prefEditor.putString("PayPrice", "");
        prefEditor.commit();
    }
    
    //현재 저장된 모든 데이터를 삭제한다.
    public final void clearAll() {
        SharedPreferences.Editor prefEditor = _pref.edit();
        // This also removes CommKey and AppKey. Afterwards hasAppKey is false and encrypted writes
        // store nothing until registerUser succeeds again.
        prefEditor.clear();
        prefEditor.commit();
    }
	
    //값을 암호화하고, 저장값에 쓴다.
    public final void saveEncryptedPref(String key, String val) {
    	// Nothing is written when there is no CommKey, when val is null or empty, or when
    	// encryption throws. In each of these cases the value already stored under key stays in
    	// place.
    	String commKey = getCommKey();
    	String sval = "";
    	if (!commKey.equals("") && val != null && !val.equals("")) {
    		try {
    			sval = CryptoUtil.encrypt(commKey, val);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    	if (sval != "") {
    		savePref(key, sval);
    	}
    }
    
    //Write Password
    private void savePassword(String val) {
    	// Unlike saveEncryptedPref, the key is the padded device ID, so this works before
    	// registration and does not change if the CommKey does.
    	String id = getPaddedDeviceId();
        String sval = "";
        
        try {
        	sval = CryptoUtil.encrypt(id, val);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
    	if (sval != "") {
    		savePref("TTPPWD", sval);
    	}
    }
    
    //Get Operator Name
    private String getOperatorName(String mfr) {
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		// When the network operator name is blank and the manufacturer is "lge" in any letter
		// case, a fixed carrier name from the code is used instead.
		String op = tm.getNetworkOperatorName();
		if (op.trim().equals("") && mfr.toLowerCase().equals("lge"))
			op = "LG U+";
		return op;
    }
    
    //Get Phone Number
    public final String getPhoneNumber() {
    	TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, and null is passed on to callers as it is.
		String op = tm.getLine1Number();
		// A leading country code "+82" becomes a domestic "0". For example "+82101234" becomes
		// "0101234".
		if (op != null && op.startsWith("+82"))
			op = op.replace("+82", "0");
		return op;
    }
    
    //Get Device Id
    private String getDeviceId2() {
    	TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		// The raw device ID is sent by registerUser and padded by getPaddedDeviceId to form the
		// password key.
		return tm.getDeviceId();
    }
    
    /** 기기 등록 */
    public final PayInfo registerUser(int notify) {
    	// Collects phone number, device ID, carrier, manufacturer, model and OS to describe the
    	// device to the server.
    	String phoneNum = getPhoneNumber();
		String devId = getDeviceId2();
		String manfc = Build.MANUFACTURER;
		String opName = getOperatorName(manfc);
		String model = Build.MODEL;
		// The OS field is "Android" followed by the SDK string. For example, SDK "10" gives
		// "Android10".
		String os = "Android" + Build.VERSION.SDK;
		
    	// Encrypted with the fixed device key because no CommKey exists before the first
    	// registration succeeds.
    	String url = ApiClient.baseUrl + "/User/Register.aspx?P=" + CryptoUtil.encrypt("<DEVICE_KEY>", "AppCP=" + appCp + "&Notify=" + Integer.toString(notify) + "&Phone=" + phoneNum + "&DeviceID=" + devId + "&Provider=" + opName + "&Manufacture=" + manfc + "&Model=" + model + "&OS=" + os + "&Package=2.5");
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	//저장
    	if (res != null && res.resultCode.equals("100")) {
    		savePref("CommKey", CryptoUtil.encrypt("<DEVICE_KEY>", res.commKey));
    		saveEncryptedPref("Phone", phoneNum);
    		saveEncryptedPref("AppKey", res.value);
    		// Registration info is stored as plain text.
    		savePref("TTPRegister", res.registerInfo);
    	}
    	
    	return res;
    }
    
    /** 회원가입 */
    public final PayInfo registerFullUser(String name, String jumin, String email, String pwd) {
    	//주민번호 6앞자리와 7자리로 분리
    	String jumin1 = jumin.length() == 13 ? jumin.substring(0,6) : "";
    	// A 13-character jumin is split into the first 6 and the last 7 characters; any other
    	// length gives two empty halves. Only the first six are sent, and the last seven are kept
    	// locally, encrypted, after success.
    	String jumin2 = jumin.length() == 13 ? jumin.substring(6,13) : "";
    	String commKey = getCommKey();
    	String url = ApiClient.baseUrl + "/User/RegisterUser.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&Name=" + name + "&Jumin=" + jumin1 + "&Email=" + email);
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	if (res != null && res.resultCode.equals("100")) {
    		saveEncryptedPref("Name", name);
    		saveEncryptedPref("Jumin2", jumin2);
    		// The email is added to the UserInfo list under key "2" unless that exact key and
    		// value pair is already stored.
    		addUserInfo("2", email);
    		// The server's value becomes LastRecv, which checkIn later sends as LastRecvDT.
    		savePref("LastRecv", res.value);
    		// A password is stored only when one was given.
    		if (!pwd.equals(""))
    			savePassword(pwd);
    	}
    	
    	return res;
    }
    
    /** 주민번호로 유저 인증 */
    public final PayInfo registerAuth(String name, String aauth) {
    	String commKey = getCommKey();
    	// The name parameter is sent as the Jumin field. On success the server returns the name in
    	// res.value, which is stored, and aauth is saved as the password.
    	String url = ApiClient.baseUrl + "/User/RegisterAuth.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&Jumin=" + name);
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	if (res != null && res.resultCode.equals("100")) {
    		saveEncryptedPref("Name", res.value);
    		savePassword(aauth);
    	}
    	
    	return res;
    }

    /** 체크인 */
    public final PayInfo checkIn() {
		String manfc = Build.MANUFACTURER;
		String opName = getOperatorName(manfc);
		String model = Build.MODEL;
		String os = "Android" + Build.VERSION.SDK;
		// LastRecv was saved by registerFullUser, login or a sync, and is sent so the server knows
		// the last receive time.
		String recvDate = getPref("LastRecv");
		// Checks only whether anything is stored under "Phone", and records the current number if
		// not.
		if (getPref("Phone").equals("")) saveEncryptedPref("Phone", getPhoneNumber());
		
    	String commKey = getCommKey();
    	String url = ApiClient.baseUrl + "/User/CheckIn.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&Provider=" + opName + "&Manufacture=" + manfc + "&Model=" + model + "&OS=" + os + "&Package=2.5&LastRecvDT=" + recvDate);
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) res = TTPUtil.parseResponse(doc);
    	
    	// checkIn stores nothing itself; the caller acts on the returned result.
    	return res;
    }
    
    //Kids 여부를 받아 저장한다.
    public final void checkInBs() {
		String os = "Android" + Build.VERSION.SDK;
		
    	String commKey = getCommKey();
    	String url = ApiClient.baseUrl + "/User/CheckInBS.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&OS=" + os + "&Package=2.5");
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	if (res != null && res.resultCode.equals("100")) {
    		// On success Kids becomes "Y" when the value is "1" and "N" for any other value. On
    		// failure the stored flag is unchanged, and the result is not returned.
    		savePref("Kids", (res.value.equals("1")) ? "Y" : "N");
    	}
    }
    
    //Google Dual 여부 체크
    public final PayInfo checkGoogleDual() {
    	
    	String commKey = getCommKey();
    	String encAppKey = getEncryptedAppKey();
    	// The payload uses the fixed device key and no A= parameter is sent, so this call does not
    	// need the stored CommKey or AppKey.
    	String url = ApiClient.baseUrl + "/User/CheckGoogleDual.aspx?P=" + CryptoUtil.encrypt("<DEVICE_KEY>", "AppCP=" + appCp + "&PkgNum=" + packageSeq);
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	return res;
    }
    
    /** 생년월일 조회 */
    public final PayInfo getBirthday() {
    	String commKey = getCommKey();
    	// Only the AppCP is sent. The birthday comes back in the returned PayInfo and is not
    	// stored.
    	String url = ApiClient.baseUrl + "/User/GetBirthday.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp);
    	
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	return res;
    }
    
    /**쿠폰 사용 */
    public final PayInfo consumeCoupon(String couponName, String couponCount, String payFrom, String appPay, String seqNo) {
    	String commKey = getCommKey();
    	String encAppKey = getEncryptedAppKey();
    	// Parameters map to fields under other names: seqNo is CPSeq, couponName is CpnCode and
    	// couponCount is PkgSeq. payFrom and appPay go outside the encrypted part.
    	String url = ApiClient.baseUrl + "/NewCoupon/ConsumeCoupon.aspx?A=" + encAppKey + "&F=" + payFrom + "&AP=" + appPay + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&CPSeq=" + seqNo + "&CpnCode=" + couponName + "&PkgSeq=" + couponCount);
    	PayInfo res = null;
    	Document doc = ApiClient.get(url);
    	if (doc != null) {
    		res = TTPUtil.parseResponse(doc);
    	}
    	
    	if (res != null && res.resultCode.equals("100")) {
    		//특별히 저장할 내용은 없다.
    	}
    	
    	return res;
    }
    
    /** 유저 정보 동기화 */
    public final PayInfo syncUserInfo() {
		RecvFieldList rfl = new RecvFieldList();
		ArrayList items = new ArrayList();
		String userInfo = getDecryptedPref("UserInfo");
		if (!userInfo.equals("")) {
			String[] items1 = userInfo.split("\\+p\\+");
			for (int i=0;i<items1.length;i++) {
				if (!items1[i].equals("")) {
					String[] items2 = items1[i].split("\\-f\\-");
					if (items2.length == 3) {
						items.add(new AddressItem(items2[1], items2[2]));
					}
				}
			}
			rfl.items = items;
		}
		
		// UserInfo is rewritten from rfl before it is read back on the next lines, so the request
		// carries the list in its re-encoded form.
		saveUserList(rfl);
		
    	String ui = getDecryptedPref("UserInfo");
    	// Uses the same request as login but with empty name and jumin, sending only the stored
    	// list.
    	PayInfo res = TTPUtil.requestUserInfo(getCommKey(), getEncryptedAppKey(), appCp, "", "", ui);
    	if (res != null && res.resultCode.equals("100")) {
    		//수신에 성공했으면 리턴값의 Value를 LastRecv에 넣는다.
    		savePref("LastRecv", res.value);
    	}
    	return res;
    }
    
    /** 유저 정보 수신 */
    public final PayInfo login(String name, String jumin, boolean autoLogin, String ui) {
    	String jumin1 = "";
    	// A jumin of any length other than 13 sends an empty front part.
    	if (jumin.length() == 13) jumin1 = jumin.substring(0, 6);

    	PayInfo res = TTPUtil.requestUserInfo(getCommKey(), getEncryptedAppKey(), appCp, name, jumin1, ui);
    	if (res != null && res.resultCode.equals("100")) {
    		//성공 시 이름과 뒷7자리 암호화 저장
    		if (name != "") saveEncryptedPref("Name", name);
    		if (jumin != "" && jumin.length() == 13) saveEncryptedPref("Jumin2", jumin.substring(6, 13));
    		// LastRecv, the encrypted UserInfo and AutoLogin are updated only after a "100"
    		// result, so a failed login leaves earlier values in place.
    		savePref("LastRecv", res.value);
    		// The given ui replaces the stored list as a whole, encrypted with the CommKey.
    		saveEncryptedPref("UserInfo", ui);
    		if (autoLogin)
    			savePref("AutoLogin", "Y");
    		else
    			savePref("AutoLogin", "");
    	}
    	return res;
    }
    
    /**
     * Returns true only for resultCode "100". A null response, any other code or any exception
     * returns false. The local Kids flag is not changed here; checkInBs sets it.
     */
    public final boolean updateKids(String flag) {
    	try {
	    	String commKey = getCommKey();
	    	String url = ApiClient.baseUrl + "/User/UpdateKids.aspx?A=" + getEncryptedAppKey() + "&P=" + CryptoUtil.encrypt(commKey, "Kids=" + flag);
	    	
	    	PayInfo res = null;
	    	Document doc = ApiClient.get(url);
	    	if (doc != null) {
	    		res = TTPUtil.parseResponse(doc);
	    	}
	    	
	    	if (res != null && res.resultCode.equals("100"))
	    		return true;
	    	else
	    		return false;
    	} catch (Exception e) {
    		e.printStackTrace();
    		return false;
    	}
    }

    //서버에서 유저 리스트를 받아, 이전에 있는 데이터를 삭제 후 새로 쓰기
	public final void syncUserList(String dat) {
		try {
			UserInfoResponse uir = TTPUtil.fetchUserList(getCommKey(), getEncryptedAppKey(), appCp);
			if (uir != null && uir.resultCode != null && uir.resultCode.equals("100")) {
				//Success
				ArrayList items = uir.userList;
				
				//리스트 인코딩
				String nwUserInfo = "";
				for (int i=0;i<items.size();i++) {
					AddressItem ai = (AddressItem)items.get(i);
					// Each entry is encoded as "+p+" key "+f+" value. For example, entries (2,
					// a@b) and (1, x) give "+p+2+f+a@b+p+1+f+x", the form getUserList decodes.
					nwUserInfo += "+p+" + ai.key;
					nwUserInfo += "+f+" + ai.value;
				}
				
				saveEncryptedPref("UserInfo", nwUserInfo);
				savePref("LastRecv", dat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    //유저 정보 추가
    private void addUserInfo(String key, String val) { //UserInfo
    	// Only an identical key and value pair counts as a duplicate. The same key with a new
    	// value is added as a further entry, and the list is saved only when something was added.
    	RecvFieldList rfl = getUserList();
    	//동일한 데이터가 있는지 체크
    	boolean _found = false;
    	for (int i=0;i<rfl.items.size();i++) {
    		if (((AddressItem)rfl.items.get(i)).key.equals(key) && ((AddressItem)rfl.items.get(i)).value.equals(val)) {
    			_found = true;
    		}
    	}
    	
    	if (!_found) {
    		rfl.items.add(new AddressItem(key, val));
    		saveUserList(rfl);
    	}
    }
    
    //UserInfo 저장
    private void saveUserList(RecvFieldList rfl) {
    	String userInfo = "";
    	
		for (int i=0;i<rfl.items.size();i++) {
			AddressItem addressItem = (AddressItem)rfl.items.get(i);
			// Uses the same "+p+" and "+f+" markers as syncUserList, so getUserList can read lists
			// written by either method.
			userInfo += "+p+" + addressItem.key;
			userInfo += "+f+" + addressItem.value;
		}
		
		saveEncryptedPref("UserInfo", userInfo);
    }
    
    //현재 저장된 유저 정보 불러오기
    public final RecvFieldList getUserList() {
    	String userInfo = "";
    	RecvFieldList rfl = new RecvFieldList();
    	ArrayList items = new ArrayList();
    	userInfo = getDecryptedPref("UserInfo");
    	// An empty stored value leaves rfl.items as RecvFieldList set it, not as the new list
    	// built here.
    	if (!userInfo.equals("")) {
	    	// Splitting "+p+2+f+a@b+p+1+f+x" on "+p+" gives "", "2+f+a@b" and "1+f+x". The leading
	    	// empty part is skipped, and each remaining part splits on "+f+" into a key and a
	    	// value.
	    	String[] items1 = userInfo.split("\\+p\\+");
			for (int i=0;i<items1.length;i++) {
				if (!items1[i].equals("")) {
					String[] items2 = items1[i].split("\\+f\\+");
					// A record that does not split into exactly two parts is dropped, for example
					// a value that itself contains "+f+".
					if (items2.length == 2) {
						items.add(new AddressItem(items2[0], items2[1]));
					}
				}
			}
			rfl.items = items;
    	}
    	
    	return rfl;
    }
    
    //히스토리 아이템 조회
    public final ArrayList getItemHistory() {
    	ArrayList itemHistory = new ArrayList();
    	String history = "";
    	history = getDecryptedPref("ItemHistory");
    	if (!history.equals("")) {
    		String[] items1 = history.split("\\-\\+p\\+\\-");
    		for (int i=0;i<items1.length;i++) {
    			if (!items1[i].equals("")) {
    				// The limit -1 keeps trailing empty fields, so a record whose imageUrl is
    				// empty still splits into 8 parts and is not dropped.
    				String[] items2 = items1[i].split("\\-\\=f\\=\\-", -1);
    				if (items2.length == 8) {
    					itemHistory.add(new HistoryItem(items2[0], items2[1], items2[2], items2[3], items2[4], items2[5], items2[6], items2[7]));
    				}
    			}
    		}
    	}
    	return itemHistory;
    }
    
    /**
     * The newest entry is placed first, and any older entry for the same item is removed so each
     * item appears only once.
     */
    public final void addItemHistory(HistoryItem item) {
    	ArrayList itemHistory = getItemHistory();
    	
    	//이전에 등록된 데이터가 있으면, 삭제 후 다시 쓴다.
    	int fidx = -1;
    	for (int i=0;i<itemHistory.size();i++) {
    		// A match uses itemSeq when the new item has one, or else linkUrl. If several entries
    		// match, the last one found is the one removed.
    		if (!item.itemSeq.equals("") && item.itemSeq.equals(((HistoryItem)itemHistory.get(i)).itemSeq))
    			fidx = i;
    		else if (!item.linkUrl.equals("") && item.linkUrl.equals(((HistoryItem)itemHistory.get(i)).linkUrl))
    			fidx = i;
    	}
    	if (fidx >= 0) itemHistory.remove(fidx);
    	
    	//새로운 데이터 쓰기
    	itemHistory.add(0, item);
    	
    	//문자열에 합치기 (최대 20개)
    	String res = "";
    	for (int i=0;i<itemHistory.size();i++) {
    		// Only the first 20 entries are written, so once the list is full the oldest entry
    		// falls off with each new addition.
    		if (i < 20) {
    			res = res + "-+p+-" + ((HistoryItem)itemHistory.get(i)).itemSeq;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).linkUrl;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).itemName;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).price;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).salePrice;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).currencyType;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).cpName;
    			res = res + "-=f=-" + ((HistoryItem)itemHistory.get(i)).imageUrl;
    		}
    	}

    	saveEncryptedPref("ItemHistory", res);
    }

    /**
     * 장바구니에 아이템을 합친다. (동일한 상품이라는 기준은, 동일한 코드와 옵션값)
     * */
    public final void mergeBasket(ArrayList merge) {
    	// Merges items into the basket, treating two items as the same product only when both have
    	// a non-empty code and their codes and option values are equal.
    	boolean found = false;
    	ArrayList basket = getBasket();
    	// A second, separate copy of the stored basket is used for the comparisons. Matches are
    	// checked only against what was already stored, so two equal items inside merge are both
    	// added.
    	ArrayList basket2 = getBasket();
    	
    	if (basket.size() == 0) {
    		//현재 비어있으면, 그대로 긁어온다.
    		for (int i=0;i<merge.size();i++)
    			basket.add((BasketItem)merge.get(i));
    	} else {
    		//새 아이템마다 기존 아이템들과 비교하고, 일치한 적이 없으면 넣는다.
    		for (int j=0;j<merge.size();j++) {
    			BasketItem nbi = (BasketItem)merge.get(j);
    			found = false;
    			for (int i=0;i<basket2.size();i++) {
    				BasketItem sbi = (BasketItem)basket2.get(i);
    				// Items with an empty code never match, so they are always added.
    				if (!sbi.code.equals("") && !nbi.code.equals("") && sbi.code.equals(nbi.code) && sbi.optionValue.equals(nbi.optionValue)) {
    					found = true;
    				}
    			}
    			
    			if (!found) {
    				basket.add(nbi);
    			}
    		}
    	}

    	//장바구니 저장
    	saveBasket(basket);
    }
    
    public final void saveBasket(ArrayList basket) {
    	String b = "";
    	int cnt=0;//순번
    	// cnt is written as the second field, so items are numbered 0, 1, 2 and onward again on
    	// every save, whatever numbers they had before.
    	for (Iterator it=basket.iterator();it.hasNext();) {
    		BasketItem bi = (BasketItem)it.next();
        	b = b + "-+p+-" + bi.code;
        	b = b + "-=f=-" + cnt;
        	b = b + "-=f=-" + bi.optionName;
        	b = b + "-=f=-" + bi.itemName;
        	b = b + "-=f=-" + bi.optionValue;
        	b = b + "-=f=-" + bi.imageUrl;
        	b = b + "-=f=-" + bi.quantity;
        	b = b + "-=f=-" + bi.price;
        	b = b + "-=f=-" + bi.discount;
        	b = b + "-=f=-" + bi.shipFee;
        	b = b + "-=f=-" + bi.point;
        	b = b + "-=f=-" + bi.sellerName;
        	b = b + "-=f=-" + bi.sellerCode;
        	b = b + "-=f=-" + bi.status;
        	b = b + "-=f=-" + bi.regDate;
        	b = b + "-=f=-" + bi.memo;
        	
        	cnt++;
    	}
    	
    	if (!TTPUtil.isEmpty(b)) {
			saveEncryptedPref("Basket", b);
    	} else {
			// An empty basket is written directly, because saveEncryptedPref stores nothing for an
			// empty value and would leave the old basket in place.
			SharedPreferences.Editor prefEditor = _pref.edit();
			prefEditor.putString("Basket", "");
			prefEditor.commit();
    	}
    }
    
    //장바구니 조회
    public final ArrayList getBasket() {
    	ArrayList basket = new ArrayList();
    	String histTemp = "";
    	histTemp = getDecryptedPref("Basket");
    	if (!histTemp.equals("")) {
    		String[] items1 = histTemp.split("\\-\\+p\\+\\-");
    		for (String s : items1) {
    			if (!s.equals("")) {
    				String[] items2 = s.split("\\-\\=f\\=\\-", -1);
    				// A record must have exactly 16 fields, in the order saveBasket writes them,
    				// and other records are dropped. Positions 1 and 6 to 10 are parsed as ints,
    				// so non-numeric text there throws NumberFormatException out of this method.
    				if (items2.length == 16) {
    					basket.add(new BasketItem(items2[0], Integer.parseInt(items2[1]), items2[2], items2[3], items2[4], items2[5], Integer.parseInt(items2[6]), Integer.parseInt(items2[7]), Integer.parseInt(items2[8]), Integer.parseInt(items2[9]), Integer.parseInt(items2[10]), items2[11], items2[12], items2[13], items2[14], items2[15]));
    				}
    			}
    		}
    	}
    	return basket;
    }
    
    //장바구니 아이템 삭제
    public final void removeBasketItem(int seq) {
    	
    	ArrayList basket = getBasket();
    	//삭제할 인덱스 찾기
    	int fidx = -1;
    	for (int i=0;i<basket.size();i++) {
    		// If several items share seq, the last one found is removed. An unknown seq removes
    		// nothing, but the basket is still saved again.
    		if (((BasketItem)basket.get(i)).seqNo == seq) fidx = i;
    	}
    	if (fidx >= 0) basket.remove(fidx);//삭제

    	//장바구니 다시 저장
    	saveBasket(basket);
    }

    
}
