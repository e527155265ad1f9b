/*
 * Tests ActivityKankanDetails as it is opened from the Kankan tab's first row. The intent from
 * that tap carries the article bean, and the page loads the bean's staticUrl into a WebView. Once
 * the WebView reports the page finished, the page fetches recommended articles from GetRecom into
 * a list below. A read counts after 20 s on the page plus a scroll. The day's read count is kept
 * in SPUtil, and the third read claims ReadReward, shows the gold and resets the count to 0.
 */
package com.veldelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.veldelor.AppSandbox;
import com.veldelor.MainActivity;
import com.veldelor.R;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.dialog.DialogGold;
import com.veldelor.fragment.KankanFragmentTest;
import com.veldelor.utils.SPUtil;
import com.veldelor.utils.step.StepSPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityKankanDetailsTest extends AppSandbox {

    @Test
    public void loadsTheArticleAndListsTheRecommendedOnesUnderIt() throws Exception {
        Intent tapped = tapFirstArticle();
        ArticleListBean.ResultBean bean = tapped.getParcelableExtra("bean");
        // setup runs the page through create, start and resume with the tapped intent, which
        // triggers the URL load.
        ActivityController<ActivityKankanDetails> controller = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup();
        ActivityKankanDetails details = controller.get();
        WebView web = details.findViewById(R.id.activity_kankan_details_web);
        assertEquals(bean.getStaticUrl(), shadowOf(web).getLastLoadedUrl());

        RecyclerView list = pageFinished(details);
        StubServer.Request recom = server.last("/api/Article/GetRecom");
        // GetRecom is asked for with the tapped article's channel, id and title.
        assertEquals("recommend", recom.query.get("channelName"));
        assertEquals(String.valueOf(bean.getId()), recom.query.get("id"));
        assertEquals("推荐资讯1", recom.query.get("title"));
        // The two finished reports that pageFinished sends lead to a single request.
        assertEquals(1, asked("/api/Article/GetRecom"));
        // left and come back to, the page reloads: the recommended list is asked for again and not added twice
        controller.pause().resume();
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Waits for the second request and its callbacks to complete, so the row count below is
        // final.
        await(() -> asked("/api/Article/GetRecom") == 2 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Still 5 rows (3 articles, 2 ads): the second answer replaces the list instead of
        // appending to it.
        assertEquals(5, list.getAdapter().getItemCount());

        assertEquals("推荐资讯2", KankanFragmentTest.title(list, 2));
        // A recommended row opens another details page with that row's own bean.
        KankanFragmentTest.row(list, 2).performClick();
        assertEquals("推荐资讯2", ((ArticleListBean.ResultBean) nextStarted(ActivityKankanDetails.class).getParcelableExtra("bean")).getTitle());
    }

    /** The read timer reads System.currentTimeMillis, which Robolectric's clock drives in instrumented classes only. */
    @Test
    @Config(instrumentedPackages = "com.veldelor.activity")
    public void theThirdReadOfTheDayClaimsTheReadRewardAndShowsTheGold() throws Exception {
        // The day's count is preset to 2 before the page opens.
        Intent tapped = tapFirstArticleAfterTwoReads();
        ActivityKankanDetails details = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get();
        // The badge shows 2 of 3 before this read.
        assertEquals("2/3\n奖  励", ((TextView) details.findViewById(R.id.activity_kankan_details_remind)).getText().toString());
        read(details);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogGold);
        assertEquals("+30 金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gold_num)).getText().toString());
        // One claim is made, and the reward badge is hidden afterwards.
        assertEquals(1, asked("/api/Mission/ReadReward"));
        assertEquals(View.GONE, details.findViewById(R.id.activity_kankan_details_remind_layout).getVisibility());
        // the reward paid, the count starts again
        assertEquals(0, reads());

        // A new page built from the same intent shows the count back at 0.
        ActivityKankanDetails next = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get();
        assertEquals("0/3\n奖  励", ((TextView) next.findViewById(R.id.activity_kankan_details_remind)).getText().toString());
    }

    @Test
    @Config(instrumentedPackages = "com.veldelor.activity")
    public void aFailedReadRewardIsAskedForOnTheNextReadAndAnAnswerWithoutGoldShowsNone() throws Exception {
        Intent tapped = tapFirstArticleAfterTwoReads();
        // An "answer <path>" entry in server.state makes the server reply to that path with this
        // body.
        server.state.put("answer /api/Mission/ReadReward", "{\"success\":false,\"message\":\"领取失败\"}");
        read(Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get());
        await(() -> asked("/api/Mission/ReadReward") == 1 && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A failed claim leaves the count at 3, so the next read asks again.
        assertEquals(3, reads());

        // A successful answer with no result: the claim resets the count but has no amount to
        // show.
        server.state.put("answer /api/Mission/ReadReward", "{\"success\":true,\"message\":\"\"}");
        read(Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get());
        await(() -> asked("/api/Mission/ReadReward") == 2 && reads() == 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogGold);
    }

    @Test
    public void theTitlesBackClosesThePageAndItsHomeOpensTheMainScreen() throws Exception {
        ActivityKankanDetails details = Robolectric.buildActivity(ActivityKankanDetails.class, tapFirstArticle()).setup().get();
        TextView home = details.findViewById(R.id.title_right);
        assertEquals("首页", home.getText().toString());
        // The title bar's right text opens MainActivity, and back finishes the page.
        home.performClick();
        nextStarted(MainActivity.class);
        details.findViewById(R.id.title_back).performClick();
        assertTrue(details.isFinishing());
    }

    /** The page loaded, the user stays 20 s and scrolls it: one read. */
    private static void read(ActivityKankanDetails details) throws InterruptedException {
        // The page must have finished loading with its list answered before the timed stay starts.
        pageFinished(details);
        // 20 s of main-looper time counts as the stay; the scroll below is the other condition.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        NestedScrollView scroll = details.findViewById(R.id.activity_kankan_details_scroll);
        long now = SystemClock.uptimeMillis();
        // A move event reaches the scroll view before scrollTo, so the scroll follows a touch as a
        // user's would.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.scrollTo(0, 50);
    }

    /** The page reports it finished, twice as a WebView may; the recommended list (3 articles, 2 ads) answered. */
    private static RecyclerView pageFinished(ActivityKankanDetails details) throws InterruptedException {
        WebView web = details.findViewById(R.id.activity_kankan_details_web);
        // Both reports use the URL the WebView last loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        RecyclerView list = details.findViewById(R.id.activity_kankan_details_list);
        // Returns only once the 5 rows are bound.
        await(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    /** The day's read count, as the details page keeps it. */
    private int reads() {
        // The key is prefixed with StepSPHelper.getStepToday, so each day keeps its own count; -1
        // means no count is stored for today.
        return SPUtil.getInstance().getInt(StepSPHelper.getStepToday(app) + "read_reward", -1);
    }

    /** Two articles read today, then the Kankan tab's first one tapped. */
    private Intent tapFirstArticleAfterTwoReads() throws InterruptedException {
        // Written before the tap so the details page reads 2 when it opens.
        SPUtil.getInstance().putInt(StepSPHelper.getStepToday(app) + "read_reward", 2);
        return tapFirstArticle();
    }

    /** The Kankan tab's first article tapped: the intent that opens its details. */
    private static Intent tapFirstArticle() throws InterruptedException {
        MainActivity main = KankanFragmentTest.openKankan();
        // Tapping row 0 makes the tab start the details page, and nextStarted returns that intent.
        KankanFragmentTest.row(KankanFragmentTest.list(main), 0).performClick();
        return nextStarted(ActivityKankanDetails.class);
    }
}
