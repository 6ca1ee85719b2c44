package com.drabenex.apalabrados.datasource.dto;

/**
 * Reply of the word-definition extra: the definitions as an HTML page.
 */
public class ExtraDefinitionDTO {

    private String html_content;

    public String getHtmlContent() {
        return html_content;
    }
}
