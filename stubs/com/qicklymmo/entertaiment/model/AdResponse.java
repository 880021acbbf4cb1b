// Stand-in for the qicklymmo ad library's ad server answer: a list of apps.
package com.qicklymmo.entertaiment.model;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {
    private List<AdApp> apps = new ArrayList<AdApp>();

    public List<AdApp> getApps() {
        return apps;
    }
}
