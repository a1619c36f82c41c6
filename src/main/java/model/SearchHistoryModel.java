package model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A table that TabDatabase declares but nothing in the app reads or writes, so its columns are not
 * known.
 */
public class SearchHistoryModel extends BaseModel {
}
