/*
 * Tests the case and strategy screens against BackendServer, started once per class, with the user
 * signed in through Calls.signIn. The first test lists all cases and opens one. It checks comment
 * input rules: blank text disables submit, 201 characters are rejected, and valid text is posted.
 * It then marks the case as a favourite and reopens it to see both kept by the backend, before
 * listing all comments. The second test hosts InspirationFragment in a bare FragmentActivity and
 * checks its lists and the ids their taps put into intents. The third opens a strategy node and
 * finds its recommended strategy in the list's header grid.
 */
package com.melrador.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.melrador.content.Calls.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrador.AiHomeApplication;
import com.melrador.R;
import com.melrador.content.Calls;
import com.melrador.ui.fragment.InspirationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Cases and strategies: the lists, a case's comments and favourite, all comments, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AiHomeApplication.class)
public class CaseJobTest {
    /**
     * Shared by the tests for string resources and for reading started activities through
     * shadowOf(app).
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    /**
     * The pull-to-refresh list's adapter also counts its header views, so callers subtract
     * getHeaderViewsCount where they need the data rows alone.
     */
    private static ListAdapter rows(PullToRefreshListView list) {
        return list.getRefreshableView().getAdapter();
    }

    /**
     * Robolectric records which resource a drawable was created from. The favourite is therefore
     * on exactly when the icon came from icon_fav_selected.
     */
    private static boolean favoured(CaseDetailActivity detail) {
        ImageView icon = detail.findViewById(R.id.right_img2);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_fav_selected;
    }

    @Test
    public void aCaseFromTheListIsCommentedAndFavouredAndItsCommentsListed() throws Exception {
        Calls.signIn("13800000001");
        AllCaseActivity all = Robolectric.buildActivity(AllCaseActivity.class).setup().get();
        PullToRefreshListView cases = all.findViewById(R.id.lv_all_case);
        idleUntil(() -> rows(cases).getCount() > 2);
        // Three cases are listed once the header views are subtracted.
        assertEquals(3, rows(cases).getCount() - cases.getRefreshableView().getHeaderViewsCount());
        idleUntil(() -> cases.getRefreshableView().getChildCount() > 1); // laid out: the refresh header and the rows
        // Tapping the row titled 滨江花园北欧三居 starts the detail with case id 5101 under extra_long.
        Calls.tap(cases, "滨江花园北欧三居");
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(5101L, open.getLongExtra("extra_long", 0));

        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, open).setup().get();
        TextView count = detail.findViewById(R.id.tv_comment_count);
        // The case starts with one comment. contains is a loose match and would also accept, for
        // example, "10".
        idleUntil(() -> count.getText().toString().contains("1"));
        EditText edit = detail.findViewById(R.id.et_comment);
        // Whitespace-only text leaves submit disabled, so the text is trimmed before the button is
        // enabled.
        edit.setText("   ");
        assertFalse(detail.findViewById(R.id.btn_submit_comment).isEnabled());
        // The string holds 201 copies of one character: a new char array is all '\0', and each of
        // those is replaced. The button accepts it, but submitting ends in the submit_failed
        // toast.
        edit.setText(new String(new char[201]).replace('\0', '好'));
        detail.findViewById(R.id.btn_submit_comment).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.submit_failed), ShadowToast.getTextOfLatestToast());
        edit.setText("收纳做得真好");
        detail.findViewById(R.id.btn_submit_comment).performClick();
        idleUntil(() -> count.getText().toString().contains("2"));
        // The count is shown through the comments format string with the new total of 2.
        assertEquals(app.getString(R.string.comments, "2"), count.getText().toString());
        detail.findViewById(R.id.right_img2).performClick();
        idleUntil(() -> favoured(detail));

        // A second detail built from the same intent shows whether the comment count and the
        // favourite come back from the backend, not from the first screen's state.
        CaseDetailActivity again = Robolectric.buildActivity(CaseDetailActivity.class, open).setup().get();
        idleUntil(() -> ((TextView) again.findViewById(R.id.tv_comment_count)).getText().toString().contains("2"));
        assertTrue(favoured(again));

        again.findViewById(R.id.layout_all_comments_title).performClick();
        // The all-comments screen is built from the intent that the header click recorded on the
        // application.
        AllCaseCommentActivity comments = Robolectric.buildActivity(AllCaseCommentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        PullToRefreshListView commentList = comments.findViewById(R.id.lv_comments);
        idleUntil(() -> rows(commentList).getCount() > 1);
        // The count includes any header views, so only a lower bound of the two comments is
        // checked.
        assertTrue(rows(commentList).getCount() >= 2);
    }

    @Test
    public void theInspirationTabShowsCasesAndStrategiesAndOpensThem() throws Exception {
        Calls.signIn("13800000001");
        // MainActivity's first tab doesn't open yet (a view missing in its layout): the inspiration tab's fragment is hosted alone
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found at once.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InspirationFragment()).commitNow();
        ListView cases = main.findViewById(R.id.lv_beautiful_case);
        idleUntil(() -> cases.getAdapter().getCount() > 0);
        // Three cases are shown, and the strategy list holds two items by the time the cases are
        // in.
        assertEquals(3, cases.getAdapter().getCount());
        AdapterView<?> strategies = main.findViewById(R.id.lv_strategies);
        assertEquals(2, strategies.getAdapter().getCount());
        // Position 2 of the case list must open case 5103, and position 0 of the strategies must
        // open strategy 42, both under extra_long.
        cases.performItemClick(null, 2, 0);
        assertEquals(5103L, shadowOf(app).getNextStartedActivity().getLongExtra("extra_long", 0));
        strategies.performItemClick(null, 0, 0);
        assertEquals(42L, shadowOf(app).getNextStartedActivity().getLongExtra("extra_long", 0));
    }

    @Test
    public void theStrategiesOfANodeAreListedWithItsRecommendedOnTop() throws Exception {
        Calls.signIn("13800000001");
        // The node's id (41) and title are passed as extra_long and extra_string.
        Intent intent = new Intent(app, AllStrategyActivity.class).putExtra("extra_long", 41L).putExtra("extra_string", "装修流程");
        AllStrategyActivity strategies = Robolectric.buildActivity(AllStrategyActivity.class, intent).setup().get();
        PullToRefreshListView list = strategies.findViewById(R.id.lv_all_strategy);
        idleUntil(() -> rows(list).getCount() > 1);
        ListView view = list.getRefreshableView();
        // Two strategies are listed for the node once the header views are subtracted.
        assertEquals(2, rows(list).getCount() - view.getHeaderViewsCount());
        // the node's recommended strategy in the grid the list's last header holds
        GridView top = rows(list).getView(view.getHeaderViewsCount() - 1, null, view).findViewById(R.id.gv_top_recommend);
        assertEquals(1, top.getAdapter().getCount());
        // The grid holds one strategy, and its name view must show this title.
        assertEquals("装修前必看的十件事", ((TextView) top.getAdapter().getView(0, null, top).findViewById(R.id.tv_strategy_name)).getText().toString());
    }
}
