// Stand-in for com.linkedin.platform.listeners.ApiResponse (LinkedIn Mobile SDK).
package com.linkedin.platform.listeners;

import org.json.JSONObject;

public class ApiResponse {

	private final JSONObject data;

	public ApiResponse(JSONObject data) {
		this.data = data;
	}

	public JSONObject getResponseDataAsJson() {
		return data;
	}
}
