package net.wellenia.dazzle.data;

/*
 * Marker interface for the items shown by DazzleAdapter
 * */
public interface EntityInterface {
}
