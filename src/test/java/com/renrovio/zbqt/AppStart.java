/*
 * Runs the app's launch path under Robolectric and prints each screen's visible text as it
 * appears. It resolves the launcher activity through the package manager and opens it. It then
 * idles the main looper for three seconds and follows each started intent through the portal, the
 * optional guide and the main screen. Finally it scrolls the home list row by row and prints each
 * row. open, print and texts are the shared helpers.
 */
package com.renrovio.zbqt;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.renrovio.zbqt.activity.IndexActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, the way Android runs it (README: "Start"): the launcher screen, the portal,
 * the guide on first use, then the shop's home tab, each printed as it shows.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        // The first activity that answers the launcher intent is the one Android would start.
        ResolveInfo info = context().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity welcome = open(launcher.setClassName(context(), info.activityInfo.name));
        // Idling the looper three seconds of simulated time lets the welcome screen's delayed
        // start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        IndexActivity index = (IndexActivity) open(shadowOf(welcome).getNextStartedActivity());
        Intent guide = shadowOf(index).getNextStartedActivity();
        // The guide intent is present only when the portal chose to start it.
        if (guide != null) {
            open(guide);
        }
        // Calls the portal's JavaScript bridge directly, which starts the main screen.
        index.new JSInterface().javaMethod(1);
        final Activity main = open(shadowOf(index).getNextStartedActivity());
        RecyclerView home = main.findViewById(R.id.home_recycleview);
        // The home list fills asynchronously, so wait until it has more than two rows before
        // printing.
        await(() -> home.getAdapter().getItemCount() > 2);
        print(main);
        // Row 0 is already in print(main)'s output, so scrolling starts at 1; each row is bound
        // only once scrolled to and idled.
        for (int i = 1; i < home.getAdapter().getItemCount(); i++) {
            home.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("   -- " + texts(home.getLayoutManager().findViewByPosition(i)));
        }
    }

    private static Activity open(Intent intent) {
        Activity activity = launch(intent);
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so none of its descendants are printed.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof WebView) {
            out.add("[page] " + ((WebView) view).getUrl());
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
