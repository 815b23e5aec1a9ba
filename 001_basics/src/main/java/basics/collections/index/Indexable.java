package basics.collections.index;

/**
 * An object with a key, kept at a position of a MultiIndexList.
 */
public class Indexable {
	public String _key;
	public int _index = -1;

	public Indexable(String key) {
		this._key = key;
	}
}
