// Stand-in for LitePal (not served by a registry here): the query that DataSupport.order(...) starts.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {
	String orderBy;
	private String limit;

	public ClusterQuery limit(int value) {
		limit = String.valueOf(value);
		return this;
	}

	public <T> List<T> find(Class<T> modelClass) {
		return DataSupport.find(modelClass, orderBy, limit);
	}
}
