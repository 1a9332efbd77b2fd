package com.belritia.im.kit.common.broadcast.interfac;

/**
 * 修改个人信息
 */
public interface IPersonInfoUpdateItemListener extends BroadcastBaseListener {
    /**
     * 修改昵称
     * @param nickName
     */
    void onNickNameUpdateCallBack(String nickName);
    /**
     * 修改年龄
     * @param age
     */
    void onAgeUpdateCallBack(int age);
    /**
     * 修改手机
     * @param telephone
     */
    void onTelephoneUpdateCallBack(String telephone);
    /**
     * 修改出生地
     * @param address
     */
    void onAddressUpdateCallBack(String address);
    /**
     * 修改个性签名
     * @param signature
     */
    void onSignatureUpdateCallBack(String signature);
    /**
     * 修改工作邮箱
     * @param jobEmail
     */
    void onJobEmailUpdateCallBack(String jobEmail);
    /**
     * 修改个人邮箱
     * @param personalEmail
     */
    void onPersonalEmailUpdateCallBack(String personalEmail);
}
