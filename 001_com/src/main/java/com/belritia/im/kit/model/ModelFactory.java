/*
 * Turns a JSON string into a typed request in two passes. A first parse into RequestBase reads
 * only the command field, then the same JSON is parsed again into the class that command selects.
 */
package com.belritia.im.kit.model;

import com.belritia.im.kit.model.shield.GetShieldDataRequest;
import com.belritia.im.kit.model.shield.SetShieldDataRequest;
import com.google.gson.Gson;

public class ModelFactory {
	public static RequestBase createRequest(String json) {

		RequestBase request = null;
		Gson g = new Gson();
		request = g.fromJson(json, RequestBase.class);
		String command = request.command;
		switch (command) {
		case "GET_SHIELD_COMMAND":
			GetShieldDataRequest shieldRequest = g.fromJson(json,
					GetShieldDataRequest.class);
			return shieldRequest;
		case "SET_SHIELD_COMMAND":
			SetShieldDataRequest setShieldRequest = g.fromJson(json,
					SetShieldDataRequest.class);
			return setShieldRequest;

		}
		// Any command other than the two shield commands yields null.
		return null;
	}
}
