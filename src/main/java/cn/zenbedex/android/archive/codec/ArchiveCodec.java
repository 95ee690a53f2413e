package cn.zenbedex.android.archive.codec;

import cn.zenbedex.android.executor.ExecutorBase;

import java.util.Map;

public final class ArchiveCodec extends ExecutorBase {

	/**
	 * 默认执行配置
	 */
	private static Config config;
	
	static {
		config = new CodecImpl();
	}
	
	/**
	 * 静态方法调用，使用默认配置执行
	 * @param f 功能ID
	 * @param p 参数
	 * @param e 数据
	 * @param i 整型参数
	 * @return
	 * @throws Exception
	 */
    public static String execute(String f, Map p, byte[] e, int i) throws Exception {
		// Every static call shares the one CodecImpl created at class load.
		return execute(f, p, e, i, config);
	}
}
