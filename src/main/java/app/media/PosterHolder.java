/*
 * Holds one StandardMediaPoster reference set at construction.
 */
package app.media;

public final class PosterHolder {
    public final StandardMediaPoster poster;
    
    public PosterHolder(final StandardMediaPoster poster) {
        super();
        this.poster = poster;
    }
}
