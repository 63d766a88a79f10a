package net.wellenia.m2tv.util.http;

/**
 * Http异步请求接口类
 *
 */
public interface HttpInterface{
}
