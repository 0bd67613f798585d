/*
 * Six states with no fields or behaviour; declaration order sets their ordinals.
 */
package app.media;

public enum ViewState {
  READY,
  POSTER_READY,
  ANIMATION_RESTORING,
  LOADING,
  FAILED,
  HIDDEN;
}
