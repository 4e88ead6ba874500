/*
 * Lets callers show or hide a tab bar through one boolean flag.
 */
package com.prisalin.ydbox.function.home.module;

public interface ITabBarController {

    void setTabBarStyle(boolean isShow);
}
