package net.wellenia.dazzle.data;

/**
 * Implemented by objects that can report their own position.
 */
public interface ObjectInterface {
	
	/*
	 * return - The object's current position
	 * */
	int getPosition();
}
