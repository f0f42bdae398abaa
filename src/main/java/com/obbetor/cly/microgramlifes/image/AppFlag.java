/*
 * Keeps app-wide state in static fields behind static getters and setters: the current position,
 * the RadioGroup and TabHost in use, screen size, MAC address, login state, an int flag and a
 * string list. Nothing is persisted, so values last only while the process lives and revert to the
 * initial values below after a restart. View references stay set until a setter replaces them.
 */
package com.obbetor.cly.microgramlifes.image;

import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

public class AppFlag {

    private static int position;
    private static RadioGroup radioGroup;
    private static TabHost tabHost;
    /**
     * 720 by 1280 is returned until setPhoneWidth and setPhoneHeight store the real size.
     */
    private static int phoneWidth=720;
    private static int phoneHeight=1280;
    private static String macAddress=null;
    /**
     * This is a boxed Boolean, so setIs_login(null) makes getIs_login return null instead of
     * false.
     */
    private static Boolean is_login=false;
    private static int flag=-1;
    public static Boolean is_same=false;

    private static List<String> list = new ArrayList<String>();

    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        AppFlag.position = position;
    }

    public static List<String> getList() {
        return list;
    }

    /**
     * Replaces the reference, so a list obtained earlier from getList is no longer the shared one.
     */
    public static void setList(List<String> list) {
        AppFlag.list = list;
    }

    public static int getFlag() {
        return flag;
    }

    public static void setFlag(int flag) {
        AppFlag.flag = flag;
    }

    public static Boolean getIs_login() {
        return is_login;
    }

    public static void setIs_login(Boolean is_login) {
        AppFlag.is_login = is_login;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static void setMacAddress(String macAddress) {
        AppFlag.macAddress = macAddress;
    }

    public static int getPhoneWidth() {

        return phoneWidth;
    }

    public static void setPhoneWidth(int phoneWidth) {
        AppFlag.phoneWidth = phoneWidth;
    }

    public static RadioGroup getRadioGroup() {
        return radioGroup;
    }

    public static void setRadioGroup(RadioGroup radioGroup) {
        AppFlag.radioGroup = radioGroup;
    }

    public static TabHost getTabHost() {
        return tabHost;
    }

    public static void setTabHost(TabHost tabHost) {
        AppFlag.tabHost = tabHost;
    }

    public static int getPhoneHeight() {
        return phoneHeight;
    }

    public static void setPhoneHeight(int phoneHeight) {
        AppFlag.phoneHeight = phoneHeight;
    }

}
