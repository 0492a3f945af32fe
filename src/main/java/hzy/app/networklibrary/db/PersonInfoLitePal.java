/*
 * A LitePal-persisted profile record with a user id, nickname, avatar and an integer VIP status.
 * The strings start empty, and nickname has only a getter.
 */
package hzy.app.networklibrary.db;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class PersonInfoLitePal extends LitePalSupport {
    /**
     * The column is created with a unique constraint, so the table holds at most one row for each
     * userId.
     */
    @Column(unique = true)
    public String userId = "";
    public String nickname = "";
    public String headIcon = "";
    public int vipStatus;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickname; }
    public String getHeadIcon() { return headIcon; }
    public void setHeadIcon(String headIcon) { this.headIcon = headIcon; }
    public int getVipStatus() { return vipStatus; }
    public void setVipStatus(int vipStatus) { this.vipStatus = vipStatus; }
}
