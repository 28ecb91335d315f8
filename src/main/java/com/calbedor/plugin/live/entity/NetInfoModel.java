/*
 * Holds a network lookup result: an int code plus a DataBean with ip, isp and city, which have
 * getters only, and dns and host_ip, which have setters so they can be filled in after the object
 * exists.
 */
package com.calbedor.plugin.live.entity;

/**
 * 客户端网络信息（ip、运营商、城市），dns 与 host_ip 由本地解析后补上
 */
public class NetInfoModel extends BaseModel {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean extends BaseModel {

        private String ip;
        private String isp;
        private String city;
        /**
         * dns and host_ip are the only DataBean fields with setters, and they stay null until set.
         */
        private String dns;
        private String host_ip;

        public String getIp() {
            return ip;
        }

        public String getIsp() {
            return isp;
        }

        public String getCity() {
            return city;
        }

        public String getDns() {
            return dns;
        }

        public void setDns(String dns) {
            this.dns = dns;
        }

        public String getHost_ip() {
            return host_ip;
        }

        public void setHost_ip(String host_ip) {
            this.host_ip = host_ip;
        }
    }
}
