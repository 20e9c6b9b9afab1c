/*
 * Stand-in for the sign-in service (the server behind the "sail" password method), written for
 * this project: it answers from the small user list it is given, as login=password pairs, in
 * colab/conf/applicationContext.xml.
 */
package signin;

import java.util.Properties;

import net.sf.sail.webapp.domain.authentication.ColabServices;
import net.sf.sail.webapp.domain.authentication.UserInfo;

public class SignInService implements ColabServices {

    private Properties users = new Properties();

    public void setUsers(Properties users) {
        this.users = users;
    }

    /**
     * The user, if the login is known and the password is the user's; null otherwise.
     */
    public UserInfo getUserInfo(String login, String email, String password) {
        UserInfo userInfo = getUserInfo(login);
        return userInfo != null && userInfo.getPassword().equals(password) ? userInfo : null;
    }

    public UserInfo getUserInfo(String login) {
        String password = users.getProperty(login);
        return password == null ? null : new UserInfo(login, password, null, false, true);
    }
}
