/*
 * Starts the app the way Android's launcher would and prints what the first screen shows. launch
 * resolves the manifest's MAIN/LAUNCHER activity within the app's own package, loads that class by
 * name and builds it with the same intent, so the screen runs through create, start and resume.
 * HomeActivityTest also uses launch. start prints the Application class, the screen's class and
 * the text of every visible TextView, found by walking the decor view's tree depth first.
 */
package com.talverel.dev.microscopcamera;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android's launcher would, and prints the screen that shows:
 * mvn -q test -Dtest=Launch
 * Robolectric has already created the Application that the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /** Starts and resumes the manifest's MAIN/LAUNCHER activity. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The package manager answers from the manifest's intent filters; activityInfo gives the
        // package and class name of the launcher activity.
        ActivityInfo launcher = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // The intent is made explicit, so the built activity receives the same intent a real
        // launch would deliver.
        intent.setClassName(launcher.packageName, launcher.name);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(launcher.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity activity = launch();
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Showing: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false for a view that is hidden itself or sits under a hidden parent, so only
        // visible text is printed.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
