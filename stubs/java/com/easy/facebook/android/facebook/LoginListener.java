// Stand-in for com.easy.facebook.android.facebook.LoginListener (EasyFacebook SDK).
package com.easy.facebook.android.facebook;

public interface LoginListener {

	void loginSuccess(Facebook facebook);

	void logoutSuccess();

	void loginFail();
}
