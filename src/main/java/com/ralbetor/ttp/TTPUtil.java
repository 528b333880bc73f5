package com.ralbetor.ttp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralbetor.ttp.api.ApiClient;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.CryptoUtil;
import com.ralbetor.ttp.data.PayInfo;
import com.ralbetor.ttp.data.UserInfoResponse;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 공통 기능: 서버 응답 해석, 서버 호출, 표시 형식, 입력값 검사, 이미지
 */
public class TTPUtil {

	/** 응답 문서의 최상위 요소를 PayInfo로 */
	public static PayInfo parseResponse(Document doc) {
		return (PayInfo) bind(doc.getDocumentElement(), new PayInfo());
	}

	/** 요소의 하위 요소를 같은 이름의 public 필드에 넣는다 (목록은 하위 요소마다 한 항목) */
	public static Object bind(Element el, Object target) {
		for (Field f : target.getClass().getFields()) {
			Element child = child(el, f.getName());
			if (child == null) continue;
			String text = child.getTextContent().trim();
			try {
				Class type = f.getType();
				if (type == int.class) {
					f.setInt(target, Integer.parseInt(text));
				} else if (type == boolean.class) {
					f.setBoolean(target, text.equals("Y"));
				} else if (type == String.class) {
					f.set(target, text);
				} else if (type == ArrayList.class) {
					Class itemType = (Class) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
					ArrayList list = new ArrayList();
					for (Node n = child.getFirstChild(); n != null; n = n.getNextSibling()) {
						if (n instanceof Element) list.add(bind((Element) n, itemType.newInstance()));
					}
					f.set(target, list);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return target;
	}

	private static Element child(Element el, String name) {
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) return (Element) n;
		}
		return null;
	}

	/** 인증키(A)와 통신키로 암호화한 파라미터(P)로 서버를 호출한다. params는 "&Key=Value" 형식 */
	public static Document call(CoreLogic core, String path, String params) {
		return ApiClient.get(ApiClient.baseUrl + path + "?A=" + core.getEncryptedAppKey() + "&P="
				+ CryptoUtil.encrypt(core.getCommKey(), "AppCP=" + core.getAppCp() + params));
	}

	/** 서버 호출 결과, 실패하면 null */
	public static PayInfo request(CoreLogic core, String path, String params) {
		Document doc = call(core, path, params);
		return doc == null ? null : parseResponse(doc);
	}

	/** 유저 정보 송수신 */
	public static PayInfo requestUserInfo(String commKey, String encAppKey, String appCp, String name, String jumin, String ui) {
		Document doc = ApiClient.get(ApiClient.baseUrl + "/User/UserInfo.aspx?A=" + encAppKey + "&P="
				+ CryptoUtil.encrypt(commKey, "AppCP=" + appCp + "&Name=" + name + "&Jumin=" + jumin + "&UserInfo=" + encodeParam(ui)));
		return doc == null ? null : parseResponse(doc);
	}

	/** 서버에 저장된 유저 정보 목록 */
	public static UserInfoResponse fetchUserList(String commKey, String encAppKey, String appCp) {
		Document doc = ApiClient.get(ApiClient.baseUrl + "/User/UserList.aspx?A=" + encAppKey + "&P=" + CryptoUtil.encrypt(commKey, "AppCP=" + appCp));
		return doc == null ? null : (UserInfoResponse) bind(doc.getDocumentElement(), new UserInfoResponse());
	}

	/** 파라미터 값 인코딩 (값 안의 &, = 보호) */
	public static String encodeParam(String val) {
		try {
			return URLEncoder.encode(val == null ? "" : val, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** 금액 표시 (통화 0: 원, 1: 달러) */
	public static String formatPrice(int price, int currency) {
		String amount = String.format(Locale.US, "%,d", price);
		return currency == 1 ? "$" + amount : amount + "원";
	}

	public static String formatPrice(String price, int currency) {
		try {
			return formatPrice(Integer.parseInt(price.trim()), currency);
		} catch (Exception e) {
			return price;
		}
	}

	public static String formatPrice(String price, String currency) {
		return formatPrice(price, "1".equals(currency) ? 1 : 0);
	}

	/** 원화 금액 표시 */
	public static String formatAmount(String price) {
		return formatPrice(price, 0);
	}

	/** 전화번호 표시 (01012345678 -> 010-1234-5678) */
	public static String formatTel(String tel) {
		if (tel == null || !tel.matches("[0-9]{10,11}")) return tel;
		int mid = tel.length() - 4;
		return tel.substring(0, 3) + "-" + tel.substring(3, mid) + "-" + tel.substring(mid);
	}

	/** 우편번호 표시 (6자리: 123-456) */
	public static String formatZipcode(String zip) {
		if (zip == null || !zip.matches("[0-9]{6}")) return zip;
		return zip.substring(0, 3) + "-" + zip.substring(3);
	}

	public static boolean isEmpty(String val) {
		return val == null || val.length() == 0;
	}

	/** 숫자로만 이루어졌는지 */
	public static boolean isJuminFormat(String val) {
		return val != null && val.matches("[0-9]+");
	}

	/** 주민등록번호 검증번호 확인 */
	public static boolean isValidJumin(String jumin) {
		if (jumin == null || !jumin.matches("[0-9]{13}")) return false;
		int sum = 0;
		for (int i = 0; i < 12; i++) sum += (jumin.charAt(i) - '0') * (i % 8 + 2);
		return (11 - sum % 11) % 10 == jumin.charAt(12) - '0';
	}

	/** 전송 구분자(^ | $ *)가 없는지 */
	public static boolean isPlainText(String val) {
		return val == null || !val.matches("(?s).*[\\^|$*].*");
	}

	/** 주문 비밀번호가 비었거나 숫자가 아닌지 */
	public static boolean isInvalidPassword(String pwd) {
		return !isJuminFormat(pwd);
	}

	/** 모서리를 둥글게 한 비트맵 */
	public static Bitmap getRoundedBitmap(Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float r = Math.min(src.getWidth(), src.getHeight()) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, 0, 0, paint);
		return out;
	}

	/** 주소의 이미지를 받아 비트맵으로, 실패하면 null */
	public static Bitmap decodeBitmap(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 화면의 이미지 참조를 놓는다 */
	public static void recycleViews(View view) {
		if (view instanceof ImageView) ((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) recycleViews(((ViewGroup) view).getChildAt(i));
		}
	}
}
