/*
 * Turns a JSON string into a NewsListModel with a new Gson instance, and returns null for a null
 * or empty string.
 */
package cn.evvito.solly.nmgdj.parser;

import cn.evvito.solly.nmgdj.model.NewsListModel;

import com.google.gson.Gson;

public class NewsListModelParser {
	
	/**
	 * @function 解析返回的JSON数据，为空时返回null
	 */
	public static NewsListModel parserData(String result) {
		NewsListModel nlm = null;
		if(result!=null && !"".equals(result)){
			Gson gson = new Gson();
			nlm = gson.fromJson(result, NewsListModel.class);
		}
		return nlm;
	}
}
