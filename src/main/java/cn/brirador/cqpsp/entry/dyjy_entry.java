/*
 * Serializable bean shared by several lists. Each adapter reads only some fields: title; imgID
 * with videoType; or title with selectTag. The fields are independent and unvalidated, and counts
 * such as duration, credit and likes are kept as strings.
 */
package cn.brirador.cqpsp.entry;

import java.io.Serializable;

/**
 * 视频、栏目、直播预告及服务应用的显示信息
 */
public class dyjy_entry implements Serializable{
	private static final long serialVersionUID = 1L;
	private String videoId;//视频id或栏目编码
	private String title;//标题
	private String imgUrl;//图片地址
	/**
	 * An int resource id that stays 0 until set; dyjy_spdb_main_Adapter passes it straight to
	 * setImageResource.
	 */
	private int imgID;//本地图片资源
	private String videoType;//类型名称
	private String video_url;//播放地址
	/**
	 * liveStream has a setter but no getter, so it can be written from outside the class but not
	 * read back.
	 */
	private String liveStream;//直播流
	private String videoDate;//日期
	private String videoTime;//时间
	/**
	 * video_sc and video_xf are text, so a caller turns "45" into 45 before doing arithmetic.
	 */
	private String video_sc;//时长（分钟）
	private String video_xf;//学分
	private String zan;//点赞数
	private String from;//来源
	/**
	 * Defaults to false. dyjy_videi_xj_gv_Adapter maps it to each cell's selected state, so
	 * setting it on several entries highlights several cells.
	 */
	private boolean selectTag;//选集是否选中
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public int getImgID() {
		return imgID;
	}
	public void setImgID(int imgID) {
		this.imgID = imgID;
	}
	public String getVideoType() {
		return videoType;
	}
	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public void setLiveStream(String liveStream) {
		this.liveStream = liveStream;
	}
	public String getVideoDate() {
		return videoDate;
	}
	public void setVideoDate(String videoDate) {
		this.videoDate = videoDate;
	}
	public String getVideoTime() {
		return videoTime;
	}
	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}
	public String getVideo_sc() {
		return video_sc;
	}
	public void setVideo_sc(String video_sc) {
		this.video_sc = video_sc;
	}
	public String getVideo_xf() {
		return video_xf;
	}
	public void setVideo_xf(String video_xf) {
		this.video_xf = video_xf;
	}
	public String getZan() {
		return zan;
	}
	public void setZan(String zan) {
		this.zan = zan;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public boolean isSelectTag() {
		return selectTag;
	}
	public void setSelectTag(boolean selectTag) {
		this.selectTag = selectTag;
	}
}
