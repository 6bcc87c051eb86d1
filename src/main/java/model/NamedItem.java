package model;

/**
 * Anything listed under a name, such as a video folder. MainActivity1.folderNameComparator sorts
 * by it.
 */
public interface NamedItem {
    String getName();
}
