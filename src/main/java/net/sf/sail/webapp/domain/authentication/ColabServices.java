package net.sf.sail.webapp.domain.authentication;

/**
 * Looks up user info for the Colab side. Not a repository: no persistence here.
 */
public interface ColabServices {

    public UserInfo getUserInfo(String login, String email, String password);
    
    /**
     * Looks up by login alone, without email or password.
     */
    public UserInfo getUserInfo(String login);
}
