/*
 * Reads the stored attachmentpath of one bill, matched by vchcode and vchtype, from the template
 * table or the bill table.
 */
package com.nordenia.wlbcommon.bills;

import com.nordenia.wlbmiddleware.database.SQLiteTemplate;

public class BillAttachmentTool
{
	public static String attachmentpathSaved(SQLiteTemplate db, int vchtype, long vchcode, boolean isTemplet){
		String billsc;
		// isTemplet selects dlyndxtemplet; otherwise dlyndx is read.
		if (isTemplet) {
			billsc = db.getStringFromSQL(
					"select attachmentpath from dlyndxtemplet where  vchcode=? and vchtype=? ",
					new String[] { vchcode + "", vchtype + "" });
		} else {
			billsc = db.getStringFromSQL(
					"select attachmentpath from dlyndx where  vchcode=? and vchtype=? ",
					new String[] { vchcode + "", vchtype + "" });
		}
		return billsc;
	}
}
