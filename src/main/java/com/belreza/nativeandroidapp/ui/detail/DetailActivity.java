/*
 * Runs a detail screen for one item: onCreate inflates and binds the layout, fills it from intent
 * extras and, for a positive id, starts a DetailLoadJob coroutine on the lifecycle scope;
 * otherwise it fills the views locally through bindDetail. The binding field is shared by every
 * method and is only set in onCreate, so any view method called before that throws.
 * resolveSourceType picks a SourceType from the intent's source extra, the loaded detail's pid
 * matched against bootstrap slot pids, or keywords in the detail's text fields, and applyTheme
 * uses it to choose button and category labels. The exposureReported flag is kept across
 * recreation through the saved-state bundle.
 */
package com.belreza.nativeandroidapp.ui.detail;

import androidx.viewbinding.ViewBindings;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import callback.DownloadCallback;
import com.google.android.material.button.MaterialButton;
import com.belreza.nativeandroidapp.R;
import com.belreza.nativeandroidapp.databinding.ActivityDetailBinding;
import com.belreza.nativeandroidapp.model.MovieSections;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfig;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigStore;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapSlotConfig;
import details.DetailActionListener;
import details.DetailClickListener;
import app.content.ContentRepository;
import app.detail.DetailLoadJob;
import app.home.HomeAdapter;
import details.PlaceholderStyle;
import details.SourceType;
import app.outbox.CommonUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import app.product.ProductClickNavigator;
import app.startup.StartupInitializer;
import app.ui.products.ProductViewUtils;
import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DetailActivity extends AppCompatActivity {
    public static final int DEFAULT_ID;
    /**
     * Loaded detail record; null until assigned elsewhere, in which case resolveSourceType uses
     * only the intent source and startDownload falls back to the intent's extra_id.
     */
    public MovieSections detail;
    /**
     * Restored in onCreate from the saved bundle (false when there is none) and written back in
     * onSaveInstanceState under the same key.
     */
    public boolean exposureReported;
    /**
     * Null until onCreate has built it; every access below checks it and throws an
     * uninitialized-property error when still null.
     */
    public ActivityDetailBinding binding;
    public final ContentRepository impressionTracker;
    /**
     * Created with the activity so it already exists when onCreate attaches it to rvRecommend.
     */
    public final HomeAdapter recommendAdapter;

    static {
        DEFAULT_ID = 0;
    }

    public DetailActivity() {
        this.impressionTracker = new ContentRepository();
        this.recommendAdapter = new HomeAdapter();
    }

    /** Shows the recommendation rows, or hides the section and recycles the old rows when the list is empty. */
    public static final void showRecommendations(DetailActivity activity, List list) {
        // An empty list hides the whole recommendation section and empties its row container; a
        // non-empty list shows it and rebinds the rows.
        if (list.isEmpty()) {
            ActivityDetailBinding binding = activity.binding;
            if (binding == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // 8 is View.GONE, so the section takes no space in the layout.
            binding.detailRecommendSection.setVisibility(8);
            ActivityDetailBinding binding2 = activity.binding;
            if (binding2 == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ViewGroup viewGroup = binding2.detailRecommendRows;
            app.runtime.Intrinsics.checkNotNullExpressionValue("detailRecommendRows", viewGroup);
            // Each existing row is passed to recycleViewImages before removeAllViews, while the
            // rows are still children of the container; the count is read once because the loop
            // itself does not remove anything.
            int childCount = viewGroup.getChildCount();
            for (int index = 0; index < childCount; index++) {
                View childAt = viewGroup.getChildAt(index);
                app.runtime.Intrinsics.checkNotNullExpressionValue("getChildAt(...)", childAt);
                ProductViewUtils.recycleViewImages(childAt);
            }
            viewGroup.removeAllViews();
        } else {
            ActivityDetailBinding binding = activity.binding;
            if (binding == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // 0 is View.VISIBLE.
            binding.detailRecommendSection.setVisibility(0);
            ActivityDetailBinding binding2 = activity.binding;
            if (binding2 == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            LinearLayout rows = binding2.detailRecommendRows;
            app.runtime.Intrinsics.checkNotNullExpressionValue("detailRecommendRows", rows);
            // The rows are rebuilt by ProductViewUtils with a DetailActionListener tagged 1 bound
            // to this activity; the tag is how that listener tells this use apart from
            // startDownload's tag 0.
            ProductViewUtils.bindProductRowsDefault(rows, list, new DetailActionListener(activity, 1));
        }
    }

    /**
     * Sets button texts and styling from the resolved source type; resolveSourceType is called
     * twice, once for the action label and once for the category label, and both calls see the
     * same intent and detail.
     */
    public final void applyTheme() {
        int labelRes;
        int categoryRes;
        // Ordinals 0 to 5 each map to a label string, with ordinals 4 and 5 sharing one; any other
        // ordinal throws, so a new SourceType constant needs a case here.
        switch (resolveSourceType().ordinal()) {
            case 0:
                labelRes = 2131755094;
                break;
            case 1:
                labelRes = 2131755088;
                break;
            case 2:
                labelRes = 2131755093;
                break;
            case 3:
                labelRes = 2131755089;
                break;
            case 4:
            case 5:
                labelRes = 2131755091;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        String labelText = getString(labelRes);
        app.runtime.Intrinsics.checkNotNullExpressionValue("getString(...)", labelText);
        ActivityDetailBinding binding = this.binding;
        if (binding == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only ordinals 2 and 3 get their own category text; every other type, including DEFAULT,
        // uses the shared third string.
        switch (resolveSourceType().ordinal()) {
            case 2:
                categoryRes = 2131755123;
                break;
            case 3:
                categoryRes = 2131755122;
                break;
            default:
                categoryRes = 2131755121;
                break;
        }
        String categoryText = getString(categoryRes);
        // The fallback label shows the category text, not the action label chosen above.
        binding.tvFallbackLabel.setText(categoryText);
        ActivityDetailBinding binding2 = this.binding;
        if (binding2 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The secondary text action and the primary button carry the same label so both read
        // alike.
        binding2.tvSecondaryAction.setText(labelText);
        ActivityDetailBinding binding3 = this.binding;
        if (binding3 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.btnPrimaryAction.setText(labelText);
        ActivityDetailBinding binding4 = this.binding;
        if (binding4 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Both the compound drawables and the MaterialButton icon are cleared, so no image remains
        // beside the label whichever way it was set.
        binding4.btnPrimaryAction.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        ActivityDetailBinding binding5 = this.binding;
        if (binding5 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.btnPrimaryAction.setIcon(null);
        ActivityDetailBinding binding6 = this.binding;
        if (binding6 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The secondary action and the primary button get the same background drawable and text
        // color resource.
        binding6.tvSecondaryAction.setBackgroundResource(2131165354);
        ActivityDetailBinding binding7 = this.binding;
        if (binding7 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int colorResIds = ContextCompat.getColor(this, 2131034940);
        binding7.tvSecondaryAction.setTextColor(colorResIds);
        ActivityDetailBinding binding8 = this.binding;
        if (binding8 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding8.btnPrimaryAction.setBackgroundResource(2131165354);
        ActivityDetailBinding binding9 = this.binding;
        if (binding9 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int colorResIds2 = ContextCompat.getColor(this, 2131034940);
        binding9.btnPrimaryAction.setTextColor(colorResIds2);
        ActivityDetailBinding binding10 = this.binding;
        // The last step recolors the plus text; like the others it throws if binding was never
        // set.
        if (binding10 != null) {
            int colorResIds3 = ContextCompat.getColor(this, 2131034887);
            binding10.tvDetailPlus.setTextColor(colorResIds3);
        } else {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /**
     * Fills name, slogan and description with fallback strings for blank input, resets the hero
     * image and hides the recommendation areas, leaving the screen in a no-recommendations state.
     */
    public final void bindDetail(int id, String name, String slogan, String description, String keywordFallback) {
        String desc;
        String keyword;
        ActivityDetailBinding binding = this.binding;
        if (binding == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A blank name becomes a formatted string containing the id, clamped to zero: id 42
        // formats 42, id -5 formats 0.
        if (StringsKt.isBlank(name)) {
            name = getString(2131755115, new Object[]{Integer.valueOf(id >= 0 ? id : 0)});
            app.runtime.Intrinsics.checkNotNullExpressionValue("getString(...)", name);
        }
        binding.tvDetailName.setText(name);
        ActivityDetailBinding binding2 = this.binding;
        if (binding2 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // A blank slogan is replaced by a fixed resource string with no arguments.
        if (StringsKt.isBlank(slogan)) {
            slogan = getString(2131755104);
            app.runtime.Intrinsics.checkNotNullExpressionValue("getString(...)", slogan);
        }
        binding2.tvDetailSlogan.setText(slogan);
        // Description fallback has two levels: with description blank and keywordFallback "news",
        // the template is formatted with "news"; with both blank, a default keyword string is
        // formatted in instead. A non-blank description is shown as is.
        if (StringsKt.isBlank(description)) {
            if (StringsKt.isBlank(keywordFallback)) {
                keyword = getString(2131755102);
                app.runtime.Intrinsics.checkNotNullExpressionValue("getString(...)", keyword);
            } else {
                keyword = keywordFallback;
            }
            desc = getString(2131755101, new Object[]{keyword});
        } else {
            desc = description;
        }
        ActivityDetailBinding binding3 = this.binding;
        if (binding3 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.tvDesc.setText(desc);
        ActivityDetailBinding binding4 = this.binding;
        if (binding4 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ImageView imageView = binding4.ivDetailHero;
        app.runtime.Intrinsics.checkNotNullExpressionValue("ivDetailHero", imageView);
        // The hero view is reloaded through CommonUtils with the HERO placeholder style, replacing
        // any image it showed before.
        CommonUtils.loadImage(imageView, "", PlaceholderStyle.HERO);
        ActivityDetailBinding binding5 = this.binding;
        if (binding5 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The horizontal list, section D and the recommendation section are all hidden (8 is
        // View.GONE) so no stale content from an earlier bind stays visible.
        binding5.rvRecommend.setVisibility(8);
        ActivityDetailBinding binding6 = this.binding;
        if (binding6 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.detailSectionD.setVisibility(8);
        ActivityDetailBinding binding7 = this.binding;
        if (binding7 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding7.detailRecommendSection.setVisibility(8);
        ActivityDetailBinding binding8 = this.binding;
        if (binding8 == null) {
            app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Same cleanup as the empty branch of showRecommendations: each row is passed to
        // recycleViewImages, then all rows are removed.
        ViewGroup viewGroup = binding8.detailRecommendRows;
        app.runtime.Intrinsics.checkNotNullExpressionValue("detailRecommendRows", viewGroup);
        int childCount = viewGroup.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = viewGroup.getChildAt(index);
            app.runtime.Intrinsics.checkNotNullExpressionValue("getChildAt(...)", childAt);
            ProductViewUtils.recycleViewImages(childAt);
        }
        viewGroup.removeAllViews();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // super.onCreate must run first so the activity's state restore happens before views are
        // built and listeners attached.
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent and without attaching; the root is attached later by
        // setContentView.
        View viewInflate = layoutInflater.inflate(2131427356, (ViewGroup) null, false);
        // Tracks the id currently being looked up, so if a required view is absent the exception
        // at the end names the first one that failed.
        int missingId = R.id.btnPrimaryAction;
        MaterialButton btnPrimaryAction = (MaterialButton) ViewBindings.findChildViewById(viewInflate, R.id.btnPrimaryAction);
        if (btnPrimaryAction != null) {
            missingId = R.id.detailRecommendRows;
            LinearLayout detailRecommendRows = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.detailRecommendRows);
            if (detailRecommendRows != null) {
                missingId = R.id.detailRecommendSection;
                LinearLayout detailRecommendSection = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.detailRecommendSection);
                if (detailRecommendSection != null) {
                    missingId = R.id.detailSectionD;
                    LinearLayout detailSectionD = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.detailSectionD);
                    if (detailSectionD != null) {
                        missingId = R.id.ivBack;
                        ImageView ivBack = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.ivBack);
                        if (ivBack != null) {
                            missingId = R.id.ivDetailHero;
                            ImageView ivDetailHero = (ImageView) ViewBindings.findChildViewById(viewInflate, R.id.ivDetailHero);
                            if (ivDetailHero != null) {
                                missingId = R.id.ivDetailIcon;
                                // Some views, such as this icon, the top bar, the author badge and
                                // the fallback uid text, must exist in the layout but are not kept
                                // in the binding.
                                if (((ImageView) ViewBindings.findChildViewById(viewInflate, R.id.ivDetailIcon)) != null) {
                                    missingId = R.id.llActions;
                                    LinearLayout llActions = (LinearLayout) ViewBindings.findChildViewById(viewInflate, R.id.llActions);
                                    if (llActions != null) {
                                        missingId = R.id.rvRecommend;
                                        RecyclerView rvRecommend = (RecyclerView) ViewBindings.findChildViewById(viewInflate, R.id.rvRecommend);
                                        if (rvRecommend != null) {
                                            missingId = R.id.topActionBar;
                                            if (((ConstraintLayout) ViewBindings.findChildViewById(viewInflate, R.id.topActionBar)) != null) {
                                                missingId = R.id.tvAuthorBadge;
                                                if (((TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvAuthorBadge)) != null) {
                                                    missingId = R.id.tvDesc;
                                                    TextView tvDesc = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvDesc);
                                                    if (tvDesc != null) {
                                                        missingId = R.id.tvDetailName;
                                                        TextView tvDetailName = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvDetailName);
                                                        if (tvDetailName != null) {
                                                            missingId = R.id.tvDetailPlus;
                                                            TextView tvDetailPlus = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvDetailPlus);
                                                            if (tvDetailPlus != null) {
                                                                missingId = R.id.tvDetailSlogan;
                                                                TextView tvDetailSlogan = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvDetailSlogan);
                                                                if (tvDetailSlogan != null) {
                                                                    missingId = R.id.tvFallbackLabel;
                                                                    TextView tvFallbackLabel = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFallbackLabel);
                                                                    if (tvFallbackLabel != null) {
                                                                        missingId = R.id.tvFallbackUid;
                                                                        if (((TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFallbackUid)) != null) {
                                                                            missingId = R.id.tvFeature2;
                                                                            TextView tvFeature2 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFeature2);
                                                                            if (tvFeature2 != null) {
                                                                                missingId = R.id.tvFeature3;
                                                                                TextView tvFeature3 = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFeature3);
                                                                                if (tvFeature3 != null) {
                                                                                    missingId = R.id.tvFollowerCount;
                                                                                    TextView tvFollowerCount = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFollowerCount);
                                                                                    if (tvFollowerCount != null) {
                                                                                        missingId = R.id.tvFollowerLabel;
                                                                                        TextView tvFollowerLabel = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvFollowerLabel);
                                                                                        if (tvFollowerLabel != null) {
                                                                                            missingId = R.id.tvSecondaryAction;
                                                                                            TextView tvSecondaryAction = (TextView) ViewBindings.findChildViewById(viewInflate, R.id.tvSecondaryAction);
                                                                                            if (tvSecondaryAction != null) {
                                                                                                // The root of the layout must be a ConstraintLayout;
                                                                                                // it becomes both the binding root and the content
                                                                                                // view.
                                                                                                ConstraintLayout constraintLayout = (ConstraintLayout) viewInflate;
                                                                                                this.binding = new ActivityDetailBinding(constraintLayout, btnPrimaryAction, detailRecommendRows, detailRecommendSection, detailSectionD, ivBack, ivDetailHero, llActions, rvRecommend, tvDesc, tvDetailName, tvDetailPlus, tvDetailSlogan, tvFallbackLabel, tvFeature2, tvFeature3, tvFollowerCount, tvFollowerLabel, tvSecondaryAction);
                                                                                                setContentView(constraintLayout);
                                                                                                // A restored bundle carries the earlier flag so a
                                                                                                // recreated screen keeps it; a fresh start (null
                                                                                                // bundle) begins with false.
                                                                                                this.exposureReported = bundle != null ? bundle.getBoolean("state_detail_exposure_reported", false) : false;
                                                                                                ActivityDetailBinding binding = this.binding;
                                                                                                if (binding == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // Three DetailClickListener instances share this
                                                                                                // activity and are told apart by the tags 0, 1 and 2
                                                                                                // for back, secondary action and primary action.
                                                                                                binding.ivBack.setOnClickListener(new DetailClickListener(this, 0));
                                                                                                ActivityDetailBinding binding2 = this.binding;
                                                                                                if (binding2 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding2.tvSecondaryAction.setOnClickListener(new DetailClickListener(this, 1));
                                                                                                ActivityDetailBinding binding3 = this.binding;
                                                                                                if (binding3 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                RecyclerView recommendList = binding3.rvRecommend;
                                                                                                // Horizontal, non-reversed layout for the
                                                                                                // recommendation RecyclerView.
                                                                                                recommendList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                                                                                                ActivityDetailBinding binding4 = this.binding;
                                                                                                if (binding4 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding4.rvRecommend.setAdapter(this.recommendAdapter);
                                                                                                // Missing extras become 0 or the empty string, so a
                                                                                                // launch without extra_id follows the local path
                                                                                                // below.
                                                                                                int intExtra = getIntent().getIntExtra("extra_id", 0);
                                                                                                String stringExtra = getIntent().getStringExtra("extra_name");
                                                                                                String name = stringExtra == null ? "" : stringExtra;
                                                                                                String sloganExtra = getIntent().getStringExtra("extra_slogan");
                                                                                                String slogan = sloganExtra == null ? "" : sloganExtra;
                                                                                                String descExtra = getIntent().getStringExtra("extra_desc");
                                                                                                String description = descExtra == null ? "" : descExtra;
                                                                                                ActivityDetailBinding binding5 = this.binding;
                                                                                                if (binding5 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // A blank name shows a formatted placeholder built
                                                                                                // from the id, clamped at zero as in bindDetail but
                                                                                                // from a different string resource.
                                                                                                String nameText = StringsKt.isBlank(name) ? getString(2131755110, new Object[]{Integer.valueOf(intExtra >= 0 ? intExtra : 0)}) : name;
                                                                                                binding5.tvDetailName.setText(nameText);
                                                                                                ActivityDetailBinding binding6 = this.binding;
                                                                                                if (binding6 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                String sloganText = StringsKt.isBlank(slogan) ? getString(2131755111) : slogan;
                                                                                                binding6.tvDetailSlogan.setText(sloganText);
                                                                                                ActivityDetailBinding binding7 = this.binding;
                                                                                                if (binding7 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // The description view starts with a fixed
                                                                                                // placeholder string regardless of extra_desc; the
                                                                                                // extra is passed on to bindDetail or the load job
                                                                                                // instead.
                                                                                                String descText = getString(2131755109);
                                                                                                binding7.tvDesc.setText(descText);
                                                                                                ActivityDetailBinding binding8 = this.binding;
                                                                                                if (binding8 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // The follower count starts as the formatted
                                                                                                // template with the literal "0".
                                                                                                String countText = getString(2131755373, new Object[]{"0"});
                                                                                                binding8.tvFollowerCount.setText(countText);
                                                                                                ActivityDetailBinding binding9 = this.binding;
                                                                                                if (binding9 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // The second and third feature texts, the follower
                                                                                                // label, section D and the recommendation section
                                                                                                // all start hidden (View.GONE).
                                                                                                binding9.tvFeature2.setVisibility(8);
                                                                                                ActivityDetailBinding binding10 = this.binding;
                                                                                                if (binding10 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding10.tvFeature3.setVisibility(8);
                                                                                                ActivityDetailBinding binding11 = this.binding;
                                                                                                if (binding11 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding11.tvFollowerLabel.setVisibility(8);
                                                                                                ActivityDetailBinding binding12 = this.binding;
                                                                                                if (binding12 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding12.detailSectionD.setVisibility(8);
                                                                                                ActivityDetailBinding binding13 = this.binding;
                                                                                                if (binding13 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                binding13.detailRecommendSection.setVisibility(8);
                                                                                                // An id of zero or below, including a missing extra,
                                                                                                // binds immediately from the intent values with a
                                                                                                // default keyword; a positive id loads the detail
                                                                                                // asynchronously.
                                                                                                if (intExtra <= 0) {
                                                                                                    String keywordFallback = getString(2131755103);
                                                                                                    app.runtime.Intrinsics.checkNotNullExpressionValue("getString(...)", keywordFallback);
                                                                                                    bindDetail(intExtra, name, slogan, description, keywordFallback);
                                                                                                } else {
                                                                                                    // The DetailLoadJob runs in the activity's lifecycle
                                                                                                    // scope, so it is cancelled when the activity is
                                                                                                    // destroyed; it receives the intent values for its
                                                                                                    // own use.
                                                                                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new DetailLoadJob(this, intExtra, name, slogan, description).run(continuation));
                                                                                                }
                                                                                                ActivityDetailBinding binding14 = this.binding;
                                                                                                if (binding14 == null) {
                                                                                                    app.runtime.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                                                                    throw null;
                                                                                                }
                                                                                                // The primary button's listener is attached after
                                                                                                // the load branch, and applyTheme runs last so its
                                                                                                // labels override any text set above.
                                                                                                binding14.btnPrimaryAction.setOnClickListener(new DetailClickListener(this, 2));
                                                                                                applyTheme();
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views was missing; the message gives that view's
        // resource name taken from missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(missingId)));
    }

    /** Maps keywords found in a lower-cased source text to a source type, or null when none matches. */
    public static SourceType parseSourceType(String str) {
        // Checks run in a fixed order and the first match wins: "live_game" gives LIVE because
        // live is tested before game. Matching is case-sensitive, so callers pass lower-cased
        // text.
        if (StringsKt.contains(str, "live", false) || StringsKt.contains(str, "直播", false)) {
            return SourceType.LIVE;
        }
        if (StringsKt.contains(str, "shop", false) || StringsKt.contains(str, "mall", false) || StringsKt.contains(str, "商城", false)) {
            return SourceType.SHOP;
        }
        if (StringsKt.contains(str, "game", false) || StringsKt.contains(str, "游戏", false)) {
            return SourceType.GAME;
        }
        if (StringsKt.contains(str, "earn", false) || StringsKt.contains(str, "lottery", false) || StringsKt.contains(str, "博彩", false) || StringsKt.contains(str, "博弈", false)) {
            return SourceType.EARN;
        }
        // Appointment keywords are plain substrings, so any text containing "date" or "city"
        // anywhere maps to APPOINT if no earlier group matched.
        if (StringsKt.contains(str, "appoint", false) || StringsKt.contains(str, "dating", false) || StringsKt.contains(str, "date", false) || StringsKt.contains(str, "city", false) || StringsKt.contains(str, "home_operation", false) || StringsKt.contains(str, "约啪", false) || StringsKt.contains(str, "同城", false)) {
            return SourceType.APPOINT;
        }
        // Null means no keyword group matched; resolveSourceType uses this to move on to its next
        // source.
        return null;
    }

    /**
     * Resolves the source type from the intent extra, then from the configured slot pids,
     * then from the detail's text fields, falling back to DEFAULT.
     */
    public final SourceType resolveSourceType() {
        // The extra_source intent value has priority; null is treated as empty text, which matches
        // no keyword.
        String source = getIntent().getStringExtra("extra_source");
        if (source == null) {
            source = "";
        }
        // Locale.ROOT lower-casing keeps the keyword checks independent of the device language.
        String lowerCase = source.toLowerCase(Locale.ROOT);
        app.runtime.Intrinsics.checkNotNullExpressionValue("toLowerCase(...)", lowerCase);
        SourceType sourceTypeParseSourceType = parseSourceType(lowerCase);
        if (sourceTypeParseSourceType != null) {
            return sourceTypeParseSourceType;
        }
        MovieSections movieSections = this.detail;
        // With no loaded detail the pid is 0, which skips the slot lookup; slot config is read
        // only when the startup initializer has finished.
        int pid = movieSections != null ? movieSections.pid : 0;
        if (pid > 0 && StartupInitializer.initialized) {
            BootstrapConfigStore bootstrapConfigStore = StartupInitializer.bootstrapConfigStore;
            if (bootstrapConfigStore == null) {
                app.runtime.Intrinsics.throwUninitializedPropertyAccessException("bootstrapConfigStore");
                throw null;
            }
            // Slots are compared in a fixed order, so if two slot names share one pid the earlier
            // one (live before shop, game, earn, appoint) wins; a missing slot is skipped.
            BootstrapConfig bootstrapConfig = bootstrapConfigStore.read();
            BootstrapSlotConfig liveSlot = bootstrapConfig.slot("live.list");
            if (liveSlot != null && pid == liveSlot.getPid()) {
                return SourceType.LIVE;
            }
            BootstrapSlotConfig shopSlot = bootstrapConfig.slot("shop.list");
            if (shopSlot != null && pid == shopSlot.getPid()) {
                return SourceType.SHOP;
            }
            BootstrapSlotConfig gameSlot = bootstrapConfig.slot("game.grid");
            if (gameSlot != null && pid == gameSlot.getPid()) {
                return SourceType.GAME;
            }
            BootstrapSlotConfig earnSlot = bootstrapConfig.slot("earn.grid");
            if (earnSlot != null && pid == earnSlot.getPid()) {
                return SourceType.EARN;
            }
            BootstrapSlotConfig appointSlot = bootstrapConfig.slot("appoint.list");
            if (appointSlot != null && pid == appointSlot.getPid()) {
                return SourceType.APPOINT;
            }
        }
        // Nine text fields of the detail are gathered in this order; each is null when there is no
        // detail.
        Iterable candidates = CollectionsKt.listOf(new String[]{movieSections != null ? movieSections.categoryName : null, movieSections != null ? movieSections.categoryCode : null, movieSections != null ? movieSections.channel : null, movieSections != null ? movieSections.section : null, movieSections != null ? movieSections.tag : null, movieSections != null ? movieSections.type : null, movieSections != null ? movieSections.source : null, movieSections != null ? movieSections.label : null, movieSections != null ? movieSections.keyword : null});
        ArrayList arrayList = new ArrayList();
        Iterator it = candidates.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            String text = (String) next;
            // Null and blank fields are dropped so the joined text has no empty segments.
            if (text != null && !StringsKt.isBlank(text)) {
                arrayList.add(next);
            }
        }
        // Fields are joined with "|" and lower-cased: categoryName "Game Zone" and tag "HOT" give
        // "game zone|hot", which parses as GAME.
        String joined = String.join("|", arrayList).toLowerCase(Locale.ROOT);
        app.runtime.Intrinsics.checkNotNullExpressionValue("toLowerCase(...)", joined);
        SourceType sourceTypeFromFields = parseSourceType(joined);
        // Any text that matches no keyword, including no detail at all, ends as DEFAULT.
        return sourceTypeFromFields == null ? SourceType.DEFAULT : sourceTypeFromFields;
    }

    /** A failed detail load shows the intent's values, as a screen without an id does. */
    public final void showLoadError(int id, String name, String slogan, String description, String message) {
        // Null values become empty strings, so bindDetail's blank checks apply and its fallbacks
        // for name, slogan and description are used, with the default keyword string as the
        // description fallback.
        bindDetail(id, name == null ? "" : name, slogan == null ? "" : slogan, description == null ? "" : description, getString(2131755103));
    }

    public final void startDownload() {
        MovieSections movieSections = this.detail;
        // The loaded detail's id takes priority; without it the intent's extra_id (default 0) is
        // used.
        int id = movieSections != null ? movieSections.id : getIntent().getIntExtra("extra_id", 0);
        // Hands the click to ProductClickNavigator on the lifecycle scope with the
        // "detail_download" label, wrapping a DetailActionListener tagged 0 inside a
        // DownloadCallback tagged 4.
        ProductClickNavigator.captureClick(this, LifecycleOwnerKt.getLifecycleScope(this), id, "detail_download", "", new DownloadCallback(this, 4, new DetailActionListener(this, 0)));
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        app.runtime.Intrinsics.checkNotNullParameter("outState", bundle);
        // Saved under the same key onCreate reads, so a recreated screen keeps the flag.
        bundle.putBoolean("state_detail_exposure_reported", this.exposureReported);
        super.onSaveInstanceState(bundle);
    }
}
