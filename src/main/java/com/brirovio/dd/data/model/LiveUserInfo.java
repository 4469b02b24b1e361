package com.brirovio.dd.data.model;

/**
 * A user as the live room's profile card shows them: the user, details, their live room, the
 * relation, fan / follow counts, whether the viewer may chat with them, and what the viewer may do
 * to them in this room (make admin, kick, forbid to speak).
 */
public class LiveUserInfo {
    private UserBase userBase;
    private UserDetail userDetail;
    private Live live;
    private Relation relation;
    private long fansCount;
    private long followCount;
    private boolean canChat;
    private boolean adminPermission;
    private boolean kickPermission;
    private boolean forbidPermission;

    public LiveUserInfo() {
    }

    public UserBase getUserBase() {
        return userBase;
    }

    public void setUserBase(UserBase userBase) {
        this.userBase = userBase;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public void setUserDetail(UserDetail userDetail) {
        this.userDetail = userDetail;
    }

    public Live getLive() {
        return live;
    }

    public void setLive(Live live) {
        this.live = live;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public long getFansCount() {
        return fansCount;
    }

    public void setFansCount(long fansCount) {
        this.fansCount = fansCount;
    }

    public long getFollowCount() {
        return followCount;
    }

    public void setFollowCount(long followCount) {
        this.followCount = followCount;
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public boolean hasAdminPermission() {
        return adminPermission;
    }

    public void setAdminPermission(boolean adminPermission) {
        this.adminPermission = adminPermission;
    }

    public boolean hasKickPermission() {
        return kickPermission;
    }

    public void setKickPermission(boolean kickPermission) {
        this.kickPermission = kickPermission;
    }

    public boolean hasForbidPermission() {
        return forbidPermission;
    }

    public void setForbidPermission(boolean forbidPermission) {
        this.forbidPermission = forbidPermission;
    }
}
