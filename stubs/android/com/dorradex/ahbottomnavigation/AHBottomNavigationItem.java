// Stands in for AHBottomNavigationItem of the AHBottomNavigation library (this app's fork, not served
// here): one tab of the bar, its title and icon as resource ids.
package com.dorradex.ahbottomnavigation;

public class AHBottomNavigationItem {

    final int titleRes;
    final int drawableRes;

    /**
     * colorRes is the item's colour in a coloured bar; this bar takes setDefaultBackgroundColor.
     */
    public AHBottomNavigationItem(int titleRes, int drawableRes, int colorRes) {
        this.titleRes = titleRes;
        this.drawableRes = drawableRes;
    }
}
