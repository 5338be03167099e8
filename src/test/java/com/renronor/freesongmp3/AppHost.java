package com.renronor.freesongmp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import com.renronor.freesongmp3.appservice.AppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the device does for the app and Robolectric does not: signing the package, running a bound
 * service and handing its binder over, and letting the main looper and worker threads settle.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ActivityController<?> launched;

    /** The ads timer service whose binder launch() hands to the activity (a test runs its ticks). */
    public static AppService adsService;

    /**
     * Robolectric gives each test a new application and data folder but keeps the app's classes:
     * drop the singletons bound to the old files, as a new process would.
     */
    public static void newProcess() throws Exception {
        for (String[] f : new String[][] {{"com.renronor.freesongmp3.database.dao.DatabaseManager", "instance"},
                {"com.renronor.freesongmp3.database.dao.DBConnection", "connection"},
                {"com.renronor.freesongmp3.managementbase.SharedPreferenceManager", "instance"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Closes the launched activity (call it after each test that launches). */
    public static void close() {
        if (launched != null) {
            launched.pause().stop().destroy();
            launched = null;
        }
    }

    /** Starts the launcher activity from the launcher intent, as the home screen would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws Exception {
        newProcess();
        Application app = app();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("00")};
        adsService = Robolectric.buildService(AppService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class),
                adsService.onBind(new Intent(app, AppService.class)));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<T> main = (Class<T>) Class.forName(launch.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(main, launch).setup().visible();
        launched = controller;
        settle(1500);
        return controller;
    }

    /** Runs the main looper while worker threads (database, online service) finish. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
