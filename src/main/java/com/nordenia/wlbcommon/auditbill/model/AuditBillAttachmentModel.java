/*
 * Serializable record of one audit-bill attachment's id, name and file suffix, so it can travel as
 * an intent extra; TAG holds key strings.
 */
package com.nordenia.wlbcommon.auditbill.model;

import java.io.Serializable;

public class AuditBillAttachmentModel implements Serializable {
    private static final long serialVersionUID = -1671851160988383623L;

    public String attachmentid;

    public String attachmentname;

    public String attachmentsuffix;
    
    public interface TAG {
        String ATTACHMENTURL = "attachmenturl";

        String ATTACHMENTNAME = "attachmentname";

    }
}
