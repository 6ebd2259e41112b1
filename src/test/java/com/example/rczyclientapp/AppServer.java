/*
 * A per-test backend for the app's tests: each instance starts its own StandInServer with AppApi
 * installed and points ServiceFactory at it. The constructor also clears process-wide state that
 * earlier tests leave behind, so it must run before any activity is built. stop shuts the server
 * down and belongs in the test's teardown.
 */
package com.example.rczyclientapp;

import java.io.IOException;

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
        // Cleared only after the loop above has unregistered every entry, since the loop reads
        // this same list.
        BaseCompatActivity.ActivityStack.activities.clear();
        // The bound views' click debounce is static and re-enabled through the looper a previous test dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    public void stop() {
        server.stop();
    }

}
