/*
 * Downloads XML over HTTP and runs RssHandler on it to get a list of AdInfo. The parse method
 * returns null if the stream cannot be opened or parsing fails, and returns the handler's list
 * otherwise.
 */
package com.brivora.banner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RssParserSax {
	private URL rssUrl;

	public RssParserSax(String url) {
		try {
			this.rssUrl = new URL(url);
		} catch (MalformedURLException e) {
			// A malformed URL fails at construction as an unchecked exception.
			throw new RuntimeException(e);
		}
	}

	public List<AdInfo> parse() {

		List<AdInfo> ads = null;
		InputStream is = getInputStream();

		if (is != null) {
			SAXParserFactory factory = SAXParserFactory.newInstance();

			// Do not resolve external entities; unsupported features are ignored
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
			}

			try {

				SAXParser parser = factory.newSAXParser();
				RssHandler handler = new RssHandler();
				parser.parse(is, handler);

				is.close();
				ads = handler.getAds();

			} catch (Exception e) {

			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}

		}

		// The result is null on any connection or parse error, so callers must check for it.
		return ads;
	}

	private InputStream getInputStream() {
		InputStream is = null;

		try {
			HttpURLConnection con = (HttpURLConnection) rssUrl.openConnection();
			// Connecting and each read are each limited to 8000 ms.
			con.setConnectTimeout(8000);
			con.setReadTimeout(8000);
			is = con.getInputStream();
		} catch (IOException e) {

		}

		return is;
	}

}
