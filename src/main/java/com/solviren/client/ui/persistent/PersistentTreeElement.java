package com.solviren.client.ui.persistent;

/**
 * Representation for any element that appears in the tree: folder,
 * account, message - everything!
 *
 */
public interface PersistentTreeElement {

}
