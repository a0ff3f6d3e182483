// Part of the stand-in for the .NET hywWebService.asmx server: the list of method areas.
package hywws;

/**
 * 各业务区域的方法类。每个类有构造方法 (WsData)，其每个 public String 方法名(Map&lt;String,String&gt;)
 * 即同名的 webservice 方法；新增区域时把类加入此表。
 */
public class Areas {
	public static final Class<?>[] LIST = { VersionWs.class, NoticeWs.class, CourseWs.class, StatWs.class,
			PersonWs.class, ProposalWs.class, QzygWs.class, LoginWs.class, VideoWs.class };
}
