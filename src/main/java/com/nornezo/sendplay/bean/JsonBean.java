package com.nornezo.sendplay.bean;

/**
 * A report sent as JSON by SendPlayForJSON; each subclass wraps one ExtendedVersion record.
 */
public class JsonBean {
}
