package unnamed;

/**
 * <p><strong>RequestUrlBuilder</strong> is the Request Parameters Builder.</p>
 * 该类是请求广告参数的构架器。
 */
public final class RequestUrlBuilder {

	/**
	 * [Permutation Action Table]
	 */
	private static final int[] ACTION_INDEX = {1, 0, 1, 2, 3, 3, 2, 0, 1, 0, 0, 1, 1, 3, 2, 2, 0, 2, 3, 3};
	/**
	 * [Permutation Key Table]
	 */
	private static final int[] KEY_INDEX = {0, 2, 4, 3, 1, 2, 0, 3, 3, 1, 0, 1, 2, 4, 2, 4, 4, 1, 0, 3};
	/**
	 * [Permutation Pattern Table]
	 */
	private static final int[][] PERMUTATION_TABLE = {{0, 10, 5}, {6, 1, 11}, {12, 7, 2}, {3, 13, 8}, {9, 4, 14}};
	/**
	 * [Sign String]
	 * It is for signature. And it changes with the current clock value.
	 * 当前签名的密钥串。
	 */
	private String signingKey;

	/**
	 * The ad service's address, which the JAD may set.
	 */
	public static String server = "http://gw.youmi.net";
	
	RequestUrlBuilder(){
	}
	
	/**
	 * Build and get device info.
	 */
	private static String buildDeviceInfo() {
		ParamMap map = new ParamMap();
		try {
			/*
			 * 写入手机的唯一号，侦听式判断手机平台
			 */
			map.put("cid", AppManager.getDeviceId());
			map.put("po", "Java");
			map.put("dv", AppManager.getPlatform());
			map.put("dd", AppManager.getPlatform());

			if(AppManager.instance.checkPlatform()){
				map.put("ts", 1);
			}else if(AppManager.enabled){
				map.put("ts", 1);
			}else{
				map.put("ts", 0);
			}

			/*
			 * 写入手机屏幕尺寸
			 */
			map.put("w", CommandBar.width);
			map.put("h", CommandBar.height);
			/*
			 * 写入SDK版本
			 */
			map.put("sv", "1.1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 转换为字符串
		return map.toString();
	}
	
	/**
	 * Build RequestUrl with AK.
	 */
	final String buildRequestUrl() {
		String hostUrl = server + "/reqad";
		StringBuffer url = new StringBuffer();
		/*
		 *  Connect the host Url.
		 *  连接网址
		 */
		url.append(hostUrl);
		url.append("?");
		/*
		 * Params of URL.
		 * URL参数
		 */
		StringBuffer params = new StringBuffer();
		/*
		 * Set parameters
		 * 设置相关参数
		 */
		params.append("aid=").append(ColorUtil.urlEncode(AppManager.getAppId()));
		params.append("&da=").append(ColorUtil.urlEncode(buildDeviceInfo()));
		params.append("&out=").append(ColorUtil.urlEncode("0"));
		params.append("&rt=").append(ColorUtil.urlEncode(buildRuntimeParam()));
		params.append("&src=").append(ColorUtil.urlEncode("0"));
		params.append("&ver=").append(ColorUtil.urlEncode("1.0"));
		/*
		 * Convert the parameters of the buffer to a valid URL character (or string).
		 * 将缓存中的参数转换为合法的URL字符(串)
		 */
		String paramsStr = params.toString();
		
		// 连接参数
		url.append(paramsStr);
		
		/*
		 * Convert the parameters to a signature string.
		 * 转换为签名串
		 */
		params.delete(0, params.length());
		params.append(ColorUtil.urlEncode("GET")).append("&");
		params.append(ColorUtil.urlEncode(hostUrl)).append("&");
        params.append(ColorUtil.urlEncode(paramsStr));
        /*
         * Generate signature
         * 生成签名
         */
        String sig = ColorUtil.sign(params.toString(), signingKey);
        /*
		 * Connect the signature.
		 * 连接签名
		 */
        url.append("&sig=").append(ColorUtil.urlEncode(sig));

		// 返回有效的请求广告下载链接
		return url.toString();
	}
	
	/**
	 * <p>Build the clickUrl.</p>
	 * 生成点击链接的地址
	 * 
	 * @param cturl
	 */
	final String buildClickUrl(String cturl) {
		// 主机网址
		String hostUrl = server + "/clkad";
		// 返回的链接
		StringBuffer url = new StringBuffer();
		// 连接主机地址
		url.append(hostUrl);
		// 连接取参符号
		url.append("?");
		// URL参数
		StringBuffer params = new StringBuffer();
		// 连接参数
		params.append("adid=").append(ColorUtil.urlEncode(AppManager.instance.adId));
		params.append("&aid=").append(ColorUtil.urlEncode(AppManager.getAppId()));
		params.append("&ct=").append(ColorUtil.urlEncode(cturl));
		params.append("&da=").append(ColorUtil.urlEncode(buildDeviceInfo()));
		params.append("&out=").append(ColorUtil.urlEncode("0"));
		params.append("&rt=").append(ColorUtil.urlEncode(buildRuntimeParam()));
		params.append("&sd=").append(ColorUtil.urlEncode(AppManager.instance.version));
		params.append("&src=").append(ColorUtil.urlEncode("0"));
		params.append("&ver=").append(ColorUtil.urlEncode("1.0"));
		// 连接已转换编码的参数
		String paramsStr = params.toString();
		url.append(paramsStr);
		// 转换为签名串
		params.delete(0, params.length());
		params.append(ColorUtil.urlEncode("GET")).append("&");
		params.append(ColorUtil.urlEncode(hostUrl)).append("&");
        params.append(ColorUtil.urlEncode(paramsStr));
        // 生成签名
        String sig = ColorUtil.sign(params.toString(), signingKey);
        // 连接签名
        url.append("&sig=").append(ColorUtil.urlEncode(sig));
		// 返回有效的点击下载链接
		return url.toString();
	}

	/**
	 * 产生验证依据的参数
	 */
	private final String buildRuntimeParam() {
		
		DateTimeClock clock = DateTimeClock.getInstance();
		
		// Current timestamp.
		// 获取当期的时间戳
		String timestamp = clock.getTimestamp();
		
		int seconds = clock.getSecond();
		int row = seconds % 5;
		int column = seconds % 3;
		int flag = PERMUTATION_TABLE[row][column];
		
		StringBuffer signBuffer = new StringBuffer();
		// Short Key String
		// 获取新的签名密钥
		String shortKey = "SIGN_KEY_PLACEHOLDER";
		int num = flag + 1;
		int idx = 0;
		for (int i = 0; i < num; i++) {
			idx = ACTION_INDEX[i] * 5 + KEY_INDEX[i];
			signBuffer.append(shortKey.charAt(idx));
		}
		
		// Insert the long key.
		// 插入“应用密钥”到签名密钥串的开头
		signBuffer.insert(0, AppManager.appSecret);
		// 设置新的签名密钥
		signingKey = signBuffer.toString();
		// 返回新的签名参数（时间戳）
		return timestamp;
	}
}
