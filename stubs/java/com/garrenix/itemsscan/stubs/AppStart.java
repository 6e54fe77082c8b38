package com.garrenix.itemsscan.stubs;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenix.itemsscan.MainActivity;
import com.garrenix.itemsscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the device: starts the app the way its launcher does, under Robolectric (the app's
 * host here), after starting the SQL Server stand-in for the server that the standin.server setting
 * names (pom.xml). Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String SERVER = System.getProperty("standin.server");

    /** Starts the stand-in with the login the app sends, then MainActivity from the launcher intent. */
    public static ActivityController<MainActivity> launch() throws Exception {
        SqlServerStandIn.start(SERVER, "YOUR_DB_USER", "YOUR_DB_PASSWORD");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = launch().get();
        ViewGroup buttons = (ViewGroup) activity.findViewById(R.id.btnScan).getParent();
        System.out.println(activity.getTitle() + ", SQL Server stand-in at " + SERVER + ":");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            System.out.println("  [" + ((TextView) buttons.getChildAt(i)).getText() + "]");
        }
    }
}
