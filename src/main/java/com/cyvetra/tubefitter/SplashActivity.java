/*
 * Shows the splash layout with the app's version name, then after 1.5 seconds opens ParkerActivity
 * and closes itself.
 */
package com.cyvetra.tubefitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {
    Context context;
    Timer myTimer;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays empty if the package lookup fails, leaving the version text blank.
        String versionName = "";
        
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.splash);
        
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String packageName = pInfo.packageName;
            versionName = String.format("Version %s", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        TextView tv = (TextView)findViewById(R.id.textViewVersion);
        tv.setText(versionName);
        
        context = this;
        myTimer = new Timer();
        // Cancelled in onDestroy, so that leaving with Back opens no main screen afterwards.
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                TimerMethod();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myTimer.cancel();
    }

    void TimerMethod()
    {
        Intent dayIntent = new Intent(context, ParkerActivity.class);
        startActivity(dayIntent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
