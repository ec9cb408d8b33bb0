/*
 * Keeps a login valid for three minutes after login() by storing its time in Data. isLogin is
 * always true while the password setting is off.
 */
package com.alvilia.watchguard.helpers;

import com.alvilia.watchguard.data.Data;

public class Login {
    final static long validTockenTime = 3*60*1000;

    public void login(){
        setLoginTime(getCurrentTime());
    }

    public void logout(){
        setLoginTime(0);
    }

    public boolean isLogin(){
        // Example: a login at 1,000,000 ms is still valid at 1,150,000 (970,000 < 1,000,000) but
        // not at 1,180,000. logout stores 0, which fails this comparison.
        if(!Data.instence().getEnablePassword() || getCurrentTime() - validTockenTime < getLoginTime()){
            return true;
        }
        return false;
    }

    long getLoginTime(){
        return Data.instence().getLastLogin();
    }

    void setLoginTime(long loginTime){
        Data.instence().setLastLogin(loginTime);
    }

    long getCurrentTime(){
        return System.currentTimeMillis();
    }

}
