/*
 * Holds the transaction endpoint and the signs addToPostParams uses to join parameters.
 */
package com.calvolor.workforce.payment.Utility;

public class PaymentConstants {

    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
}
