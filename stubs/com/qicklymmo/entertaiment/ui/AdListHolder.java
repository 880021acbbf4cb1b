// Stand-in for the qicklymmo ad library's cache of promoted apps.
package com.qicklymmo.entertaiment.ui;

import com.qicklymmo.entertaiment.model.AdApp;

import java.util.ArrayList;
import java.util.List;

public class AdListHolder {
    public static final List<AdApp> appList = new ArrayList<AdApp>();
    public static boolean hasOwnConfig = false;
}
