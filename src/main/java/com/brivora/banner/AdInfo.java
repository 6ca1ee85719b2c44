package com.brivora.banner;

/**
 * Holds the text of one Ad element's children, filled by RssHandler. Empty In is stored as "" and
 * empty Out as "0". clickBrivora and clickFinal are the two halves of the Click URL split at '?'.
 * Pixel is kept untrimmed.
 */
public class AdInfo {
	private String format;
	private String image;
	private String in;
    private String out;
    private String clickBrivora;
    private String clickFinal;
    private String pixel;
    private String resource;
    private String audio;
     
	public String getResource() {
		return resource;
	}

	public String getIn() {
		return in;
	}

	public String getOut() {
		return out;
	}

	public String getImage() {
		return image;
	}

	public String getClickFinal() {
		return clickFinal;
	}
	
	 public String getClickBrivora() {
			return clickBrivora;
		}


	public String getPixel() {
		return pixel;
	}

	public String getFormat() {
		return format;
	}
	
	public String getAudio() {
		return audio;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setIn(String in) {
		this.in = in;
	}

	public void setOut(String out) {
		this.out = out;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setClickFinal(String clickFinal) {
		this.clickFinal = clickFinal;
	}
	
	public void setClickBrivora(String clickBrivora) {
		this.clickBrivora = clickBrivora;
	}
	

	public void setPixel(String pixel) {
		this.pixel = pixel;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
}
