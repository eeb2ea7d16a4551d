package cn.uc.paysdk.core;

/**
 * sequence names
 * 
 *
 */
public class SequenceNames {

    /**
     * pay sequence name
     */
    public static final String PAY_SEQUENCE = "PaySequence";
    
    /**
     * sdk init sequence
     */
    public static final String INIT_SEQUENCE = "InitSequence";
}
