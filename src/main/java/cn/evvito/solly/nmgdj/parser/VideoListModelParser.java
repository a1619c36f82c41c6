/*
 * Turns a JSON string into a VideoListModel with a new Gson instance, and returns null for a null
 * or empty string.
 */
package cn.evvito.solly.nmgdj.parser;

import cn.evvito.solly.nmgdj.model.VideoListModel;

import com.google.gson.Gson;

public class VideoListModelParser {
	
	/**
	 * @function 解析返回的JSON数据，为空时返回null
	 */
	public static VideoListModel parserData(String result) {
		VideoListModel model = null;
		if(result!=null && !"".equals(result)){
			Gson gson = new Gson();
			model = gson.fromJson(result, VideoListModel.class);
		}
		return model;
	}
}
