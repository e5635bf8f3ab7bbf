/*
 * Fixed-size hash table keyed by object identity: keys match only when they are the same
 * reference, never by equals. Entries are prepended to a singly linked chain per bucket and there
 * is no removal or resizing, so chains only grow as new keys are added.
 */
package com.ui;

/**
 * 使用 System.identityHashCode 的map
 */
public class IdentityMap<K, V> {

    protected static final class Node<K, V> {

        public final K key;
        public V value;
        public final Node<K, V> next;
        public final int hash;

        public Node(K key, V value, int hash, Node<K, V> next) {
            this.key = key;
            this.value = value;
            this.next = next;
            this.hash = hash;
        }
    }

    private final int mask;
    private final Node<K, V>[] buckets;

    public IdentityMap() {
        this(1024);
    }

    /**
     * The bucket index is hash & (tableSize-1), so tableSize should be a power of two; with 1024,
     * a hash of 5000 lands in bucket 904.
     */
    public IdentityMap(int tableSize) {
        this.mask = tableSize-1;
        this.buckets = new Node[tableSize];
    }

    public final V get(K key) {
        final int hash = System.identityHashCode(key);
        final int bucket = hash & mask;
        Node<K, V> node = buckets[bucket];
        while (node != null) {
            if (key == node.key) {
                return node.value;
            }
            node = node.next;
        }
        // Null means either no entry or an entry whose value is null.
        return null;
    }

    public boolean put(K key, V value) {
        final int hash = System.identityHashCode(key);
        final int bucket = hash & mask;
        for (Node<K, V> node = buckets[bucket]; node != null; node = node.next) {
            if (key == node.key) {
                node.value = value;
                // True signals the value of an existing key was replaced; false means a new node
                // was inserted at the chain head.
                return true;
            }
        }
        Node<K, V> newNode = new Node<K, V>(key, value, hash, buckets[bucket]);
        buckets[bucket] = newNode;
        return false;
    }
}
