package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

import app.media.MediaTarget;
import app.outbox.CommonUtils;

import com.belreza.nativeandroidapp.databinding.ItemGalleryBinding;

/** A gallery (screenshot) item of the detail screen. */
public final class GalleryViewHolder extends RecyclerView.ViewHolder {
    public final ItemGalleryBinding binding;
    public MediaTarget image;

    public GalleryViewHolder(ItemGalleryBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    /** Releases the image load; a recycled holder also forgets its image, a detached one keeps it to rebind. */
    public void setRecycled(boolean recycled) {
        CommonUtils.releaseImage(binding.image);
        if (recycled) {
            image = null;
        }
    }
}
