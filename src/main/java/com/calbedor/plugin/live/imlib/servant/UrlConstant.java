package com.calbedor.plugin.live.imlib.servant;

/**
 * Description:im相关的接口定义<br>
 */
public class UrlConstant {

    //获取token
    public static final String GET_TOKEN = "https://msg.im-service.example/api/user/getToken";


}
