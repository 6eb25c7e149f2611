// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): a JSON object of the graph.
package com.facebook.model;

import org.json.JSONObject;

/**
 * The SDK's GraphObject is an interface.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
