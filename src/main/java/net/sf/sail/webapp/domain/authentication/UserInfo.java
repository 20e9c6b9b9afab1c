package net.sf.sail.webapp.domain.authentication;

import java.io.Serializable;

/**
 * Holds what the Colab side needs to know about a user:
 * login name, email address, password and account state.
 */
public class UserInfo implements Serializable {
	private String emailAddress;
	private boolean enabled;
	private boolean expired;
	/**
	 * Held as given and not transient, so it is included when an instance is serialized.
	 */
	private String password;
	private String userName;

	/**
	 * Parameter order differs from field order. expired comes before enabled, and swapping the two
	 * booleans still compiles.
	 */
	public UserInfo(String userName, String password, String emailAddress, boolean expired, boolean enabled) {
		this.userName = userName;
		this.password = password;
		this.emailAddress = emailAddress;
		this.expired = expired;
		this.enabled = enabled;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public boolean isEnabled() {
		return enabled;
	}
	public boolean isExpired() {
		return expired;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getUserName() {
		return userName;
	}

}
