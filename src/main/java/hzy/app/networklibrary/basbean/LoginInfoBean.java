/*
 * Holds a login result: an int user id plus account and token strings that start empty rather than
 * null, with plain accessors.
 */
package hzy.app.networklibrary.basbean;

public class LoginInfoBean {
    public int userId;
    public String account = "";
    public String token = "";

    public int getUserId() { return userId; }
    public void setUserId(int userId) { this.userId = userId; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
}
