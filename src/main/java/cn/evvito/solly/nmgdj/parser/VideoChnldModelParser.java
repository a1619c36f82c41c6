/*
 * Turns a JSON string into a VideoChnldModel with a new Gson instance, and returns null for a null
 * or empty string.
 */
package cn.evvito.solly.nmgdj.parser;

import cn.evvito.solly.nmgdj.modelnew.VideoChnldModel;

import com.google.gson.Gson;

public class VideoChnldModelParser {
	
	/**
	 * @function 解析返回的JSON数据，为空时返回null
	 */
	public static VideoChnldModel parserData(String result) {
		VideoChnldModel model = null;
		if(result!=null && !"".equals(result)){
			Gson gson = new Gson();
			model = gson.fromJson(result, VideoChnldModel.class);
		}
		return model;
	}
}
