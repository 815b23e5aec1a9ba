package basics.collections.index;

import java.util.HashMap;
import java.util.Map;

/**
 * A character tree mapping each key to one list position (1:1).
 */
public class HashedCharacterTree {

	/** a node per character; a node ending a stored key holds that key and its position */
	public static class IHashNode {
		Map<Character, IHashNode> children = new HashMap<Character, IHashNode>();
		String key = null;
		int pos = -1;
	}

	private IHashNode root = new IHashNode();

	public IHashNode getRoot() {
		return root;
	}

	private IHashNode node(String key, boolean create) {
		IHashNode n = root;
		String k = key == null ? "" : key;
		for (int i = 0; i < k.length() && n != null; i++) {
			IHashNode child = n.children.get(k.charAt(i));
			if (child == null && create) {
				child = new IHashNode();
				n.children.put(k.charAt(i), child);
			}
			n = child;
		}
		return n;
	}

	/** stores pos for a new key and returns it; returns the position already stored otherwise */
	public int enshure(String key, int pos) {
		IHashNode n = node(key, true);
		if (n.pos < 0) {
			n.pos = pos;
			n.key = key == null ? "" : key;
		}
		return n.pos;
	}

	/** the position of key, -1 when absent */
	public int retrieve(String key) {
		IHashNode n = node(key, false);
		return n == null ? -1 : n.pos;
	}

	public void remove(String key) {
		IHashNode n = node(key, false);
		if (n != null) {
			n.pos = -1;
			n.key = null;
		}
	}

	/** offers every position below node whose key is alike enough to key */
	public void retrieveFuzzy(Collector collector, IHashNode node, String key, double likeness) {
		if (node.pos > -1) collector.offer(node.key, node.pos, key, likeness);
		for (IHashNode child : node.children.values()) retrieveFuzzy(collector, child, key, likeness);
	}
}
