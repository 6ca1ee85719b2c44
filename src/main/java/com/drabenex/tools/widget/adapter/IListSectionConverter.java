/*
 * Turns a source object into the section list the adapters take.
 */
package com.drabenex.tools.widget.adapter;

import java.util.List;

public interface IListSectionConverter<IN, OUT> {

	List<ListSection<OUT>> convertSections(IN source);
	
}
