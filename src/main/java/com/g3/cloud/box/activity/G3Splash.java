/*
 * Shows the splash layout with the installed app's version name, then starts a SplashTask on a new
 * thread, handing it this activity. The version text is set once in onCreate, while the task is
 * launched from onStart.
 */
package com.g3.cloud.box.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.activity.HXBaseActivity;

public class G3Splash extends HXBaseActivity {
    private RelativeLayout splashLayout;
    private TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g_splash);

        splashLayout= (RelativeLayout)findViewById(R.id.splash_root);
        versionView=(TextView)findViewById(R.id.tv_version);

        versionView.setText(getVersionName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only the first, so an activity that is stopped and started
        // again launches another SplashTask thread.
        new Thread(new SplashTask(this)).start();
    }

    /**
     * Returns the app's version name, or a fallback text if it cannot be read.
     */
    public String getVersionName() {
        // The fallback string is loaded first and replaced only when getPackageInfo succeeds, so a
        // NameNotFoundException leaves this text as the result.
        String version = getResources().getString(
                R.string.Version_number_is_wrong);
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packinfo = pm.getPackageInfo(getPackageName(), 0);
            version = packinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }
}
