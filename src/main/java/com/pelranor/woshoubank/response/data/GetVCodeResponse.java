/*
 * Holds no data, and its factory ignores the JSON and returns a new empty instance.
 */
package com.pelranor.woshoubank.response.data;

import org.json.JSONObject;

public class GetVCodeResponse {

	
	public static GetVCodeResponse getRegister1Response(JSONObject jsonObject){
		return new GetVCodeResponse();
	}
}
