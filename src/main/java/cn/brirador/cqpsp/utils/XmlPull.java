/*
 * Downloads an XML feed from a URL and pull-parses it into dyjy_entry objects, one per channel
 * element, filled from its url, id and liveStream children. Entries are returned in document
 * order; network and parse exceptions propagate to the caller.
 */
package cn.brirador.cqpsp.utils;

import android.util.Log;

import cn.brirador.cqpsp.entry.dyjy_entry;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlPull {
	
	/**
	 * 从网络地址读取XML，用PULL解析出频道列表
	 * @throws Exception 
	 */
	public static List<dyjy_entry> URLReadXmlByPull(String xmlUrlPath) throws Exception
	{
		List<dyjy_entry> videoModel_list = new ArrayList<dyjy_entry>();
		dyjy_entry videoModel = null;
		URL url = new URL(xmlUrlPath);
		XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
		Log.i("PullParseXML", "getXML......");
		xmlPullParser.setInput(url.openConnection().getInputStream(), "UTF-8"); // 为Pull解析器设置要解析的XML数据
		Log.i("PullParseXML", "PullParseXML....start....");
		for (int event = xmlPullParser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xmlPullParser.next())// 循环读取，直到文件尾
		{
			// Text and other non-tag events have no name, so key is null there and none of the
			// checks below match.
			String key = xmlPullParser.getName();
			switch (event) {
			case XmlPullParser.START_TAG:
				if ("channel".equals(key)) 
				{
					videoModel = new dyjy_entry();
				}
				// 如果元素开始是url
				if ("url".equals(key) && videoModel != null) 
				{
					// 跳到下一个节点元素
					xmlPullParser.next();
					// 得到值,设置到对象里
					videoModel.setVideo_url(xmlPullParser.getText());
				}
				// Each child's value is the text of the event right after its start tag; an empty
				// element yields END_TAG there, for which getText returns null.
				if("id".equals(key) && videoModel != null)
				{
					xmlPullParser.next();
					videoModel.setVideoId(xmlPullParser.getText());
				}
				if("liveStream".equals(key) && videoModel != null)
				{
					xmlPullParser.next();
					videoModel.setLiveStream(xmlPullParser.getText());
				}
				break;
			case XmlPullParser.END_TAG: 
				// The entry is added only when its channel closes, after all of its children have
				// been read.
				if ("channel".equals(key)) 
				{
					// 添加到集合
					videoModel_list.add(videoModel);
				}
				break;
			}
		}
		return videoModel_list;
	}
}
