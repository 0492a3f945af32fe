/*
 * A LitePal-persisted record of an account: user id, phone, nickname and avatar. All four are
 * strings that start empty, and nickname has only a getter.
 */
package hzy.app.networklibrary.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class LoginInfoLitePal extends LitePalSupport {
    /**
     * The column is created unique. This lets AppUtil.saveLoginedAccount use saveOrUpdate keyed on
     * userId and keep at most one row per user.
     */
    @Column(unique = true)
    public String userId = "";
    public String phone = "";
    public String nickname = "";
    public String headIcon = "";

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getNickname() { return nickname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
}
