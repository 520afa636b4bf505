/*
 * Holds authentication state: the login check, the access and refresh tokens, saving a result, and
 * logout.
 */
package com.liulishuo.russell.okhttp3;

import com.liulishuo.russell.AuthenticationResult;

public interface TokenStore {
	boolean isLoggedIn();

	String getToken();

	String getRefreshToken();

	void saveAuthentication(AuthenticationResult authenticationResult);

	void logout();
}
