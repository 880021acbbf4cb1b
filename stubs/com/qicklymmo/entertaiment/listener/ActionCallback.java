// Stand-in for the qicklymmo ad library's task posted to an activity's handler.
package com.qicklymmo.entertaiment.listener;

public interface ActionCallback {
    void onAction();
}
