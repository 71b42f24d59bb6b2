/*
 * Fetches a JSON string on a background thread through HttpURLTools.getInternet, with isRefresh
 * choosing how the shared CacheDataUtils map is used, while subclasses supply the UI steps before
 * and after. Mode 0 always fetches and leaves the cache alone. Mode 1 reuses a stored non-empty
 * reply. Mode 2 drops the stored reply, fetches again and stores the new one. Any other mode
 * returns "".
 */
package com.dallerio.util;

import android.os.AsyncTask;

import java.util.Map;

	/*************
	 * @describe
	 *
	 *
	 *   isRefresh 是否刷新
     *   0刷新  1 不刷新 2 清除缓存
	 */
	public abstract class GetDataTask extends AsyncTask<Void, Void, String> {
		private String selectWsUrl = null;
		private String jsonStr;
		private String methodName;
		private String methodParams;
		// 下拉刷新
		private int isRefresh = 0;
		private String userId = "";
		private String authorityId="";

		public GetDataTask(String jsonStr, String methodName, String methodParams) {
			this.jsonStr = jsonStr;
			this.methodName = methodName;
			this.methodParams = methodParams;
		}

		public GetDataTask(String jsonStr, String methodName, String methodParams, int isRefresh, String userId) {
			this.jsonStr = jsonStr;
			this.methodName = methodName;
			this.methodParams = methodParams;
			this.isRefresh = isRefresh;
			this.userId = userId;
		}

		public GetDataTask(String jsonStr, String methodName, String methodParams, String authorityId) {
			this.jsonStr = jsonStr;
			this.methodName = methodName;
			this.methodParams = methodParams;
			this.authorityId = authorityId;
		}

		public GetDataTask(String jsonStr, String methodName, String methodParams, String selectWsUrl, String authorityId) {
			this.jsonStr = jsonStr;
			this.methodName = methodName;
			this.methodParams = methodParams;
			this.selectWsUrl = selectWsUrl;
			this.authorityId = authorityId;
		}

		@Override
		protected abstract void onPreExecute();

		@Override
		protected String doInBackground(Void... params) {
			// The cache key is methodName, the request and the user id, so the same method with other
			// parameters or for another user is cached separately.
			CacheDataUtils cd = CacheDataUtils.getInstance();
			Map<String, String> cacheMap = cd.getCacheMap();
			// The keys below read the user id back from the shared instance, so it is stored
			// first.
			cd.setUserId(userId);
			String json = "";
			if (isRefresh == 0) {
				json = HttpURLTools.getInternet(methodName, jsonStr,
						methodParams, selectWsUrl, authorityId);
			} else if (isRefresh == 1) {
				if (userId == cd.getUserId()) {
					if (cacheMap.containsKey(methodName + jsonStr + cd.getUserId())) {
						// An entry stored as "" counts as missing, so the data is fetched again
						// and stored under the same key.
						if (cacheMap.get(methodName + jsonStr + cd.getUserId()).equals("")) {
							json = HttpURLTools.getInternet(methodName, jsonStr,
									methodParams, selectWsUrl, authorityId);
							cd.setCacheMap(methodName + jsonStr + cd.getUserId(), json);
						}
						// cacheMap is the same map that setCacheMap writes to, so after a refetch
						// this reads the fresh reply.
						json = cacheMap.get(methodName + jsonStr + cd.getUserId());
					} else {
						json = HttpURLTools.getInternet(methodName, jsonStr,
								methodParams, selectWsUrl, authorityId);
						cd.setCacheMap(methodName + jsonStr + cd.getUserId(),
								json);
					}
				} else {
					json = HttpURLTools.getInternet(methodName, jsonStr,
							methodParams, selectWsUrl, authorityId);
					cd.setCacheMap(methodName + jsonStr + cd.getUserId(),
							json);
				}

			} else if (isRefresh == 2) {
				// In mode 2 any old entry is dropped, and the fresh reply is stored whatever its
				// value.
				if (cacheMap.containsKey(methodName + jsonStr + cd.getUserId())) {
					cacheMap.remove(methodName + jsonStr + cd.getUserId());
				}
				json = HttpURLTools.getInternet(methodName, jsonStr,
						methodParams, selectWsUrl, authorityId);
				cd.setCacheMap(methodName + jsonStr + cd.getUserId(),
						json);
			}
			return json;
		}

		@Override
		protected abstract void onPostExecute(String result);

	}
