/*
 * Logs a seeded account in, opens ChatActivity_ for a product chat with another account, and sends
 * one text through the real send button. The list count is taken before sending, and waitFor then
 * polls the main looper until exactly one more row shows.
 */
package com.zenmerix.cuiduoduo.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmerix.cuiduoduo.AppTestSupport;
import com.zenmerix.cuiduoduo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** The chat as a product's customer service opens it: a typed text, once sent, is the conversation's last row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatActivityTest {

    @Test
    public void aSentTextShowsInTheConversation() {
        AppTestSupport.login(RuntimeEnvironment.getApplication(), "13800000001");
        // The thumbnail URL is built from base_api, so it points at the same local server the
        // login used.
        String thumb = RuntimeEnvironment.getApplication().getString(R.string.base_api) + "/files/green.png";
        Intent intent = ChatActivity_.intent(RuntimeEnvironment.getApplication()).userId("13800000003").chatType(1)
                .buy_id("14").title("绿色A货贵妃手镯").thumb_s(thumb).fromType(0).get();
        ChatActivity_ chat = Robolectric.buildActivity(ChatActivity_.class, intent).setup().get();
        final ListView list = (ListView) chat.findViewById(R.id.listview);
        final int before = list.getCount();

        ((TextView) chat.findViewById(R.id.chat_message)).setText("这个手镯还有吗？");
        chat.findViewById(R.id.chat_send).performClick();
        // Sending does not finish at once, so the test polls until the count has grown by exactly
        // one.
        AppTestSupport.waitFor(() -> list.getCount() == before + 1);

        // The last visible child is the new row; the input box must also be empty again after
        // sending.
        TextView content = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.content);
        assertEquals("这个手镯还有吗？", content.getText().toString());
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_message)).getText().toString());
    }
}
