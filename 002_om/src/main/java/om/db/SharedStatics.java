package om.db;

import basics.caching.ExpiringCache;
import basics.random.Generator;

import java.util.Date;
import java.util.Random;

/** All final static values and metaTypes. */
public class SharedStatics {

  /** UID length. */
  public static int UIDLENGTH = 24;

  /** Size of the cache */
  public static int CACHESIZE = 100 * 1024;

  /** cache of already issued UIDs */
  static ExpiringCache cache = new ExpiringCache(CACHESIZE, CACHESIZE, 2500l);

  /** Indicate an undefined metatype. */
  public static final int UNDEFINED = 0;
  /** Indicate a metatype.  */
  public static final int OBJECT = 1;
  /** Indicate a metatype. */
  public static final int RELATION = 2;
  /** Indicate a metatype. */
  public static final int ATTRIBUTE = 3;
  /** Indicate a metatype. */
  public static final int CONTENT = 4;

  /** Specifies the starting position of a selection operation */
  public static final int CURSORMOVE_START = 0;
  /** Specifies the next position of a selection operation */
  public static final int CURSORMOVE_NEXT = 1;
  /** Specifies the ending position of a selection operation */
  public static final int CURSORMOVE_END = 100;
  /** Specifies the previous position of a selection operation */
  public static final int CURSORMOVE_PREVIOUS = -1;

  /** lock type: write */
  public static final int LOCKTYPE_WRITE = 1;
  /** lock type: read/write */
  public static final int LOCKTYPE_READWRITE = 2;

  /** object's schema has changed */
  public static final int CHANGEDCONCERN_SCHEMA = 1;
  /** object's extent has changed */
  public static final int CHANGEDCONCERN_EXTENT = 2;
  /** object's entities have changed */
  public static final int CHANGEDCONCERN_ENTITIES = 3;

	/** 
	 * Map a metatype of an object to a readable String.
	 * @param t metatype
	 * @return verbose label.
	 */
  public static synchronized String verboseMetaType(int t) {
    // The returned text appears only in file header lines, which the readers skip. Values outside
    // 0..4 give "INVALIDMETATYPE".
    switch (t) {
      case OBJECT:
        return "OBJECT";
      case ATTRIBUTE:
        return "ATTRIBUTE";
      case RELATION:
        return "RELATION";
      case CONTENT:
        return "CONTENT";
      case UNDEFINED:
        return "UNDEFINEDMETATYPE";
      default:
        return "INVALIDMETATYPE";
    }
  }

  /**
   * Creates a random UID of length UIDLENGTH that is not yet in the cache and
   * remembers it there.
   */
  public static synchronized String createNextUID() {

    String uid = Generator.createAZ19(UIDLENGTH);
    // Uniqueness is checked only against UIDs the cache currently holds. The loop retries until it
    // finds a UID the cache does not report.
    while (cache.get(uid) != null) {
      uid = Generator.createAZ19(UIDLENGTH);
    }
    // Storing the uid makes later calls reject it for as long as the cache keeps it.
    cache.put(uid, "");

    return uid;
  }

  /**
   * Tries to create an value string
   *
   * @param pMinLength
   *          is the minimum length of the string
   * @param pMaxLength
   *          is the maximum length of the string
   * @return A randomly created string of at least length<br>
   *         pMinLength and at most pMaxLength is returned
   */
  public static synchronized String createRandomString(final int pMinLength, final int pMaxLength) {
    // make sure that pMinLength, pMaxLength are positive
    final int min = Math.abs(pMinLength);
    final int max = Math.abs(pMaxLength);

    // create dictionary of valid signs
    final String dictStr = "abcdefgh ijklmnopqr stuvwxyz abcdefgh ijklmnopqr stuvwxyz. abcdefgh ijklmnopqr stuvwxyz 0123456789 "
        + "abcdefgh ijklmnopqr stuvwxyz. abcdefgh ijklmnopqr stuvwxyz abcdefgh ijklmnopqr stuvwxyz. - abcdefgh ijklmnopqr stuvwxyz "
        + "abcdefgh ijklmnopqr stuvwxyz.";

    // The generator is seeded from the clock in milliseconds. Two calls with the same arguments in
    // the same millisecond return the same string.
    final long init = (new Date()).getTime();

    final Random random = new Random(init);

    // nextInt excludes range, so the length is min to max-1. For (5, 10) that is 5..9. If max <=
    // min the range becomes 1 and the length is exactly min, so (10, 5) gives length 10.
    int range = max - min;
    range = range < 1 ? 1 : range;
    final int max1 = random.nextInt(range) + min;

    StringBuffer buffer = new StringBuffer();

    final int signs = dictStr.length() - 1;
    for (int i = 0; i < max1; i++) {
      buffer = buffer.append(dictStr.charAt(random.nextInt(signs)));
    }
    return buffer.toString();
  }

} // SharedStatics
