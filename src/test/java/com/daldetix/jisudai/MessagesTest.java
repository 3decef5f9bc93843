/*
 * Drives the message list end to end: a logged-in user posts a comment on loan 3 through
 * CommentLoanActivity, the admin endpoint adds numbered replies to that comment, and a new
 * MsgListActivity is then checked for its first page, its trailing loading row and the request for
 * the next page. messages() builds a fresh activity on each call, so each count it reads shows the
 * replies already on the server at that moment.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetix.jisudai.activity.CommentLoanActivity;
import com.daldetix.jisudai.activity.MsgListActivity;
import com.daldetix.jisudai.bean.LoanCommentItem;
import com.daldetix.jisudai.bean.LoanCommentReplyListItem;
import com.daldetix.jisudai.bean.LoanCommentResp;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** Messages: the operator's replies to the user's comments, ten to a page. */
public class MessagesTest extends AppTest {

    /**
     * Casts the found view to TextView, so an id naming another kind of view throws
     * ClassCastException, and an id missing from the row throws NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView messages() {
        // A new activity on each call, with settle() letting its first load finish before the list
        // is returned.
        MsgListActivity a = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        settle();
        return a.findViewById(R.id.lvMsg);
    }

    @Test
    public void repliesToTheUsersCommentShowInPages() throws Exception {
        login("13900040101");
        // With no comment yet, the adapter has no rows at all, not even a loading row.
        assertEquals(0, messages().getAdapter().getCount());

        CommentLoanActivity c = Robolectric.buildActivity(CommentLoanActivity.class,
                new Intent().putExtra("loan_id", "3")).setup().get();
        // Opens the comment-type picker and idles the main looper so it shows, then taps the
        // option by its visible text.
        click(c.findViewById(R.id.rl_comment_style));
        shadowOf(Looper.getMainLooper()).idle();
        click(find(c.findViewById(android.R.id.content), "放款速度"));
        ((EditText) c.findViewById(R.id.et_feedback)).setText("放款快 13900040101");
        click(c.findViewById(R.id.btn_submit));
        settle();
        // The screen finishing is the only sign checked that the submit went through.
        assertTrue(c.isFinishing());

        // Keeps the id of the comment whose content matches; if several match the last one wins,
        // and if none match id stays null and the replies below are sent with comment_id=null.
        String id = null;
        for (LoanCommentItem i : new Gson().fromJson(post("Loan/loan_comment_list", "loan_id=3"),
                LoanCommentResp.class).list.loan_comment_list) {
            id = i.content.equals("放款快 13900040101") ? i.id : id;
        }
        // Eleven replies, one more than a page of ten, so the first load cannot hold them all.
        for (int i = 1; i <= 11; i++) {
            post("Admin/reply_comment", "comment_id=" + id + "&reply_content=" + i);
        }

        ListView lv = messages();
        // 11 rows = 10 replies of page 1 + 1 loading row.
        assertEquals(11, lv.getAdapter().getCount());
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("学子贷", text(first, R.id.name_product_iv));
        assertEquals("放款速度", text(first, R.id.tvCommentType));
        assertEquals("放款快 13900040101", text(first, R.id.tvCommentContent));
        // Newest first: reply 11 heads the list, and reply 1 is left for page 2.
        assertEquals("11", text(first, R.id.tvCommentReplyInfo));

        // Showing the last row, the loading row, fetches page 2 in its place.
        assertNull(((LoanCommentReplyListItem) lv.getAdapter().getItem(10)).reply_id);
        // Selecting position 10 draws the loading row; idling 100 ms and settling lets the page-2
        // load complete.
        lv.setSelection(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
        // Still 11 rows: page 2's single reply (reply 1) takes the loading row's place and no new
        // loading row is added.
        assertEquals(11, lv.getAdapter().getCount());
        View last = lv.getAdapter().getView(10, null, lv);
        // A real reply row shows its content block, which the loading row does not.
        assertEquals(View.VISIBLE, last.findViewById(R.id.llShowContent).getVisibility());
        assertEquals("1", text(last, R.id.tvCommentReplyInfo));

        // ten more make three pages; the loading row drawn twice asks for page 2 once
        for (int i = 12; i <= 21; i++) {
            post("Admin/reply_comment", "comment_id=" + id + "&reply_content=" + i);
        }
        // With 21 replies, a new list again shows ten replies plus the loading row at position 10.
        lv = messages();
        // Drawing the loading row twice in a row must still lead to only one page-2 request.
        lv.getAdapter().getView(10, null, lv);
        lv.getAdapter().getView(10, null, lv);
        settle();
        // 21 rows = 20 replies from pages 1 and 2 + a new loading row for page 3.
        assertEquals(21, lv.getAdapter().getCount());
    }
}
