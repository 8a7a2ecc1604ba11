package com.valrirex.protocol.app.object;

import java.io.Serializable;

/**
 * The logged-in user as the server returns it in CMD03.
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}
