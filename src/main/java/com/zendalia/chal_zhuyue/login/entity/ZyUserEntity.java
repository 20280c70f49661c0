/*
 * Login response: the base status fields, a data object with the token pair the server returns,
 * and a UserInfo object that is set separately through setUserInfo. Callers read tokens through
 * getData() and user fields through getUserInfo(); either stays null until it is set.
 */
package com.zendalia.chal_zhuyue.login.entity;

//登录用户数据实体：接口返回的令牌 + id_token 中解出的用户信息
public class ZyUserEntity extends ZyBaseEntity {

    private DataBean data;
    private UserInfo userInfo;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public static class DataBean {

        /**
         * Field and accessor names keep the underscore form (getId_token, setId_token), so a
         * binder that matches by field or property name needs them spelled exactly this way.
         */
        private String id_token;
        private String refresh_token;

        public String getId_token() {
            return id_token;
        }

        public void setId_token(String id_token) {
            this.id_token = id_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }
    }

    /**
     * Every numeric field is a primitive int, so a value that was never set reads as 0, the same
     * as an explicit 0. Only auth, minor_allow, simp and sid have getters; the other fields can be
     * written through this class but not read.
     */
    public static class UserInfo {

        private int age;
        private int auth;
        private int minor_allow;
        private int bindphone;
        private String simp;
        private int takeover;
        private int exp;
        private int iat;
        private String key;
        private String sid;
        private int nopwd;
        private int tid;

        public void setAge(int age) {
            this.age = age;
        }

        public int getAuth() {
            return auth;
        }

        public void setAuth(int auth) {
            this.auth = auth;
        }

        public int getMinor_allow() {
            return minor_allow;
        }

        public void setMinor_allow(int minor_allow) {
            this.minor_allow = minor_allow;
        }

        public void setBindphone(int bindphone) {
            this.bindphone = bindphone;
        }

        public String getSimp() {
            return simp;
        }

        public void setSimp(String simp) {
            this.simp = simp;
        }

        public void setTakeover(int takeover) {
            this.takeover = takeover;
        }

        public void setExp(int exp) {
            this.exp = exp;
        }

        public void setIat(int iat) {
            this.iat = iat;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public void setNopwd(int nopwd) {
            this.nopwd = nopwd;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }
    }
}
