/*
 * Wraps one SharedPreferences file chosen by name, with a typed getter and setter for each key.
 * Every setter writes through the single editor made in the constructor and commits at once, so
 * the value is written when the call returns. Every getter reads its key with a fixed default, and
 * the server settings take their defaults from Constants. Two objects opened on the same file name
 * see each other's committed values.
 */
package com.talvefen.fplus.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvefen.fplus.common.Constants;

public class SharePreferenceUtil {
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context, String fileName) {
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app only.
        sp = context.getSharedPreferences(fileName, 0);
        // One editor serves the object's whole lifetime; each setter puts one key and commits it,
        // ignoring the boolean that commit returns.
        editor = sp.edit();
    }

    //1.设置账号
    public void setAccount(String account) {
        // Readers in this program pass this value through CoderHelper.decrypt and fall back to the
        // raw string when that throws.
        editor.putString("account", account);
        editor.commit();
    }

    //1.获取账号
    public String getAccount() {
        return sp.getString("account", "");
    }

    //2.设置密码
    public void setPasswd(String passwd) {
        editor.putString("password", passwd);
        editor.commit();
    }

    //2.获取密码
    public String getPasswd() {
        return sp.getString("password", "");
    }

    // 3.设置fcode
    public void setCode(String fcode) {
        editor.putString("fcode", fcode);
        editor.commit();
    }

    //登录类型
    public int getLoginType() {
        return sp.getInt("loginType", 0);
    }

    public void setLoginType(int fcode) {
        editor.putInt("loginType", fcode);
        editor.commit();
    }

    //3.获取fcode
    public String getCode() {
        return sp.getString("fcode", "");
    }

    //4.设置手机号 
    public void setMobile(String mobile) {
        editor.putString("mobile", mobile);
        editor.commit();
    }

    //4. 获取手机号 
    public String getMobile() {
        return sp.getString("mobile", "");
    }

    //5.设置autoChecked状态
    public void setAutoChecked(boolean is) {
        editor.putBoolean("autoChecked", is);
        editor.commit();
    }

    //5.获取autoChecked状态
    public boolean getAutoChecked() {
        // Defaults to true, while autoLogin defaults to false, so on a fresh file the box reads as
        // checked but automatic login stays off.
        return sp.getBoolean("autoChecked", true);
    }

    //6.设置自动登录
    public void setAutoLogin(boolean is) {
        editor.putBoolean("autoLogin", is);
        editor.commit();
    }

    //6.获取自动登录
    public boolean getAutoLogin() {
        return sp.getBoolean("autoLogin", false);
    }

    public String getName() {
        return sp.getString("name", "");
    }

    //设置用户名
    public void setName(String name) {
        editor.putString("name", name);
        editor.commit();
    }

    public String getPhone() {
        return sp.getString("phone", "");
    }

    //设置手机号码
    public void setPhone(String email) {
        // The parameter is named email, but the value goes under the "phone" key that getPhone
        // reads.
        editor.putString("phone", email);
        editor.commit();
    }

    public Integer getImg() {
        // The stored int is boxed into an Integer; with nothing saved the result is 0.
        return sp.getInt("img", 0);
    }

    //设置用户头像
    public void setImg(int i) {
        editor.putInt("img", i);
        editor.commit();
    }

    //ip
    public void setIp(String ip) {
        editor.putString("ip", ip);
        editor.commit();
    }

    //ip
    public String getIp() {
        // Falls back to Constants.SERVER_IP until setIp has committed a value; getVoiceIp, getPort
        // and getDomain follow the same pattern with their own constants.
        return sp.getString("ip", Constants.SERVER_IP);
    }

    //ip
    public void setVoiceIp(String ip) {
        editor.putString("voiceIp", ip);
        editor.commit();
    }

    //ip
    public String getVoiceIp() {
        return sp.getString("voiceIp", Constants.SERVER_VOICE_IP);
    }


    //端口
    public void setPort(int port) {
        editor.putInt("port", port);
        editor.commit();
    }

    //端口
    public int getPort() {
        return sp.getInt("port", Constants.SERVER_PORT);
    }

    //域
    public void setDomain(String domain) {
        editor.putString("domain", domain);
        editor.commit();
    }

    //域
    public String getDomain() {
        return sp.getString("domain", Constants.SERVER_DOMAIN);
    }


    //判断是用户是否已经登陆过了
    public void setIsStart(boolean isStart) {
        editor.putBoolean("isStart", isStart);
        editor.commit();
    }

    //判断是用户是否已经登陆过了
    public boolean getIsStart() {
        return sp.getBoolean("isStart", false);
    }

    //第一次
    public void setIsFirst(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    //第一次
    public boolean getisFirst() {
        // Defaults to true, so this reports a first run until setIsFirst(false) has been
        // committed.
        return sp.getBoolean("isFirst", true);
    }


    //字体大小
    public void setTextSize1(int textValue) {
        editor.putInt("text_size1", textValue);
        editor.commit();
    }

    //字体大小
    public int getTextSize1() {
        // Returns 14 when nothing is stored; getTextSize2 returns 13 in the same case.
        return sp.getInt("text_size1", 14);
    }

    //字体大小
    public void setTextSize2(int textValue) {
        editor.putInt("text_size2", textValue);
        editor.commit();
    }

    //字体大小
    public int getTextSize2() {
        return sp.getInt("text_size2", 13);
    }

    public void setTextSizePos(int textValuePos) {
        editor.putInt("text_size_pos", textValuePos);
        editor.commit();
    }

    public int getTextSizePos() {
        return sp.getInt("text_size_pos", 0);
    }

    public void setMusic(int music) {
        editor.putInt("music", music);
        editor.commit();
    }

    /**
     * 提示音开关
     */
    public int getMusic() {
        return sp.getInt("music", 0);
    }

    /**
     * 放音状态
     */
    public void setVoiceModel(int voicemodel) {
        editor.putInt("voicemodel", voicemodel);
        editor.commit();
    }

    /**
     * 放音状态
     */
    public int getVoiceModel() {
        // Returns 3 while no voice model has been saved.
        return sp.getInt("voicemodel", 3);
    }

    public void setTextSizeModel(int textsizemodel) {
        editor.putInt("textsizemodel", textsizemodel);
        editor.commit();
    }

    /*
     *
     * 字体大小
     */
    public int getTextSizeModel() {
        // Returns 1 while no text size model has been saved.
        return sp.getInt("textsizemodel", 1);
    }

    public void setScreenSex(int SEX) {
        editor.putInt("sex", SEX);
        editor.commit();
    }

    public int getScreenSex() {
        // Returns -1 while nothing has been saved under "sex".
        return sp.getInt("sex", -1);
    }

    public void setGuanzhu(int gaunzhu) {
        editor.putInt("guanzhu", gaunzhu);
        editor.commit();
    }

    public int getGuanzhu() {
        return sp.getInt("guanzhu", 0);
    }

}
