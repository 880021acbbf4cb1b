// Stand-in for the qicklymmo ad library's promoted-apps screen: shows nothing and closes.
package com.qicklymmo.entertaiment.ui;

import android.app.Activity;
import android.os.Bundle;

public class AdGui extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
