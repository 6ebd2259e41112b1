package com.example.rczyclientapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import com.example.rczyclientapp.base.BaseCompatActivity;

import standin.AppApi;
import standin.StandInServer;
import unnamed.ServiceFactory;

/** The stand-in server with the app's start and login backend, the app's API pointed at it; static state reset. */
public class AppServer {
    public final StandInServer server = new StandInServer();
    public final AppApi app = new AppApi();

    public AppServer() throws IOException {
        app.install(server);
        ServiceFactory.baseUrl = server.url() + "/";
        // Screens of earlier tests stay on the process-wide bus and stack unless destroyed.
        for (android.app.Activity a : BaseCompatActivity.ActivityStack.activities) EventBus.getDefault().unregister(a);
        BaseCompatActivity.ActivityStack.activities.clear();
        // The bound views' click debounce is static and re-enabled through the looper a previous test dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper (the server's answers arrive on it) until the condition holds; fails after 5 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out");
    }
}
