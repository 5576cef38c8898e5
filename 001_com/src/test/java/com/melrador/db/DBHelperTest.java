package com.melrador.db;

import static org.junit.Assert.assertEquals;

import com.melrador.model.jpush.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The push message store: types 7 and 8 keep one row whose unread count adds up, rows without a
 * phone are listed for every user, and reading a message clears its count.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private static String content(String msgId, int msgType) {
        return "{\"msgId\":\"" + msgId + "\",\"msgType\":" + msgType + ",\"msgTitle\":\"t" + msgId + "\"}";
    }

    @Test
    public void messagesMergeByTypeAndCountUnread() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.addMessage(content("a", 7), "13800000001", "a", 7);
        db.addMessage(content("b", 7), "13800000001", "b", 7);
        db.addMessage(content("c", 21), null, "c", 21);
        db.addMessage(content("d", 21), "13800000002", "d", 21);

        List<Message> mine = db.loadAllMessage("13800000001");
        assertEquals(2, mine.size());
        assertEquals("c", mine.get(0).getMsgExtra().getMsgId());
        assertEquals("b", mine.get(1).getMsgExtra().getMsgId());
        assertEquals(Integer.valueOf(2), mine.get(1).getMsgExtra().getUnReadCount());

        db.updatebyMsgId("b");
        assertEquals(Integer.valueOf(0), db.loadAllMessage("13800000001").get(1).getMsgExtra().getUnReadCount());
    }
}
