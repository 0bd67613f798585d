package details;

import android.view.View;

import com.belreza.nativeandroidapp.ui.detail.DetailActivity;

/** The detail screen's clicks: kind 0 is back, kinds 1 and 2 are its two download actions. */
public final class DetailClickListener implements View.OnClickListener {
    public final DetailActivity activity;
    public final int kind;

    public DetailClickListener(DetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 0) {
            activity.finish();
        } else {
            activity.startDownload();
        }
    }
}
