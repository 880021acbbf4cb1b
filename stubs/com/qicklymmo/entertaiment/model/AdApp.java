// Stand-in for the qicklymmo ad library's promoted app (as its ad server would list it).
package com.qicklymmo.entertaiment.model;

public class AdApp {
    private String packageName;
    private String config;

    public String getPackageName() {
        return packageName;
    }

    public String getConfig() {
        return config;
    }
}
