package basics.collections.index;

/**
 * A hit of a fuzzy search with its quality from 0 (nothing alike) to 1 (equal).
 */
public class Match<T> {
	public T content;
	public double quality;

	public Match(T content, double quality) {
		this.content = content;
		this.quality = quality;
	}
}
