/*
 * Value type holding three product lists: grid, recommendApp and city. equals compares them in
 * that order, hashCode folds them as (grid * 31 + recommendApp) * 31 + city, and toString prints
 * each one.
 */
package app.movie;

import com.belreza.nativeandroidapp.model.Product;
import app.runtime.Intrinsics;

import java.util.List;

public final class MoviePayload {
    public final List<Product> grid;
    public final List<Product> recommendApp;
    public final List<Product> city;

    /**
     * All three lists must be non-null, or checkNotNullParameter throws; each is stored as passed.
     */
    public MoviePayload(List<Product> grid, List<Product> recommendApp, List<Product> city) {
        Intrinsics.checkNotNullParameter("grid", grid);
        Intrinsics.checkNotNullParameter("recommendApp", recommendApp);
        Intrinsics.checkNotNullParameter("city", city);
        this.grid = grid;
        this.recommendApp = recommendApp;
        this.city = city;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MoviePayload)) {
            return false;
        }
        MoviePayload other = (MoviePayload) o;
        List otherGrid = other.grid;
        // Intrinsics.areEqual accepts nulls, and List.equals compares elements in order.
        if (!Intrinsics.areEqual(this.grid, otherGrid)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.recommendApp, other.recommendApp)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.city, other.city)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Example: list hashes 1, 2 and 3 give (1 * 31 + 2) * 31 + 3 = 1026; larger values wrap
        // silently on int overflow.
        int gridHash = this.grid.hashCode() * 31;
        int appHash = (this.recommendApp.hashCode() + gridHash) * 31;
        return this.city.hashCode() + appHash;
    }

    @Override
    public final String toString() {
        return "MoviePayload(grid=" + this.grid + ", recommendApp=" + this.recommendApp + ", city=" + this.city + ")";
    }
}
