/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.welderen.softclient.engine.util.listener;

public class ImageListener {}
