/*
 * Holds a channel name and numeric id, both private with defaults.
 */
package com.alteza.record;

public class Channel {
    private String channel_name = "";
    private int channel_id  = 0;
}
