package net.wellenia.dazzle.data;

/*
 * Detail information of item will be show here
 * */
public class DetailEntity implements EntityInterface {
	// This is the url of picture that will be show in detail view
	private String mImageAddress = null;

}
