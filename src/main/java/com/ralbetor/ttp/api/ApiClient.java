package com.ralbetor.ttp.api;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 결제 서버 호출 (GET, XML 응답)
 */
public class ApiClient {
	/** 결제 서버 주소 (설정값: 테스트와 시작 명령은 127.0.0.1의 대역 서버를 가리킨다) */
	public static String baseUrl = "https://api.paygate.example:7443";

	/** 응답 XML 문서, 실패하면 null */
	public static Document get(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			InputStream in = con.getInputStream();
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) con.disconnect();
		}
	}
}
