package com.hp.systinet.platform.transaction;

/**
 * Failure of a transaction member.
 */
public class TransactionException extends Exception {
    private static final long serialVersionUID = 1L;
}
