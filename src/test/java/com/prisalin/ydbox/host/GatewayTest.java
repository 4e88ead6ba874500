package com.prisalin.ydbox.host;

import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.manager.TokenManager;
import com.prisalin.ydbox.common.manager.UserManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;

import standin.GatewayServer;

/** A test class whose tests talk to the gateway stand-in, started before its first test and stopped after its last. */
public abstract class GatewayTest {
    protected static GatewayServer gateway;

    @BeforeClass
    public static void startGateway() throws IOException {
        gateway = new GatewayServer(GatewayServer.DEFAULT_PORT);
        gateway.start();
    }

    @AfterClass
    public static void stopGateway() {
        gateway.stop();
    }

    /** Opens a session for the number on the gateway and stores it as a login leaves it. */
    public static void openSession(String mobile) {
        Token token = new Token();
        token.setToken(gateway.openSession(mobile));
        TokenManager.getInstance().saveToken(token);
        UserManager.getInstance().setAreaCode("+86");
        UserManager.getInstance().setMobileNo(mobile);
        UserManager.getInstance().setLocalMobileNo("+86", mobile);
    }
}
