/*
 * Opens the withdrawal details screen with notices built from '##'-separated content strings and
 * checks its texts and which sections show. It goes through Navigator, so the activity gets the
 * Intent the app would pass it. One notice yields the success layout, and the other yields the
 * failure layout with its reason text.
 */
package com.lanterel.hifun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import basic.common.util.DateUtil;

import com.lanterel.hifun.R;
import com.lanterel.hifun.api.Navigator;
import com.lanterel.hifun.model.message.CustomMessageWithdrawNotication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A withdrawal notice shows the result of the withdrawal: amount, times and order, and on a
 * failure the reason its code stands for.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomWithdrawNoticationDetailsActTest {

    @Test
    public void showsADoneAndAFailedWithdrawal() {
        Activity done = open("withdraw##12.5##1##1700000000##1700003600##WX-ORDER-1##0##wechat##1");
        // The amount field 12.5 is shown with a yuan sign and two decimals, as ￥12.50.
        assertEquals("提现成功", text(done, R.id.tv_title_result));
        assertEquals("￥12.50", text(done, R.id.tv_cash));
        // The times in the content are seconds. The expected text is DateUtil's formatting of the
        // same instant in milliseconds, so 1700000000 becomes 1700000000000L.
        assertEquals(DateUtil.formatTime(1700000000000L, "yyyy-MM-dd HH:mm:ss"), text(done, R.id.tv_apply_time));
        assertEquals(DateUtil.formatTime(1700003600000L, "yyyy-MM-dd HH:mm:ss"), text(done, R.id.tv_dealing_time));
        assertEquals("WX-ORDER-1", text(done, R.id.tv_order));
        // On success the ll_place section shows and the failure section is hidden.
        assertEquals(View.VISIBLE, done.findViewById(R.id.ll_place).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.ll_failed).getVisibility());

        // This content differs in the first three values and has 7006 where the first had 0. The
        // screen shows the failure title, hides ll_place and shows that code's message.
        Activity failed = open("withdraw##5##2##1700000000##1700003600##WX-ORDER-2##7006##wechat##1");
        assertEquals("提现失败", text(failed, R.id.tv_title_result));
        assertEquals(View.GONE, failed.findViewById(R.id.ll_place).getVisibility());
        assertEquals("The maximum number of exchanges has been reached today", text(failed, R.id.tv_failed));
    }

    private static Activity open(String content) {
        // A plain activity hosts the Navigator call, and its shadow returns the started Intent,
        // from which the details activity is built.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startWithdrawNotificationDetails(from, new CustomMessageWithdrawNotication(content));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(CustomWithdrawNoticationDetailsAct.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
