/*
 * Constant string identifiers for link, search, space, entries, EPG and channel types, kept in one
 * place.
 */
package net.wellenia.m2tv.util;

public class Utils
{
    public static final String link_type = "Hyperlink";// 超链接
    public static final String search_type = "Search";// 搜索
    public static final String space_type = "MySpace";// 我的
    public static final String entries_type = "ShowEntries";// 专栏
    
    public static final String epg_type="getEPG";
    public static final String channel_type="getChannel";
}
