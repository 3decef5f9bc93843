/*
 * Holds fixed integers: loan kinds sent to the server and request codes for permission prompts.
 */
package com.daldetix.jisudai.constant;

public class MyConstants {

    /**
     * Loan kinds, sent as "type" / "recommend_type" (0 means none).
     */
    public static class LOANTYPE {
        public static final int SMALL_LOAN = 1;
        public static final int STUDENT_LOAN = 2;
        public static final int WORKER_LOAN = 3;
        public static final int LARGE_LOAN = 4;
        public static final int CREDIT_LOAN = 5;
    }

    /**
     * Distinct codes 101 to 105, one per permission kind, that tell the permission results apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 101;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 102;
    public static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 103;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 104;
    public static final int MY_PERMISSIONS_REQUEST_STORAGE = 105;
}
