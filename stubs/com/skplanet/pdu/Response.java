package com.skplanet.pdu;

/**
 * Stand-in for the T store IAP plugin's Response message (a vendor jar, not served): the request's
 * method and its result (code "0" when paid, message, product and transaction id).
 */
public class Response {
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String product;
		public String txid;
	}
}
