/*
 * Two callbacks that DisplayNextView invokes, once an animation ends, to swap the displayed view.
 */
package net.wellenia.m2tv.ui.util;

/**
 * The basic interface for implementing the 3D rotate effect, you can customize
 * the effect, The class is implemented by interface.
 */
public interface DisplayInterface {

	void showNextView();

	void showCurrentView();
}
