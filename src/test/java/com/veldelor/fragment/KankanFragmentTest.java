/*
 * Tests the Kankan tab. Channels from GetChannels become tabs, and each channel page lists GetList
 * articles with feed ads placed between them. Channels and articles are saved through LitePal, so
 * a second MainActivity shows them without asking the server again. Pulling the list down replaces
 * it with the server's next answer, and scrolling to the end appends one. An ad's dislike dialog
 * removes that ad, and tapping an article opens ActivityKankanDetails and reports the click.
 * openKankan, list, row and title are public so the details test can reuse them.
 */
package com.veldelor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veldelor.AppSandbox;
import com.veldelor.MainActivity;
import com.veldelor.R;
import com.veldelor.activity.ActivityKankanDetails;
import com.veldelor.adapter.TabFragmentAdapter;
import com.veldelor.bean.ArticleListBean;
import com.veldelor.bean.ChannelBean;
import com.veldelor.dialog.DislikeDialog;
import com.veldelor.utils.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class KankanFragmentTest extends AppSandbox {

    @Test
    public void channelsComeFromTheServerOnceThenFromTheStore() throws Exception {
        MainActivity main = openKankan();
        assertEquals(List.of("推荐", "健康", "运动"), tabTitles(main));
        // All 3 channels are stored as ChannelBean.ResultBean rows.
        assertEquals(3, LitePal.findAll(ChannelBean.ResultBean.class).size());

        // A fresh MainActivity reads the channels from LitePal, so GetChannels is asked for only
        // once.
        MainActivity again = openKankan();
        assertEquals(List.of("推荐", "健康", "运动"), tabTitles(again));
        assertEquals(1, asked("/api/Article/GetChannels"));
    }

    @Test
    public void aChannelsListComesFromTheServerOnceThenFromTheStore() throws Exception {
        MainActivity main = openKankan();
        // The first tab sends the channelName "recommend".
        assertEquals("recommend", server.last("/api/Article/GetList").query.get("channelName"));
        assertEquals("推荐资讯1", title(list(main), 0));
        assertEquals("作者：李华", ((TextView) row(list(main), 0).findViewById(R.id.item_article_author)).getText().toString());
        List<ArticleListBean.ResultBean> stored = LitePal.where("channelName = ?", "recommend").find(ArticleListBean.ResultBean.class);
        assertEquals(10, stored.size());
        // Each stored article's staticUrl is the server URL plus "/article?id=" and the article's
        // id.
        assertEquals(server.url() + "/article?id=" + stored.get(0).getId(), stored.get(0).getStaticUrl());

        MainActivity again = openKankan();
        // From the store the list has exactly the 10 stored articles, whereas the server's
        // 10-article answer gave 12 rows (10 articles and 2 ads).
        assertEquals(10, list(again).getAdapter().getItemCount());
        assertEquals("推荐资讯1", title(list(again), 0));
        assertEquals(1, asked("/api/Article/GetList"));
    }

    @Test
    public void pullingDownReplacesTheListWithTheServersNextAnswer() throws Exception {
        MainActivity main = openKankan();
        pull(main);
        await(() -> "推荐资讯11".equals(title(list(main), 0)));
        // The pull answers 推荐资讯11 to 20: 10 articles plus 2 ads make 12 rows, with the last
        // article at position 11.
        assertEquals(12, list(main).getAdapter().getItemCount());
        assertEquals("推荐资讯20", title(list(main), 11));
    }

    @Test
    public void aPullAnsweringStoredArticlesStoresThemOnceAndAnArticleWithoutCoverShowsNoCover() throws Exception {
        MainActivity main = openKankan();
        // Waits until the first cover is drawn, so the later null check shows a real change.
        await(() -> cover(list(main), 0) != null);
        // With page:recommend removed from server.state, this pull answers with articles already
        // stored.
        server.state.remove("page:recommend");
        pull(main);
        // translationY back at 0 means the pulled list has settled after the refresh.
        await(() -> asked("/api/Article/GetList") == 2 && list(main).getTranslationY() == 0);
        assertEquals(10, LitePal.where("channelName = ?", "recommend").find(ArticleListBean.ResultBean.class).size());
        // Still 10 articles and 10 cover rows, so saving the same articles again duplicated
        // neither.
        assertEquals(10, LitePal.findAll(ArticleListBean.ResultBean.CoverImagesBean.class).size());

        // One article whose coverImages list is empty.
        server.state.put("answer /api/Article/GetList", "{\"success\":true,\"result\":[{\"id\":1,\"title\":\"无图资讯\",\"coverImages\":[]}]}");
        pull(main);
        await(() -> "无图资讯".equals(title(list(main), 0)));
        assertNull(cover(list(main), 0));
    }

    @Test
    public void aFailedPullPutsTheListBackAndTheNextPullRefreshes() throws Exception {
        MainActivity main = openKankan();
        server.state.put("answer /api/Article/GetList", "{\"success\":false,\"message\":\"服务器繁忙\"}");
        pull(main);
        // The failed answer still lets the list settle back to 0.
        await(() -> asked("/api/Article/GetList") == 2 && list(main).getTranslationY() == 0);
        server.state.remove("answer /api/Article/GetList");
        pull(main);
        // Once the failure entry is removed, the next pull refreshes as usual.
        await(() -> "推荐资讯11".equals(title(list(main), 0)));
    }

    @Test
    public void scrollingToTheBottomAppendsTheServersNextAnswer() throws Exception {
        MainActivity main = openKankan();
        // Scrolling far past the end reaches the last row; 100 ms of looper time lets the
        // load-more callback run.
        list(main).scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // 24 rows = 12 + 12. Position 11 holds 推荐资讯10, the first page's last article, and the
        // appended page starts at 12.
        await(() -> list(main).getAdapter().getItemCount() == 24);
        assertEquals("推荐资讯10", title(list(main), 11));
        assertEquals("推荐资讯11", title(list(main), 12));
    }

    @Test
    public void feedAdsSitBetweenArticlesAndTheDislikeDialogRemovesOne() throws Exception {
        MainActivity main = openKankan();
        RecyclerView list = list(main);
        // Ads sit at positions 2 and 9 in a 12-row page.
        assertNotNull(withText(row(list, 2), "广告"));
        assertNotNull(withText(row(list, 9), "广告"));

        withText(row(list, 2), "×").performClick();
        DislikeDialog dislike = (DislikeDialog) ShadowDialog.getLatestDialog();
        // The dialog's content holds the reasons ListView as its first child.
        ListView reasons = (ListView) ((ViewGroup) dislike.findViewById(android.R.id.content)).getChildAt(0);
        reasons.performItemClick(null, 0, 0);
        assertFalse(dislike.isShowing());
        // Picking the first reason closes the dialog and drops the ad: 11 rows, with article 3
        // moving up into position 2.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("推荐资讯3", title(list, 2));
    }

    @Test
    public void tappingAnArticleOpensItsDetailsAndReportsTheClick() throws Exception {
        MainActivity main = openKankan();
        row(list(main), 0).performClick();
        ArticleListBean.ResultBean bean = nextStarted(ActivityKankanDetails.class).getParcelableExtra("bean");
        assertEquals("推荐资讯1", bean.getTitle());
        await(() -> server.last("/api/Article/ArticleClick") != null);
        StubServer.Request click = server.last("/api/Article/ArticleClick");
        assertEquals("recommend", click.query.get("channelName"));
        // The reported id is the one in the bean's staticUrl; type is "1".
        assertEquals(bean.getStaticUrl(), server.url() + "/article?id=" + click.query.get("id"));
        assertEquals("1", click.query.get("type"));
    }

    @Test
    public void aShortChannelAndAnEmptyAnswerTakeTheirPathsWithoutACrash() throws Exception {
        // An "articles" value of 5 makes the server answer 5 articles, giving 7 rows with ads at 2
        // and 6.
        server.state.put("articles", 5);
        MainActivity main = openKankan();
        await(() -> list(main).getAdapter().getItemCount() == 7);
        assertEquals("推荐资讯2", title(list(main), 1));
        assertNotNull(withText(row(list(main), 2), "广告"));
        assertNotNull(withText(row(list(main), 6), "广告"));

        // Set before tab 1 is selected, so the health channel's request gets an empty answer.
        server.state.put("articles", 0);
        ((TabLayout) main.findViewById(R.id.fragment_kankan_tab)).getTabAt(1).select();
        await(() -> "health".equals(server.last("/api/Article/GetList").query.get("channelName"))
                && list(main).getAdapter().getItemCount() == 2);
        // The health list ends with 2 rows, and nothing is stored for health.
        assertEquals(0, LitePal.where("channelName = ?", "health").find(ArticleListBean.ResultBean.class).size());
    }

    /** The app's main screen with the Kankan tab tapped and its first channel's list shown. */
    public static MainActivity openKankan() throws InterruptedException {
        // Each call creates and resumes a new MainActivity.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_bottom_kk).performClick();
        // Ready when the pager has a page, the page has a view, and its list has rows.
        await(() -> page(main) != null && page(main).getView() != null && list(main).getAdapter().getItemCount() > 0);
        return main;
    }

    /** The channel page shown. */
    private static KankanInsideFragment page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.fragment_kankan_viewpager);
        TabFragmentAdapter adapter = (TabFragmentAdapter) pager.getAdapter();
        // Returns null until the pager's adapter has pages, so await can poll before the channels
        // load.
        return adapter == null || adapter.getCount() == 0 ? null : (KankanInsideFragment) adapter.getItem(pager.getCurrentItem());
    }

    public static RecyclerView list(MainActivity main) {
        return page(main).getView().findViewById(R.id.fragment_kankan_list);
    }

    /** The row at position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // scrollToPosition only requests a scroll.
        list.scrollToPosition(position);
        // Measuring and laying out at the current size by hand binds the holder now instead of on
        // a later frame; without it, findViewHolderForAdapterPosition would find no holder for the
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user pulls the channel's list down past the refresh header and lets go. */
    private static void pull(MainActivity main) {
        SuperSwipeRefreshLayout swipe = page(main).getView().findViewById(R.id.fragment_kankan_swipe);
        // Every event shares one down time; the moves go from y 10 to 300, a 290 px drag, before
        // ACTION_UP at 300.
        long down = SystemClock.uptimeMillis();
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), touch[0], 100, touch[1], 0));
        }
    }

    private static Drawable cover(RecyclerView list, int position) {
        // The drawable is null for a row whose cover was never set.
        return ((ImageView) row(list, position).findViewById(R.id.item_article_icon)).getDrawable();
    }

    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_article_title)).getText().toString();
    }

    private static List<String> tabTitles(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.fragment_kankan_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    /** The first view under view showing text, or null. */
    private static View withText(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string.
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }
}
