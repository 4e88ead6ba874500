/*
 * Runs the start's token check by calling SplashViewModel.tokenDeadline directly after saving a
 * token through TokenManager, and reads the outcome from mTokenLiveData. checkToken pumps the main
 * looper so values posted to it arrive, and gives up with an AssertionError after 10 seconds of
 * wall time.
 */
package com.prisalin.ydbox.function.login;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.prisalin.ydbox.common.bean.Token;
import com.prisalin.ydbox.common.http.HttpState;
import com.prisalin.ydbox.common.http.HttpStateEnum;
import com.prisalin.ydbox.common.manager.TokenManager;

import com.prisalin.ydbox.host.GatewayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.Map;


/** The token check of the start, sent through the app's own HTTP layer to the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TokenCheckTest extends GatewayTest {

    private static HttpState<Object> checkToken(String token, String mobile) {
        Token bean = new Token();
        bean.setToken(token);
        TokenManager.getInstance().saveToken(bean);
        SplashViewModel viewModel = new SplashViewModel();
        // The mobile is passed as given: the known-session test uses the +86- prefix, the unknown
        // one a bare number.
        viewModel.tokenDeadline(mobile);
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Each pass idles the main looper so posted LiveData values are delivered; a null
            // value or LOADING means no answer yet, and the thread yields before trying again.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            HttpState<Object> state = viewModel.mTokenLiveData.getValue();
            if (state != null && state.getState() != HttpStateEnum.LOADING) {
                return state;
            }
            Thread.yield();
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void knownSessionReachesSuccessWithTheUser() {
        gateway.addUser("13800000001", "张三");
        HttpState<Object> state = checkToken(gateway.openSession("13800000001"), "+86-13800000001");
        assertEquals(HttpStateEnum.SUCCESS, state.getState());
        // A success carries the user as a map whose realName is the name the gateway was given.
        assertEquals("张三", ((Map<?, ?>) state.getT()).get("realName"));
    }

    @Test
    public void unknownSessionReachesErrorWithTokenExpired() {
        HttpState<Object> state = checkToken("no-such-token", "13800000002");
        assertEquals(HttpStateEnum.ERROR, state.getState());
        // A token the gateway never opened ends in ERROR with code 111.
        assertEquals(111, state.getCode());
    }
}
