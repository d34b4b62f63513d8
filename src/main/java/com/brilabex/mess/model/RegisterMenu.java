/*
 * Plain holder for one card of a menu grid: the constructor sets the name, the icon resource id
 * and the code, and only the name and the icon can be read back.
 */
package com.brilabex.mess.model;

/**
 * One menu card: its name, its icon and a code that the menus leave empty.
 */
public class RegisterMenu {
    String menuName;
    int menuIcon;
    String menuCode;

    public RegisterMenu(String menuName, int menuIcon, String menuCode) {
        this.menuName = menuName;
        this.menuIcon = menuIcon;
        this.menuCode = menuCode;
    }

    public String getMenuName() {
        return menuName;
    }

    public int getMenuIcon() {
        return menuIcon;
    }
}
