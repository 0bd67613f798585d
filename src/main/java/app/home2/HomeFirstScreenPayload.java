/*
 * Value holder for four product lists: banner, grid, recommended apps and city. The constructor
 * rejects a null list, and equality, hashing and the text form cover all four lists in the same
 * order.
 */
package app.home2;

import com.belreza.nativeandroidapp.model.Product;
import java.util.List;

/** Content of the home screen's first page: banners, grid, recommended apps and cities. */
public final class HomeFirstScreenPayload {
    public final List<Product> banner;
    public final List<Product> grid;
    public final List<Product> recommendApp;
    public final List<Product> city;

    /**
     * Each list is checked for null before any field is assigned, so a failed check leaves no
     * partly built object. The lists are stored as given, not copied.
     */
    public HomeFirstScreenPayload(List<Product> list, List<Product> list2, List<Product> list3, List<Product> list4) {
        app.runtime.Intrinsics.checkNotNullParameter("banner", list);
        app.runtime.Intrinsics.checkNotNullParameter("grid", list2);
        app.runtime.Intrinsics.checkNotNullParameter("recommendApp", list3);
        app.runtime.Intrinsics.checkNotNullParameter("city", list4);
        this.banner = list;
        this.grid = list2;
        this.recommendApp = list3;
        this.city = list4;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        HomeFirstScreenPayload homeFirstScreenPayload = obj instanceof HomeFirstScreenPayload ? (HomeFirstScreenPayload) obj : null;
        // Equal only to another payload whose four lists are pairwise equal. Any non-payload, null
        // included, becomes null through the conditional cast and yields false.
        if (homeFirstScreenPayload == null || !app.runtime.Intrinsics.areEqual(this.banner, homeFirstScreenPayload.banner) || !app.runtime.Intrinsics.areEqual(this.grid, homeFirstScreenPayload.grid) || !app.runtime.Intrinsics.areEqual(this.recommendApp, homeFirstScreenPayload.recommendApp) || !app.runtime.Intrinsics.areEqual(this.city, homeFirstScreenPayload.city)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Gives ((banner*31 + grid)*31 + recommendApp)*31 + city, over the same fields equals
        // compares. For example, list hashes 1, 2, 3 and 4 give ((31+2)*31+3)*31+4 = 31810.
        return this.city.hashCode() + ((this.recommendApp.hashCode() + ((this.grid.hashCode() + (this.banner.hashCode() * 31)) * 31)) * 31);
    }

    public final String toString() {
        return "HomeFirstScreenPayload(banner=" + this.banner + ", grid=" + this.grid + ", recommendApp=" + this.recommendApp + ", city=" + this.city + ")";
    }
}
