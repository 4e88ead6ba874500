package com.prisalin.ydbox;

import android.content.Intent;

import com.prisalin.ydbox.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import standin.GatewayServer;

/**
 * The start command (not a test; surefire leaves it out unless asked for by name, see README): starts the gateway
 * stand-in, then the app from the manifest's launcher, or from -Dstart.activity=<class> with -Dstart.extras=k=v,...
 * -Dstart.newVersion=x.y.z has the stand-in offer a newer version; -Dstart.seconds=n runs n seconds (15);
 * -Dstart.log=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        GatewayServer gateway = new GatewayServer(GatewayServer.DEFAULT_PORT);
        String version = System.getProperty("start.newVersion", "");
        if (!version.isEmpty()) {
            gateway.publishVersion(version, 0, "http://127.0.0.1:" + GatewayServer.DEFAULT_PORT + "/apk/ydbox.apk");
        }
        gateway.start();
        try {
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
            host.run(Duration.ofSeconds(Long.getLong("start.seconds", 15)));
        } finally {
            gateway.stop();
        }
    }
}
