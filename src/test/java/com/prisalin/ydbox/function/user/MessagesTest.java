/*
 * Checks the message center: the unread badge on the user tab, the paged list, opening a row by
 * its jump type, marking everything read, and messages that arrive by push. Each test builds a
 * UserSession for one mobile and adds messages to its state; the maps those calls return are the
 * server-side records, and the tests watch their read field change as the app reports reads back.
 * Waits use the session's waitFor with a condition, because loading and read reports happen
 * asynchronously.
 */
package com.prisalin.ydbox.function.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisalin.ydbox.R;
import com.prisalin.ydbox.function.msg.MessageDetailActivity;
import com.prisalin.ydbox.function.msg.MessageMainActivity;
import com.prisalin.ydbox.function.msg.WebViewActivity;
import com.prisalin.ydbox.host.AppHost;
import com.prisalin.ydbox.host.GatewayTest;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** Messages: the list, read all, a row by its jump type, and a push from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends GatewayTest {

    /**
     * Collects every text under root, so a row or screen can be checked for a title without
     * knowing which view holds it.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppHost.collectTexts(root, texts);
        return texts;
    }

    @Test
    public void listOpensARowByItsJumpTypeAndReadsAll() throws Exception {
        UserSession s = new UserSession(gateway, "13800000011");
        // The fourth argument is the jump type: 1 here with no URL, 2 with a page URL; the
        // returned maps are the records the server updates.
        Map<String, Object> detail = s.state.addMessage(s.mobile, "系统通知", "版本更新", 1, "");
        Map<String, Object> page = s.state.addMessage(s.mobile, "活动", "网页", 2, "http://127.0.0.1:18080/page.html");
        s.userTab();
        TextView badge = s.host.front().findViewById(R.id.tv_unread_msg);
        // Both unread messages must be counted on the user tab before the list is opened.
        s.waitFor(() -> badge.getText().toString().trim().equals("2"), "unread badge 2");

        MessageMainActivity list = s.open(R.id.img_unread_msg, MessageMainActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Waits for both rows and for row 0 to be laid out; the message added last is shown first,
        // so row 0 is the page message.
        s.waitFor(() -> rv.getAdapter().getItemCount() == 2 && rv.findViewHolderForAdapterPosition(0) != null, "two rows");
        assertTrue(texts(rv).containsAll(java.util.Arrays.asList("活动", "网页")));
        // A jump-type-2 row opens the web screen with its URL, and only that row is marked read on
        // the server.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.csl_content).performClick();
        WebViewActivity web = (WebViewActivity) s.host.runUntil(WebViewActivity.class, Duration.ofSeconds(10));
        assertEquals("http://127.0.0.1:18080/page.html", web.getIntent().getStringExtra("url"));
        s.waitFor(() -> Integer.valueOf(1).equals(page.get("read")), "the row read on the server");
        // The other message is still unread at this point, which makes the later read-all step
        // observable.
        assertEquals(0, detail.get("read"));

        web.finish();
        s.host.runUntil(MessageMainActivity.class, Duration.ofSeconds(5));
        // After returning to the list, the right header button marks all as read, which turns the
        // remaining message's flag to 1.
        s.click(R.id.img_right);
        s.waitFor(() -> Integer.valueOf(1).equals(detail.get("read")), "read all");
    }

    @Test
    public void pullDownAfterTheSecondPageLoadsTheFirstPageAgain() throws Exception {
        UserSession s = new UserSession(gateway, "13800000014");
        // Seventeen messages: with 15 a page, the first load shows 15 and loading more brings the
        // total to 17.
        for (int i = 1; i <= 17; i++) s.state.addMessage(s.mobile, "通知" + i, "第" + i + "条", 1, "");
        MessageMainActivity list = s.fromUserTab(R.id.img_unread_msg, MessageMainActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        RefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // 15 a page
        s.waitFor(() -> rv.getAdapter().getItemCount() == 15 && refresh.getState() == RefreshState.None, "first page");
        refresh.autoLoadMore();
        s.waitFor(() -> rv.getAdapter().getItemCount() == 17 && refresh.getState() == RefreshState.None, "second page");
        // An 18th message added after both pages; refreshing must reset the list to a single page
        // of 15 with it on top.
        s.state.addMessage(s.mobile, "通知18", "第18条", 1, "");
        refresh.autoRefresh();
        s.waitFor(() -> rv.getAdapter().getItemCount() == 15 && refresh.getState() == RefreshState.None
                && rv.findViewHolderForAdapterPosition(0) != null && texts(rv.findViewHolderForAdapterPosition(0).itemView).contains("通知18"),
                "first page again, newest first");
    }

    @Test
    public void pushedMessageIsReadAndOpened() throws Exception {
        UserSession s = new UserSession(gateway, "13800000012");
        s.host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MessageMainActivity.class));
        // A pushed message opens its detail screen by itself and is marked read on the server.
        Map<String, Object> m = s.state.send(RuntimeEnvironment.getApplication(), s.mobile, "账单", "本月账单", 1, "");
        MessageDetailActivity detail = (MessageDetailActivity) s.host.runUntil(MessageDetailActivity.class, Duration.ofSeconds(10));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("账单"));
        assertEquals(1, m.get("read"));
    }

    @Test
    public void detailStartedWithoutAMessageClosesItself() throws Exception {
        UserSession s = new UserSession(gateway, "13800000015");
        Activity detail = s.host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class));
        // Started with no message, the detail screen closes at once, so the screen in front
        // afterwards is something else.
        assertFalse(detail instanceof MessageDetailActivity);
    }

    @Test
    public void pushOfAnUnknownMessageOpensNothing() throws Exception {
        UserSession s = new UserSession(gateway, "13800000013");
        s.host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), MessageMainActivity.class));
        Map<String, Object> other = new java.util.HashMap<>();
        // Id 999 matches no message the list knows; the push is still taken, but after 2 s the
        // list remains in front and nothing opens.
        other.put("id", 999);
        other.put("jumpType", 1);
        assertTrue(s.state.push(RuntimeEnvironment.getApplication(), 1, "5", other));
        assertTrue(s.host.run(Duration.ofSeconds(2)) instanceof MessageMainActivity);
    }
}
