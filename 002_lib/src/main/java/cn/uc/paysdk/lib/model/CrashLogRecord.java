/*
 * A plain holder for one crash-log row; unlike the business record, it has no logType field.
 */
package cn.uc.paysdk.lib.model;

/**
 * <p>t_CrashLog 中的一条记录。</p>
 */
public class CrashLogRecord {
    public int id;
    public int isUpload;
    public String logDetail;
    public String externInfo;

    public CrashLogRecord(int id, int isUpload, String logDetail, String externInfo) {
        this.id = id;
        this.isUpload = isUpload;
        this.logDetail = logDetail;
        this.externInfo = externInfo;
    }
}
