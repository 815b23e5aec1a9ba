package basics.collections.index;

/**
 * A function applied to each object of a MultiIndexList.
 */
public interface IndexableFunctor<T extends Indexable> {
	public T apply(T indexable);
}
