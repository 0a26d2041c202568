/*
 * Static helpers for Android file work: writing and reading bytes, text and bitmaps, copying
 * single files or whole trees, deleting trees with an optional age filter, measuring sizes and
 * free space, and extracting zip archives. No state is shared; each method works on the paths it
 * is given. Most operations first call checkUIThread, which only shows a Toast when run on the
 * main looper thread and then lets the work proceed. Most failures are logged and swallowed.
 * copyFileExp, the File form of copyDir and unZipFolder throw IOException instead. mkdir is used
 * throughout to make parent directories before writing.
 */
package com.lorbefen.android.cache.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import com.lorbefen.android.QJApp;
import com.lorbefen.android.utils.FP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件工具类
 */
public class FileUtils {
	private static final long ONE_KB = 1024;
	private static final long ONE_MB = 1024 * 1024;
	/**
	 * Cap for a single transferFrom call in copyFileExp; a 70 MB file is moved as chunks of 30, 30
	 * and 10 MB.
	 */
	private static final long FILE_COPY_BUFFER_SIZE = ONE_MB * 30;

	/**
	 * 字节组转化到文件
	 * 
	 * @param bytes
	 * @param filePath
	 */
	public static void byte2File(byte[] bytes, String filePath) {
		// Any existing file is removed before writing, and on a write failure the partial file is
		// removed again, so a failed call tries to leave nothing at filePath.
		deleteFile(filePath);
		FileOutputStream os = null;
		BufferedOutputStream bos = null;
		try {
			File file = new File(filePath);
			// getParentFile is null for a bare relative name; mkdir then only logs and returns.
			mkdir(file.getParentFile());
			os = new FileOutputStream(file);
			bos = new BufferedOutputStream(os);
			bos.write(bytes);
			bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Streams are closed here and then the method returns, because the close at the end is
			// not in a finally block and would otherwise be skipped.
			FP.close(os, bos);
			deleteFile(filePath);
			return;
		}
		FP.close(os, bos);
	}

	/**
	 * 文件拷贝
	 * 
	 * @param src
	 * @param dst
	 */
	public static boolean copyFile(String src, String dst) {
		if (FP.empty(src) || FP.empty(dst)) {
			return false;
		}
		return copyFile(new File(src), new File(dst));
	}

	/**
	 * Returns false only when an IOException escapes; a missing src still gives true, because
	 * copyDir(File, File) returns silently in that case.
	 */
	public static boolean copyDir(String src, String dst) {
		try {
			log("copyDir src=" + src + ", dst=" + dst);
			copyDir(new File(src), new File(dst));
			return true;
		} catch (IOException e) {
			log("copy dir failed, src=" + src + "\ndst=" + dst + "\nexp=" + e.getMessage());
		}
		return false;
	}

	/**
	 * Only warns; the caller's file operation still runs on the UI thread.
	 */
	private static void checkUIThread() {
		if (!isOnUIThread()) {
			return;
		}
		Toast.makeText(QJApp.getContext(), "File operation on ui thread!!!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any exception from copyFileExp, including the validation failures, becomes a logged false.
	 */
	public static boolean copyFile(File src, File dst) {
		try {
			copyFileExp(src, dst);
			return true;
		} catch (Exception e) {
			log("copyFile failed, resson=" + e.getMessage());
			return false;
		}
	}

	private static void copyFileExp(File src, File dst) throws IOException {
		checkUIThread();
		if (src == null) {
			throw new IOException("src is null");
		}
		if (dst == null) {
			throw new IOException("dst is null");
		}
		if (!src.exists()) {
			throw new IOException("src [" + src.getAbsolutePath() + "] does not exist");
		}
		if (src.isDirectory()) {
			throw new IOException("src [" + src.getAbsolutePath() + "] is a directory");
		}
		// Comparing canonical paths catches the same file reached through different spellings;
		// without it the delete of dst below would remove the source before it is read.
		if (src.getCanonicalPath().equals(dst.getCanonicalPath())) {
			throw new IOException("src [" + src.getAbsolutePath() + "] and dst [" + dst.getAbsolutePath() + "] is same");
		}
		File dstParent = dst.getParentFile();
		if (dstParent != null) {
			mkdir(dstParent);
		}
		// dst is removed recursively, so even a directory tree at the destination path is cleared
		// to make room for the new file.
		if (dst.exists()) {
			deleteFiles(dst);
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dst);
			input = fis.getChannel();
			output = fos.getChannel();
			long size = input.size();
			long pos = 0L;
			long count = 0L;
			// copy in chunks of at most FILE_COPY_BUFFER_SIZE bytes
			while (pos < size) {
				long remain = size - pos;
				count = (remain > FILE_COPY_BUFFER_SIZE) ? FILE_COPY_BUFFER_SIZE : remain;
				// transferFrom may move fewer bytes than asked; pos advances by the real amount. A
				// zero result ends the loop to avoid spinning, and the length check below then
				// reports the short copy.
				long length = output.transferFrom(input, pos, count);
				if (length == 0) {
					break;
				}
				pos += length;
			}
		} finally {
			FP.close(output, fos, input, fis);
		}
		// Lengths are compared only after all channels and streams are closed, so buffered data
		// has reached the file.
		long srcLen = src.length();
		long dstLen = dst.length();
		log("srcLen:" + srcLen + "|dstLen:" + dstLen);
		if (srcLen != dstLen) {
			throw new IOException("Failed to copy full contents from '" + src + "' to '" + dst + "'"
					+ " Expected length: " + srcLen + " Actual: " + dstLen);
		}
		// The source's modification time is copied; failing to set it is logged but does not fail
		// the copy.
		if (!dst.setLastModified(src.lastModified())) {
			log("setLastModified failed:" + dst.getAbsolutePath());
		}
	}

	private static boolean isOnUIThread() {
		// Threads without a Looper return null here, so they count as background threads.
		Looper currentLooper = Looper.myLooper();
		if (currentLooper == null) {
			return false;
		}
		return currentLooper == Looper.getMainLooper();
	}

	/**
	 * Directories are mirrored by recursion, with each child resolved by the same name under dst.
	 * Files go through copyFileExp, which replaces whatever already exists at the destination.
	 */
	public static void copyDir(File src, File dst) throws IOException {
		checkUIThread();
		if (!isFileExist(src)) {
			return;
		}
		log("copyDir from:" + src.getAbsolutePath() + "\nto:" + dst.getAbsolutePath());
		if (src.isDirectory()) {
			if (!dst.exists()) {
				mkdir(dst);
			}
			String[] list = src.list();
			for (String file : list) {
				File src1 = new File(src, file);
				File dst1 = new File(dst, file);
				copyDir(src1, dst1);
			}
		} else {
			copyFileExp(src, dst);
		}
	}

	/**
	 * An existing entry is deleted first; if that is a non-empty directory the delete fails,
	 * createNewFile then returns false, and only a log line records it.
	 */
	public static void createNewFile(File file) {
		if (file == null) {
			log("createNewFile file=null");
			return;
		}
		try {
			if (file.exists()) {
				log("delete createNewFile exists: " + file.getAbsolutePath());
				deleteFile(file);
			}
			mkdir(file.getParentFile());
			if (!file.createNewFile()) {
				log("File createNewFile failed: " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			log("createNewFile exp=" + e.getMessage());
		}
	}

	/**
	 * 拼接目录与文件名，得到绝对路径
	 * 
	 * @param dirPath
	 * @param fileName
	 */
	public static String buildPath(String dirPath, String fileName) {
		File file = new File(dirPath, fileName);
		return file.getAbsolutePath();
	}

	/**
	 * 创建临时文件名称
	 * 
	 * @param suffix
	 */
	public static String buildTempFileName(String suffix) {
		// The name is the current time to the millisecond, then "_" and System.nanoTime() modulo
		// 10000 without padding (for example "_6789" or "_42"), then the suffix. Two calls in the
		// same millisecond collide only if the remainders match.
		SimpleDateFormat dataFromat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH);
		String time = dataFromat.format(new Date());
		String rndStr = "_" + System.nanoTime() % 10000;
		return time + rndStr + suffix;
	}

	public static String buildTempFilePath(String dirPath, String suffix) {
		String fileName = buildTempFileName(suffix);
		return buildPath(dirPath, fileName);
	}

	/**
	 * 删除文件夹（里面没有文件）
	 * 
	 * @param dir
	 */
	public static boolean deleteEmptyDir(File dir) {
		// true is returned once the listing is judged empty, whether or not the delete itself
		// succeeded.
		boolean result = false;
		if (dir == null || !dir.isDirectory()) {
			return result;
		}
		String[] list = dir.list();
		if (FP.empty(list)) {
			deleteFile(dir);
			result = true;
		}
		return result;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		// File.delete removes only a file or an empty directory; other failures are logged, not
		// thrown.
		checkUIThread();
		if (file == null || !file.exists()) {
			return;
		}
		try {
			log("deleteFile path=" + file.getAbsolutePath());
			if (!file.delete()) {
				log("deleteFile() failed: " + file.getAbsolutePath());
			}
		} catch (Exception e) {
			log("deleteFile() exp:" + e.getMessage());
		}
	}

	/**
	 * 文件和文件夹都删除
	 * 
	 * @param dir
	 */
	public static void deleteFiles(File dir) {
		deleteFiles(dir, true);
	}

	/**
	 * 删除文件夹
	 * 
	 * @param dir
	 */
	public static void deleteDir(String dir) {
		if (FP.empty(dir)) {
			return;
		}
		if (isDirectory(dir)) {
			deleteFiles(new File(dir));
		} else {
			log("delete dir failed: file is not dir");
		}

	}

	/**
	 * 删除文件（夹）
	 * 
	 * @param dir
	 * @param deleteSelf
	 */
	public static void deleteFiles(File dir, boolean deleteSelf) {
		deleteFiles(dir, deleteSelf, -1);
	}

	/**
	 * Files are deleted when last modified before sinceMs. With sinceMs = 1000, a file stamped 500
	 * goes and one stamped 2000 stays. Children of a directory are always passed deleteSelf =
	 * true; the directory itself is deleted only if deleteSelf is set, and the delete fails
	 * quietly if newer files kept it non-empty.
	 */
	public static void deleteFiles(File file, boolean deleteSelf, long sinceMs) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			// a negative sinceMs deletes regardless of modification time
			if (file.lastModified() < sinceMs || sinceMs < 0) {
				deleteFile(file);
			}
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (!FP.empty(files)) {
				for (File _file : files) {
					deleteFiles(_file, true, sinceMs);
				}
			}
			if (deleteSelf) {
				deleteFile(file);
			}
		}
	}

	/**
	 * 删除文件（filePath）
	 * 
	 * @param filePath
	 */
	public static void deleteFile(String filePath) {
		deleteFile(new File(filePath));
	}

	/**
	 * Unlike deleteFile(String), this removes a whole directory tree at the path.
	 */
	public static void deleteFilePath(String filePath) {
		if (FP.empty(filePath)) {
			return;
		}
		deleteFiles(new File(filePath));
	}

	/**
	 * 创建新的文件
	 * 
	 * @param filePath
	 */
	public static void createNewFile(String filePath) {
		createNewFile(new File(filePath));
	}

	/**
	 * 保存文本到文件
	 * 
	 * @param path
	 * @param text
	 */
	public static void saveToFile(String path, String text) {
		// text.getBytes() uses the platform default charset, the same one readFromFile uses in new
		// String(bytes), so the two round-trip on one device.
		checkUIThread();
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			try {
				mkdir(dir);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!file.exists()) {
			try {
				createNewFile(file);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Opening FileOutputStream truncates any previous content, so the file holds only the
			// new text.
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(text.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			FP.close(bos, fos);
		}
	}

	/**
	 * 从文件中读取文本
	 * 
	 * @param filePath
	 */
	public static String readFromFile(String filePath) {
		checkUIThread();
		File file = new File(filePath);
		if (!file.exists() || file.isDirectory()) {
			return "";
		}
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		// The length is cast to int and read in a single call. A short read gives "", a missing
		// path or directory gives "", and an exception gives null, so callers must handle both.
		int len = (int) file.length();
		byte[] bytes = new byte[len];
		try {
			fis = new FileInputStream(file);
			bis = new BufferedInputStream(fis);
			int readLen = bis.read(bytes, 0, len);
			if (readLen < len) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new String(bytes);
	}

	/**
	 * 保存图片到文件
	 * 
	 * @param compressFormat
	 * @param quality
	 * @param bitmap
	 * @param path
	 */
	public static void saveBitmap(Bitmap.CompressFormat compressFormat, int quality, Bitmap bitmap, String path) {
		checkUIThread();
		// A null format falls back to PNG. The parent directory is not created here, and on any
		// failure the partial output path is removed.
		if (bitmap == null || FP.empty(path)) {
			return;
		}
		if (compressFormat == null) {
			compressFormat = Bitmap.CompressFormat.PNG;
		}
		File file = new File(path);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(compressFormat, quality, fos);
			fos.flush();
		} catch (Throwable e) {
			log("saveBitmap() error:" + e.getMessage());
			deleteFilePath(path);
		} finally {
			FP.close(fos);
		}
	}

	/**
	 * 读取文件
	 * 
	 * @param file
	 */
	public static byte[] file2Byte(String file) {
		// Returns null when the file cannot be opened.
		byte[] byArr = null;
		FileInputStream instream = null;
		try {
			instream = new FileInputStream(file);
			byArr = inputStream2Byte(instream);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FP.close(instream);
		}
		return byArr;
	}

	private static void log(String msg) {
		Log.d("FileUtils", msg);
	}

	/**
	 * The caller's stream is closed here as well, so it cannot be reused after this call. Data is
	 * read in 1 KB chunks until read returns -1.
	 */
	public static byte[] inputStream2Byte(InputStream inStream) {
		byte[] byArr = null;
		ByteArrayOutputStream outStream = null;
		try {
			outStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count = -1;
			while ((count = inStream.read(data)) != -1) {
				outStream.write(data, 0, count);
			}
			byArr = outStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FP.close(inStream, outStream);
		}
		return byArr;
	}

	/**
	 * 获取文件的长度
	 * 
	 * @param filePath
	 */
	public static long getFileLength(String filePath) {
		// Directories are summed recursively over regular files; a missing path, or a directory
		// that cannot be listed, counts as 0.
		long length = 0;
		File f = new File(filePath);
		if (f.isFile()) {
			length = f.length();
		} else if (f.isDirectory()) {
			File list[] = f.listFiles();
			if (list == null || list.length == 0) {
				return length;
			}
			for (File _file : list) {
				length += getFileLength(_file.getAbsolutePath());
			}
		}
		return length;
	}

	/**
	 * 查看文件是否存在
	 * 
	 * @param filePath
	 */
	public static boolean isFileExist(String filePath) {
		if (FP.empty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		return file.exists();
	}

	public static boolean isFileExist(File file) {
		return (file != null && file.exists());
	}

	/**
	 * 查看文件是否存在
	 * 
	 * @param filePath
	 */
	public static boolean isFileExists(String filePath) {
		return isFileExists(filePath, 0);
	}

	/**
	 * 文件存在， 并且大小〉size
	 * 
	 * @param filePath
	 * @param size
	 */
	public static boolean isFileExists(String filePath, long size) {
		// The comparison is strict, so with the default size 0 an existing but empty file reports
		// false.
		if (FP.empty(filePath)) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			if (file.length() > size) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirPath
	 */
	public static void mkdir(String dirPath) {
		mkdir(new File(dirPath));
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dir
	 */
	public static void mkdir(File dir) {
		// An existing non-directory at the path is deleted and replaced by a directory. An
		// existing directory is left untouched, and mkdirs creates any missing ancestors.
		if (dir == null) {
			log("mkdir() failed: file=null");
			return;
		}
		try {
			if (dir.exists()) {
				if (!dir.isDirectory()) {
					deleteFile(dir);
					if (!dir.mkdirs()) {
						log("mkdir().1 failed: " + dir.getAbsolutePath());
					}
				}
			} else {
				if (!dir.mkdirs()) {
					log("mkdir().2 failed: " + dir.getAbsolutePath());
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			log("mkdir() failed: \n" + dir.getAbsolutePath() + "\nerror:" + e.getMessage());
		}
	}

	/**
	 * 查看文件是否是文件夹
	 * 
	 * @param file
	 */
	public static boolean isDirectory(String file) {
		return isDirectory(new File(file));
	}

	public static boolean isDirectory(File file) {
		return (file != null && file.exists() && file.isDirectory());
	}

	public static void setLastModify(String file, long time) {
		if (FP.empty(file)) {
			log("setLastModify failed, path is empty");
			return;
		}
		File f = new File(file);
		if (f.exists()) {
			if (!f.setLastModified(time)) {
				log("setLastModify failed, path=" + file);
			}
		} else {
			log("setLastModify failed, path not exist");
		}
	}

	public static boolean exists(String path) {
		File f = new File(path);
		return f.exists();
	}

	/**
	 * 获取文件的名称
	 * 
	 * @param filePath
	 */
	public static String getFileNameFromPath(String filePath) {
		String fileName = null;
		File file = new File(filePath);
		if (file.exists()) {
			fileName = file.getName();
		}
		return fileName;
	}

	/**
	 * 获取文件的后缀（不带"."），如 pdf、docx
	 * 
	 * @param fileName
	 */
	public static String getFileAppendix(String fileName) {
		// Only the part after the last dot is returned: "a.tar.gz" gives "gz", "name." gives ""
		// and "README" gives "".
		if (FP.empty(fileName) || fileName.lastIndexOf('.') < 0) {
			return "";
		}
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	/**
	 * Exactly one separator is inserted only when neither side supplies it: with '/' as separator,
	 * "a" and "b" give "a/b", while "a/" and "b" or "a" and "/b" are concatenated as they are.
	 */
	public static String joinPathAndName(String path, String name) {
		String outFile;
		int len = path.length();
		boolean lastSlash = len > 0 && path.charAt(len - 1) == File.separatorChar;
		if (!lastSlash) {
			boolean firstSlash = name.length() > 0 && name.charAt(0) == File.separatorChar;
			if (!firstSlash) {
				outFile = path + File.separatorChar + name;
			} else {
				outFile = path + name;
			}
		} else {
			outFile = path + name;
		}
		return outFile;
	}

	public static void convertFormat(String src, String dst, Bitmap.CompressFormat format) {
		checkUIThread();
		// The source is decoded fully into memory before dst is opened, so src and dst can be the
		// same path even though opening dst truncates it.
		Bitmap bitmap = BitmapFactory.decodeFile(src);
		BufferedOutputStream bos = null;
		boolean converted = false;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(dst));
			if (bitmap != null && bitmap.compress(format, 100, bos)) {
				bos.flush();
				converted = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FP.close(bos);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// The source is removed only after a successful compress and only when it is a different
		// path, so a failed conversion keeps the original.
		if (converted && !src.equals(dst)) {
			deleteFile(new File(src));
		}
	}

	public static long getAvailableSize(String path) {
		try {
			// Free space is block size times available blocks; any error, such as a missing path,
			// is reported as 0.
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return blockSize * availableBlocks;
		} catch (Throwable e) {
			return 0;
		}
	}

	public static long getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		return getAvailableSize(path.getAbsolutePath());
	}

	/**
	 * Each entry's path is checked by resolveZipEntry before anything is created. Directory
	 * entries become folders, and file entries are recreated fresh and streamed from the archive
	 * in 1 KB chunks until the end of that entry.
	 */
	public static void unZipFolder(String zipFileString, String outPathString) throws IOException {
		checkUIThread();
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		ZipEntry zipEntry;
		String szName = "";
		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			if (zipEntry.isDirectory()) {
				// drop the trailing separator to get the folder name
				szName = szName.substring(0, szName.length() - 1);
				mkdir(resolveZipEntry(outPathString, szName, inZip));
			} else {
				File file = resolveZipEntry(outPathString, szName, inZip);
				if (!FileUtils.isFileExist(file.getParentFile())) {
					mkdir(file.getParentFile());
				}
				createNewFile(file);
				FileOutputStream out = new FileOutputStream(file);
				int len = -1;
				byte[] buffer = new byte[1024];
				while ((len = inZip.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					out.flush();
				}
				FP.close(out);
			}
		}
		FP.close(inZip);
	}

	private static File resolveZipEntry(String outPathString, String szName, ZipInputStream inZip) throws IOException {
		// Both paths are canonicalized, so ".." segments and symlinks are resolved before
		// comparing. With output "/x/out", an entry "../other" resolves to "/x/other" and is
		// rejected. The separator added to the prefix stops "/x/outside" from matching "/x/out".
		String base = new File(outPathString + File.separator).getCanonicalPath();
		File file = new File(outPathString + File.separator + szName);
		String target = file.getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix)) {
			// The archive stream is closed before throwing, because unZipFolder does not close it
			// on the exception path.
			FP.close(inZip);
			throw new IOException("zip entry [" + szName + "] is outside of " + base);
		}
		return file;
	}


	public static File[] getFiles(String dirPath) {
		// listFiles returns null for a non-directory or a failed listing; callers always get an
		// array, empty in those cases.
		File[] files = new File(dirPath).listFiles();
		return files == null ? new File[0] : files;
	}
}
