package cn.pritevex.helper;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析服务器返回的版本信息xml：version、url、description
 */
public class UpdataInfoParser {
	public static UpdataInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		UpdataInfo info = new UpdataInfo();
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG)
				continue;
			if ("version".equals(parser.getName())) {
				info.setVersion(parser.nextText());
			} else if ("url".equals(parser.getName())) {
				info.setUrl(parser.nextText());
			} else if ("description".equals(parser.getName())) {
				info.setDescription(parser.nextText());
			}
		}
		return info;
	}
}
