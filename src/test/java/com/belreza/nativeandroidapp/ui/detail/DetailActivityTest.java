/*
 * Launches DetailActivity through Robolectric with an Intent from intent(), after
 * UiTestSupport.startWithTabs has set up a one-tab config. With id 114 the screen fills in from
 * the server asynchronously, so the test polls before checking the text, the row layout, the
 * exposure flag and its saved-state copy. It then clicks the primary button and expects a toast
 * and no started activity. With id 0 the Intent's own name shows with a fixed local description,
 * and the back icon finishes the activity.
 */
package com.belreza.nativeandroidapp.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import app.content.UiTestSupport;
import com.belreza.nativeandroidapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private static Intent intent(int id, String name, String source) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("extra_id", id).putExtra("extra_name", name).putExtra("extra_source", source);
    }

    @Test
    public void showsTheServersDetailWithRecommendationsAndReportsExposureOnce() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1");
        // 114 is the first product of pid 42 (home.recommend_app) in stubs/data/ui/sections.json
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent(114, "", "live.list")).setup();
        DetailActivity activity = controller.get();
        TextView name = activity.findViewById(R.id.tvDetailName);
        // Both conditions are polled because the name and the recommendation rows can arrive at
        // different times; asserting after the name alone could find no rows yet.
        UiTestSupport.waitUntil(() -> "推荐1".contentEquals(name.getText()) && activity.binding.detailRecommendRows.getChildCount() > 0);
        assertEquals("推荐1", name.getText().toString());
        assertEquals("推荐1的介绍：稳定、好用、每日更新。", activity.binding.tvDesc.getText().toString());
        assertEquals("进入直播", activity.binding.btnPrimaryAction.getText().toString());
        // the other three recommended products, two per row
        assertEquals(2, activity.binding.detailRecommendRows.getChildCount());
        assertEquals(3, activity.recommendAdapter.items.size());
        assertTrue(activity.exposureReported);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // The flag is written into the saved state, so a recreated screen can tell the exposure
        // was already reported.
        assertTrue(saved.getBoolean("state_detail_exposure_reported"));

        // The primary button requests a download like a tracked click; with no target from the
        // server and no fallback link, nothing opens and the user is told.
        activity.binding.btnPrimaryAction.performClick();
        // The toast follows asynchronous work after the click, so it is polled for rather than
        // checked at once.
        UiTestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("链接暂不可用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutAnIdShowsTheIntentsValues() throws Exception {
        UiTestSupport.startWithTabs(RuntimeEnvironment.getApplication(), "home:推荐:true:1");
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent(0, "本地产品", "")).setup().get();
        assertEquals("本地产品", activity.binding.tvDetailName.getText().toString());
        assertEquals("这是一款本地应用，欢迎体验。", activity.binding.tvDesc.getText().toString());
        activity.binding.ivBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
