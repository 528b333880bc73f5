package com.skplanet.helper;

import com.skplanet.pdu.CommandRequest;
import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

/**
 * Stand-in for the T store IAP plugin's JSON converter type (a vendor jar, not served): the three
 * methods that GsonConverter implements.
 */
public interface Converter {
	String toJson(CommandRequest commandRequest);

	Response fromJson(String response);

	VerifyReceipt fromJson2VerifyReceipt(String json);
}
