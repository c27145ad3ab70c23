/*
 * Stores and reads data files on external storage, mostly under Android/data/3kwan, and builds
 * paths for cached images and APK installs. The read and write helpers first check that storage is
 * mounted. writeFileContent encodes text with CipherUtil and overwrites the file. readFileContent
 * joins the file's lines and decodes them, so both sides must use the same scheme. The UTMA and
 * INIT methods wrap these two with fixed names, readUserInfo hands account files to AccountStore,
 * and getCacheFile relies on sdRoot set by initDirectory.
 */
package cn.draritro.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import cn.draritro.sdk.entry.SavedAccount;

public class SdStorage {

	private static File sdRoot;

	public static final String TAG = SdStorage.class.getSimpleName();

	/**
	 * Any exception is swallowed, so callers get no sign that the write failed.
	 */
	public static void saveUtmaData(Context context, String content) {
		try {
			if (isSdReady()) {
				String path = Environment.getExternalStorageDirectory()
						+ "/Android/data/3kwan/UTMA.DAT";
				File parent = new File(Environment.getExternalStorageDirectory()
						+ "/Android/data/3kwan/");
				if (parent.exists()) {
					parent.mkdirs();
				}
				writeFileContent(content, path);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Failures are only logged, whether storage is unmounted or the write fails.
	 */
	public static void saveInitData(Context context, String content) {
		if (isSdReady()) {
			String path = Environment.getExternalStorageDirectory()
					+ "/Android/data/3kwan/INIT.DAT";
			boolean success = writeFileContent(content, path);
			if (!success) {
				Logger.d("init save data faile");
			}
		} else {
			Logger.d("init save data faile no sd");
		}
	}

	/**
	 * Returns true only when storage is mounted and the encoded text was written and flushed. The
	 * file is created first if missing, and append=false replaces earlier content.
	 */
	public static boolean writeFileContent(String content, String filePath) {
		boolean isSuccess = false;
		if (isSdReady()) {
			ensureParentDir(filePath);
			try (FileWriter fileWriter = new FileWriter(new File(filePath), false)) {
				CipherUtil cipherUtil = new CipherUtil();
				content = cipherUtil.encode(content, "");
				fileWriter.write(content);
				fileWriter.flush();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * The directory is the path up to and including the last "/". It is created if needed, then an
	 * empty file is created if none exists. Errors are printed and ignored.
	 */
	private static boolean ensureParentDir(String fileName) {
		boolean ensureResult = false;
		try {
			Logger.d(TAG, "fileName =" + fileName);
			String parentDirName = fileName.substring(0,
					fileName.lastIndexOf("/") + 1);
			File dir = new File(parentDirName);
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}

			File newFile = new File(fileName);
			if (!newFile.exists() && !newFile.isFile()) {
				newFile.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ensureResult;
	}

	/**
	 * Returns "" when storage is unmounted or INIT.DAT is missing, unlike readUtmaData, which
	 * returns null.
	 */
	public static String readInitData(Context context) {
		String fileContent = "";
		if (isSdReady()) {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/Android/data/3kwan/INIT.DAT";
			File file = new File(filePath);
			if (file.exists() && file.isFile()) {
				fileContent = SdStorage.readFileContent(filePath);
			}
		} else {
			Logger.d("init save data faile no sd");
		}
		return fileContent;
	}

	/**
	 * Returns null when storage is unmounted or reading throws. An empty file gives "" without
	 * decoding. Since ensureParentDir runs first, reading a missing path leaves an empty file
	 * behind.
	 */
	public static String readFileContent(String filePath) {
		String content = null;
		if (isSdReady()) {
			ensureParentDir(filePath);
			try (BufferedReader bufferedReader = new BufferedReader(
						new FileReader(new File(filePath)))) {
				String tmpString = null;
				StringBuffer stringBuffer = new StringBuffer();
				// readLine strips line breaks, so a multi-line file is decoded as one joined line.
				while ((tmpString = bufferedReader.readLine()) != null) {
					stringBuffer.append(tmpString);
				}
				content = stringBuffer.toString();
				if (content != null && !content.equals("")) {
					CipherUtil cipherUtil = new CipherUtil();
					content = cipherUtil.decode(content, "");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	/**
	 * Prefers <package>/kkk_user_info.properties at the storage root, read with loadFirstRecord.
	 * Only when that file is missing does it fall back to Android/data/3kwan/USER.DAT through
	 * loadFirstRecordStandalone. Returns null if storage is unmounted or neither file exists.
	 */
	public static SavedAccount readUserInfo(Context context) {
		SavedAccount accountInfo = null;
		String userDatPath = null;
		String newDatPath = Environment.getExternalStorageDirectory()
				+ File.separator + context.getPackageName() + File.separator
				+ "kkk_user_info.properties";
		File newFile = null;
		if (isSdReady()) {
			newFile = new File(newDatPath);
			if (newFile.exists()) {
				AccountStore accountStore = AccountStore.getInstance(newDatPath);
				accountInfo = accountStore.loadFirstRecord(context);

			} else {
				Logger.d("新版公共用户数据");
				userDatPath = Environment.getExternalStorageDirectory()
						+ "/Android/data/3kwan/USER.DAT";
				File file = new File(userDatPath);
				if (file.exists()) {
					AccountStore accountStore = AccountStore
							.getInstance(userDatPath);
					accountInfo = accountStore
							.loadFirstRecordStandalone(context);
				}
			}
		}
		return accountInfo;
	}

	public static boolean isSdMounted() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/*
	 * 创建sd目录
	 */
	public static void initDirectory() {
		Logger.d("init director");
		String status = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(status)) {
			Logger.d("sdcard not mounted---------------");
			Log.d("", "sdcard not mounted -----------");
			return;
		}
		// sdRoot is the storage root itself, and a cache folder is created beneath it.
		sdRoot = new File(Environment.getExternalStorageDirectory(), "");

		if (!(sdRoot.exists() && !sdRoot.isFile()) && !sdRoot.mkdir()) {
			Logger.d("");
			return;
		}
		File cache = new File(sdRoot, "cache");
		if ((!cache.exists() || cache.isFile()) && !cache.mkdir()) {
			Logger.d("");
		}

	}

	/**
	 * Returns null when storage is unmounted or UTMA.DAT is missing.
	 */
	public static String readUtmaData(Context context) {
		String fileContent = null;
		if (isSdReady()) {
			String filePath = Environment.getExternalStorageDirectory()
					+ "/Android/data/3kwan/UTMA.DAT";
			File file = new File(filePath);
			if (file.exists()) {
				fileContent = SdStorage.readFileContent(filePath);
			}
		}
		return fileContent;
	}

	private static boolean isSdReady() {
		boolean result = false;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				result = true;
			} else {
				Logger.d(TAG, "SDCard无法正常使用...");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void installApk(Context context, File file) {
		Logger.d("" + file);
		// A null context or file makes this a no-op.
		if (null == context || file == null) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Starting an activity from a context that may not be an Activity requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	/**
	 * Returns null when storage is unmounted, imageUrl is null or sdRoot cannot be set. The file
	 * itself is not created here.
	 */
	public static File getCacheFile(int gameId, String imageUrl) {
		File file = null;
		if (isSdMounted() && imageUrl != null) {
			if (sdRoot == null) {
				initDirectory();
				if (sdRoot == null) {
					return file;
				}
			}
			File cacheRoot = new File(Environment
					.getExternalStorageDirectory()
					+ "/Android/data/3kwan/", "cache");
			StringBuilder name = new StringBuilder();
			// The name is "_", gameId, "_" and the text after the URL's last "/". For example,
			// gameId 12 and ".../img/a.png" give "_12_a.png".
			name.append("_").append(gameId).append("_");
			int fi = imageUrl.lastIndexOf("/");
			String fileName = imageUrl.substring(fi + 1);
			name.append(fileName);
			file = new File(cacheRoot, name.toString());
		}
		return file;
	}

	/**
	 * True only for an existing regular file whose name ends in ".apk". The contents are not
	 * checked.
	 */
	public static boolean isApkFile(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists() && file.isFile()
				&& file.getName().endsWith(".apk")) {
			return true;
		}
		return false;
	}

}
