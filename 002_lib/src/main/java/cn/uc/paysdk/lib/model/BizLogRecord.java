/*
 * A plain holder for one business-log row, with one public, mutable field per column of the table,
 * all set once by the constructor.
 */
package cn.uc.paysdk.lib.model;

/**
 * <p>t_BizAndSysLog 中的一条记录。</p>
 */
public class BizLogRecord {
    public int id;
    public int isUpload;
    public String logDetail;
    public String logType;
    public String externInfo;

    public BizLogRecord(int id, int isUpload, String logDetail, String logType, String externInfo) {
        this.id = id;
        this.isUpload = isUpload;
        this.logDetail = logDetail;
        this.logType = logType;
        this.externInfo = externInfo;
    }
}
