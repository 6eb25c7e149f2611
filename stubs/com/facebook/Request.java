// Stand-in for the Facebook SDK (a sign-in and social service, not rebuilt here): Graph requests are
// answered from the in-memory GRAPH that a run or test fills, keyed by path. GET answers what is held
// at the path; POST stores its parameters there. Callbacks run on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Request {

	public static final Map<String, JSONObject> GRAPH = new HashMap<String, JSONObject>();

	public interface Callback {
		void onCompleted(Response response);
	}

	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static void executeBatchAsync(Request... requests) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		for (final Request request : requests) {
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					Response response = request.execute();
					if (request.callback != null)
						request.callback.onCompleted(response);
				}
			});
		}
	}

	private Response execute() {
		if (httpMethod == HttpMethod.POST) {
			JSONObject posted = new JSONObject();
			try {
				// A POST with null parameters throws here; the SDK sends it empty.
				for (String key : parameters.keySet())
					posted.put(key, parameters.get(key));
			} catch (JSONException e) {
				throw new FacebookException(e.getMessage());
			}
			GRAPH.put(graphPath, posted);
			return new Response(new GraphObject(posted));
		}
		JSONObject held = GRAPH.get(graphPath);
		return new Response(held == null ? null : new GraphObject(held));
	}
}
