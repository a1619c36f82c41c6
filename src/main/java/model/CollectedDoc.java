package model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A collected video (table "NewsDBModel" of TabDatabase); recUrl, the video's page, tells entries
 * apart.
 */
public class CollectedDoc extends BaseModel {
	public String type;
	public String docTitle;
	public String recUrl;
	public String docId;
	public String docPubUrl;
	public String posterUrl;
	public String docPubDate;
}
