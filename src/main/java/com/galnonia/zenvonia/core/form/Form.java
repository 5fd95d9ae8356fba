package com.galnonia.zenvonia.core.form;

import com.galnonia.zenvonia.core.ContainingExternalData;
import com.galnonia.zenvonia.core.Resource;
import com.galnonia.zenvonia.core.form.metadata.FormMetadata;
import com.galnonia.zenvonia.core.form.types.GroupElement;
import com.galnonia.zenvonia.core.model.Model;

/**
 * A behavioral representation of a form.
 */
public interface Form extends Resource, ContainingExternalData {

	String getType();

	/**
	 * A plain string; Version.parseVersion can check and compare it.
	 */
	String getVersion();

	String getLanguage();

	/**
	 * Contains metadata for a {@link Form}.
	 */
	FormMetadata getMetadata();

	Model getModel();

	/**
	 * The top-level group that holds the form's elements.
	 */
	GroupElement getRootElement();
}
