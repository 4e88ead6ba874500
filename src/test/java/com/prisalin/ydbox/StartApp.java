package com.prisalin.ydbox;

import android.app.Activity;
import android.content.Intent;

import com.prisalin.ydbox.function.home.MainScreenTest;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import standin.GatewayServer;

/**
 * The start command (not a test; surefire leaves it out unless asked for by name, see README): starts the gateway
 * stand-in, then the app from the manifest's launcher, or from -Dstart.activity=<class> with -Dstart.extras=k=v,...
 * -Dstart.newVersion=x.y.z has the stand-in offer a newer version; -Dstart.signedIn=true starts with the session
 * that a login leaves (a registered user with one account); -Dstart.seconds=n runs n seconds (15);
 * -Dstart.click=<view id> then clicks that view of the front screen and shows the screen again after 3 seconds;
 * -Dstart.log=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp") // a phone's screen; Robolectric's default is 320x470
public class StartApp extends GatewayTest {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        String version = System.getProperty("start.newVersion", "");
        if (!version.isEmpty()) {
            gateway.publishVersion(version, 0, "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/apk/ydbox.apk");
        }
        if (Boolean.getBoolean("start.signedIn")) MainScreenTest.session(gateway, "E0001");
        Intent intent = AppHost.launcherIntent();
        String activity = System.getProperty("start.activity", "");
        if (!activity.isEmpty()) {
            intent = new Intent().setClassName("com.prisalin.ydbox", activity);
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        AppHost host = new AppHost().show(new File("target/screens")).grantAll();
        host.start(intent);
        Activity front = host.run(Duration.ofSeconds(Long.getLong("start.seconds", 15)));
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            front.findViewById(front.getResources().getIdentifier(click, "id", front.getPackageName())).performClick();
            host.describe(host.run(Duration.ofSeconds(3)));
        }
    }
}
