// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the answer to a Graph request.
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;

	Response(GraphObject graphObject) {
		this.graphObject = graphObject;
	}

	/** Null when nothing is held at the request's path. */
	public GraphObject getGraphObject() {
		return graphObject;
	}
}
