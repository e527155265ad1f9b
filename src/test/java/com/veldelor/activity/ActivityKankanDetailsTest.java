package com.veldelor.activity;

import static org.junit.Assert.assertEquals;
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
        ActivityKankanDetails details = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get();
        WebView web = details.findViewById(R.id.activity_kankan_details_web);
        assertEquals(bean.getStaticUrl(), shadowOf(web).getLastLoadedUrl());

        RecyclerView list = pageFinished(details);
        StubServer.Request recom = server.last("/api/Article/GetRecom");
        assertEquals("recommend", recom.query.get("channelName"));
        assertEquals(String.valueOf(bean.getId()), recom.query.get("id"));
        assertEquals("推荐资讯1", recom.query.get("title"));
        assertEquals(1, asked("/api/Article/GetRecom"));

        assertEquals("推荐资讯2", KankanFragmentTest.title(list, 2));
        KankanFragmentTest.row(list, 2).performClick();
        assertEquals("推荐资讯2", ((ArticleListBean.ResultBean) nextStarted(ActivityKankanDetails.class).getParcelableExtra("bean")).getTitle());
    }

    /** The read timer reads System.currentTimeMillis, which Robolectric's clock drives in instrumented classes only. */
    @Test
    @Config(instrumentedPackages = "com.veldelor.activity")
    public void theThirdReadOfTheDayClaimsTheReadRewardAndShowsTheGold() throws Exception {
        String readKey = StepSPHelper.getStepToday(app) + "read_reward";
        SPUtil.getInstance().putInt(readKey, 2);
        Intent tapped = tapFirstArticle();
        ActivityKankanDetails details = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get();
        assertEquals("2/3\n奖  励", ((TextView) details.findViewById(R.id.activity_kankan_details_remind)).getText().toString());
        pageFinished(details);

        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        NestedScrollView scroll = details.findViewById(R.id.activity_kankan_details_scroll);
        long now = SystemClock.uptimeMillis();
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 100, 0));
        scroll.scrollTo(0, 50);
        await(() -> ShadowDialog.getLatestDialog() instanceof DialogGold);
        assertEquals("+30 金币", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gold_num)).getText().toString());
        assertEquals(1, asked("/api/Mission/ReadReward"));
        assertEquals(View.GONE, details.findViewById(R.id.activity_kankan_details_remind_layout).getVisibility());
        // the reward paid, the count starts again
        assertEquals(0, SPUtil.getInstance().getInt(readKey, -1));

        ActivityKankanDetails next = Robolectric.buildActivity(ActivityKankanDetails.class, tapped).setup().get();
        assertEquals("0/3\n奖  励", ((TextView) next.findViewById(R.id.activity_kankan_details_remind)).getText().toString());
    }

    @Test
    public void theTitlesBackClosesThePageAndItsHomeOpensTheMainScreen() throws Exception {
        ActivityKankanDetails details = Robolectric.buildActivity(ActivityKankanDetails.class, tapFirstArticle()).setup().get();
        TextView home = details.findViewById(R.id.title_right);
        assertEquals("首页", home.getText().toString());
        home.performClick();
        nextStarted(MainActivity.class);
        details.findViewById(R.id.title_back).performClick();
        assertTrue(details.isFinishing());
    }

    /** The page reports it finished, twice as a WebView may; the recommended list (3 articles, 2 ads) answered. */
    private static RecyclerView pageFinished(ActivityKankanDetails details) throws InterruptedException {
        WebView web = details.findViewById(R.id.activity_kankan_details_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        RecyclerView list = details.findViewById(R.id.activity_kankan_details_list);
        await(() -> list.getAdapter().getItemCount() == 5);
        return list;
    }

    /** The Kankan tab's first article tapped: the intent that opens its details. */
    private static Intent tapFirstArticle() throws InterruptedException {
        MainActivity main = KankanFragmentTest.openKankan();
        KankanFragmentTest.row(KankanFragmentTest.list(main), 0).performClick();
        return nextStarted(ActivityKankanDetails.class);
    }
}
