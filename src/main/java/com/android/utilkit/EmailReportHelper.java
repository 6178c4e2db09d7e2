/*
 * Holds one shared instance that stores a sender address, an auth code and a receiver address, all
 * empty strings until config sets them.
 */
package com.android.utilkit;

public class EmailReportHelper {
    private static final String TAG = "EmailReportHelper";
    private String sendEmail = "";
    private String emailAuthCode = "";
    private String receiveEmail = "";

    private static EmailReportHelper instance;

    /**
     * Every call takes the class lock, so only the first caller creates the instance and later
     * calls get the same one.
     */
    public static EmailReportHelper getInstance() {
        synchronized (EmailReportHelper.class) {
            if (instance == null) {
                synchronized (EmailReportHelper.class) {
                    if (instance == null) {
                        instance = new EmailReportHelper();
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Replaces all three values together and returns the same instance, so it can be chained after
     * getInstance().
     */
    public EmailReportHelper config(String sendEmail, String emailAuthCode, String receiveEmail) {
        this.sendEmail = sendEmail;
        this.emailAuthCode = emailAuthCode;
        this.receiveEmail = receiveEmail;
        return this;
    }

    public void doEmailReport(final String subject, final String content) {
    }


}
