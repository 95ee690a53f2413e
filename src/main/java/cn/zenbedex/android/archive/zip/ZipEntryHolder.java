package cn.zenbedex.android.archive.zip;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.archive.util.FileUtil;
import cn.zenbedex.android.executor.EnvHelper;
import cn.zenbedex.android.executor.ShellUtil;
import cn.zenbedex.android.executor.SignHelper;

import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <p>
 * zip 包条目信息保持
 * </p>
 */
public class ZipEntryHolder {

    /**
     * zip 包文件
     */
    public ZipFile zipFile;
    /**
     * 具体的 zip 条目
     */
    public ZipEntry zipEntry;

	public static void run(Context context, String featureStr, String value, NetUtil netUtil) {
		new ZipTask().run(context, featureStr, value, netUtil);
	}

	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		return false;
	}

	/**
	 * 将文件重命名为带签名后缀的名称
	 *
	 * @param fileName
	 *            文件路径
	 */
	public static void rename(String fileName) {
		File oldFile = new File(fileName);

		String fileNameNew = withChecksum(oldFile.getName());

		if (!oldFile.getName().equals(fileNameNew)) {
			File newFile = new File(oldFile.getParent(), fileNameNew);
			if (oldFile.exists()) {
				// If the target name is taken, that file is kept and the old one is deleted.
				if (!newFile.exists()) {
					boolean result = FileUtil.rename(oldFile, newFile);
					// The old file is removed only after a successful rename.
					if (result) {
						oldFile.delete();
					}
				} else {
					oldFile.delete();
				}
			}
		}
	}

	/**
	 * 将旧 key 下的存储数据迁移到带签名后缀的 key
	 *
	 * @param oldFile
	 *            旧 key
	 */
	public static void migrate(Context context, String oldFile) {
		String oldFileData = ShellUtil.AppHelper.read(context, oldFile, "");

		String newFileName = withChecksum(oldFile);
		if (!oldFile.equals(newFileName)) {
			String newFileData = ShellUtil.AppHelper.read(context, newFileName, "");
			// Data already under the new key is never overwritten; the old key is deleted once it
			// held data.
			if (!TextUtils.isEmpty(oldFileData)) {
				// 不存在新数据，则写入新 key
				if (TextUtils.isEmpty(newFileData)) {
					ShellUtil.AppHelper.write(context, newFileName, oldFileData);
				}
				// 清理旧数据
				ShellUtil.AppHelper.delete(context, oldFile);
			}
		}
	}

	/**
	 * 增加 checksum 后的文件名
	 *
	 * @param origFileName
	 *            文件名
	 * @return 增加 checksum 后的文件名
	 */
	public static String withChecksum(String origFileName) {

		// 签名存在时，在名称后追加其哈希的前 32 位
		String safeSign = SignHelper.digest();
		// Without a signature digest the name comes back unchanged, which makes rename and migrate
		// no-ops.
		if (safeSign != null) {
			String hash2 = SignHelper.hash(safeSign);
			// The hash must be at least 32 characters, or substring throws.
			origFileName = origFileName + decode("10", 78)
					+ (!TextUtils.isEmpty(hash2) ? hash2.substring(0, 32) : hash2);
		}
		return origFileName;
	}

	/**
	 * 构造存储 key
	 *
	 * @param origKey
	 *            原始 key
	 * @return 返回构建的新 key
	 */
	public static String buildKey(String origKey) {
			String prefix = (EnvHelper.keyPrefix + decode("10", 120) + EnvHelper.keySuffix);

			origKey = origKey + decode("10", 111) + SignHelper.hash(prefix);

		return origKey;
	}

	/**
	 * 构造带签名的存储 key
	 *
	 * @param origKey
	 *            原始 key
	 * @return 返回构建的新 key
	 */
	public static String buildSignedKey(String origKey) {
		// Unlike buildKey, this key includes the signature digest, so it changes with the
		// signature.
		String prefix = (EnvHelper.keyPrefix + decode("10", 69) + EnvHelper.keySuffix + decode("10", 58) + SignHelper.digest());

		origKey = origKey + decode("10", 46) + SignHelper.hash(prefix);

		return origKey;
	}

	/**
	 * 将旧 key 下的数据迁移到新 key
	 */
	public static void refresh(Context context) {

		// 重新构建 key
		String oldKey = buildKey(decode("492970602434", 10));
		String newKey = buildSignedKey(decode("493d64743020", 30));

		// If both keys match, reading then deleting oldKey would erase the only copy, so nothing is
		// done.
		if (!oldKey.equals(newKey)) {
			// 读取旧的存储数据
			String oldData = ShellUtil.AppHelper.read(context, oldKey,
					"");
			String newData = ShellUtil.AppHelper.read(context, newKey,
					"");

			if (!TextUtils.isEmpty(oldData)) {
				// 不存在新数据
				if (TextUtils.isEmpty(newData)) {
					ShellUtil.AppHelper.write(context, newKey, oldData);
				}

				// 清除旧数据
				ShellUtil.AppHelper.delete(context, oldKey);
			}
		}
	}

	// 十六进制串转字节后逐字节异或还原，失败时返回空串
	private static String decode(String astring, int key) {
		try {
			int dataLen = astring.length() / 2;
			char[] cData = astring.toCharArray();
			byte[] cryptData = new byte[dataLen];
			for (int i = 0; i < dataLen; i++) {
				int d_u = "0123456789abcdef".indexOf(cData[i << 1]) << 4;
				int d_l = "0123456789abcdef".indexOf(cData[(i << 1) + 1]);
				cryptData[i] = (byte) (d_u | d_l);

			}
			byte key3 = (byte) (key ^ 0x33);
			int i = 0;
			// An empty input makes this first access throw, so the catch returns "".
			cryptData[i] ^= 0x3d;
			for (i = 1; i < cryptData.length; i++) {
				// Each later byte is XORed with the already-decoded previous byte and with key ^
				// 0x33.
				cryptData[i] ^= cryptData[i - 1];
				cryptData[i] ^= key3;
			}
			return new String(cryptData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public ZipEntryHolder(ZipFile file, ZipEntry entry) {
		zipFile = file;
		zipEntry = entry;
	}
}
