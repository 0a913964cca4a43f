/*
 * Signs an account in through the backend replacement and checks MainActivity's bottom tabs: the
 * feed pager, the chat conversation list, the notice list, and the me tab's name and points. The
 * points test first logs into the IM service and then changes the score in the backend store. It
 * waits for the new value to reach the me tab with no further click.
 */
package com.torbeto.dianniu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.timchat.utils.LoginBusiness;
import com.torbeto.dianniu.data.ChatNotifyData;
import com.torbeto.dianniu.data.LoginResponse;
import com.torbeto.dianniu.ui.MainActivity;
import org.junit.Test;

/** MainActivity after a login: each bottom tab shows its content, and the server's sync reaches the "me" tab. */
public class MainScreenTest extends JobTest {

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachTabShowsItsContent() throws Exception {
        String mobile = register("secret1");
        // The first session's token sets the name; signing in again saves a session issued after
        // the change.
        call(signIn(mobile, "secret1").getToken(), "account.modify", args("realName", "小明", "sex", 1));
        signIn(mobile, "secret1");
        MainActivity main = start(MainActivity.class, null);

        ViewPager feeds = (ViewPager) main.findViewById(R.id.fistview_apsts);
        assertEquals(4, feeds.getAdapter().getCount());
        assertEquals(main.getString(R.string.dn_QandA), feeds.getAdapter().getPageTitle(1));

        main.findViewById(R.id.main_tab_chat).performClick();
        waitFor(() -> main.findViewById(R.id.conversation_list) != null && main.findViewById(R.id.conversation_list).isShown());

        main.findViewById(R.id.main_tab_notice).performClick();
        ListView notices = (ListView) main.findViewById(R.id.main_notice_list);
        // The first notice has id 114, and main_fragments is hidden while the notice list shows.
        waitFor(() -> notices.getCount() > 0 && ((ChatNotifyData) notices.getItemAtPosition(0)).getId() == 114);
        assertEquals(View.GONE, main.findViewById(R.id.main_fragments).getVisibility());

        main.findViewById(R.id.main_tab_me).performClick();
        waitFor(() -> main.findViewById(R.id.dn_name) != null && "小明".equals(text(main, R.id.dn_name)));
    }

    @Test
    public void pointsAwardedByTheServerShowOnTheMeTab() throws Exception {
        LoginResponse session = signIn(register("secret1"), "secret1");
        boolean[] im = new boolean[1];
        // The IM identifier joins the session's environment name and account id; onError leaves
        // the flag unset, so waitFor would time out.
        LoginBusiness.loginIm(session.getEnvironmentName() + session.getAccountInfo().getId(), session.getTencentImUserSig(), new TIMCallBack() {
            @Override
            public void onError(int code, String msg) {
            }

            @Override
            public void onSuccess() {
                im[0] = true;
            }
        });
        waitFor(() -> im[0]);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.main_tab_me).performClick();
        // A fresh account starts at 0 points.
        waitFor(() -> main.findViewById(R.id.my_score_count) != null && "0".equals(text(main, R.id.my_score_count)));

        // The test thread changes the store while the backend's threads serve the app, so the
        // change is made holding the backend's monitor.
        synchronized (backend) {
            backend.store.addScore(session.getAccountInfo().getId(), 300, "发布知识");
        }
        // No click or refresh follows: the new score must arrive through the server's sync.
        waitFor(() -> "300".equals(text(main, R.id.my_score_count)));
        assertTrue(main.findViewById(R.id.my_score_count).isShown());
        assertFalse(main.findViewById(R.id.user_partner).isShown());
    }
}
