/*
 * Parses Ad elements from a SAX event stream into AdInfo objects collected in a list.
 * startDocument must run first, because it creates the list and the shared text buffer.
 * startElement begins a new AdInfo at each Ad tag. characters buffers text only while an ad is
 * open. Each endElement stores the trimmed buffer in the matching field and then clears the
 * buffer.
 */
package com.brivora.banner;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssHandler extends DefaultHandler {
	private List<AdInfo> ads;
	private AdInfo currentAd;
	private StringBuilder sbTexto;

	public List<AdInfo> getAds() {
		return ads;
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

		// Text outside an Ad is dropped. Whitespace between tags inside an Ad is kept, so values
		// are trimmed before storing.
		if (currentAd != null) {
			sbTexto.append(ch, start, length);
		}
	}

	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);

		if (currentAd != null) {
			if (localName.equals("Format")) {

				currentAd.setFormat(sbTexto.toString().trim());

				// This exact check uses the untrimmed buffer. Once currentAd is null, the Ad's
				// remaining children and its end tag are ignored.
				if (sbTexto.toString().equals("ERROR")) {
					currentAd = null;
				}
			

			} else if (localName.equals("Image")) {
				currentAd.setImage(sbTexto.toString().trim());
			} else if (localName.equals("Click")) {
				// The click URL is split at '?' into the tracking part and the final target
				String urlTotal = sbTexto.toString().trim();
				String urlBrivora = "";
				String urlAd ="";
				
				try
				{
					// For "a?b", clickBrivora becomes "a?" plus a fixed query and clickFinal
					// becomes "b". With no '?', indexOf is -1, substring throws, and both fields
					// stay "".
					urlBrivora=(urlTotal.substring(0, urlTotal.indexOf('?')))+"?http://www.google.com";
					urlAd=urlTotal.substring(urlTotal.indexOf('?')+1,urlTotal.length());
				}
				catch(Exception e){}
				
				currentAd.setClickFinal(urlAd);
				currentAd.setClickBrivora(urlBrivora);
			
			} else if (localName.equals("In")) {
				if (sbTexto.toString().trim().equals("") || sbTexto.toString() == null){
					currentAd.setIn("");	
								
				} else {
					currentAd.setIn(sbTexto.toString().trim());
				}

			} else if (localName.equals("Out")) {
				// An empty or whitespace-only Out is stored as "0".
				if (sbTexto.toString().trim().equals("") || sbTexto.toString() == null)
				{
					currentAd.setOut("0");
				}
				else{
					
					
				currentAd.setOut(sbTexto.toString().trim());
				}
			} else if (localName.equals("Pixel")) {
				currentAd.setPixel(sbTexto.toString());
			} else if (localName.equals("Resource")) {
				currentAd.setResource(sbTexto.toString().trim());
			} else if (localName.equals("AudioPlay")) {
				currentAd.setAudio(sbTexto.toString().trim());
			} else if (localName.equals("Ad")) {
				// Only ads whose trimmed Format is not ERROR, in any case, reach the list.
				if ("ERROR".equalsIgnoreCase(currentAd.getFormat())) {
					currentAd = null;
				} else {
					ads.add(currentAd);
				}
			}

			// The buffer is cleared after every closing tag inside an ad, so each child starts
			// with empty text.
			sbTexto.setLength(0);
		}
	}

	public void startDocument() throws SAXException {
		super.startDocument();
		ads = new ArrayList<AdInfo>();
		sbTexto = new StringBuilder();
	}

	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if (localName.equals("Ad")) {
			currentAd = new AdInfo();
		}
	}

}
