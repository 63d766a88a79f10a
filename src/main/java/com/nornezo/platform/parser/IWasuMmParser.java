package com.nornezo.platform.parser;

/**
 * MM 文件解析接口
 */
public interface IWasuMmParser {

	boolean parse();
}
