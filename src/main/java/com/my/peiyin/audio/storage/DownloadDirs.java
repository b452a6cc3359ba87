/*
 * Builds the absolute path strings the app uses for its config files, audio files and working
 * folders, and creates some of those folders on demand. Most getters join the current rootDir, a
 * subfolder name and a file name at call time. A few use the internal files directory instead.
 * prepareStorage(true) can point rootDir at a different base folder. Paths taken before that
 * switch keep the old root, while later calls get the new one. filesRootDir is read from
 * MyApplication.getInstance() when the class is first loaded, so that instance has to exist before
 * any member here is touched.
 */
package com.my.peiyin.audio.storage;

import android.os.Environment;

import com.my.peiyin.MyApplication;

import app.core.log.Logger;
import app.utils.common.AppRoot;
import app.utils.common.NameSanitizer;

import java.io.File;
import java.util.UUID;

public class DownloadDirs {

	public final static String APP_DIR = "peiyin";

	private final static String DOWNLOAD_DIR = "download";
	
	public final static boolean DEBUG = false;
	
	public final static char FILE_SEPARATOR = File.separatorChar;

	/**
	 * The subfolder names from here on are plain static fields, not final, so reassigning one
	 * changes every path built from it afterwards.
	 */
	public static String SAMPLES_DIR = "samples";
	
	public static String VOICE_DATA_DIR = "voicedata";
	
	public static String SIGN_DIR = "sign";

	public static String CONF_DIR = "conf";

	public static String DATA_DIR = "data";

	public static String IMG_DIR = "img";

	public static String LOG_DIR = "log";

	public static String MUSIC_DIR = "music";

	public static String TMP_DIR = "tmp";

	public static String TMPM_DIR = "tmpm";

	public static String WORKS_DIR = "works";

	/**
	 * Used as a path segment by getExternalDubbingDir, not just as display text.
	 */
	public static final String DUBBING_TITLE = "配音";
	/** 资源文件夹*/
	public static final String DUBBING_FOLDER = "培音";
	
	/**
	 * Computed once at class load; with base "/sdcard" and separator '/' it is "/sdcard/peiyin".
	 * rootDir starts as this value and is only changed by prepareStorage(true).
	 */
	private static final String EXTERNAL_ROOT = AppRoot.getBaseName() + FILE_SEPARATOR + APP_DIR;

	/**
	 * 数据根目录
	 */
	private static String rootDir = EXTERNAL_ROOT;

	/**
	 * 内部数据根
	 */
	private static String filesRootDir = MyApplication.getInstance().getFilesDir().getAbsolutePath();


	/**
	 * 录音记录数据
	 * @return 文件路径
	 */
	public static String getRecordSamplesFile() {
		// Pure string building with no filesystem access; with rootDir "/sdcard/peiyin" this gives
		// "/sdcard/peiyin/conf/record_samples.data". The conf folder is not created here.
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "record_samples.data";
	}

    /**
     * Unlike its sibling file getters, this one creates the music folder when it is missing. The
     * result of mkdirs is not checked, so the path is returned even if creation failed.
     */
    public static String getAigcHeadMp3File() {
        String filePath = rootDir + FILE_SEPARATOR + MUSIC_DIR + FILE_SEPARATOR;
        File aigcHeadFile = new File(filePath);
        if (!MediaUtils.exists(filePath)) {
            aigcHeadFile.mkdirs();
        }
        // filePath already ends with the separator, so the file name is appended directly.
        return filePath + "aigc_head.mp3";
    }

	/**
	 * 混音头部音频
	 * @return 混音音频文件路径
	 */
	public static String getMixHeadMp3File() {
		// Names starting with "." are hidden files on Unix-style filesystems such as Android's.
		return rootDir + FILE_SEPARATOR + MUSIC_DIR + FILE_SEPARATOR + ".mixhead.mp3";
	}

	/**
	 * 录音样本类型数据
	 * @return 文件路径
	 */
	public static String getRecordSamplesTypeFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "record_samples_type.data";
	}

	/**
	 * 文本样本类型数据
	 * @return 文件路径
	 */
	public static String getTextSamplesTypeFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "text_samples_type.data";
	}

	/**
	 * 文本样本数据
	 * @return 文件路径
	 */
	public static String getTextSamplesFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "text_samples.data";
	}

	public static String getTmpMp3File() {
		return rootDir + FILE_SEPARATOR + MUSIC_DIR + FILE_SEPARATOR + "tmp.mp3";
	}

	public static String getCombineMp3File() {
		// getMusicDir already ends with the separator, so this yields the same shape as the inline
		// form in getMixMp3File.
		return getMusicDir() + ".combine.mp3";
	}

	public static String getContentMp3File() {
		return getMusicDir() + ".content.mp3";
	}

	public static String getMixMp3File() {
		return rootDir + FILE_SEPARATOR + MUSIC_DIR + FILE_SEPARATOR + ".mix.mp3";
	}

	/**
	 * 收费数据
	 * @return 文件路径
	 */
	public static String getChargeFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + ".charge.data";
	}

	/**
	 * 主播数据（内部存储）
	 * @return 文件路径
	 */
	public static String getAnchorsFile() {
		// Based on filesRootDir (internal storage), so this path does not move when prepareStorage
		// switches rootDir.
		return filesRootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "anchors.data";
	}

	/**
	 * 真人主播数据
	 * @return 文件路径
	 */
	public static String getRealAnchorsFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "real_anchors.data";
	}

	/**
	 * 真人主播样本
	 * @return 文件路径
	 */
	public static String getRealAnchorSamplesFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "real_anchor_samples.data";
	}
	
	/**
	 * 真人分类数据
	 * @return 文件路径
	 */
	public static String getRealTypeFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "real_type.data";
	}

	/**
	 * 消费缓存数据
	 * @return 文件路径
	 */
	public static String getConsumeCacheFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + ".consume_cache.data";
	}

	/**
	 * banner 数据
	 * @return 文件路径
	 */
	public static String getBannerFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "banner.data";
	}

	/**
	 * 分类配置
	 * @return 文件路径
	 */
	public static String getTypeFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "type.data";
	}

	/**
	 * 字符数据
	 * @return 文件路径
	 */
	public static String getCharFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + ".char.data";
	}

	/**
	 * 样本配置数据
	 * @return 文件路径
	 */
	public static String getSamplePlistFile() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR + "sample.plist";
	}
	
	/**
	 * 图片qrcode文件
	 * @return 文件路径
	 */
	public static String getQrCodeFile() {
		return rootDir + FILE_SEPARATOR + IMG_DIR + FILE_SEPARATOR + "qrcode.jpg";
	}
	
	/**
	 * 代金券数据
	 * @return 文件路径
	 */
	public static String getCouponFile() {
		// Kept in the sign folder rather than conf.
		return getSignDir() + ".coupon.data";
	}

	/**
	 * 基础目录
	 * @return 基础目录
	 */
	public static String getRootDir() {
		// Returns whatever rootDir holds now, which differs before and after prepareStorage(true).
		return rootDir;
	}

	/**
	 * 临时文件夹
	 * @return 文件路径
	 */
	public static String getTmpDir() {
		// Every directory getter returns a path ending in the separator, so callers append a bare
		// file name.
		return rootDir + FILE_SEPARATOR + TMP_DIR + FILE_SEPARATOR;
	}
	
	/**
	 * 临时文件夹2
	 * @return 文件路径
	 */
	public static String getTmpmDir() {
		return rootDir + FILE_SEPARATOR + TMPM_DIR + FILE_SEPARATOR;
	}

	/**
	 * 作品文件夹
	 * @return 文件路径
	 */
	public static String getWorksDir() {
		return rootDir + FILE_SEPARATOR + WORKS_DIR + FILE_SEPARATOR;
	}

	/**
	 * 样本文件夹
	 * @return 样本文件夹
	 */
	public static String getSamplesDir() {
		return rootDir + FILE_SEPARATOR + SAMPLES_DIR + FILE_SEPARATOR;
	}

	/**
	 * 语音数据文件夹
	 * @return 语音数据文件夹
	 */
	public static String getVoiceDataDir() {
		return rootDir + FILE_SEPARATOR + VOICE_DATA_DIR + FILE_SEPARATOR;
	}
	
	/**
	 * 配置文件夹
	 * @return 配置文件夹
	 */
	public static String getConfDir() {
		return rootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR;
	}
	
	/**
	 * 数据文件夹（real.db 等）
	 * @return 数据文件夹
	 */
	public static String getDataDir() {
		return rootDir + FILE_SEPARATOR + DATA_DIR + FILE_SEPARATOR;
	}

	/**
	 * 内部存储的配置文件夹
	 * @return 内部存储的配置文件夹
	 */
	public static String getFilesConfDir() {
		// Internal-storage counterpart of getConfDir, fixed at class load.
		return filesRootDir + FILE_SEPARATOR + CONF_DIR + FILE_SEPARATOR;
	}

	/**
	 * 图片文件夹
	 * @return 图片文件夹
	 */
	public static String getImgDir() {
		return rootDir + FILE_SEPARATOR + IMG_DIR + FILE_SEPARATOR;
	}

	/**
	 * 音乐文件夹
	 * @return 音乐文件夹
	 */
	public static String getMusicDir() {
		return rootDir + FILE_SEPARATOR + MUSIC_DIR + FILE_SEPARATOR;
	}


	/**
	 * 内部存储的临时文件夹
	 * @return 内部存储的临时文件夹
	 */
	public static String getFilesTmpDir() {
		return filesRootDir + FILE_SEPARATOR + TMP_DIR + FILE_SEPARATOR;
	}

	/**
	 * 签名文件夹
	 * @return 签名文件夹
	 */
	public static String getSignDir() {
		return rootDir + FILE_SEPARATOR + SIGN_DIR + FILE_SEPARATOR;
	}

	/**
	 * 内部存储的签名文件夹
	 * @return 内部存储的签名文件夹
	 */
	public static String getFilesSignDir() {
		return filesRootDir + FILE_SEPARATOR + SIGN_DIR + FILE_SEPARATOR;
	}
	
	/**
	 * 获取随机设备id记录文件
	 * @return 文件路径
	 */
	public static String getRandomDeviceIdFile() {
		// Placed directly under AppRoot.getBaseName(), outside the peiyin folder, so it ignores
		// rootDir. The base name is re-read on each call.
		return AppRoot.getBaseName() + FILE_SEPARATOR + ".random_deviceid.txt";
	}

	/**
	 * 样本文件路径，样本文件夹不存在时先创建
	 *
	 * @param sampleName 样本名称
	 * @return 文件路径
	 */
	public static String getSamplePath(String sampleName) {
		// Creates the samples folder when it is missing, then appends the name after passing it
		// through NameSanitizer.
		String path = getSamplesDir();
		File voicePath = new File(path);
		if (!voicePath.exists()) {
			voicePath.mkdirs();
		}
		return path + NameSanitizer.sanitize(sampleName);
	}

	/**
	 * 生成UUID字符串
	 * @return UUID字符串
	 */
	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		// UUID.toString gives 36 characters with four hyphens; removing them leaves 32 hex digits.
		return uuid.toString().replace("-", "");
	}

	/**
	 * 日志记录文件夹
	 * @return 日志记录文件夹
	 */
	public static String getLogDir() {
		return rootDir + FILE_SEPARATOR + LOG_DIR + FILE_SEPARATOR;
	}

	/**
	 * 初始化目录信息
	 */
	public static void initRootPath() {
		// Creates the current rootDir only if it is absent and logs when mkdirs fails. An existing
		// folder is left as is.
		File dir = new File(rootDir);
		if (!dir.exists()) {
			boolean mkdirResult = dir.mkdirs();
			if (!mkdirResult) {
				Logger.log("CommonConfig", "initRootPath fail！");
			}
		}
	}

	/**
	 * 准备存储目录
	 * @param override 是否改用默认目录
	 */
	public static void prepareStorage(boolean override) {
		// The current root is created first, before any override, so the old root folder exists
		// even when override switches away from it.
		File rootFile = new File(rootDir);
		if (!rootFile.exists()) {
			rootFile.mkdirs();
		}
		// Exceptions from second-storage detection are logged and swallowed, so the override step
		// below still runs.
		try {
			AppRoot.iflytts_detectSecondStorage(MyApplication.getInstance());
		} catch (Exception e) {
			Logger.log("", "iflytts_detectSecondStorage Exception ***");
		}
		if (override) {
			// From here on every rootDir-based getter points under
			// AppRoot.getDefaultFolder()/peiyin. Nothing in this class sets rootDir back to
			// EXTERNAL_ROOT.
			rootDir = AppRoot.getDefaultFolder() + FILE_SEPARATOR + APP_DIR;
			File overrideFile = new File(rootDir);
			if (!overrideFile.exists()) {
				overrideFile.mkdirs();
			}
		}
	}
	public static String getDownloadDir() {
		return rootDir + FILE_SEPARATOR + DOWNLOAD_DIR + FILE_SEPARATOR;
	}

	/**
	 * 外部配音目录
	 *
	 * @return 外部配音音频目录路径
	 */
	public static String getExternalPeiyinDir() {
		// Uses a literal "/" instead of FILE_SEPARATOR and ignores rootDir; the result looks like
		// "<external storage>/0_培音/peiyin/".
		return Environment.getExternalStorageDirectory() + "/0_" + DUBBING_FOLDER + "/" + APP_DIR + "/";
	}

	/**
	 * Also independent of rootDir: "<external storage>/PeiyinTools/配音/".
	 */
	public static String getExternalDubbingDir() {
		return Environment.getExternalStorageDirectory() + "/PeiyinTools/" + DUBBING_TITLE + "/";
	}
}
