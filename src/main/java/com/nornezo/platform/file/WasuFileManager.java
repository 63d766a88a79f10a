package com.nornezo.platform.file;

import java.io.File;
import java.util.List;

/**
 * 文件目录管理
 */
public interface WasuFileManager {

	boolean createDirectory(String directoryName, String path);

	boolean deleteDirectory(String path);

	boolean deleteDirectory(File file);

	boolean checkFile(String fileName, String path);

	List<String> searchFile(String fileName, String type, String dirName);
}
