/*
 * A Comparator whose mode is chosen by kind. Kind 0 orders MaterialButtons of the toggle group
 * held in source by checked state, then pressed state, then child index. Any other kind orders
 * PageSpec entries by the normalized tab sort from the key-to-BootstrapTabConfig map held in
 * source. The type of source must match the kind, or the cast throws.
 */
package app.button;

import app.home2.PageSpec;

import app.util.AppEnterUtils;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapConfigKt;
import com.belreza.nativeandroidapp.startup.bootstrap.BootstrapTabConfig;

import java.util.Comparator;
import java.util.Map;

public final class SortComparator implements Comparator {
	public final int kind;
	public final Object source;

	public SortComparator(int kind, Object source) {
		this.kind = kind;
		this.source = source;
	}

	@Override
	public final int compare(Object obj, Object obj2) {
		int result;
		switch (kind) {
			case 0: {
				// Checked first, then pressed, then child order in the group.
				MaterialButton materialButton = (MaterialButton) obj;
				MaterialButton materialButton2 = (MaterialButton) obj2;
				// Boolean ordering puts false before true, so in ascending order a checked button sorts
				// later.
				result = Boolean.valueOf(materialButton.isChecked())
					.compareTo(Boolean.valueOf(materialButton2.isChecked()));
				if (result == 0) {
					result = Boolean.valueOf(materialButton.isPressed())
					.compareTo(Boolean.valueOf(materialButton2.isPressed()));
					// When both flags tie, group order decides; for example, indices 1 and 3 give
					// -1.
					if (result == 0) {
						MaterialButtonToggleGroup mbtg = (MaterialButtonToggleGroup)this.source;
						result = Integer.valueOf(
						mbtg.indexOfChild(materialButton)).
						compareTo(Integer.valueOf(mbtg.indexOfChild(materialButton2)));
					}
				}
				return result;
			}
			default: {
				// Orders pages by the normalized sort value of their tab config.
				String key = ((PageSpec) obj).key;
				Map map = (Map) this.source;
				BootstrapTabConfig config = (BootstrapTabConfig) map.get(key);
				// A key that is missing from the map falls back to a raw sort of 0, which is then
				// normalized with that key.
				Integer sort = BootstrapConfigKt.normalizedTabSort(key, config != null ? config.getSort() : 0);
				String key2 = ((PageSpec) obj2).key;
				BootstrapTabConfig config2 = (BootstrapTabConfig) map.get(key2);
				// Each side is normalized with its own key before the two results are compared.
				return AppEnterUtils.compareNullable((Comparable) sort,
					(Comparable) BootstrapConfigKt.normalizedTabSort(key2, config2 != null ? config2.getSort() : 0));
			}
		}
	}
}
