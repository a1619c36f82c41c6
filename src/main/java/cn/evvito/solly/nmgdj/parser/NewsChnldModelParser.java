/*
 * Turns a JSON string into a NewsChnldModel with a new Gson instance, and returns null for a null
 * or empty string.
 */
package cn.evvito.solly.nmgdj.parser;

import cn.evvito.solly.nmgdj.modelnew.NewsChnldModel;

import com.google.gson.Gson;

public class NewsChnldModelParser {
	
	/**
	 * @function 解析返回的JSON数据，为空时返回null
	 */
	public static NewsChnldModel parserData(String result) {
		NewsChnldModel model = null;
		if(result!=null && !"".equals(result)){
			Gson gson = new Gson();
			model = gson.fromJson(result, NewsChnldModel.class);
		}
		return model;
	}
}
