/*
 * Builds fixed directory trees on external storage and provides helpers to create, check, delete
 * and search files and directories. The two tree builders first require mounted external storage,
 * then create each level through createDirectory from the parent down, because mkdir makes only
 * one level, and they stop at the first level that fails. createDirectory and checkFile join a
 * path and a name, adding File.separator only when the path does not already end in a slash or a
 * backslash. searchFile walks a directory recursively through getListFiles and listFile and keeps
 * the paths whose last segment contains the given text.
 */
package com.nornezo.platform.file;

import android.os.Environment;

import com.nornezo.platform.util.WasuLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件目录结构创建规则管理类.
 * <p/>
 * 规则包括:主目录创建
 * ,系统默认文件目录建立,服务模块文件目录建立.文件查找,目录增删查等功能.
 */
public class WasuFileManagerImpl implements WasuFileManager {
    public static final String TAG = "WasuFileManagerImpl";

    /**
     * 业务文件目录名称
     */
    String[] dirnames = {"picture", "collect", "video", "book", "share"};

    /**
     * 共用默认文件目录
     */
    String[] wasu_dirnames = {"Upgrade", "Video", "Column_Icons", "Recommend_images"};

    /**
     * For serviceName "tv" this builds <storage>/documents/tv, then documents/tv/picture,
     * picture/upload, picture/download, collect, video and so on, in array order.
     */
    public boolean createServiceDirectory(String serviceName) {

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            String rootPath = root.getAbsolutePath();
            boolean path_isok = createDirectory("documents", rootPath);
            if (path_isok) {
                // 服务目录
                path_isok = createDirectory(serviceName, rootPath + "/" + "documents");
                if (path_isok) {
                    // 建立业务目录
                    for (String dirname : dirnames) {

                        path_isok = createDirectory(dirname, rootPath + "/" + "documents" + "/" + serviceName);

                        if (!path_isok) {
                            break;
                        }

                        // Only these three business directories get upload and download folders;
                        // collect and share stay empty.
                        if (dirname.equals("picture") || dirname.equals("video") || dirname.equals("book")) {
                            // 创建上传和下载目录
                            path_isok = createDirectory("upload", rootPath + "/" + "documents" + "/" + serviceName + "/" + dirname);
                            if (!path_isok) {
                                break;
                            }
                            path_isok = createDirectory("download", rootPath + "/" + "documents" + "/" + serviceName + "/" + dirname);
                            if (!path_isok) {
                                break;
                            }
                        }
                    }
                }
            }
            // false means some level could not be made; directories created before that failure
            // are left in place.
            return path_isok;
        }
        return false;
    }

    public boolean createDefaultDirectory() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File root = Environment.getExternalStorageDirectory();
            String rootPath = root.getAbsolutePath();
            boolean bool = createDirectory("documents", rootPath);

            if (bool) {
                bool = createDirectory("wasu", rootPath + "/" + "documents");
                if (bool) {

                    // Stops at the first of the four default names that cannot be created, leaving
                    // the later ones unmade.
                    for (String dir_name : wasu_dirnames) {
                        bool = createDirectory(dir_name, rootPath + "/" + "documents"
                                + "/" + "wasu");
                        if (!bool) {
                            break;
                        }
                    }
                }
            }
            return bool;
        }
        return false;
    }

    /**
     * 功能:
     * 判断路径字符串最后是"/"还是"\\".
     *
     * @param path 路径.
     * @return bool.
     */
    private boolean endWithSeparator(String path) {
        // A null or empty path counts as having no separator, so createDirectory("x", "") builds
        // File.separator followed by "x".
        if (path == null || path.equals("")) {
            return false;
        }
        if (path.endsWith("/") || path.endsWith("\\")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * With path "/sdcard/" and name "a" the result is "/sdcard/a"; with "/sdcard" a separator is
     * inserted first. An existing path of any kind, even a regular file, counts as success without
     * calling mkdir.
     */
    @Override
    public boolean createDirectory(String directoryName, String path) {
        boolean status = false;

        File f = null;
        if (endWithSeparator(path)) {
            f = new File(path + directoryName);
        } else {
            f = new File(path + File.separator + directoryName);
        }
        if (checkFile(f)) {
            WasuLog.i(TAG, "目录已经存在");
            status = true;
        } else {
            status = f.mkdir();
        }

        return status;
    }

    @Override
    public boolean deleteDirectory(String path) {
        File delPath = new File(path);
        return deleteDirectory(delPath);
    }

    /**
     * 功能:
     * 删除指定文件.
     *
     * @param file 文件路径.
     * @return bool.
     */
    @Override
    public boolean deleteDirectory(final File file) {

        // Children are removed first because File.delete only removes empty directories; the
        // individual delete results are ignored, so true means only that the path existed.
        try {
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    // If listFiles returns null, for example on an unreadable directory, the loop
                    // throws and the catch below makes the method return false.
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteDirectory(files[i]);
                    }
                }
                file.delete();
                return true;
            } else {
                WasuLog.i(TAG, "目录不存在");
                return false;
            }
        } catch (Exception e) {
            WasuLog.i(TAG, "删除目录出错");
        }
        return false;
    }

    @Override
    public boolean checkFile(String fileName, String path) {
        File f = null;
        if (endWithSeparator(path)) {
            f = new File(path + fileName);
        } else {
            f = new File(path + File.separator + fileName);
        }
        return checkFile(f);
    }

    /**
     * 功能:
     * 验证文件是否存在.
     *
     * @param file 文件.
     * @return bool.
     */
    public boolean checkFile(File file) {
        return file.exists();
    }

    /**
     * type is passed on as the suffix filter and the whole tree under dirName is walked; for
     * fileName "cat", the path "/s/docs/cat.jpg" gives the last segment "cat.jpg", which contains
     * "cat" and is kept.
     */
    @Override
    public List<String> searchFile(String fileName, String type, String dirName) {
        List<String> fileNamesResult = new ArrayList<String>();

        List<String> fileNames = getListFiles(dirName, type, true);

        for (String fn : fileNames) {
            String name = fn.substring(fn.lastIndexOf("/") + 1, fn.length());
            if (name.contains(fileName)) {
                fileNamesResult.add(fn);
            }
        }

        return fileNamesResult;
    }

    /**
     * 功能:
     * 列出目录下的文件路径.
     *
     * @param path    : 目录路径
     * @param suffix  : 文件后缀名
     * @param isdepth : 是否遍历子目录
     * @return List
     */
    public static List<String> getListFiles(String path, String suffix,
                                            boolean isdepth) {
        // Results are gathered into one list that listFile fills in place while it recurses.
        File file = new File(path);
        List<String> lstFileNames = new ArrayList<String>();
        lstFileNames = listFile(lstFileNames, file, suffix, isdepth);

        return lstFileNames;
    }

    /**
     * 功能:
     *
     * @param f       : 目录对象
     * @param suffix  : 文件后缀名
     * @param isdepth : 是否遍历子目录
     * @return List
     */
    private static List<String> listFile(List<String> lstFileNames, File f,
                                         String suffix, boolean isdepth) {
        // 是目录时遍历其内容
        if (f.isDirectory()) {
            File t[] = f.listFiles();
            // A directory is listed only when no suffix is asked for; with one, only files that
            // end in it are.
            if (suffix == null || suffix.equals("")) {
                lstFileNames.add(f.getAbsolutePath());
            }
            // With isdepth false, only files directly inside the starting directory are visited;
            // subdirectories are skipped along with their contents.
            for (int i = 0; t != null && i < t.length; i++) {
                if (isdepth || t[i].isFile()) {
                    listFile(lstFileNames, t[i], suffix, isdepth);
                }
            }
            return lstFileNames;
        }
        // A path that is not a directory is treated as a file, including one that does not exist,
        // and with no suffix it is added as is.
        String filePath = f.getAbsolutePath();
        if (suffix == null || suffix.equals("")) {
            lstFileNames.add(filePath);
            return lstFileNames;
        }
        int begIndex = filePath.lastIndexOf("."); // 最后一个.(即后缀名前面的.)的索引
        String tempsuffix = "";

        if (begIndex != -1) { // 防止是文件但却没有后缀名结束的文件
            tempsuffix = filePath.substring(begIndex + 1, filePath.length());
            // The comparison is exact and case-sensitive and the suffix is given without its dot:
            // "jpg" matches "/s/a.jpg" but not "/s/a.JPG" or "/s/a.jpeg".
            if (tempsuffix.equals(suffix)) {
                lstFileNames.add(filePath);
            }
        }

        return lstFileNames;
    }

}
