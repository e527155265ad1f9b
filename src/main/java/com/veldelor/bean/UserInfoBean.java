/*
 * User profile with a nested gold account; BaseActivity.getUserInfo stores it in
 * Constants.mUserInfoBean.
 */
package com.veldelor.bean;

public class UserInfoBean {

    private int id;
    private String userName;
    private String nickName;
    private String avatarUrl;
    private String openId;
    private String phoneNumber;
    private GoldAccountBean goldAccount;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public GoldAccountBean getGoldAccount() {
        return goldAccount;
    }

    public static class GoldAccountBean {
        private int amount;
        private int preAmount;

        public int getAmount() {
            return amount;
        }

        /**
         * Only amount is writable, so the shared instance's balance can be updated in place
         * without refetching. preAmount stays as received.
         */
        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getPreAmount() {
            return preAmount;
        }
    }
}
