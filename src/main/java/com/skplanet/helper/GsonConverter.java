/*
 * Implements Converter with one shared Gson instance. It serialises a CommandRequest to JSON, and
 * parses JSON text into a Response or a VerifyReceipt by reflection over those classes' fields.
 */
package com.skplanet.helper;

import com.google.gson.Gson;
import com.skplanet.pdu.CommandRequest;
import com.skplanet.pdu.Response;
import com.skplanet.pdu.VerifyReceipt;

public class GsonConverter implements Converter{

	private final Gson mGson = new Gson();
	
	@Override
	public String toJson(CommandRequest commandRequest) {
		return mGson.toJson(commandRequest);
	}

	@Override
	public Response fromJson(String response) {
		return  mGson.fromJson(response, Response.class);
	}

	@Override
	public VerifyReceipt fromJson2VerifyReceipt(String json) {
		return mGson.fromJson(json, VerifyReceipt.class);
	}

}
