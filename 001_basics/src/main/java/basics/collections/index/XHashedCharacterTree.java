package basics.collections.index;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A character tree mapping each key to a set of list positions (1:n).
 */
public class XHashedCharacterTree {

	/** a node per character; a node ending a stored key holds that key and its positions */
	public static class XHashNode {
		Map<Character, XHashNode> children = new HashMap<Character, XHashNode>();
		String key = null;
		Set<Integer> positions = new TreeSet<Integer>();
	}

	private XHashNode root = new XHashNode();

	public XHashNode getRoot() {
		return root;
	}

	private XHashNode node(String key, boolean create) {
		XHashNode n = root;
		String k = key == null ? "" : key;
		for (int i = 0; i < k.length() && n != null; i++) {
			XHashNode child = n.children.get(k.charAt(i));
			if (child == null && create) {
				child = new XHashNode();
				n.children.put(k.charAt(i), child);
			}
			n = child;
		}
		return n;
	}

	/** adds pos to the positions of key */
	public void enshure(String key, int pos) {
		XHashNode n = node(key, true);
		n.key = key == null ? "" : key;
		n.positions.add(pos);
	}

	/** the positions of key, empty when absent */
	public Set<Integer> retrieve(String key) {
		XHashNode n = node(key, false);
		return n == null ? Collections.<Integer>emptySet() : n.positions;
	}

	/** offers every position below node whose key is alike enough to key */
	public void retrieveFuzzy(Collector collector, XHashNode node, String key, double likeness) {
		for (int pos : node.positions) collector.offer(node.key, pos, key, likeness);
		for (XHashNode child : node.children.values()) retrieveFuzzy(collector, child, key, likeness);
	}
}
