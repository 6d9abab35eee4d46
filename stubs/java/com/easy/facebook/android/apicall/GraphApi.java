// Stand-in for com.easy.facebook.android.apicall.GraphApi (EasyFacebook SDK): answers from the user in the System properties stub.facebook.id, .name (or .first_name and .last_name) and .link.
package com.easy.facebook.android.apicall;

import com.easy.facebook.android.data.User;
import com.easy.facebook.android.error.EasyFacebookError;
import com.easy.facebook.android.facebook.Facebook;

public class GraphApi {

	private final Facebook facebook;

	public GraphApi(Facebook facebook) {
		this.facebook = facebook;
	}

	public User getMyAccountInfo() throws EasyFacebookError {
		String id = System.getProperty("stub.facebook.id");
		if (facebook.getAccessToken() == null || id == null) throw new EasyFacebookError("OAuthException: no signed-in user");
		String name = System.getProperty("stub.facebook.name",
				(System.getProperty("stub.facebook.first_name", "") + " " + System.getProperty("stub.facebook.last_name", "")).trim());
		return new User(id, name, System.getProperty("stub.facebook.link"));
	}
}
