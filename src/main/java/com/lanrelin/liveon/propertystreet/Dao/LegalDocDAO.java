package com.lanrelin.liveon.propertystreet.Dao;

/**
 * One legal document of a project. docUrl is the full document address, or "" when there is none.
 */
public class LegalDocDAO {

    private String docId;
    private String docTitle;
    private String docUrl;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public String getDocUrl() {
        return docUrl;
    }

    public void setDocUrl(String docUrl) {
        this.docUrl = docUrl;
    }
}
