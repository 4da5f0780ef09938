// Stand-in for xUtils 2 RequestParams: the form fields of a request body.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<String[]> bodyParams = new ArrayList<String[]>();

	/**
	 * Only text body fields are kept, while xUtils 2 also takes headers, query parameters and
	 * files.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** The fields as (name, value) pairs, in the order they were added. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
