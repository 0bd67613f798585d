/*
 * Holds the four product lists from one home load: banner, grid, recommendApp and city. Equality
 * compares all four lists, and the hash combines them in the same order, so two payloads whose
 * lists are equal compare equal and hash the same.
 */
package app.home;

import com.belreza.nativeandroidapp.model.Product;
import java.util.List;

import app.runtime.Intrinsics;

public final class HomeSlotPayload {
  public final List<Product> banner;

  public final List<Product> grid;

  public final List<Product> recommendApp;

  public final List<Product> city;

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof HomeSlotPayload)) {
      return false;
    }

    HomeSlotPayload _other = (HomeSlotPayload) obj;
    if (!Intrinsics.areEqual(this.banner, _other.banner)) {
      return false;
    }

    if (!Intrinsics.areEqual(grid, _other.grid)) {
      return false;
    }

    if (!Intrinsics.areEqual(recommendApp, _other.recommendApp)) {
      return false;
    }

    if (!Intrinsics.areEqual(city, _other.city)) {
      return false;
    }

    return true;
  }

  @Override
  public final int hashCode() {
    // Combined with a multiplier of 31 per field. The constructor's null checks mean none of these
    // lists is null here.
    int result = this.banner.hashCode();
    result = result * 31 + grid.hashCode();
    result = result * 31 + recommendApp.hashCode();
    result = result * 31 + city.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "HomeSlotPayload(banner="
        + banner
        + ", grid="
        + grid
        + ", recommendApp="
        + recommendApp
        + ", city="
        + city
        + ')';
  }

  public HomeSlotPayload(
      List<Product> banner,
      List<Product> grid,
      List<Product> recommendApp,
      List<Product> city) {
    super();
    // Each check throws before any field is set, so a payload never holds a null list.
    Intrinsics.checkNotNullParameter("banner", banner);
    Intrinsics.checkNotNullParameter("grid", grid);
    Intrinsics.checkNotNullParameter("recommendApp", recommendApp);
    Intrinsics.checkNotNullParameter("city", city);
    this.banner = banner;
    this.grid = grid;
    this.recommendApp = recommendApp;
    this.city = city;
  }
}
