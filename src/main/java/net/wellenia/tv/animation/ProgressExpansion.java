package net.wellenia.tv.animation;

/**
 * Receives the raw animation progress each frame, from 0 to 1, for work alongside a show or hide
 * fade.
 */
public interface ProgressExpansion {
	/**
	 * 扩展动画必须实现的方法，动画进度传递
	 * @param progress
	 */
	void progress(float progress);

}
