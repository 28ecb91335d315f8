// Stand-in for the host main library's signed-in user model.
package com.calbedor.mainlib.common.user;

public class User {

    private int userId;
    private String userName;
    private String userPicUrl;
    private String userToken;
    private int initName;

    public User(int userId, String userName, String userPicUrl, String userToken, int initName) {
        this.userId = userId;
        this.userName = userName;
        this.userPicUrl = userPicUrl;
        this.userToken = userToken;
        this.initName = initName;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public String getUserToken() {
        return userToken;
    }

    public int getInitName() {
        return initName;
    }
}
