/*
 * Builds a fixed tree of directories under the external storage root and offers file helpers
 * around it: free-space checks, size formatting, recursive delete and size, file creation and zip
 * extraction. Every path is computed once when the class loads, from the storage directory
 * captured in SDPATH. The path and image-file getters check that storage is mounted, create their
 * directory on demand through createDirectory, and return an empty string when either step fails,
 * so callers must test for an empty result.
 */
package com.calbedor.plugin.live.util;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class DiskUtil {

    /**
     * Kilobytes, compared against getSDCardAvailableSpace, so just over 1 MB must be free.
     */
    public static final long MIN_LEFT_SPACE = 1024;

    /**
     * Read once at class load; each derived path below keeps this value.
     */
    private static String SDPATH = Environment.getExternalStorageDirectory().getPath();

    private final static String ROOT_PATH ;
    private final static String CACHE_PATH ;
    private final static String CACHE_IMAGE_PATH ;
    private final static String CACHE_SHARE_IMAGE_PATH ;
    private final static String CACHE_LOG_PATH ;
    private final static String APKS_PATH ;
    private final static String IMAGE_PATH;
    private final static String EXPRESSION_PATH;
    private final static String PRAISE_PATH;
    private final static String OUTERLINK_PATH;

    static {
        // Every path hangs off ROOT_PATH, e.g. the log directory is SDPATH +
        // "/autohome/live/cache/log". The three dot-prefixed names under the image directory are
        // hidden entries on Unix-style file systems.
        ROOT_PATH = SDPATH + "/autohome/live";
        CACHE_PATH = ROOT_PATH + "/cache";
        CACHE_IMAGE_PATH = CACHE_PATH + "/image";
        CACHE_SHARE_IMAGE_PATH = CACHE_PATH + "/shareimage";
        CACHE_LOG_PATH = CACHE_PATH + "/log";
        APKS_PATH = ROOT_PATH + "/apks";
        IMAGE_PATH = ROOT_PATH + "/image";
        EXPRESSION_PATH = IMAGE_PATH + "/.expression";
        PRAISE_PATH = IMAGE_PATH + "/.praise";
        OUTERLINK_PATH = IMAGE_PATH + "/.outerlink";
    }


    public static long getSDCardAvailableSpace() {// in kb
        long blockSize;
        long availableBlocks;
        long space;
        if (isSDCARDMounted()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            blockSize = sf.getBlockSize();
            availableBlocks = sf.getAvailableBlocks();
            // Multiplied in long before dividing, e.g. 1000 free blocks of 4096 bytes gives
            // 4,096,000 / 1024 = 4000 KB. An unmounted card reports 0.
            space = availableBlocks * blockSize / 1024;
        } else {
            space = 0;
        }
        return space;
    }

    public static boolean sdCardHaveSpace() {
        long space = getSDCardAvailableSpace();
        // Strictly greater, so exactly 1024 KB free still counts as no space.
        if (space > MIN_LEFT_SPACE) {
            return true;
        }
        return false;
    }

    /**
     * Returns null rather than an empty string when unmounted, and does not create the log
     * directory.
     */
    public static String getSDCARDLogPath() {
        String path = null;
        if (isSDCARDMounted()) {
            path = CACHE_LOG_PATH;
        }
        return path;
    }

    public static String[] getSDCardStorageFreeSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs statfs = new StatFs(path.getPath());

        // block的size
        long blocSize = statfs.getBlockSize();

        long availables = statfs.getAvailableBlocks();

        long available = availables * blocSize;
        // Holds back four blocks before formatting, e.g. 1000 blocks of 4096 bytes: 4,096,000 −
        // 16,384 = 4,079,616 bytes, which FileSize turns into 3984 KB and then 3 MB. No mounted
        // check is made first.
        long free = available - blocSize * 4;
        return FileSize(free);
    }

    /**
     * Divides by 1024 at most twice with truncation and returns {grouped number, unit, plain
     * number}. Below 1024 the unit is empty, and nothing goes past MB: 5,000,000,000 bytes becomes
     * 4,882,812 KB, then 4768 MB, formatted with the default locale's grouping separator, e.g.
     * "4,768".
     */
    public static final String[] FileSize(long size) {
        long filesize = size;
        String strUnit = "";
        if (filesize >= 1024) {
            strUnit = "KB";
            filesize /= 1024;
        }
        if (filesize >= 1024) {
            strUnit = "MB";
            filesize /= 1024;
        }
        DecimalFormat df = new DecimalFormat();
        // 每3位添加一个,
        df.setGroupingSize(3);
        String result[] = {df.format(filesize), strUnit, filesize + ""};
        return result;
    }

    public static boolean isSDCARDMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    public static String getImageName() {
        String imgNameFormat = "yyyyMMddHHmmss";
        // One-second resolution: fourteen digits plus ".jpg", so two calls in the same second give
        // the same name.
        String fileName = new SimpleDateFormat(imgNameFormat).format(new Date());
        fileName += ".jpg";
        return fileName;
    }

    /**
     * 图片：缩略图缓存路径
     *
     * @return
     */
    public static String getImageCacheFile() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            String fileName = getImageName();
            // Only the directory is ensured; the returned file is not created.
            boolean isCreate = createDirectory(CACHE_IMAGE_PATH);
            if (isCreate) {
                fileFormat = CACHE_IMAGE_PATH + "/" + fileName;
            }
        }
        return fileFormat;
    }

    /**
     * 图片：大图路径
     *
     * @return
     */
    public static String getImageFile() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            String fileName = getImageName();
            boolean isCreate = createDirectory(IMAGE_PATH);
            if (isCreate) {
                fileFormat = IMAGE_PATH + "/" + fileName;
            }
        }
        return fileFormat;
    }

    /**
     * Succeeds if anything already exists at the path, even a plain file; otherwise creates the
     * directory and any missing parents.
     */
    public static boolean createDirectory(String directoryPath) {
        boolean isCreate = false;
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dirFile = new File(directoryPath);
        if (dirFile.exists()) {
            isCreate = true;
        } else {
            isCreate = dirFile.mkdirs();
        }
        return isCreate;
    }

    public static boolean createDirectory(String directoryPath,
                                          boolean isDeleteOld) {
        boolean isCreate = false;
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        File dirFile = new File(directoryPath);
        if (dirFile.exists()) {
            if (isDeleteOld) {
                // The old tree is removed first so the directory comes back empty; the mkdirs
                // result decides the return value.
                deleteDirectory(directoryPath);
                isCreate = dirFile.mkdirs();
            } else {
                isCreate = true;
            }
        } else {
            isCreate = dirFile.mkdirs();
        }

        return isCreate;
    }

    /**
     * Deletes a file or a whole tree depth-first, because File.delete cannot remove a non-empty
     * directory. The result is false only for a null or empty path: status starts true, each
     * recursive call on an absolute path returns true, and file.delete()'s result is not read.
     */
    public static boolean deleteDirectory(String filePath) {
        boolean status;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            status = true;
            if (file.isDirectory()) {
                File childFiles[] = file.listFiles();
                if (childFiles != null && childFiles.length > 0) {
                    for (File childFile : childFiles) {
                        status = deleteDirectory(childFile.getAbsolutePath());
                    }
                }
            }
            file.delete();
        } else {
            status = false;
        }
        return status;
    }

    public static boolean deleteFile(String filePath) {
        boolean isSucess = false;
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File delfile = new File(filePath);
        // A single File.delete, so a directory with contents stays in place and false is returned.
        isSucess = delfile.delete();
        return isSucess;
    }

    /**
     * 如果存在，就删除文件或者文件夹
     *
     * @param directoryPath
     * @return
     */
    public static boolean isExistsToDelete(String directoryPath) {
        if (TextUtils.isEmpty(directoryPath)) {
            return false;
        }
        // A path that does not exist is a no-op that reports true, as in deleteDirectory.
        return deleteDirectory(directoryPath);
    }

    public static boolean createFile(String filePath, boolean isDeleteOld) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean isSucess = false;
        try {
            File filefilePath = new File(filePath);
            if (filefilePath.exists()) {
                if (isDeleteOld) {
                    filefilePath.delete();
                    // If the parent directory is missing, createNewFile throws IOException, which
                    // is caught below as false.
                    isSucess = filefilePath.createNewFile();
                } else {
                    // Without isDeleteOld an existing path, even a directory, counts as success
                    // and its content is kept.
                    isSucess = true;
                }
            } else {
                isSucess = filefilePath.createNewFile();
            }
        } catch (IOException e) {
            isSucess = false;
        }

        return isSucess;
    }

    public static String getSDPath() {
        return SDPATH;
    }

    public static String getCachePath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            // Same pattern as the other getters below; once the directory exists, repeated calls
            // only re-check it.
            boolean isCreate = createDirectory(CACHE_PATH);
            if (isCreate) {
                fileFormat = CACHE_PATH;
            }
        }
        return fileFormat;
    }

    /**
     * 图片：缓存路径
     *
     * @return
     */
    public static String getCacheImagePath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            boolean isCreate = createDirectory(CACHE_IMAGE_PATH);
            if (isCreate) {
                fileFormat = CACHE_IMAGE_PATH;
            }
        }
        return fileFormat;
    }

    /**
     * 分享图片：缓存路径
     *
     * @return
     */
    public static String getCacheShareImagePath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            boolean isCreate = createDirectory(CACHE_SHARE_IMAGE_PATH);
            if (isCreate) {
                fileFormat = CACHE_SHARE_IMAGE_PATH;
            }
        }
        return fileFormat;
    }

    /**
     * 图片：存储路径
     *
     * @return
     */
    public static String getImagePath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            boolean isCreate = createDirectory(IMAGE_PATH);
            if (isCreate) {
                fileFormat = IMAGE_PATH;
            }
        }
        return fileFormat;
    }

    /**
     * 表情：缓存路径
     *
     * @return
     */
    public static String getExpressionPath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            // mkdirs also creates IMAGE_PATH here if it is missing.
            boolean isCreate = createDirectory(EXPRESSION_PATH);
            if (isCreate) {
                fileFormat = EXPRESSION_PATH;
            }
        }
        return fileFormat;
    }

    public static String getPraisePath() {
        String path = "";
        if (isSDCARDMounted()) {
            boolean isCreate = createDirectory(PRAISE_PATH);
            if (isCreate) {
                path = PRAISE_PATH;
            }
        }
        return path;
    }

    /**
     * 外链图片：缓存路径
     *
     * @return
     */
    public static String getOuterLinkPath() {
        String fileFormat = "";
        if (isSDCARDMounted()) {
            boolean isCreate = createDirectory(OUTERLINK_PATH);
            if (isCreate) {
                fileFormat = OUTERLINK_PATH;
            }
        }
        return fileFormat;
    }

    public static boolean exists(String path){
        boolean exists = false;
        // Null or empty paths report false without touching the file system.
        if(!TextUtils.isEmpty(path)){
            File file = new File(path);
            if(file.exists()){
                exists =true;
            }
        }
        return exists;
    }

    /**
     * 取得文件大小
     * @param path
     * @return
     */
    public static long getFileSize(String path){
        long size = 0;
        if(!TextUtils.isEmpty(path)){
            FileInputStream fis;
            try {
                File file = new File(path);
                if(file.exists()){
                    if (file.isFile()) {
                        fis = new FileInputStream(file);
                        try {
                            // For a freshly opened regular file, available() reports the bytes
                            // remaining, i.e. its length.
                            size += fis.available();
                        } finally {
                            fis.close();
                        }
                    } else if (file.isDirectory()) {
                        File contents[] = file.listFiles();
                        // listFiles returns null for an unreadable directory, which then adds 0.
                        // Sizes sum recursively, e.g. files of 100 and 250 bytes plus a
                        // subdirectory holding 50 bytes give 400.
                        for (File content : contents != null ? contents : new File[0]) {
                            size += getFileSize(content.getPath());
                        }
                    }
                }
            } catch (IOException e) {
                // Each recursive call catches its own failures, so a failed read zeroes only that
                // file's share of a directory total.
                size = 0;
            }
        }
        return size;
    }


    /**
     * 解压
     *
     * @param inputPathString  要解压的文件路径
     * @param outputPathString 解压到指定路径
     * @return
     */
    @SuppressWarnings("unchecked")
    public static boolean unzip(String inputPathString,
                         String outputPathString) {
        boolean isSucess = false;
        if(TextUtils.isEmpty(inputPathString)
                || TextUtils.isEmpty(outputPathString)){
            return false;
        }
        int count = -1;
        File fileInput = new File(inputPathString);
        File fileOutput = new File(outputPathString);
        ZipFile zipFile = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            zipFile = new ZipFile(fileInput);
            Enumeration<ZipEntry> enumeration = (Enumeration<ZipEntry>) zipFile
                    .entries();
            // The trailing separator makes the prefix test exact: a root of /data/out does not
            // accept /data/out2/x.
            String outputRoot = fileOutput.getCanonicalPath() + File.separator;
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                // Folders are recreated only as parents of file entries, so an empty directory in
                // the archive is not reproduced.
                if(zipEntry.isDirectory()){
                    continue;
                }
                // Names are resolved against the output directory and canonicalised, e.g. with
                // output /data/out, "a/b.txt" becomes /data/out/a/b.txt and is written, while
                // "../x.txt" becomes /data/x.txt and is skipped.
                File fileOut = new File(fileOutput, zipEntry.getName());
                // 跳过指向目标目录之外的条目
                if (!fileOut.getCanonicalPath().startsWith(outputRoot)) {
                    continue;
                }
                // The mkdirs result is not checked; if the folder is still missing, the
                // FileOutputStream constructor throws and extraction stops.
                if (!fileOut.getParentFile().exists()) {
                    fileOut.getParentFile().mkdirs();
                }
                // 打开流失败时中止整个解压
                inputStream = zipFile.getInputStream(zipEntry);
                fileOutputStream = new FileOutputStream(fileOut);
                try {
                    // Copies in 8 KB chunks, writing exactly count bytes each time, so a short
                    // final read is not padded.
                    byte[] buffer = new byte[8192];
                    while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    fileOutputStream.flush();
                } catch (IOException e) {
                    throw e;
                } finally {
                    try {
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                            // Streams are closed per entry, so only one output file is open at a
                            // time.
                            fileOutputStream = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only once every entry is handled; any IOException, including ZipException
            // for a malformed archive, leaves isSucess false while files already extracted stay on
            // disk.
            isSucess = true;
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The archive is closed after both success and failure.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSucess;
    }
}
