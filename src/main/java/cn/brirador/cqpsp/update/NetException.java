package cn.brirador.cqpsp.update;

/**
 * 网络请求异常（检查更新时网络不通）
 */
public class NetException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * This is thrown by UpdateAPP.isUpdateApp when no version info is returned.
	 */
	public NetException(String message) {
		super(message);
	}
}
